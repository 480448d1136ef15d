/*
 * Runs on a timer thread and routes one ad plan to one of AdScheduler's five static load methods,
 * choosing first by adtype and then by source. The posid, planName and the plan itself are passed
 * through unchanged. Any pairing with no loader sets the scheduler's stopped flag instead, except
 * adtype 2 with source 2, which changes nothing. Exceptions are printed and swallowed, so a bad
 * plan never escapes the timer thread.
 */
package ad.schedule;

import java.util.TimerTask;

import org.json.JSONObject;

public class BannerDispatchTask extends TimerTask {
    public final AdScheduler loader;
    public final JSONObject plan;
    public final long startTime;

    public BannerDispatchTask(AdScheduler loader, JSONObject plan, long startTime) {
        this.loader = loader;
        this.plan = plan;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // A missing key or a wrong type throws from getString or getInt before any loader runs,
        // and the catch leaves the scheduler's flags as they were.
        try {
            String posId = plan.getString("posid");
            String planName = plan.getString("planName");
            int source = plan.getInt("source");
            int adType = plan.getInt("adtype");
            // Example: adtype 1 with source 2 calls loadFullScreenPlan, while adtype 2 with source
            // 3 calls loadBannerPlan.
            switch (adType) {
                case 0:
                case 1:
                    switch (source) {
                        case 1:
                            AdScheduler.loadFeedPlan(this.loader, this.startTime, posId, planName, plan);
                            break;
                        case 2:
                            AdScheduler.loadFullScreenPlan(this.loader, this.startTime, posId, planName, plan);
                            break;
                        case 3:
                            AdScheduler.loadMaterialPlan(this.loader, this.startTime, posId, planName, plan);
                            break;
                        default:
                            this.loader.stopped = true;
                            break;
                    }
                    break;
                case 2:
                    switch (source) {
                        case 1:
                            AdScheduler.loadDrawPlan(this.loader, this.startTime, posId, planName, plan);
                            break;
                        case 2:
                            // 该来源在此类型下不处理
                            break;
                        case 3:
                            AdScheduler.loadBannerPlan(this.loader, this.startTime, posId, planName, plan);
                            break;
                        default:
                            this.loader.stopped = true;
                            break;
                    }
                    break;
                default:
                    this.loader.stopped = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
