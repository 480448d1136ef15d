// Stand-in helper for the GDT ad SDK (com.qq.e): answers, placeholder views, the close overlay (public: GDT spans packages).
package com.qq.e.comm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public final class PlaceholderAds {
    /** Pattern type of every placeholder ad: a picture and text, not the video type 2. */
    public static final int PATTERN = 1;

    private PlaceholderAds() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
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

    /** White posid on dark green; a click runs click. */
    public static TextView view(Context context, String posId, Runnable click) {
        TextView view = new TextView(context);
        view.setText(posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> click.run());
        return view;
    }

    /** Runs shown each time the view is attached to a window. */
    public static void onAttach(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The placeholder with a button named word; the button removes the frame, then runs close. */
    public static FrameLayout withButton(Context context, String posId, String word, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view(context, posId, click), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button button = new Button(context);
        button.setText(word);
        button.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
                close.run();
            }
        });
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** Puts the placeholder with a "Close" button over the activity's content. */
    public static void overlay(Activity activity, String posId, Runnable click, Runnable close) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(withButton(activity, posId, "Close", click, close));
    }
}
