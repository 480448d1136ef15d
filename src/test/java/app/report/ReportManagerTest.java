/*
 * Tests ReportManager's static event queue and its form POST sender against a MockWebServer, using
 * the banner_gdt entry of AdConfig.planConfig as the plan for every event. setUp stretches
 * intervalMs to an hour and gives ReportManager a new activity, whose static activity supplies the
 * device udi. tearDown puts the interval back to 100 ms for later tests.
 */
package app.report;

import static org.junit.Assert.*;

import android.app.Activity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.schedule.AdConfig;
import app.AppTestSupport;
import app.game.web.AppConfig;
import common.util.AdSdkManager;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    JSONObject plan;

    @Before
    public void setUp() throws Exception {
        // Park the report workers that earlier tests' app starts left running: they would drain
        // the queue under these tests.
        ReportManager.intervalMs = 3600000;
        // The pause lets workers already waiting on the short interval come round and pick up the
        // hour-long one before the queue is touched.
        Thread.sleep(300);
        ReportManager.activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTestSupport.reset(ReportManager.activity);
        plan = AdConfig.planConfig.getJSONObject("banner_gdt");
    }

    @After
    public void tearDown() {
        ReportManager.intervalMs = 100;
    }

    @Test
    public void sendPostsOneFormWithSharedFields() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        AppConfig.reportHost = server.url("/report/").toString();
        AppConfig.uid = "u1";
        try {
            ReportManager.addAdClick(plan);
            // The event is sent by hand rather than by a worker, so exactly one request is
            // expected.
            ReportManager.send(ReportManager.queue.poll());
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST /report/hxc/ad/click HTTP/1.1", request.getRequestLine());
            assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
            HashMap<String, String> form = new HashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                // put returning null proves that no field name appears twice in the body.
                assertNull(form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8")));
            }
            assertEquals("banner_gdt", form.get("adPlan"));
            assertEquals("u1", form.get("uid"));
            assertEquals(AdSdkManager.getDeviceUdi(ReportManager.activity), form.get("udi"));
            assertEquals("x00001", form.get("channel"));
            // reportTime is in milliseconds since the epoch, so it must lie within a minute of
            // now.
            assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(form.get("reportTime"))) < 60000);
            assertEquals("hxc/ad/click", form.get("uri"));
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        } finally {
            AppConfig.uid = "";
            server.shutdown();
        }
    }

    @Test
    public void eventsAddedFromManyThreadsAreEachQueuedOnce() throws Exception {
        // Four threads of 250 adds each make 1000 events, which are polled while they are still
        // being added. Exactly 1000 followed by an empty queue means none was lost or doubled.
        Thread[] adders = new Thread[4];
        for (int t = 0; t < adders.length; t++) {
            adders[t] = new Thread(() -> {
                for (int i = 0; i < 250; i++) {
                    ReportManager.addAdShow(plan);
                }
            });
            adders[t].start();
        }
        int taken = 0;
        for (long end = System.currentTimeMillis() + 5000; taken < 1000 && System.currentTimeMillis() < end; ) {
            if (ReportManager.queue.poll() != null) {
                taken++;
            }
        }
        assertEquals(1000, taken);
        assertNull(ReportManager.queue.poll());
    }

    @Test
    public void queueTakesNoMorePastItsCap() {
        for (int i = 0; i < 1001; i++) {
            ReportManager.addAdShow(plan);
        }
        ReportManager.addAdClick(plan);
        ReportManager.addAdRequest(plan, true, 1);
        // After 1001 shows the queue takes neither the click nor the request. Its size stays 1001
        // and the tail is still a show, so later events are dropped rather than pushing older ones
        // out.
        assertEquals(1001, ReportManager.queue.size());
        assertEquals("hxc/ad/show", ReportManager.queue.getLast().optString("uri"));
    }
}
