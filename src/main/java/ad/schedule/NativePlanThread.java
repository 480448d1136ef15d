/*
 * Tries a list of native ad plans in order on its own thread until one is shown into container.
 * The run loop hands each plan to the shared Timer as a NativeDispatchTask, which calls
 * loadNativeSplash, loadNativeFeed or loadNativeBanner by source. Each loader reuses or creates an
 * ad and then shows it, attaches a timeout listener, or marks pending. Loaders and listeners write
 * the volatile flags shown and pending from other threads, and the loop polls them every step ms.
 */
package ad.schedule;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

import ad.express.ExpressAdView;
import app.ads.NativeExpressAdController;
import c.e.a.ad.FeedAdManager;

public class NativePlanThread extends Thread {
    /**
     * Current plan's wait in milliseconds from reqTime. Starting at 0 makes the first plan go out
     * without delay.
     */
    public int timeout = 0;
    /**
     * Counted in step increments after each sleep, not read from the clock, and reset to 0 on each
     * dispatch.
     */
    public int elapsed = 0;
    public int step = 100;
    public Activity activity;
    public ArrayList<JSONObject> plans;
    public volatile boolean shown = false;
    /**
     * Raised when the current plan failed, cannot load or was skipped, so the next plan goes out
     * on the next pass.
     */
    public volatile boolean pending = false;
    public Timer timer = new Timer();
    /**
     * View that every loader and listener of this thread shows its ad in.
     */
    public ViewGroup container;

    public NativePlanThread(Activity activity, ArrayList<JSONObject> plans, ViewGroup container) {
        this.activity = activity;
        this.plans = plans;
        this.container = container;
    }

    /**
     * Banner loader for source 3 on FeedAdManager. A cached manager for posId is reused unless its
     * nonzero expireTime has passed, and it is then removed from the cache. width and height only
     * reach a newly built manager, so a reused one keeps its own size.
     */
    public static void loadNativeBanner(NativePlanThread loader, long startTime, String posId, int width, int height, String planName, JSONObject plan) {
        FeedAdManager ad = FeedAdManager.managers.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new FeedAdManager(loader.activity, posId, width, height, planName, plan);
        } else {
            FeedAdManager.managers.remove(posId);
        }
        NativeBannerTimeoutListener timeoutListener = new NativeBannerTimeoutListener(loader, startTime, ad);
        // 按广告当前状态：挂回调并加载、只挂回调、直接展示或换下一个计划
        switch (ad.state) {
            case UnLoad:
                ad.callback = timeoutListener;
                ad.loadAd();
                break;
            case Loading:
                ad.callback = timeoutListener;
                break;
            case Loaded:
                ad.attachAndShow(loader.container);
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    /**
     * Feed loader for source 2 on NativeExpressAdController. In the UnLoad case it calls fetchAd,
     * and once Loaded it attaches to container.
     */
    public static void loadNativeFeed(NativePlanThread loader, long startTime, String posId, int width, int height, String planName, JSONObject plan) {
        NativeExpressAdController ad = NativeExpressAdController.instances.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new NativeExpressAdController(loader.activity, posId, width, height, planName, plan);
        } else {
            NativeExpressAdController.instances.remove(posId);
        }
        NativeFeedTimeoutListener timeoutListener = new NativeFeedTimeoutListener(loader, startTime, ad);
        // Same state mapping: fetch, wait on the callback, show now, or move on.
        switch (ad.state) {
            case UnLoad:
                ad.callback = timeoutListener;
                ad.fetchAd();
                break;
            case Loading:
                ad.callback = timeoutListener;
                break;
            case Loaded:
                ad.attachContainer(loader.container);
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    /**
     * Splash loader for source 1 on ExpressAdView. It uses the same cache and expiry rule as the
     * other two loaders and calls requestLoad when the view is unloaded.
     */
    public static void loadNativeSplash(NativePlanThread loader, long startTime, String posId, int width, int height, String planName, JSONObject plan) {
        ExpressAdView ad = ExpressAdView.instances.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new ExpressAdView(loader.activity, posId, width, height, planName, plan);
        } else {
            ExpressAdView.instances.remove(posId);
        }
        NativeSplashTimeoutListener timeoutListener = new NativeSplashTimeoutListener(loader, startTime, ad);
        // Loaded shows at once without any callback.
        switch (ad.state) {
            case UnLoad:
                ad.callback = timeoutListener;
                ad.requestLoad();
                break;
            case Loading:
                ad.callback = timeoutListener;
                break;
            case Loaded:
                ad.show(loader.container);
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
            // Example: two plans with reqTime 1 and 2. Plan 0 is dispatched at once and times out
            // after 10 sleeps of 100 ms. Plan 1 then times out after 20, and the next pass
            // re-dispatches plan 1 as the last plan and leaves.
            while (!this.shown) {
                int size = this.plans.size();
                if (size == 0) break;
                // Guards plans.get(index) against running off the end. It is taken only after
                // every plan was tried and the last one failed or timed out.
                if (index >= size && (this.pending || this.elapsed >= this.timeout)) {
                    // 计划已轮完，用最后一个计划再请求一次
                    JSONObject lastPlan = this.plans.get(size - 1);
                    if (lastPlan != null && AdConfig.isPlanAvailable(lastPlan)) {
                        lastPlan.getString("planName");
                        long start = System.currentTimeMillis();
                        this.timer.schedule(new NativeDispatchTask(this, lastPlan, start), 0L);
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
                        // Skipping the sleep passes over unavailable plans at once. When they run
                        // to the end, the last-plan branch fires on the next pass.
                        continue;
                    }

                    // Set before scheduling so the listener built inside the dispatch copies this
                    // value: reqTime 3 gives 3000 ms.
                    this.timeout = plan.getInt("reqTime") * 1000;
                    plan.getString("planName");
                    long start = System.currentTimeMillis();
                    this.timer.schedule(new NativeDispatchTask(this, plan, start), 0L);
                    index++;
                }
                // The loop notices a flag set by another thread within about step ms.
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
