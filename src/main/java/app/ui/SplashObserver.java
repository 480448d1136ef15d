/*
 * Reacts to a Boolean signal that the ad configuration is ready. On true it starts a PlanScheduler
 * in splash_container over the plans for a fixed position id. Then, only while the static
 * AdConfig.loaded flag is false, it collects the plan names of every ad position in the current
 * group. For each enabled plan with a non-empty posid it calls cacheAd, showAd or preloadAd
 * according to the plan's source. Errors are printed and do not stop the observer.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import ad.schedule.AdConfig;
import ad.schedule.PlanScheduler;

import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SplashObserver implements Observer<Boolean> {
    public final MainActivity activity;

    public SplashObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onChanged(Boolean configReady) {
        // Nothing happens when the signal is false.
        if (configReady) {
            ViewGroup viewGroup = activity.findViewById(R.id.splash_container);
            // The scheduler step has its own try block, so a failure there still lets the loading
            // step below run.
            try {
                ArrayList<JSONObject> plans = AdConfig.getPlansForPos("game_asxxl_all_kaiping");
                new PlanScheduler(activity, plans, viewGroup).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Load the ads of every plan in the current group, only once
            if (!AdConfig.loaded) {
                // The flag is set before loading starts, so a failure partway through leaves it
                // true and the loading is not retried.
                AdConfig.loaded = true;
                try {
                    String group = AdConfig.getGroup();
                    // The map is used as a set: two positions that share plan name "p" give one
                    // entry, so each plan is handled once.
                    HashMap<String, Integer> planNames = new HashMap<>();
                    Iterator<String> keys = AdConfig.adPosConfig.keys();
                    while (keys.hasNext()) {
                        String posId = keys.next();
                        JSONObject posConfig = AdConfig.adPosConfig.getJSONObject(posId);
                        if (posConfig.getString("group").equals(group)) {
                            planNames.put(posConfig.getString("planName"), 1);
                        }
                    }
                    Iterator<String> it = planNames.keySet().iterator();
                    while (it.hasNext()) {
                        JSONObject plan = AdConfig.planConfig.getJSONObject(it.next());
                        // A per-plan try block means one malformed plan entry is skipped without
                        // stopping the remaining plans.
                        try {
                            // A switch value of 0 or an empty posid leaves the plan untouched.
                            if (plan.getInt("switch") != 0 && !plan.getString("posid").equals("")) {
                                int source = plan.getInt("source");
                                // Source 1 caches, 2 shows and 3 preloads; any other value does
                                // nothing.
                                if (source != 1) {
                                    if (source == 2) {
                                        AdConfig.showAd(plan, activity);
                                    } else if (source == 3) {
                                        AdConfig.preloadAd(plan, activity);
                                    }
                                } else {
                                    AdConfig.cacheAd(plan, activity);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
