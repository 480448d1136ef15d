package ad.schedule;

import c.e.a.ad.RewardVideoAdManager;
import c.e.a.state.LoadCallback;

// 方案加载结果的回调，超过请求间隔后忽略
public class NativeLoadCallback implements LoadCallback {
    /**
     * Results are accepted only while the interval of the plan dispatched has not run out;
     * anything later is dropped.
     */
    public final long startTime;
    public final RewardVideoAdManager plan;
    public final AdScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int intervalMs;

    public NativeLoadCallback(AdScheduler owner, long startTime, RewardVideoAdManager plan) {
        this.owner = owner;
        this.intervalMs = this.owner.intervalMs;
        this.startTime = startTime;
        this.plan = plan;
    }

    @Override
    public void onResult(int code) {
        long loadTime = System.currentTimeMillis() - startTime;
        // The scheduler may already have moved on, so a late result must not start or end
        // anything.
        if (loadTime >= this.intervalMs) {
            return; // 超时
        }
        if (code == 0) {// 失败：展示下一个方案
            // Setting finished makes the scheduler start the next plan on its next tick instead of
            // waiting out the interval.
            owner.finished = true;
        } else { // 成功：展示自定义广告
            plan.resultListener = owner.listener;
            plan.showOrLoad();
            owner.stopped = true;
        }
    }
}
