/*
 * Finishes the given MainActivity on click; each instance holds only that activity reference and
 * does nothing else.
 */
package app.ui;

import android.view.View;

import com.huozun.haixiaochu.activity.MainActivity;

public class CloseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CloseClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
