// Stand-in for the Pangle ad SDK's express ad (com.bytedance.sdk.openadsdk): banner, native and interaction.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is kept but never called, since the placeholder has no dislike button; Pangle
     * calls it from its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return PlaceholderAds.TYPE;
    }

    /**
     * Ignored: one placeholder never rotates, while a Pangle banner carousel switches ads at this
     * interval.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** Render success comes later on the main looper with the placeholder, shown once attached. */
    public void render() {
        view = PlaceholderAds.view(context, slot.codeId, () -> listener.onAdClicked(view, PlaceholderAds.TYPE));
        PlaceholderAds.onAttach(view, () -> listener.onAdShow(view, PlaceholderAds.TYPE));
        PlaceholderAds.post(() -> listener.onRenderSuccess(view, slot.width, slot.height));
    }

    /** Puts the placeholder with "Close" over the activity; closing fires onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        PlaceholderAds.overlay(activity, slot.codeId, () -> listener.onAdClicked(view, PlaceholderAds.TYPE), () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        listener.onAdShow(view, PlaceholderAds.TYPE);
    }

    public void destroy() {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
