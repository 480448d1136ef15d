package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huozun.haixiaochu.activity.MainActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.express.ExpressAdHolder;
import ad.express.ExpressAdLoader;
import ad.express.ExpressAdView;
import ad.express.FullScreenVideoAd;
import ad.express.NativeFeedPlan;
import ad.express.RewardVideoAd;
import ad.schedule.AdConfig;
import app.ads.BannerAd;
import app.ads.InterstitialAd;
import app.ads.NativeExpressAdController;
import app.ads.RewardVideoController;
import app.ads.SplashAdController;
import app.adstore.AdDatabaseHelper;
import app.report.ReportManager;
import app.signal.BooleanSignal;
import app.signal.StringSignal;
import c.e.a.ad.FeedAdManager;
import c.e.a.ad.FullScreenVideoAdManager;
import c.e.a.ad.InterstitialAdManager;
import c.e.a.ad.RewardVideoAdManager;
import c.e.a.ad.SplashAdManager;
import common.util.AdSdkManager;

import org.robolectric.Robolectric;

/**
 * Shared by the tests: the app's static state made fresh, and the main looper run while waiting.
 */
public final class AppTestSupport {
    private static final List<MainActivity> started = new ArrayList<>();

    /**
     * An open, empty ad database, the bundled ad config, and no cached ads, reports or empty posids.
     */
    public static void reset(Context context) throws ReflectiveOperationException {
        // An activity of an earlier test would go on observing the app's signals.
        for (MainActivity activity : started) {
            BooleanSignal.instance.removeObservers(activity);
            StringSignal.instance.removeObservers(activity);
        }
        started.clear();
        // Robolectric drops the main looper's tasks between tests; a signal whose post was dropped
        // would never post again.
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        pending.set(BooleanSignal.instance, notSet.get(null));
        pending.set(StringSignal.instance, notSet.get(null));
        if (AdDatabaseHelper.instance != null) {
            AdDatabaseHelper.instance.close();
        }
        AdDatabaseHelper.instance = null;
        AdDatabaseHelper helper = AdDatabaseHelper.getHelper(context, 1);
        helper.database = helper.getWritableDatabase();
        ReportManager.queue.clear();
        AdConfig.loaded = false;
        AdConfig.loader = null;
        AdConfig.parseConfig(AdSdkManager.readAssetText(context, "ssp.json"));
        ExpressAdHolder.instances.clear();
        ExpressAdLoader.instances.clear();
        ExpressAdView.instances.clear();
        FullScreenVideoAd.instances.clear();
        NativeFeedPlan.instances.clear();
        RewardVideoAd.instances.clear();
        BannerAd.instances.clear();
        InterstitialAd.instances.clear();
        NativeExpressAdController.instances.clear();
        RewardVideoController.instances.clear();
        SplashAdController.instances.clear();
        FeedAdManager.managers.clear();
        FullScreenVideoAdManager.managers.clear();
        InterstitialAdManager.managers.clear();
        RewardVideoAdManager.managers.clear();
        SplashAdManager.managers.clear();
        GDTAdSdk.emptyPosIds.clear();
        TTAdSdk.emptyCodeIds.clear();
        KsAdSDK.emptyPosIds.clear();
    }

    /**
     * Starts MainActivity as a returning user who has accepted the agreement and granted the
     * permission, so that it starts up at once.
     */
    public static MainActivity startReturning(Application app, boolean granted) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AGREEMENT_SHOW", true).commit();
        if (granted) {
            shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(activity);
        return activity;
    }

    /**
     * The texts of the visible text views in view, in order.
     */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The view under root showing text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until condition holds or ms pass; returns the condition.
     */
    public static boolean runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
        }
    }
}
