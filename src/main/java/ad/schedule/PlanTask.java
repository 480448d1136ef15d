/*
 * A TimerTask that sends one plan to the PlanScheduler dispatch method chosen by its source field,
 * passing along the time it was scheduled at.
 */
package ad.schedule;

import java.util.TimerTask;

import org.json.JSONObject;

// 請求任務
public class PlanTask extends TimerTask {
    public final PlanScheduler controller;
    public final JSONObject plan;
    public final long scheduledAt;

    public PlanTask(PlanScheduler controller, JSONObject plan, long scheduledAt) {
        super();
        this.controller = controller;
        this.plan = plan;
        this.scheduledAt = scheduledAt;
    }

    public void run() {
        try {
            String posid = plan.getString("posid");
            String planName = plan.getString("planName");
            int source = plan.getInt("source");
            // Source 1 goes to dispatchMaterial, 2 to dispatchFeed and 3 to dispatchBanner; any
            // other value dispatches nothing.
            switch (source) {
                case 1: //素材
                    PlanScheduler.dispatchMaterial(controller, scheduledAt, posid, planName, plan);
                    break;
                case 2: // 横幅
                    PlanScheduler.dispatchFeed(controller, scheduledAt, posid, planName, plan);
                    break;
                case 3: // 信息流
                    PlanScheduler.dispatchBanner(controller, scheduledAt, posid, planName, plan);
                    break;
            }

        } catch (Exception ex) {
            // A missing posid, planName or source makes org.json throw before the switch; the
            // exception is only printed and nothing is dispatched.
            ex.printStackTrace();
        }
    }
}
