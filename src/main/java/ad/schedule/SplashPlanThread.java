/*
 * Tries a list of splash plans in order on its own thread until one is shown into container. The
 * run loop hands each plan to the shared Timer as a PlanDispatchTask, which calls loadSplashAd or
 * loadFeedAd by source. Each loader reuses or creates an ad and then shows it, attaches a timeout
 * listener, or marks pending. The loop polls the volatile flags shown and pending every step ms.
 */
package ad.schedule;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

import ad.express.ExpressAdHolder;
import app.ads.BannerAd;

public class SplashPlanThread extends Thread {
    /**
     * Wait in milliseconds for the current plan, from reqTime times 1000. The initial 0 sends the
     * first plan immediately.
     */
    public int timeout = 0;
    public int elapsed = 0;
    public int step = 100;
    public Activity activity;
    public ArrayList<JSONObject> plans;
    public volatile boolean shown = false;
    /**
     * Raised by a loader, a listener or a skipped plan so the next plan goes out without waiting
     * out the timeout.
     */
    public volatile boolean pending = false;
    public Timer timer = new Timer();
    public ViewGroup container;

    public SplashPlanThread(Activity activity, ArrayList<JSONObject> plans, ViewGroup container) {
        this.activity = activity;
        this.plans = plans;
        this.container = container;
    }

    /**
     * Feed loader on BannerAd. A cached ad for posId is reused unless its nonzero expireTime has
     * passed, and a reused one is removed from the cache.
     */
    public static void loadFeedAd(SplashPlanThread loader, long startTime, String posId, String planName, JSONObject plan) {
        BannerAd ad = BannerAd.instances.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireTime != 0L && System.currentTimeMillis() >= ad.expireTime;
        if (ad == null || expired) {
            ad = new BannerAd(loader.activity, posId, planName, plan);
        } else {
            BannerAd.instances.remove(posId);
        }
        FeedTimeoutListener timeoutListener = new FeedTimeoutListener(loader, startTime, ad);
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
                ad.attachContainer(loader.container);
                loader.shown = true;
                break;
            case Destroyed:
                loader.pending = true;
                break;
        }
    }

    /**
     * Splash loader on ExpressAdHolder, which keeps its expiry in expireAtMs. width and height
     * only reach a newly built holder.
     */
    public static void loadSplashAd(SplashPlanThread loader, long startTime, String posId, int width, int height, String planName, JSONObject plan) {
        ExpressAdHolder ad = ExpressAdHolder.instances.get(posId);
        // 缓存中未过期的广告直接取用，否则新建
        boolean expired = ad != null && ad.expireAtMs != 0L && System.currentTimeMillis() >= ad.expireAtMs;
        if (ad == null || expired) {
            ad = new ExpressAdHolder(loader.activity, posId, width, height, planName, plan);
        } else {
            ExpressAdHolder.instances.remove(posId);
        }
        SplashTimeoutListener timeoutListener = new SplashTimeoutListener(loader, startTime, ad);
        switch (ad.state) {
            case UnLoad:
                ad.loadCallback = timeoutListener;
                ad.loadAd();
                break;
            case Loading:
                ad.loadCallback = timeoutListener;
                // 加载中：只挂回调，等加载结果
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

    @Override
    public void run() {
        super.run();
        try {
            int index = 0;
            // Example: plans with reqTime 2 and 4. Plan 0 goes out at once and times out after 20
            // sleeps of 100 ms. Plan 1 then times out after 40, and the next pass re-dispatches
            // plan 1 as the last plan and exits.
            while (!shown) {
                int size = this.plans.size();
                if (size == 0) break;
                // Tested before plans.get(index) so the index stays in range. It is reached only
                // when every plan was tried and the last has failed or timed out.
                if (index >= size && (this.pending || this.elapsed >= this.timeout)) {
                    // 计划已轮完，用最后一个计划再请求一次
                    JSONObject lastPlan = this.plans.get(size - 1);
                    if (lastPlan != null && AdConfig.isPlanAvailable(lastPlan)) {
                        lastPlan.getString("planName");
                        long start = System.currentTimeMillis();
                        this.timer.schedule(new PlanDispatchTask(this, lastPlan, start), 0L);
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
                        // The sleep is skipped, so unavailable plans are passed over at once.
                        continue;
                    }

                    // Set before scheduling so the dispatch's listener copies this plan's wait.
                    this.timeout = plan.getInt("reqTime") * 1000;
                    plan.getString("planName");
                    long start = System.currentTimeMillis();
                    this.timer.schedule(new PlanDispatchTask(this, plan, start), 0L);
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
