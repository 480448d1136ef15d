package ad.schedule;

import c.e.a.state.LoadCallback;
import ad.express.FullScreenVideoAd;

/**
 * Receives the load result for one full-screen dispatch. The timeout is read at callback time and
 * may already be a later plan's.
 */
public class InterstitialSplashTimeoutListener implements LoadCallback {
    public final InterstitialPlanThread loader;
    public final long startTime;
    public final FullScreenVideoAd ad;

    public InterstitialSplashTimeoutListener(InterstitialPlanThread paramInterstitialPlanThread, long paramLong, FullScreenVideoAd paramFullScreenVideoAd) {
        this.loader = paramInterstitialPlanThread;
        this.startTime = paramLong;
        this.ad = paramFullScreenVideoAd;
    }

    @Override
    public void onResult(int result) {
        long l = System.currentTimeMillis() - this.startTime;
        // 超过请求时限的结果不再处理
        if (l >= this.loader.timeout) {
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
