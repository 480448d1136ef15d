// Stand-in for the Pangle ad SDK's full-screen video (com.bytedance.sdk.openadsdk): a placeholder with a close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /** 0: a plain full-screen video. */
    public int getFullVideoAdType() {
        return 0;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Only show, bar click and close ever fire here; onVideoComplete and onSkippedVideo never
     * come, unlike Pangle, which fires them as the video ends or is skipped.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlaceholderAds.overlay(activity, codeId, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
        listener.onAdShow();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
