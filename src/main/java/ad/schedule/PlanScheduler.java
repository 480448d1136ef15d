/*
 * Runs a position's ordered plans in turn on its own thread, waking every stepMs to decide whether
 * to request the next one. Each request is scheduled at once on the Timer as a PlanTask. The
 * dispatch methods and TimedAdCallback report back through two flags: stopped ends the loop once
 * an ad is shown, and forceRefresh skips the rest of the wait so the loop moves on. Once every
 * plan has been requested, the last one is requested again as a fallback and the thread ends.
 */
package ad.schedule;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

import c.e.a.ad.SplashAdManager;
import app.ads.SplashAdController;
import ad.express.NativeFeedPlan;

public class PlanScheduler extends Thread {
    public Activity activity;
    public ArrayList<JSONObject> plans;
    public ViewGroup container;
    /**
     * Wait before the next plan, taken from the current plan's reqTime. It starts at 0, so the
     * first plan is requested on the first pass.
     */
    public int requestIntervalMs = 0;
    /**
     * Grows by stepMs after each sleep and is reset to 0 at each request.
     */
    public int elapsedMs = 0;
    public int stepMs = 100;
    /**
     * These flags are volatile because they are written outside the loop, by the dispatch methods
     * and TimedAdCallback, while run keeps reading them.
     */
    public volatile boolean stopped = false;
    public volatile boolean forceRefresh = false;
    public Timer timer = new Timer();

    /**
     * A cached controller for posId is reused when present and unexpired, and it is taken out of
     * the map while in use. expireTime 0 means it never expires. Otherwise a new controller is
     * built for the plan.
     */
    public static void dispatchMaterial(PlanScheduler owner, long startTime, String posId, String planName, JSONObject plan) {
        // 未过期的缓存实例取出复用，否则新建
        HashMap<String, NativeFeedPlan> instances = NativeFeedPlan.instances;
        NativeFeedPlan handler = instances.get(posId);
        if (handler != null && !(handler.expireTime != 0 && System.currentTimeMillis() >= handler.expireTime)) {
            instances.remove(posId);
        } else {
            handler = new NativeFeedPlan(owner.activity, posId, planName, plan);
        }

        FeedLoadCallback callback = new FeedLoadCallback(owner, startTime, handler);
        // By state: UnLoad starts a load, Loading keeps the pending load and swaps in this
        // callback, Loaded shows at once and stops the scheduler, and Destroyed moves on to the
        // next plan. dispatchFeed and dispatchBanner follow the same rules.
        switch (handler.state) {
            case UnLoad:
                handler.callback = callback;
                handler.loadAd();
                break;

            case Loading:
                handler.callback = callback;
                break;

            case Loaded:
                handler.attachContainer(owner.container);
                owner.stopped = true;
                break;

            case Destroyed:
                owner.forceRefresh = true;
                break;
        }
    }

    public static void dispatchFeed(PlanScheduler owner, long startTime, String posId, String planName, JSONObject plan) {
        // 未过期的缓存实例取出复用，否则新建
        HashMap<String, SplashAdController> instances = SplashAdController.instances;
        SplashAdController handler = instances.get(posId);
        if (handler != null && !(handler.expireTime != 0 && System.currentTimeMillis() >= handler.expireTime)) {
            instances.remove(posId);
        } else {
            handler = new SplashAdController(owner.activity, posId, planName, plan);
        }

        SplashLoadCallback callback = new SplashLoadCallback(owner, startTime, handler);
        switch (handler.state) {
            case UnLoad:
                handler.callback = callback;
                handler.loadAd();
                break;

            case Loading:
                handler.callback = callback;
                break;

            case Loaded:
                handler.attachContainer(owner.container);
                owner.stopped = true;
                break;

            case Destroyed:
                owner.forceRefresh = true;
                break;
        }
    }

    public static void dispatchBanner(PlanScheduler owner, long startTime, String posId, String planName, JSONObject plan) {
        // 未过期的缓存实例取出复用，否则新建
        HashMap<String, SplashAdManager> instances = SplashAdManager.managers;
        SplashAdManager handler = instances.get(posId);
        if (handler != null && !(handler.expireTime != 0 && System.currentTimeMillis() >= handler.expireTime)) {
            instances.remove(posId);
        } else {
            handler = new SplashAdManager(owner.activity, posId, planName, plan);
        }

        // TimedAdCallback captures requestIntervalMs now, so a result arriving after that wait is
        // ignored.
        TimedAdCallback callback = new TimedAdCallback(owner, startTime, handler);
        switch (handler.state) {
            case UnLoad:
                handler.callback = callback;
                handler.loadAd();
                break;

            case Loading:
                handler.callback = callback;
                break;

            case Loaded:
                handler.attachAndShow(owner.container);
                owner.stopped = true;
                break;

            case Destroyed:
                owner.forceRefresh = true;
                break;

        }
    }

    @Override
    public void run() {
        super.run();
        try {
            int i = 0;
            // i indexes the next plan to request; it advances past each requested or skipped plan.
            while (!stopped) {
                int count = plans.size();
                // An empty list ends the thread at once; the finally block still runs.
                if (count == 0) return;

                // With three plans, i reaches 3 after the third request. When that plan's wait
                // ends or forceRefresh is set, the third plan is requested once more if it is
                // still available, and the thread returns.
                if (i >= count && (forceRefresh || elapsedMs >= requestIntervalMs)) {
                    // 遍历完毕后使用最后一个计划作为兜底
                    JSONObject plan = plans.get(count - 1);
                    if (plan != null && AdConfig.isPlanAvailable(plan)) {
                        plan.getString("planName");
                        long t0 = System.currentTimeMillis();
                        timer.schedule(new PlanTask(this, plan, t0), 0);
                    }
                    return;
                }

                if (forceRefresh || elapsedMs >= requestIntervalMs) {
                    forceRefresh = false; // 清除强制刷新标记
                    elapsedMs = 0; // 重置计时

                    // 检查计划有效性
                    JSONObject plan = plans.get(i);
                    // A skipped plan does not wait: forceRefresh has the next plan checked at once.
                    if (!AdConfig.isPlanAvailable(plan)) {
                        forceRefresh = true;
                        i++; // 计划无效则继续下一个
                        continue;
                    }

                    // reqTime is in seconds. A value of 3 gives 3000 ms, about 30 sleeps of 100 ms
                    // before the next plan, unless forceRefresh cuts the wait short.
                    requestIntervalMs = plan.getInt("reqTime") * 1000;

                    // 请求广告
                    plan.getString("planName");
                    long t0 = System.currentTimeMillis();
                    timer.schedule(new PlanTask(this, plan, t0), 0);

                    // 移到下一个计划
                    i++;
                }

                Thread.sleep(stepMs);
                elapsedMs += stepMs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Delayed past every dispatch already scheduled, so those still run.
            timer.schedule(new TimerCancelTask(timer), 1);
        }
    }

    public PlanScheduler(Activity activity, ArrayList<JSONObject> plans, ViewGroup container) {
        this.activity = activity;
        this.plans = plans;
        this.container = container;
    }
}
