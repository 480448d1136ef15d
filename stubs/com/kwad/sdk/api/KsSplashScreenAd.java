// Stand-in for the Kuaishou ad SDK's splash ad (com.kwad.sdk.api): a placeholder with "Skip", shown once attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public final class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    /** A new view on every call; Skip removes it and fires onSkippedAd. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = PlaceholderAds.withButton(context, posId, "Skip", listener::onAdClicked, listener::onSkippedAd);
        PlaceholderAds.onAttach(view, listener::onAdShowStart);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
