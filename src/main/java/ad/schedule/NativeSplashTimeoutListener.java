package ad.schedule;

import c.e.a.state.LoadCallback;
import ad.express.ExpressAdView;

/**
 * Receives the load result for one native splash dispatch. The check uses the loader's timeout as
 * it was at dispatch.
 */
public class NativeSplashTimeoutListener implements LoadCallback {
    public final NativePlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final ExpressAdView ad;

    public NativeSplashTimeoutListener(NativePlanThread loader, long startTime, ExpressAdView ad) {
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
        // A result of 0 moves the loop on at once. Any other result shows the ad in the container
        // and ends the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.show(this.loader.container);
            this.loader.shown = true;
        }
    }
}
