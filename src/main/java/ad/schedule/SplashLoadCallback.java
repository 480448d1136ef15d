/*
 * Carries a SplashAdController's load result back to the PlanScheduler that dispatched it,
 * ignoring any result that arrives once the plan's interval has passed.
 */
package ad.schedule;

import app.ads.SplashAdController;
import c.e.a.state.LoadCallback;

// 開屏加载完成和超时的回调
public class SplashLoadCallback implements LoadCallback {
    public final long startTime;
    public final SplashAdController plan;
    public final PlanScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int requestIntervalMs;

    public SplashLoadCallback(PlanScheduler owner, long startTime, SplashAdController plan) {
        this.owner = owner;
        this.requestIntervalMs = this.owner.requestIntervalMs;
        this.startTime = startTime;
        this.plan = plan;
    }

    @Override
    public void onResult(int code) {
        long loadTime = System.currentTimeMillis() - startTime;
        // Compared with the interval copied at construction, not the scheduler's current one.
        if (loadTime >= this.requestIntervalMs) {
            return; // 超时
        }
        if (code == 0) {// 失败：展示下一个方案
            // Failure sets forceRefresh; success attaches the ad to the scheduler's container and
            // stops the scheduler.
            owner.forceRefresh = true;
        } else { // 成功：展示自定义广告
            plan.attachContainer(owner.container);
            owner.stopped = true;
        }
    }
}
