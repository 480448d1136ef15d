/*
 * Runs the whole app once on Robolectric as a console walkthrough rather than a check. One
 * MockWebServer plays the config, game and report hosts, and the Android log goes to standard
 * output. The test clicks through the agreement, grants the phone-state permission, lets the
 * splash and game page load, then has the page ask for a banner. After each step screen() and
 * print() show the visible view tree, and run() keeps the main looper turning so work posted by
 * background threads reaches the screen.
 */
package com.huozun.haixiaochu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huozun.haixiaochu.activity.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.game.web.AppConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: the app as Android starts it, on Robolectric, with the config, game
 * and report servers on loopback. Prints the app's log, each report received and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder that holds src/main/assets.
        final String config = new String(Files.readAllBytes(Paths.get("src/main/assets/ssp.json")), "UTF-8");
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/report/")) {
                    System.out.println(">>> report received: " + request.getPath() + " " + request.getBody().readUtf8());
                    return new MockResponse().setBody("ok");
                }
                if (request.getPath().equals("/config")) {
                    return new MockResponse().setBody(config);
                }
                // Any other path, the game URL included, gets a bare placeholder page.
                return new MockResponse().setBody("<html><body>game</body></html>");
            }
        });
        server.start();
        AppConfig.configUrl = server.url("/config").toString();
        AppConfig.reportHost = server.url("/report/").toString();
        AppConfig.gameUrl = server.url("/game/").toString();
        ShadowLog.stream = System.out;
        // Quiets MockWebServer's own per-request logging so the app's log and the report lines
        // stand out.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen("first start", activity);
        activity.findViewById(R.id.agreement_show).performClick();
        screen("agreement shown", activity);
        activity.findViewById(R.id.agreement_accept).performClick();
        System.out.println(">>> the user grants " + Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted in the shadow first so later permission checks agree with the
        // result handed in. 0 in the results array is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, MainActivity.PERMISSIONS, new int[]{0});
        run(5000);
        System.out.println(">>> game page: " + shadowOf(activity.webView).getLastLoadedUrl());
        screen("splash", activity);
        System.out.println(">>> the page calls showBannerAd");
        // The callback argument is null here; only the screen printed afterwards is looked at.
        activity.webView.call("showBannerAd", "{\"align\":1,\"value\":0,\"adName\":\"game_asxxl_all_banner\"}", null);
        run(3000);
        screen("banner", activity);
        server.shutdown();
    }

    static void run(long ms) throws InterruptedException {
        // It always lasts the whole ms, idling the main looper every 50 ms so tasks posted by
        // other threads run in between.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void screen(String title, MainActivity activity) {
        System.out.println(">>> screen (" + title + "):");
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // An invisible or gone view is dropped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() > 0 skips views without an id, whose id is View.NO_ID (-1). A view with neither
        // a name nor text is not printed and passes the same indent to its children, so unnamed
        // wrappers do not deepen the printed tree.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (!name.isEmpty() || view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
