package ad.schedule;

import c.e.a.state.LoadCallback;
import app.ads.InterstitialAd;

/**
 * Receives the load result for one interstitial feed dispatch. It is checked against the loader's
 * timeout at dispatch, not a later plan's.
 */
public class BannerTimeoutListener implements LoadCallback {
    public final InterstitialPlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final InterstitialAd ad;

    public BannerTimeoutListener(InterstitialPlanThread loader, long startTime, InterstitialAd ad) {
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
        // A result of 0 moves the loop on. Any other result shows the ad and marks the loader
        // shown.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.showWhenReady();
            this.loader.shown = true;
        }
    }
}
