// Stand-in helper for the GDT ad SDK (com.qq.e): answers and placeholders in GDT green (public: GDT spans packages).
package com.qq.e.comm.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

import placeholder.PlaceholderViews;

public final class PlaceholderAds {
    /** Pattern type of every placeholder ad: a picture and text, not the video type 2. */
    public static final int PATTERN = 1;

    /** Dark green behind white text. */
    private static final int COLOUR = 0xFF2E7D32;

    private PlaceholderAds() {
    }

    public static void post(Runnable task) {
        PlaceholderViews.post(task);
    }

    /** Later on the main looper: noAd for a posid marked empty, else ad. */
    public static void answer(String posId, Runnable noAd, Runnable ad) {
        post(() -> (GDTAdSdk.emptyPosIds.contains(posId) ? noAd : ad).run());
    }

    public static AdError noAd() {
        return new AdError(GDTAdSdk.NO_AD_CODE, GDTAdSdk.NO_AD_MESSAGE);
    }

    /** Expiry of a loaded ad on the elapsedRealtime clock: 30 minutes on. */
    public static long expireTimestamp() {
        return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    }

    public static TextView view(Context context, String posId, Runnable click) {
        return PlaceholderViews.view(context, String.valueOf(posId), COLOUR, click);
    }

    public static void onAttach(View view, Runnable shown) {
        PlaceholderViews.onAttach(view, shown);
    }

    public static FrameLayout withButton(Context context, String posId, String word, Runnable click, Runnable close) {
        return PlaceholderViews.withButton(context, String.valueOf(posId), COLOUR, word, click, close);
    }

    public static void overlay(Activity activity, String posId, Runnable click, Runnable close) {
        PlaceholderViews.overlay(activity, String.valueOf(posId), COLOUR, click, close);
    }
}
