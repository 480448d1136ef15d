// Stand-in for the Kuaishou ad SDK's full-screen video (com.kwad.sdk.api): a placeholder with a close.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsFullScreenVideoAd {
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    /** Not yet shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Close removes the placeholder and fires onPageDismiss. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        PlaceholderAds.overlay(activity, posId, () -> listener.onAdClicked(), () -> listener.onPageDismiss());
        listener.onVideoPlayStart();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
