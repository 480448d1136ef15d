/*
 * Robolectric tests for AdConfig's plan selection and availability rules, each starting from
 * AppTestSupport.reset on the application. Plans are either built from inline JSON or copied from
 * the bundled banner_gdt plan with some keys overridden. Show and click history is inserted
 * directly into the ad database tables that the limit checks read.
 */
package ad.schedule;

import static org.junit.Assert.*;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTestSupport;
import app.adstore.AdDatabaseHelper;
import app.game.web.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * 86,400,000 ms.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void plansFilteredByGroupAndPositionOneDrawPerPriorityInOrder() throws Exception {
        AdConfig.parseConfig("{channel:{x00001:{group:g1},x2:{group:g2}},adpos:{"
                + "a:{group:g1,posId:p,planName:last,priority:3,rate:1},"
                + "b:{group:g2,posId:p,planName:other,priority:1,rate:1},"
                + "c:{group:g1,posId:q,planName:other,priority:1,rate:1},"
                + "d:{group:g1,posId:p,planName:never,priority:2,rate:0},"
                + "e:{group:g1,posId:p,planName:drawn,priority:2,rate:1},"
                + "f:{group:g1,posId:p,planName:gone,priority:1,rate:0}},"
                + "plan:{last:{planName:last},other:{planName:other},never:{planName:never},drawn:{planName:drawn}}}");
        // For group g1 and position p, priority 1 has only f, with rate 0, so it gives nothing.
        // Priority 2 draws e (drawn) over d, whose rate is 0. Priority 3 gives a (last). The list
        // therefore comes out in ascending priority.
        assertEquals("[drawn, last]", names(AdConfig.getPlansForPos("p")));
        // Channel x2 maps to g2, whose only plan at p is b; an unknown channel has no group and so
        // no plans.
        AppConfig.qid = "x2";
        try {
            assertEquals("[other]", names(AdConfig.getPlansForPos("p")));
            AppConfig.qid = "none";
            assertNull(AdConfig.getGroup());
            assertEquals("[]", names(AdConfig.getPlansForPos("p")));
        } finally {
            // Restoring qid in finally keeps a failed assertion from leaking the channel into
            // later tests.
            AppConfig.qid = "x00001";
        }
    }

    @Test
    public void switchAndDateWindowAndMalformedValues() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String past = format.format(new Date(System.currentTimeMillis() - DAY));
        String future = format.format(new Date(System.currentTimeMillis() + DAY));
        assertTrue(available("switch", 1));
        assertFalse(available("switch", 0));
        assertTrue(available("startdate", past, "enddate", future));
        // A window that has not started or has already ended makes the plan unavailable; a
        // startdate with no enddate still counts.
        assertFalse(available("startdate", future, "enddate", future));
        assertFalse(available("startdate", past, "enddate", past));
        assertTrue(available("startdate", future));
        // An unparseable date and limits not in the days_max form, such as "1" or "a_1", all make
        // the plan unavailable.
        assertFalse(available("startdate", "soon", "enddate", future));
        assertFalse(available("uvshow", "1"));
        assertFalse(available("uvclick", "a_1"));
    }

    @Test
    public void showAndClickLimitsCountedOverDays() throws Exception {
        long now = System.currentTimeMillis();
        record("show_info", "showTime", now);
        record("show_info", "showTime", now - 3 * DAY);
        record("show_info", "showTime", now - 30 * DAY);
        record("click_info", "clickTime", now - 3 * DAY);
        // Shows fall at 0, 3 and 30 days ago. Within 1 day there is 1 show, so a max of 2 passes
        // and a max of 1 fails; within 7 days there are 2, so 3 passes and 2 fails.
        assertTrue(available("uvshow", "1_2"));
        assertFalse(available("uvshow", "1_1"));
        assertTrue(available("uvshow", "7_3"));
        assertFalse(available("uvshow", "7_2"));
        // The one click is 3 days old: it is outside 1 day, so 1_1 passes, and inside 7 days, so
        // 7_1 fails.
        assertTrue(available("uvclick", "1_1"));
        assertFalse(available("uvclick", "7_1"));
    }

    /** The bundled plan banner_gdt with the given keys and values set. */
    static boolean available(Object... keyValues) throws Exception {
        // Copying through toString leaves the shared planConfig unchanged between calls.
        JSONObject plan = new JSONObject(AdConfig.planConfig.getJSONObject("banner_gdt").toString());
        // The arguments are read as key, value pairs.
        for (int i = 0; i < keyValues.length; i += 2) {
            plan.put((String) keyValues[i], keyValues[i + 1]);
        }
        return AdConfig.isPlanAvailable(plan);
    }

    static void record(String table, String column, long time) {
        ContentValues values = new ContentValues();
        values.put("planName", "banner_gdt");
        values.put(column, time);
        AdDatabaseHelper.instance.database.insert(table, null, values);
    }

    static String names(ArrayList<JSONObject> plans) throws Exception {
        ArrayList<String> names = new ArrayList<>();
        for (JSONObject plan : plans) {
            names.add(plan.getString("planName"));
        }
        return names.toString();
    }
}
