package ad.schedule;

import c.e.a.state.LoadCallback;
import ad.express.ExpressAdHolder;

/**
 * Receives the load result for one splash dispatch. timeout is read at dispatch, so a later plan's
 * value does not apply.
 */
public class SplashTimeoutListener implements LoadCallback {
    public final SplashPlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final ExpressAdHolder ad;

    public SplashTimeoutListener(SplashPlanThread loader, long startTime, ExpressAdHolder ad) {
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
        // A result of 0 sets pending so the loop tries the next plan at once. Any other result
        // shows the ad and ends the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.attachContainer(this.loader.container);
            this.loader.shown = true;
        }
    }
}
