// Stand-in helper for the Kuaishou ad SDK (com.kwad.sdk.api): answers, placeholder views, the close overlay.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderAds {
    private PlaceholderAds() {
    }

    /** Later on the main looper: noAd for a posid marked empty, else ad. */
    static void answer(long posId, Runnable noAd, Runnable ad) {
        new Handler(Looper.getMainLooper()).post(() -> (KsAdSDK.emptyPosIds.contains(posId) ? noAd : ad).run());
    }

    /** White posid on dark orange; a click runs click. */
    static TextView view(Context context, long posId, Runnable click) {
        TextView view = new TextView(context);
        view.setText(String.valueOf(posId));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFBF360C);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> click.run());
        return view;
    }

    /** Runs shown each time the view is attached to a window. */
    static void onAttach(View view, Runnable shown) {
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
    static FrameLayout withButton(Context context, long posId, String word, Runnable click, Runnable close) {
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
    static void overlay(Activity activity, long posId, Runnable click, Runnable close) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(withButton(activity, posId, "Close", click, close));
    }
}
