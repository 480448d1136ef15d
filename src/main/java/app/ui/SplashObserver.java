package app.ui;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import ad.schedule.AdConfig;
import ad.schedule.PlanScheduler;

import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SplashObserver implements Observer {
    public final MainActivity activity;

    public SplashObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            AppCompatActivity activity = this.activity;
            ViewGroup viewGroup = activity.findViewById(R.id.splash_container);
            try {
                ArrayList<JSONObject> arrayList = AdConfig.getPlansForPos("game_asxxl_all_kaiping");
                new PlanScheduler(activity, arrayList, viewGroup).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Load the ads of every plan in the current group, only once
            MainActivity activity2 = this.activity;
            if (!AdConfig.loaded) {
                AdConfig.loaded = true;
                try {
                    String group = AdConfig.getGroup();
                    HashMap<String, Integer> hashMap = new HashMap<>();
                    Iterator<String> keys = AdConfig.adPosConfig.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        JSONObject jSONObject = AdConfig.adPosConfig.getJSONObject(next);
                        if (jSONObject.getString("group").equals(group)) {
                            hashMap.put(jSONObject.getString("planName"), 1);
                        }
                    }
                    Iterator<String> it = hashMap.keySet().iterator();
                    while (it.hasNext()) {
                        JSONObject jSONObject2 = AdConfig.planConfig.getJSONObject(it.next());
                        try {
                            if (jSONObject2.getInt("switch") != 0 && !jSONObject2.getString("posid").equals("")) {
                                int i = jSONObject2.getInt("source");
                                if (i != 1) {
                                    if (i == 2) {
                                        AdConfig.showAd(jSONObject2, activity2);
                                    } else if (i == 3) {
                                        AdConfig.preloadAd(jSONObject2, activity2);
                                    }
                                } else {
                                    AdConfig.cacheAd(jSONObject2, activity2);
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
