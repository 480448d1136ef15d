package ad.schedule;

import c.e.a.state.LoadCallback;
import ad.express.RewardVideoAd;

/**
 * Receives the load result for one reward-video dispatch. It is checked against the scheduler's
 * intervalMs as it was at dispatch.
 */
public class BannerMarkupTimeoutListener implements LoadCallback {
    public final AdScheduler loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int intervalMs;
    public final long startTime;
    public final RewardVideoAd ad;

    public BannerMarkupTimeoutListener(AdScheduler loader, long startTime, RewardVideoAd ad) {
        this.loader = loader;
        this.intervalMs = this.loader.intervalMs;
        this.startTime = startTime;
        this.ad = ad;
    }

    @Override
    public void onResult(int result) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        // 超过请求时限的结果不再处理；加载成功时把调度器的监听交给广告再展示
        if (elapsed >= this.intervalMs) {
            return;
        }
        // A result of 0 sets finished. Otherwise the scheduler's listener must be set before
        // requestShow so the show events reach it, then stopped is set.
        if (result == 0) {
            this.loader.finished = true;
        } else {
            this.ad.listener = this.loader.listener;
            this.ad.requestShow();
            this.loader.stopped = true;
        }
    }
}
