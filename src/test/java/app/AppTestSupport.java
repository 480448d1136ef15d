package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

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
import c.e.a.ad.FeedAdManager;
import c.e.a.ad.FullScreenVideoAdManager;
import c.e.a.ad.InterstitialAdManager;
import c.e.a.ad.RewardVideoAdManager;
import c.e.a.ad.SplashAdManager;
import common.util.AdSdkManager;

/**
 * Shared by the tests: the app's static state made fresh, and the main looper run while waiting.
 */
public final class AppTestSupport {
    /**
     * An open, empty ad database, the bundled ad config, and no cached ads, reports or empty posids.
     */
    public static void reset(Context context) {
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
