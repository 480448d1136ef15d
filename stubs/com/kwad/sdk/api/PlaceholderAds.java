// Stand-in helper for the Kuaishou ad SDK (com.kwad.sdk.api): answers and placeholders in Kuaishou orange.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import placeholder.PlaceholderViews;

final class PlaceholderAds {

    /** Dark orange behind white text. */
    private static final int COLOUR = 0xFFBF360C;

    private PlaceholderAds() {
    }

    static void post(Runnable task) {
        PlaceholderViews.post(task);
    }

    /** Later on the main looper: noAd for a posid marked empty, else ad. */
    static void answer(long posId, Runnable noAd, Runnable ad) {
        post(() -> (KsAdSDK.emptyPosIds.contains(posId) ? noAd : ad).run());
    }


    static TextView view(Context context, long posId, Runnable click) {
        return PlaceholderViews.view(context, String.valueOf(posId), COLOUR, click);
    }

    static void onAttach(View view, Runnable shown) {
        PlaceholderViews.onAttach(view, shown);
    }

    static FrameLayout withButton(Context context, long posId, String word, Runnable click, Runnable close) {
        return PlaceholderViews.withButton(context, String.valueOf(posId), COLOUR, word, click, close);
    }

    static void overlay(Activity activity, long posId, Runnable click, Runnable close) {
        PlaceholderViews.overlay(activity, String.valueOf(posId), COLOUR, click, close);
    }
}
