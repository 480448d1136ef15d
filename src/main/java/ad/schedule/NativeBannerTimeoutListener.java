package ad.schedule;

import c.e.a.state.LoadCallback;
import c.e.a.ad.FeedAdManager;

/**
 * Receives the load result for one native banner dispatch, checked against the loader's timeout
 * at dispatch.
 */
public class NativeBannerTimeoutListener implements LoadCallback {
    public final NativePlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final FeedAdManager ad;

    public NativeBannerTimeoutListener(NativePlanThread loader, long startTime, FeedAdManager ad) {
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
        // A result of 0 lets the loop advance at once. Any other result attaches and shows the ad,
        // then marks the loader shown.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.attachAndShow(this.loader.container);
            this.loader.shown = true;
        }
    }
}
