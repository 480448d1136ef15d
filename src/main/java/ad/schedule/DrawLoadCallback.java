package ad.schedule;

import ad.express.FullScreenVideoAd;
import c.e.a.state.LoadCallback;

// 方案加载结果的回调，超过请求间隔后忽略
public class DrawLoadCallback implements LoadCallback {
    public final long startTime;
    public final FullScreenVideoAd plan;
    public final AdScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int intervalMs;

    public DrawLoadCallback(AdScheduler owner, long startTime, FullScreenVideoAd plan) {
        this.owner = owner;
        this.intervalMs = this.owner.intervalMs;
        this.startTime = startTime;
        this.plan = plan;
    }

    @Override
    public void onResult(int code) {
        long loadTime = System.currentTimeMillis() - startTime;
        // A result arriving after its plan's interval is ignored, since the scheduler may already
        // have moved on.
        if (loadTime >= this.intervalMs) {
            return; // 超时
        }
        if (code == 0) {// 失败：展示下一个方案
            // Setting finished makes the scheduler start the next plan on its next tick.
            owner.finished = true;
        } else { // 成功：展示自定义广告
            plan.listener = owner.listener;
            plan.show();
            owner.stopped = true;
        }
    }
}
