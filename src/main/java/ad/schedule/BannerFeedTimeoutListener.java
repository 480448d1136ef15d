/*
 * Takes the load result of one reward-video controller dispatch from AdScheduler. It drops the
 * result once intervalMs, copied at construction, has passed since startTime. Otherwise result 0
 * marks the scheduler finished, and any other result hands the scheduler's listener to the
 * controller, asks it to show and marks the scheduler stopped.
 */
package ad.schedule;

import c.e.a.state.LoadCallback;
import app.ads.RewardVideoController;

public class BannerFeedTimeoutListener implements LoadCallback {
    public final AdScheduler loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int intervalMs;
    public final long startTime;
    public final RewardVideoController ad;

    public BannerFeedTimeoutListener(AdScheduler loader, long startTime, RewardVideoController controller) {
        this.loader = loader;
        this.intervalMs = this.loader.intervalMs;
        this.startTime = startTime;
        this.ad = controller;
    }

    @Override
    public void onResult(int result) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        // 超过请求时限的结果不再处理
        if (elapsed >= this.intervalMs) {
            return;
        }
        if (result == 0) {
            this.loader.finished = true;
        } else {
            this.ad.closeListener = this.loader.listener;
            this.ad.requestShow();
            this.loader.stopped = true;
        }
    }
}
