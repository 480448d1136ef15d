/*
 * Carries one plan's load result back to the AdScheduler that dispatched it: failure sets finished
 * so the next plan is tried, success shows the ad with the scheduler's listener and stops the
 * loop.
 */
package ad.schedule;

import c.e.a.ad.FullScreenVideoAdManager;
import c.e.a.state.LoadCallback;

// 方案加载结果的回调，超过请求间隔后忽略
public class BannerLoadCallback implements LoadCallback {
    public final long startTime;
    public final FullScreenVideoAdManager plan;
    public final AdScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int intervalMs;

    public BannerLoadCallback(AdScheduler owner, long startTime, FullScreenVideoAdManager plan) {
        this.owner = owner;
        this.intervalMs = this.owner.intervalMs;
        this.startTime = startTime;
        this.plan = plan;
    }

    @Override
    public void onResult(int code) {
        long loadTime = System.currentTimeMillis() - startTime;
        // Measured on the wall clock from dispatch; with a 3000 ms interval a result at 3200 ms is
        // dropped and one at 2999 ms is used.
        if (loadTime >= this.intervalMs) {
            return; // 超时
        }
        if (code == 0) {// 失败：展示下一个方案
            owner.finished = true;
        } else { // 成功：展示自定义广告
            plan.resultListener = owner.listener;
            plan.showOrLoad();
            owner.stopped = true;
        }
    }
}
