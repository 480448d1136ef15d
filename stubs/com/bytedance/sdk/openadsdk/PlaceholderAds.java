// Stand-in helper for the Pangle ad SDK (com.bytedance.sdk.openadsdk): answers, placeholder views, the close overlay.
package com.bytedance.sdk.openadsdk;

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
    /** Interaction type of every placeholder ad: not the download type 4. */
    static final int TYPE = 0;

    private PlaceholderAds() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Later on the main looper: noAd for a code id marked empty, else ad. */
    static void answer(String codeId, Runnable noAd, Runnable ad) {
        post(() -> (TTAdSdk.emptyCodeIds.contains(codeId) ? noAd : ad).run());
    }

    /** White code id on dark blue; a click runs click. */
    static TextView view(Context context, String codeId, Runnable click) {
        TextView view = new TextView(context);
        view.setText(codeId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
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
    static FrameLayout withButton(Context context, String codeId, String word, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view(context, codeId, click), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
    static void overlay(Activity activity, String codeId, Runnable click, Runnable close) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(withButton(activity, codeId, "Close", click, close));
    }
}
