package ad.schedule;

import c.e.a.state.LoadCallback;
import app.ads.BannerAd;

/**
 * Receives the load result for one feed dispatch. The timeout check uses the loader's value at
 * dispatch, not a later plan's.
 */
public class FeedTimeoutListener implements LoadCallback {
    public final SplashPlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final BannerAd ad;

    public FeedTimeoutListener(SplashPlanThread loader, long startTime, BannerAd ad) {
        this.loader = loader;
        this.timeout = this.loader.timeout;
        this.startTime = startTime;
        this.ad = ad;
    }

    @Override
    public void onResult(int result) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        // 超过请求时限的结果不再处理
        if (elapsed >= this.timeout) {
            return;
        }
        // A result of 0 makes the loop move on at once. Any other result attaches the ad and stops
        // the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.attachContainer(this.loader.container);
            this.loader.shown = true;
        }
    }
}
