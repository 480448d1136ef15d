package ad.schedule;

import c.e.a.state.LoadCallback;
import app.ads.NativeExpressAdController;

/**
 * Receives the load result for one native feed dispatch. timeout is the one at dispatch, never a
 * later plan's.
 */
public class NativeFeedTimeoutListener implements LoadCallback {
    public final NativePlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final NativeExpressAdController ad;

    public NativeFeedTimeoutListener(NativePlanThread loader, long startTime, NativeExpressAdController ad) {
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
        // A result of 0 sets pending for the next plan. Any other result attaches the ad to the
        // container and stops the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.attachContainer(this.loader.container);
            this.loader.shown = true;
        }
    }
}
