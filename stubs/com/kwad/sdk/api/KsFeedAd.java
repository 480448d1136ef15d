// Stand-in for the Kuaishou ad SDK's feed ad (com.kwad.sdk.api): a placeholder view, shown once attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public final class KsFeedAd {
    private final long posId;
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    /** The same view on every call. */
    public View getFeedView(Context context) {
        if (view == null) {
            view = PlaceholderAds.view(context, posId, () -> listener.onAdClicked());
            PlaceholderAds.onAttach(view, () -> listener.onAdShow());
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
