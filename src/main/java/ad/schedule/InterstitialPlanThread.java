/*
 * Tries a list of interstitial plans in order on its own thread until one shows. The run loop
 * hands each plan to the shared Timer as an InterstitialDispatchTask, which calls one of the three
 * static loaders by source. Each loader reuses or creates an ad and then shows it, attaches a
 * timeout listener, or marks pending. The volatile flags shown and pending are written on other
 * threads and polled every step ms: shown ends the loop, while pending or a spent timeout moves to
 * the next plan.
 */
package ad.schedule;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

import ad.express.FullScreenVideoAd;
import app.ads.InterstitialAd;
import c.e.a.ad.InterstitialAdManager;

public class InterstitialPlanThread extends Thread {
    /**
     * Wait in milliseconds for the current plan, from its reqTime in seconds. It starts at 0 so
     * the first plan goes out on the loop's first pass.
     */
    public int timeout = 0;
    public int elapsed = 0;
    public int step = 100;
    public Activity activity;
    public ArrayList<JSONObject> plans;
    /**
     * Set by a loader or listener once an ad is shown, and the run loop exits when it sees it.
     */
    public volatile boolean shown = false;
    /**
     * Set when the current plan failed or cannot load, so the loop moves on without waiting out
     * the timeout.
     */
    public volatile boolean pending = false;
    /**
     * A java.util.Timer runs its tasks one at a time on its own thread, in the order they were
     * scheduled.
     */
    public Timer timer = new Timer();

    public InterstitialPlanThread(Activity activity, ArrayList<JSONObject> plans) {
        this.activity = activity;
        this.plans = plans;
    }

    /**
     * Loads a source-2 plan through an InterstitialAd. A cached instance for posId is reused
     * unless its nonzero expireTime has passed. A reused instance is removed from the cache so no
     * other dispatch takes it.
     */
    public static void loadInterstitialFeed(InterstitialPlanThread loader, long startTime, String posId, String planName, JSONObject plan) {
        InterstitialAd ad = InterstitialAd.instances.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new InterstitialAd(loader.activity, posId, planName, plan);
        } else {
            InterstitialAd.instances.remove(posId);
        }
        BannerTimeoutListener timeoutListener = new BannerTimeoutListener(loader, startTime, ad);
        // 按广告当前状态：挂回调并加载、只挂回调、直接展示或换下一个计划
        switch (ad.state) {
            case UnLoad:
                ad.listener = timeoutListener;
                ad.loadAd();
                break;
            case Loading:
                ad.listener = timeoutListener;
                break;
            case Loaded:
                ad.showWhenReady();
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    /**
     * Source-3 counterpart using InterstitialAdManager and a NativeTimeoutListener, where Loaded
     * calls requestShow.
     */
    public static void loadInterstitialNative(InterstitialPlanThread loader, long startTime, String posId, String planName, JSONObject plan) {
        InterstitialAdManager ad = InterstitialAdManager.managers.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new InterstitialAdManager(loader.activity, posId, planName, plan);
        } else {
            InterstitialAdManager.managers.remove(posId);
        }
        NativeTimeoutListener timeoutListener = new NativeTimeoutListener(loader, startTime, ad);
        switch (ad.state) {
            case UnLoad:
                ad.callback = timeoutListener;
                ad.loadAd();
                break;
            case Loading:
                ad.callback = timeoutListener;
                // 加载中：只挂回调，等加载结果
                break;
            case Loaded:
                ad.requestShow();
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    /**
     * Source-1 counterpart on FullScreenVideoAd, which judges staleness through isExpired rather
     * than an expireTime check here.
     */
    public static void loadInterstitialSplash(InterstitialPlanThread loader, long startTime, String posId, String planName, JSONObject plan) {
        FullScreenVideoAd ad = FullScreenVideoAd.instances.get(posId);
        if (ad == null || ad.isExpired()) {
            ad = new FullScreenVideoAd(loader.activity, posId, planName, plan);
        } else {
            FullScreenVideoAd.instances.remove(posId);
        }
        InterstitialSplashTimeoutListener timeoutListener = new InterstitialSplashTimeoutListener(loader, startTime, ad);
        // Same state mapping as the other loaders: load, wait on the callback, show, or move on.
        switch (ad.state) {
            case UnLoad:
                ad.callback = timeoutListener;
                ad.load();
                break;
            case Loading:
                ad.callback = timeoutListener;
                break;
            case Loaded:
                ad.show();
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            int index = 0;
            // Example: three plans with reqTime 2, 3 and 0, and no result. Plan 0 goes out at
            // once, plan 1 after 20 sleeps of 100 ms, and plan 2 after 30 more. Plan 2's timeout
            // of 0 lets the next pass re-dispatch it as the last plan and exit.
            while (!shown) {
                int size = this.plans.size();
                if (size == 0) break;
                // Tested before plans.get(index) so the index never passes the end. It is reached
                // only after every plan was tried and the last one timed out or failed.
                if (index >= size && (this.pending || this.elapsed >= this.timeout)) {
                    // 计划已轮完，用最后一个计划再请求一次
                    JSONObject lastPlan = this.plans.get(size - 1);
                    if (lastPlan != null && AdConfig.isPlanAvailable(lastPlan)) {
                        lastPlan.getString("planName");
                        long startTime = System.currentTimeMillis();
                        this.timer.schedule(new InterstitialDispatchTask(this, lastPlan, startTime), 0L);
                    }
                    break;
                }
                if (this.pending || this.elapsed >= this.timeout) {
                    this.pending = false;
                    this.elapsed = 0;
                    JSONObject plan = this.plans.get(index);

                    // 跳过当前不可用的计划
                    if (!AdConfig.isPlanAvailable(plan)) {
                        // A skipped plan has no wait, so the next plan goes out at once.
                        this.pending = true;
                        index++;
                        // continue skips the sleep, so unavailable plans are passed over at once.
                        // If they run to the end, the last-plan branch runs next.
                        continue;
                    }

                    // Set before scheduling, so the listener built inside the dispatch copies this
                    // plan's wait: reqTime 5 gives 5000 ms.
                    this.timeout = plan.getInt("reqTime") * 1000;
                    plan.getString("planName");
                    long startTime = System.currentTimeMillis();
                    this.timer.schedule(new InterstitialDispatchTask(this, plan, startTime), 0L);
                    index++;
                }
                Thread.sleep(this.step);
                this.elapsed += this.step;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Delayed past every dispatch already scheduled, so those still run.
            this.timer.schedule(new TimerCancelTask(this.timer), 1L);
        }
    }
}
