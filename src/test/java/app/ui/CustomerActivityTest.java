/*
 * Starts CustomerActivity with a url extra and a no_bar flag. Checks that the web view loads that
 * URL, that the app bar is shown or GONE according to no_bar, and that the toolbar's back button
 * finishes the activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.huozun.haixiaochu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    private CustomerActivity start(boolean noBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("url", "https://example.org/help").putExtra("no_bar", noBar);
        return Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndTheBackButtonFinishes() {
        CustomerActivity activity = start(false);
        assertEquals("https://example.org/help", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bar).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found as the ImageButton among the
        // toolbar's children and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBarHidesTheAppBar() {
        // With no_bar true the app bar is taken out of layout entirely: it is GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, start(true).findViewById(R.id.app_bar).getVisibility());
    }
}
