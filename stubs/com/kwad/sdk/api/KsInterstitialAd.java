// Stand-in for the Kuaishou ad SDK's interstitial (com.kwad.sdk.api): a placeholder with a close.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsInterstitialAd {
    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Close fires onAdClosed, then onPageDismiss. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        PlaceholderAds.overlay(activity, posId, () -> listener.onAdClicked(), () -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
        // Only onAdShow fires on show; the video callbacks never come, unlike the Kuaishou SDK,
        // which reports playback of video interstitials.
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }
}
