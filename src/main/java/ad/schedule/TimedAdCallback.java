/*
 * Receives the load result of a manager dispatched by PlanScheduler. Within the wait set at
 * dispatch, result 0 sets forceRefresh so the scheduler moves on. Any other result shows the ad in
 * the scheduler's container and stops the scheduler. Later results are ignored.
 */
package ad.schedule;

import c.e.a.ad.SplashAdManager;
import c.e.a.state.LoadCallback;

public class TimedAdCallback implements LoadCallback {
    public final long startTime;
    public final SplashAdManager handler;
    public final PlanScheduler owner;
    // The wait of the plan this result belongs to, as it was at dispatch.
    public final int requestIntervalMs;

    @Override
    public void onResult(int result) {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= this.requestIntervalMs) return;
        if (result == 0) {
            owner.forceRefresh = true;
        } else {
            handler.attachAndShow(owner.container);
            owner.stopped = true;
        }
    }

    public TimedAdCallback(PlanScheduler owner, long startTime, SplashAdManager handler) {
        this.owner = owner;
        this.requestIntervalMs = this.owner.requestIntervalMs;
        this.startTime = startTime;
        this.handler = handler;
    }
}
