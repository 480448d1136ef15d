/*
 * Runs through a list of ad plans on its own thread, dispatching one at a time and giving each its
 * reqTime wait before moving on. Each dispatch is a BannerDispatchTask scheduled on a single
 * Timer. The loop and the load callbacks share state: a callback sets finished after a failure so
 * the next plan goes out on the next tick, or stopped after a success so the loop ends. The static
 * load helpers each take a cached or new ad object by posid and act on its load state, showing it
 * at once when already Loaded.
 */
package ad.schedule;

import android.app.Activity;

import app.game.web.AdCallbackAdapter;
import app.ads.RewardVideoController;
import ad.express.RewardVideoAd;
import ad.express.FullScreenVideoAd;
import c.e.a.ad.FullScreenVideoAdManager;
import c.e.a.ad.RewardVideoAdManager;
import c.e.a.state.AdCloseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

// 依次请求广告方案
public class AdScheduler extends Thread {

    public Activity activity;
    public ArrayList<JSONObject> plans;
    public AdCloseCallback listener;
    /**
     * Starts at 0, so the first pass dispatches at once; afterwards it holds the current plan's
     * reqTime in ms.
     */
    public int intervalMs = 0; // 请求间隔
    /**
     * Sums sleep steps since the last dispatch rather than reading the clock, so it can lag the
     * wall-clock time the callbacks measure.
     */
    public int elapsedMs = 0;
    /**
     * Loop granularity: a wait of reqTime seconds takes reqTime * 10 steps.
     */
    public int sleepStepMs = 100;
    /**
     * volatile because callbacks and the load helpers set stopped and finished from outside this
     * thread while the loop reads them.
     */
    public volatile boolean stopped = false;
    public volatile boolean finished = false; // 廣告完成狀態
    /**
     * A Timer runs its tasks on one background thread, one after another in the order scheduled.
     */
    public Timer timer = new Timer(); // 定时器

    public AdScheduler(Activity activity, ArrayList<JSONObject> plans, AdCloseCallback listener) {
        this.activity = activity;
        this.plans = plans;
        this.listener = listener;
    }

    /**
     * Worked example with three available plans of reqTime 3: plan 0 goes out on the first tick
     * since both counters start at 0, plan 1 after 30 steps of 100 ms unless a failure sets
     * finished sooner, plan 2 likewise, and once plan 2's wait ends the last plan is sent once
     * more and the loop ends. A success sets stopped and the loop exits at its next check.
     */
    public void run() {
        // Thread.run with no Runnable target does nothing.
        super.run();
        // Index of the next plan to dispatch; it only grows.
        int num = 0;
        try {
            while(!stopped) {
                // A null or empty plan list reports failure at once. The cast requires listener to
                // be an AdCallbackAdapter.
                if (plans == null) {
                    ((AdCallbackAdapter) listener).onAdFinished(0);
                    return;
                }
                int count = plans.size();
                if (count == 0) {
                    ((AdCallbackAdapter) listener).onAdFinished(0);
                    return;
                }
                // Reached once the last plan's wait has ended or it failed. The last plan, if still
                // available, is then dispatched once more and the thread ends without waiting for a
                // result.
                if (num >= count && (finished || elapsedMs >= intervalMs)) {
                    // 方案已用完，再请求最后一个方案
                    JSONObject plan = plans.get(count - 1);
                    if (plan != null && AdConfig.isPlanAvailable(plan)) {
                        String planName = plan.getString("planName");
                        long time = System.currentTimeMillis();
                        BannerDispatchTask task = new BannerDispatchTask(this, plan, time);
                        timer.schedule(task, 0);
                    }
                    break;
                }
                if (finished || elapsedMs >= intervalMs) {
                    // Both are reset before dispatch so the new plan gets its full wait.
                    finished = false;
                    elapsedMs = 0;
                    JSONObject plan = plans.get(num);
                    // Unavailable plans are skipped without sleeping or waiting, so several can be
                    // passed over in one tick.
                    if (!AdConfig.isPlanAvailable(plan)) {
                        finished = true;
                        num += 1;
                        continue;
                    }
                    // reqTime is in seconds. For example, 3 gives 3000 ms, or 30 sleep steps of
                    // 100 ms. Load callbacks take this field at dispatch, so a late result from an
                    // earlier plan is judged by its own plan's interval.
                    intervalMs = plan.getInt("reqTime") * 1000;
                    String planName = plan.getString("planName");
                    long time = System.currentTimeMillis();
                    BannerDispatchTask task = new BannerDispatchTask(this, plan, time);
                    // Delay 0 runs the dispatch on the Timer thread as soon as it is free, while
                    // this loop goes on sleeping.
                    timer.schedule(task, 0);
                    num += 1;
                }
                Thread.sleep(sleepStepMs);
                elapsedMs += sleepStepMs;
            }
        } catch (Exception ex) {
            // Any exception, such as a missing plan key or an interrupted sleep, ends the loop
            // without telling the listener.
            ex.printStackTrace();
            return;
        } finally {
            // Delayed past every dispatch already scheduled, so those still run.
            timer.schedule(new TimerCancelTask(timer), 1);
        }
    }

    // 素材
    public static void loadMaterialPlan(
            AdScheduler controller,
            long startTime,
            String posid,
            String planName,
            JSONObject plan
    ) {
        RewardVideoAdManager planTask;
        // Shared cache of preloaded instances, keyed by posid.
        HashMap<String, RewardVideoAdManager> instances = RewardVideoAdManager.managers;
        planTask = instances.get(posid);
        // A cached instance is reused unless it has passed expireTime, and 0 counts as never
        // expiring. It is removed from the map so it serves only this request.
        if (planTask != null && !(planTask.expireTime != 0 && System.currentTimeMillis() >= planTask.expireTime)) {
            instances.remove(posid);
        } else {
            planTask = new RewardVideoAdManager(controller.activity, posid, planName, plan);
        }
        // Built here so it captures the current intervalMs, the wait of the plan being dispatched.
        NativeLoadCallback callback = new NativeLoadCallback(controller, startTime, planTask);
        // Loading: the callback replaces any earlier one, so the load already in flight reports to
        // this scheduler. Loaded: the ad is shown at once with the scheduler's listener and the
        // loop is stopped. Destroyed: finished moves the loop to the next plan without waiting.
        switch (planTask.state) {
            case UnLoad:
                planTask.callback = callback;
                planTask.loadAd();
                break;
            case Loading:
                planTask.callback = callback;
                break;
            case Loaded:
                planTask.resultListener = controller.listener;
                planTask.showOrLoad();
                controller.stopped = true;
                break;
            case Destroyed:
                controller.finished = true;
                break;
        }
    }

    // 信息流
    public static void loadFeedPlan(
            AdScheduler controller,
            long startTime,
            String posid,
            String planName,
            JSONObject plan
    ) {

        RewardVideoAd planTask;
        HashMap<String, RewardVideoAd> instances = RewardVideoAd.instances;
        planTask = instances.get(posid);
        // A cached instance is reused when its expireTime is 0 or still ahead; otherwise a new one
        // is built, as in loadMaterialPlan.
        if (planTask != null && !(planTask.expireTime != 0 && System.currentTimeMillis() >= planTask.expireTime)) {
            instances.remove(posid);
        } else {
            planTask = new RewardVideoAd(controller.activity, posid, planName, plan);
        }
        BannerMarkupTimeoutListener callback = new BannerMarkupTimeoutListener(controller, startTime, planTask);
        // States are handled as in loadMaterialPlan, using this type's load, requestShow and
        // listener names.
        switch (planTask.state) {
            case UnLoad:
                planTask.callback = callback;
                planTask.load();
                break;
            case Loading:
                planTask.callback = callback;
                break;
            case Loaded:
                planTask.listener = controller.listener;
                planTask.requestShow();
                controller.stopped = true;
                break;
            case Destroyed:
                controller.finished = true;
                break;
        }
    }

    public static void loadDrawPlan(
            AdScheduler controller,
            long startTime,
            String posid,
            String planName,
            JSONObject plan
    ) {
        FullScreenVideoAd planTask;
        HashMap<String, FullScreenVideoAd> drawVideoInstances = FullScreenVideoAd.instances;
        planTask = drawVideoInstances.get(posid);
        // Expiry is judged by the ad object's own isExpired here rather than an expireTime field.
        if (planTask != null && !planTask.isExpired()) {
            drawVideoInstances.remove(posid);
        } else {
            planTask = new FullScreenVideoAd(controller.activity, posid, planName, plan);
        }
        DrawLoadCallback callback = new DrawLoadCallback(controller, startTime, planTask);
        switch (planTask.state) {
            case UnLoad:
                planTask.callback = callback;
                planTask.load();
                break;
            case Loading:
                planTask.callback = callback;
                break;
            case Loaded:
                planTask.listener = controller.listener;
                planTask.show();
                controller.stopped = true;
                break;
            case Destroyed:
                controller.finished = true;
                break;
        }
    }

    // 横幅
    public static void loadBannerPlan(
            AdScheduler controller,
            long startTime,
            String posid,
            String planName,
            JSONObject plan
    ) {
        FullScreenVideoAdManager planTask;
        HashMap<String, FullScreenVideoAdManager> instances = FullScreenVideoAdManager.managers;
        planTask = instances.get(posid);
        if (planTask != null && !(planTask.expireTime != 0 && System.currentTimeMillis() >= planTask.expireTime)) {
            instances.remove(posid);
        } else {
            planTask = new FullScreenVideoAdManager(controller.activity, posid, planName, plan);
        }
        BannerLoadCallback callback = new BannerLoadCallback(controller, startTime, planTask);
        // State handling matches loadMaterialPlan.
        switch (planTask.state) {
            case UnLoad:
                planTask.callback = callback;
                planTask.loadAd();
                break;
            case Loading:
                planTask.callback = callback;
                break;
            case Loaded:
                planTask.resultListener = controller.listener;
                planTask.showOrLoad();
                controller.stopped = true;
                break;
            case Destroyed:
                controller.finished = true;
                break;
        }
    }

    // 全屏视频请求
    public static void loadFullScreenPlan(
            AdScheduler controller,
            long startTime,
            String posid,
            String planName,
            JSONObject plan
    ) {
        RewardVideoController planTask;
        HashMap<String, RewardVideoController> instances = RewardVideoController.instances;
        planTask = instances.get(posid);
        if (planTask != null && !(planTask.expireTime != 0 && System.currentTimeMillis() >= planTask.expireTime)) {
            instances.remove(posid);
        } else {
            planTask = new RewardVideoController(controller.activity, posid, planName, plan);
        }
        BannerFeedTimeoutListener callback = new BannerFeedTimeoutListener(controller, startTime, planTask);
        // Here the callback goes into readyCallback and the listener into closeListener; the
        // states are handled as in the other helpers.
        switch (planTask.state) {
            case UnLoad:
                planTask.readyCallback = callback;
                planTask.loadAd();
                break;
            case Loading:
                planTask.readyCallback = callback;
                break;
            case Loaded:
                planTask.closeListener = controller.listener;
                planTask.requestShow();
                controller.stopped = true;
                break;
            case Destroyed:
                controller.finished = true;
                break;
        }
    }
}
