/*
 * Drives each page-facing bridge method of MainActivity's web view through call(), passing
 * "answer" as the page callback, so results sent back as script can be read from the shadow's last
 * evaluated JavaScript. One MockWebServer serves both the config and report hosts: it records
 * every request in received as its path and body, and answers each with the bundled ssp.json text.
 * setUp resets shared app state, points AppConfig at the server before the activity starts, and
 * clears the splash so the banner, native and interstitial containers can be inspected. Tests then
 * poll with AppTestSupport.runUntil, mostly with a 5000 ms limit.
 */
package app.game.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.activity.MainActivity;
import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.schedule.AdConfig;
import app.AppTestSupport;
import app.ui.CustomerActivity;
import common.util.AdSdkManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each bridge method called through the DWebView's page-side entry, as the game page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * It is written on the server's dispatch threads and read from the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.reset(app);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody(AdSdkManager.readAssetText(app, "ssp.json"));
            }
        });
        server.start();
        // Both URLs are set before the activity starts, so its config fetch and its reports go to
        // the loopback server.
        AppConfig.configUrl = server.url("/config").toString();
        AppConfig.reportHost = server.url("/report/").toString();
        activity = AppTestSupport.startReturning(app, true);
        // The splash shows over the game; close it as the player would.
        ViewGroup splash = activity.findViewById(R.id.splash_container);
        // Removing the views only helps once the splash has added them, so the wait comes first.
        AppTestSupport.runUntil(() -> splash.getChildCount() > 0, 5000);
        splash.removeAllViews();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String call(String method, String data) throws Exception {
        return activity.webView.call(method, data, "answer");
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void bannerShowsAtItsAlignmentAndCloses() throws Exception {
        FrameLayout banner = activity.findViewById(R.id.banner_container);
        // With align 1 and value 0 the banner is pinned to the parent's bottom: topToTop stays -1
        // (unset) and bottomToBottom is 0, the parent id.
        call("showBannerAd", "{\"align\":1,\"value\":0,\"adName\":\"game_asxxl_all_banner\"}");
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(banner).contains("945000001"), 5000));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(-1, params.topToTop);
        assertEquals(0, params.bottomToBottom);

        call("closeBannerAd", "{}");
        // A condition that never holds, with a 0 ms limit, gives queued work one pass before the
        // child count is checked.
        AppTestSupport.runUntil(() -> false, 0);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void nativeAdShowsAtItsTopAndCloses() throws Exception {
        FrameLayout express = activity.findViewById(R.id.express_container);
        call("showNormalAdDialog", "{\"top\":40,\"adName\":\"game_asxxl_all_xinxiliu\"}");
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(express).contains("1000000004"), 5000));
        // The page's top value of 40 arrives unchanged as the container's top margin.
        assertEquals(40, ((ConstraintLayout.LayoutParams) express.getLayoutParams()).topMargin);

        call("closeNormalAdDialog", "{}");
        AppTestSupport.runUntil(() -> false, 0);
        assertEquals(0, express.getChildCount());
    }

    @Test
    public void interstitialShowsOverTheGame() throws Exception {
        View content = activity.findViewById(android.R.id.content);
        call("showInterScreenAd", "{\"adName\":\"game_asxxl_all_chaping\"}");
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(content).contains("5000000002"), 5000));
    }

    @Test
    public void videoAnswersOneOnCloseAndIgnoresASecondCall() throws Exception {
        View content = activity.findViewById(android.R.id.content);
        call("showNormalAdVideo", "{\"adName\":\"game_asxxl_all_jili\"}");
        // The loader thread recorded after the first call must be the same object after the
        // second, so a repeat request made while one is loading starts nothing new.
        Thread loader = AdConfig.loader;
        call("showNormalAdVideo", "{\"adName\":\"game_asxxl_all_jili\"}");
        assertSame(loader, AdConfig.loader);
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(content).contains("945000004"), 5000));
        AppTestSupport.find(content, "Close").performClick();
        AppTestSupport.runUntil(() -> false, 0);
        // Closing the video answers the page with "1" through the callback name given to call().
        assertEquals("answer(\"1\")", lastScript());
    }

    @Test
    public void videoAnswersZeroWithoutAPlan() throws Exception {
        call("showNormalAdVideo", "{\"adName\":\"no_such_position\"}");
        // An adName with no plan still gets an answer, "0", within 3000 ms.
        assertTrue(AppTestSupport.runUntil(() -> "answer(\"0\")".equals(lastScript()), 3000));
    }

    @Test
    public void valuesAreStoredAndRefreshClearsThem() throws Exception {
        call("setValue", "{\"key\":\"uid\",\"value\":\"u1\"}");
        assertEquals("u1", call("getValue", "{\"key\":\"uid\"}"));
        // Storing the key uid also updates AppConfig.uid.
        assertEquals("u1", AppConfig.uid);

        // The page's calls come in on the bridge's thread; the WebView is touched on the UI thread.
        Thread bridge = new Thread(() -> {
            try {
                call("refresh", "{\"type\":1}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        // Right after the bridge thread returns, uid is already cleared but the reload has not
        // happened yet. The reload only counts once the UI thread has run, within 1000 ms, and
        // cache and history are cleared along with it.
        assertEquals("", call("getValue", "{\"key\":\"uid\"}"));
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(activity.webView).getReloadInvocations() == 1, 1000));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
    }

    @Test
    public void equipmentInformationHasTheDevicesFields() throws Exception {
        // It is set before the call so the reported notch_height can be checked against a known
        // 12.
        AppConfig.notchHeight = 12;
        JSONObject info = new JSONObject(call("getEquipmentInformation", "{}"));
        assertEquals(AdSdkManager.getDeviceUdi(activity), info.getString("udi"));
        assertEquals("x00001", info.getString("qid"));
        assertEquals("android", info.getString("platform"));
        assertEquals(AppConfig.oaid, info.getString("oaid"));
        assertEquals(12, info.getInt("notch_height"));
        assertEquals("1.0.8", info.getString("version"));
        assertTrue(info.has("uid"));
    }

    @Test
    public void webPagesOpenOnlyForHttpUrls() throws Exception {
        // An ftp URL starts no activity. An https one opens CustomerActivity with the URL in the
        // url extra.
        call("goWebViewPage", "{\"url\":\"ftp://example.org/\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("goWebViewPage", "{\"url\":\"https://example.org/help\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/help", intent.getStringExtra("url"));
    }

    @Test
    public void retentionIsLoggedOnlyOnceTheSdksAreReady() throws Exception {
        // loggedActions is static, so it is emptied first. The call does nothing while
        // AdSdkManager.ready is false and logs START_APP once it is true.
        GDTAction.loggedActions.clear();
        AdSdkManager.ready = false;
        call("reportActionRetained", "{}");
        assertTrue(GDTAction.loggedActions.isEmpty());
        AdSdkManager.ready = true;
        call("reportActionRetained", "{}");
        assertEquals("START_APP", GDTAction.loggedActions.get(0));
    }

    @Test
    public void userActionsReachTheReportServer() throws Exception {
        call("report", "{\"action\":\"level_up\"}");
        // The path is reportHost's /report/ followed by the uri. The body is form encoded, so
        // after action=level_up the uri hxc/user/action appears as hxc%2Fuser%2Faction.
        assertTrue(AppTestSupport.runUntil(() -> received.stream().anyMatch(
                r -> r.startsWith("/report/hxc/user/action action=level_up&uri=hxc%2Fuser%2Faction&uid=")), 5000));
    }

    @Test
    public void homeLoginAndExit() throws Exception {
        call("backApp", "{}");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // wxLogin and setGameStatus must leave the activity running; only exitApp finishes it.
        call("wxLogin", "{}");
        call("setGameStatus", "{\"status\":1}");
        assertFalse(activity.isFinishing());
        call("exitApp", "{}");
        assertTrue(activity.isFinishing());
    }
}
