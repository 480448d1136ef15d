// Stand-in for the Kuaishou ad SDK's reward video (com.kwad.sdk.api): a placeholder with a close.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsRewardVideoAd {
    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    /** Not yet shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Close fires play end, reward and dismiss in that order. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        PlaceholderAds.overlay(activity, posId, () -> listener.onAdClicked(), () -> {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        });
        listener.onVideoPlayStart();
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
