/*
 * Tests MainActivity's start-up paths: the agreement panel on a first run, declining it, a later
 * start that takes its config from the server and shows the splash, falling back to the bundled
 * config when the server is down, a refused permission, and a login answer reaching the page.
 * setUp resets shared app state and clears the config signal and AdConfig.config, so each start
 * has to load a config again. It also points the config and game URLs at a fresh MockWebServer;
 * tests that need a server answer enqueue it themselves.
 */
package com.huozun.haixiaochu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import ad.schedule.AdConfig;
import app.AppTestSupport;
import app.game.web.AppConfig;
import app.signal.BooleanSignal;
import common.util.AdSdkManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.reset(app);
        // Idling first runs whatever is still queued on the main looper, so nothing left over
        // lands after the reset below.
        shadowOf(Looper.getMainLooper()).idle();
        // No config yet: a fetched config posts true again.
        BooleanSignal.instance.setValue(false);
        AdConfig.config = null;
        server = new MockWebServer();
        server.start();
        AppConfig.configUrl = server.url("/config").toString();
        AppConfig.gameUrl = server.url("/game/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstRunShowsTheAgreementUntilAccepted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = activity.findViewById(R.id.agreement_layout);
        View content = activity.findViewById(R.id.agreement_content);
        View prompt = activity.findViewById(R.id.agreement_prompt);
        assertEquals(View.VISIBLE, panel.getVisibility());

        activity.findViewById(R.id.agreement_show).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, prompt.getVisibility());
        String text = ((TextView) activity.findViewById(R.id.agreement_text)).getText().toString();
        // The text is passed as the failure message, so a mismatch shows what was displayed.
        assertTrue(text, text.startsWith("User agreement"));
        activity.findViewById(R.id.agreement_hide).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, prompt.getVisibility());

        activity.findViewById(R.id.agreement_accept).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Accepting stores AGREEMENT_SHOW as true and asks for READ_PHONE_STATE first.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("AGREEMENT_SHOW", false));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void declineFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.agreement_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunStartsWithTheServersConfigAndShowsTheSplash() throws Exception {
        // Changing one id in the bundled config lets the server's copy be told apart: the splash
        // can only show 1000000099 if the fetched config was used.
        String config = AdSdkManager.readAssetText(app, "ssp.json").replace("1000000001", "1000000099");
        server.enqueue(new MockResponse().setBody(config));
        MainActivity activity = AppTestSupport.startReturning(app, true);

        assertEquals(View.GONE, activity.findViewById(R.id.agreement_layout).getVisibility());
        assertEquals(AppConfig.gameUrl, shadowOf(activity.webView).getLastLoadedUrl());
        // The page bridge is registered under the name _dsbridge.
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface("_dsbridge"));
        assertTrue(AdSdkManager.isReady());
        assertFalse(AppConfig.oaid.isEmpty());
        assertEquals("/config", server.takeRequest().getPath());
        View splash = activity.findViewById(R.id.splash_container);
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(splash).contains("1000000099"), 5000));
    }

    @Test
    public void theBundledConfigServesWhenTheServerFails() throws Exception {
        // With the server shut down the fetch fails, so the splash shows the unchanged id from the
        // bundled asset, and the first channel name in the config is x00001.
        server.shutdown();
        MainActivity activity = AppTestSupport.startReturning(app, true);
        View splash = activity.findViewById(R.id.splash_container);
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.texts(splash).contains("1000000001"), 5000));
        assertEquals("x00001", AdConfig.config.getJSONObject("channel").names().getString(0));
    }

    @Test
    public void refusalIsStoredAndTheGameStillStarts() {
        MainActivity activity = AppTestSupport.startReturning(app, false);
        // -1 is PackageManager.PERMISSION_DENIED. Refusing stores a nonzero time, and the game
        // page loads anyway.
        activity.onRequestPermissionsResult(1, MainActivity.PERMISSIONS, new int[]{-1});
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getLong("time", 0) > 0);
        assertEquals(AppConfig.gameUrl, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void aWeChatAnswerReachesThePage() {
        MainActivity activity = AppTestSupport.startReturning(app, true);
        // The entry activity is only created, not set up, and onResp is called on it directly. The
        // answer reaches the page once the main looper is idled, as a call of onWxLogin with the
        // code.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onWxLogin.apply(null,[\"auth-code\"])", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }
}
