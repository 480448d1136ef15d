// Stand-in helper for the Pangle ad SDK (com.bytedance.sdk.openadsdk): answers and placeholders in Pangle blue.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import placeholder.PlaceholderViews;

final class PlaceholderAds {
    /** Interaction type of every placeholder ad: not the download type 4. */
    static final int TYPE = 0;

    /** Dark blue behind white text. */
    private static final int COLOUR = 0xFF1565C0;

    private PlaceholderAds() {
    }

    static void post(Runnable task) {
        PlaceholderViews.post(task);
    }

    /** Later on the main looper: noAd for a code id marked empty, else ad. */
    static void answer(String codeId, Runnable noAd, Runnable ad) {
        post(() -> (TTAdSdk.emptyCodeIds.contains(codeId) ? noAd : ad).run());
    }


    static TextView view(Context context, String codeId, Runnable click) {
        return PlaceholderViews.view(context, String.valueOf(codeId), COLOUR, click);
    }

    static void onAttach(View view, Runnable shown) {
        PlaceholderViews.onAttach(view, shown);
    }

    static FrameLayout withButton(Context context, String codeId, String word, Runnable click, Runnable close) {
        return PlaceholderViews.withButton(context, String.valueOf(codeId), COLOUR, word, click, close);
    }

    static void overlay(Activity activity, String codeId, Runnable click, Runnable close) {
        PlaceholderViews.overlay(activity, String.valueOf(codeId), COLOUR, click, close);
    }
}
