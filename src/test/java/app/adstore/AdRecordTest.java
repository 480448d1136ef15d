/*
 * Checks that showing and clicking one native feed ad gets recorded. The plan attaches its view to
 * the splash container, and the test clicks that view. Afterwards the show and click tables each
 * hold one row for the plan, and the plan's show and click limits of one are reached.
 */
package app.adstore;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.express.NativeFeedPlan;
import ad.schedule.AdConfig;
import app.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdRecordTest {
    @Test
    public void wrapperShowAndClickRecordedAndCountedBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset runs after the activity is built, so anything its startup stored is cleared; the
        // bundled config it reloads supplies planConfig.
        AppTestSupport.reset(activity);
        ViewGroup box = activity.findViewById(R.id.splash_container);
        new NativeFeedPlan(activity, "887000001", "splash_pangle", AdConfig.planConfig.getJSONObject("splash_pangle")).attachContainer(box);
        // The plan adds its view from posted work, so the main looper has to run before the
        // container has a child.
        assertTrue(AppTestSupport.runUntil(() -> box.getChildCount() > 0, 2000));
        ((ViewGroup) box.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, ShowInfoDao.getInstance().queryShows("planName = 'splash_pangle'").size());
        assertEquals(1, ClickInfoDao.getInstance().queryClicks("planName = 'splash_pangle'").size());
        assertFalse(AdConfig.underShowLimit("splash_pangle", 1, 1));
        assertFalse(AdConfig.underClickLimit("splash_pangle", 1, 1));
    }
}
