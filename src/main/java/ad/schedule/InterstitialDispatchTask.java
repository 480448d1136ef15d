/*
 * Timer task that reads one interstitial plan and, by its source value 1, 2 or 3, hands it to the
 * matching static loader on InterstitialPlanThread. It passes the dispatch time along so the
 * loader's timeout listener can measure elapsed time.
 */
package ad.schedule;

import java.util.TimerTask;

import org.json.JSONObject;

import common.util.AdSdkManager;

public class InterstitialDispatchTask extends TimerTask {
    public final InterstitialPlanThread loader;
    public final JSONObject plan;
    public final long startTime;

    public InterstitialDispatchTask(InterstitialPlanThread loader, JSONObject plan, long startTime) {
        this.loader = loader;
        this.plan = plan;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            String posId = this.plan.getString("posid");
            String planName = this.plan.getString("planName");
            int source = this.plan.getInt("source");
            String size = this.plan.getString("size");
            // 插屏不使用尺寸，只做解析
            if (!size.equals("")) {
                // The size is split on a literal asterisk, so "300*250" gives two numbers. A
                // non-empty size without one makes sizes[1] throw, and the catch then skips
                // loading this plan.
                String[] sizes = size.split("\\*");
                AdSdkManager.dpToPx(this.loader.activity, Integer.parseInt(sizes[0]));
                AdSdkManager.dpToPx(this.loader.activity, Integer.parseInt(sizes[1]));
            }
            switch (source) {
                case 1:
                    InterstitialPlanThread.loadInterstitialSplash(this.loader, this.startTime, posId, planName, this.plan);
                    return;
                case 2:
                    InterstitialPlanThread.loadInterstitialFeed(this.loader, this.startTime, posId, planName, this.plan);
                    return;
                case 3:
                    InterstitialPlanThread.loadInterstitialNative(this.loader, this.startTime, posId, planName, this.plan);
                    return;
                // An unknown source loads nothing and leaves the thread's flags alone, so the
                // thread moves on only after this plan's timeout runs out.
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
