package ad.schedule;

import c.e.a.state.LoadCallback;
import ad.express.FullScreenVideoAd;

/**
 * Receives the load result for one full-screen dispatch. The timeout is read at dispatch, so a
 * later plan's does not apply.
 */
public class InterstitialSplashTimeoutListener implements LoadCallback {
    public final InterstitialPlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final FullScreenVideoAd ad;

    public InterstitialSplashTimeoutListener(InterstitialPlanThread loader, long startTime, FullScreenVideoAd ad) {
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
        // A result of 0 lets the loop try the next plan at once. Any other result shows the ad and
        // ends the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            this.ad.show();
            this.loader.shown = true;
        }
    }
}
