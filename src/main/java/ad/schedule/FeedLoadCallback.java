/*
 * Carries a NativeFeedPlan's load result back to the PlanScheduler that dispatched it, dropping
 * any result that comes after the plan's interval.
 */
package ad.schedule;

import ad.express.NativeFeedPlan;
import c.e.a.state.LoadCallback;

// 信息流加载完成的回调
public class FeedLoadCallback implements LoadCallback {
    public final long startTime;
    public final NativeFeedPlan plan;
    public final PlanScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int requestIntervalMs;

    public FeedLoadCallback(PlanScheduler owner, long startTime, NativeFeedPlan plan) {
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
            // Failure sets forceRefresh on the scheduler; success attaches the plan to the
            // scheduler's container and sets stopped.
            owner.forceRefresh = true;
        } else { // 成功：展示自定义广告
            plan.attachContainer(owner.container);
            owner.stopped = true;
        }
    }
}
