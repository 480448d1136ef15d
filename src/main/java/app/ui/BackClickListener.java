/*
 * Closes the CustomerActivity it was given by calling finish when the toolbar's navigation button
 * is tapped.
 */
package app.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final CustomerActivity activity;

    public BackClickListener(CustomerActivity customerActivity) {
        this.activity = customerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
