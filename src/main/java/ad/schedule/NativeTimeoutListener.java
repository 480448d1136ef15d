package ad.schedule;

import c.e.a.state.LoadCallback;
import c.e.a.ad.InterstitialAdManager;

/**
 * Receives the load result for one native-source interstitial dispatch. timeout is the loader's
 * value at dispatch.
 */
public class NativeTimeoutListener implements LoadCallback {
    public final InterstitialPlanThread loader;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int timeout;
    public final long startTime;
    public final InterstitialAdManager ad;

    public NativeTimeoutListener(InterstitialPlanThread loader, long startTime, InterstitialAdManager ad) {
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
        // A result of 0 sets pending so the next plan starts at once. Any other result requests
        // the show and ends the loop.
        if (result == 0) {
            this.loader.pending = true;
        } else {
            ad.requestShow();
            this.loader.shown = true;
        }
    }
}
