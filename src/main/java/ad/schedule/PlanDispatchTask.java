/*
 * Timer task that reads one splash-thread plan and, by source, calls SplashPlanThread.loadSplashAd
 * with the plan's size, or loadFeedAd, which takes no size. Source 3 and unknown sources load
 * nothing.
 */
package ad.schedule;

import java.util.TimerTask;

import org.json.JSONObject;

import common.util.AdSdkManager;

public class PlanDispatchTask extends TimerTask {
    public final SplashPlanThread loader;
    public final JSONObject plan;
    public final long startTime;

    public PlanDispatchTask(SplashPlanThread loader, JSONObject plan, long startTime) {
        this.loader = loader;
        this.plan = plan;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            String posId = this.plan.getString("posid");
            String name = this.plan.getString("planName");
            int source = this.plan.getInt("source");
            String size = this.plan.getString("size");
            int width = 0;
            int height = 0;
            // An empty size leaves width and height at 0. For "320*50", each side goes through
            // dpToPx. A missing asterisk makes sizes[1] throw, and the catch then skips the load.
            if (!size.equals("")) {
                // size 形如 "宽*高"
                String[] sizes = size.split("\\*");
                width = AdSdkManager.dpToPx(this.loader.activity, Integer.parseInt(sizes[0]));
                height = AdSdkManager.dpToPx(this.loader.activity, Integer.parseInt(sizes[1]));
            }
            switch (source) {
                case 1:
                    SplashPlanThread.loadSplashAd(this.loader, this.startTime, posId, width, height, name, this.plan);
                    break;
                case 2:
                    SplashPlanThread.loadFeedAd(this.loader, this.startTime, posId, name, this.plan);
                    break;
                // No load here, so the thread's flags stay unchanged and it advances only when
                // this plan's timeout runs out.
                case 3:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
