// Stand-in helper shared by the three ad SDK stand-ins: placeholder views and the close overlay.
package placeholder;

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

public final class PlaceholderViews {
    private PlaceholderViews() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** White text on colour; a click runs click. */
    public static TextView view(Context context, String text, int colour, Runnable click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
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
    public static FrameLayout withButton(Context context, String text, int colour, String word, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view(context, text, colour, click), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
    public static void overlay(Activity activity, String text, int colour, Runnable click, Runnable close) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(withButton(activity, text, colour, "Close", click, close));
    }
}
