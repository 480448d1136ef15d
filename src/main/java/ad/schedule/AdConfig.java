/*
 * Holds the ad configuration parsed from one JSON document and turns its plans into ad loads.
 * parseConfig stores the root and its channel, adpos and plan sections in static fields that the
 * other methods read, so it has to run before getGroup, getPlansForPos or pickPlan. getPlansForPos
 * picks, for one ad position, one plan per priority level from the adpos entries of the current
 * channel group. isPlanAvailable filters a plan by its switch, its show and click caps (counted
 * through the DAOs) and its date window. showAd, preloadAd and cacheAd each start loading a plan
 * on one family of ad controllers, chosen by adtype.
 */
package ad.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.AdSdkManager;
import app.game.web.AppConfig;
import c.e.a.ad.FeedAdManager;
import c.e.a.ad.FullScreenVideoAdManager;
import c.e.a.ad.InterstitialAdManager;
import c.e.a.ad.RewardVideoAdManager;
import c.e.a.ad.SplashAdManager;
import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.ads.BannerAd;
import app.ads.InterstitialAd;
import app.ads.NativeExpressAdController;
import app.ads.RewardVideoController;
import app.ads.SplashAdController;
import ad.express.ExpressAdHolder;
import ad.express.ExpressAdLoader;
import ad.express.ExpressAdView;
import ad.express.FullScreenVideoAd;
import ad.express.NativeFeedPlan;
import ad.express.RewardVideoAd;
import app.signal.BooleanSignal;

public class AdConfig {
    public static boolean loaded = false;
    /**
     * Whole parsed root; the three fields below are its channel, adpos and plan sections.
     */
    public static JSONObject config;
    /**
     * Maps a channel id (AppConfig.qid) to an object whose group field selects which adpos entries
     * apply.
     */
    public static JSONObject channelConfig;
    /**
     * Entries carrying group, posId, priority, rate and planName; only their values are read,
     * their keys are ignored.
     */
    public static JSONObject adPosConfig;
    /**
     * Plan objects keyed by plan name; these are what pickPlan returns and what the ad methods
     * consume.
     */
    public static JSONObject planConfig;
    public static AdScheduler loader;

    /**
     * Bad JSON or a missing section is caught and printed. config has already been replaced by
     * then, the later sections keep their earlier values, and no signal is posted. True is posted
     * only after all three sections are read.
     */
    public static void parseConfig(String content) {
        try {
            JSONObject root = new JSONObject(content);
            config = root;
            channelConfig = root.getJSONObject("channel");
            adPosConfig = root.getJSONObject("adpos");
            planConfig = root.getJSONObject("plan");
            BooleanSignal.instance.postValue(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each check reads its key with getString or getInt. A plan lacking any of switch, planName,
     * uvshow, uvclick, startdate or enddate therefore throws and is reported unavailable. An empty
     * string turns off that cap or the date window.
     */
    public static Boolean isPlanAvailable(JSONObject plan) {
        try {
            if (plan == null) return false;

            // 是否打开
            if (plan.getInt("switch") <= 0) return false;

            // 计划名称
            String planName = plan.getString("planName");

            // 限展示
            String uvshow = plan.getString("uvshow");
            // uvshow is days_limit. For example "1_3" allows at most three shows since the end of
            // yesterday. A value without an underscore, or one that is not numeric, throws and
            // makes the plan unavailable.
            if (!uvshow.equals("")) {
                String[] items = uvshow.split("_");
                int days = Integer.parseInt(items[0]);
                int limit = Integer.parseInt(items[1]);
                if (!underShowLimit(planName, days, limit)) {
                    return false;
                }
            }

            // 限点击
            String uvclick = plan.getString("uvclick");
            // uvclick uses the same days_limit form, but counts recorded clicks instead of shows.
            if (!uvclick.equals("")) {
                String[] items = uvclick.split("_");
                int days = Integer.parseInt(items[0]);
                int limit = Integer.parseInt(items[1]);
                if (!underClickLimit(planName, days, limit)) {
                    return false;
                }
            }

            // 时间
            String startDate = plan.getString("startdate");
            String endDate = plan.getString("enddate");
            // The window applies only when both ends are set; both are read in the device's
            // default time zone.
            if (!startDate.equals("") && !endDate.equals("")) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                Date begDate = null;
                Date endDate1 = null;
                try {
                    begDate = simpleDateFormat.parse(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate1 = simpleDateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date that failed to parse stays null, and Date.before or after throws on null,
                // so the outer catch marks the plan unavailable.
                if (now.before(begDate) || now.after(endDate1)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds a controller for the plan, starts its load and registers it under posid, replacing
     * any controller already stored for that position. adtype 2 and unknown types do nothing. Only
     * feeds (3) receive the size.
     */
    public static void showAd(JSONObject plan, Activity activity) {
        try {
            int adtype = plan.getInt("adtype");
            String planName = plan.getString("planName");
            String posid = plan.getString("posid");
            int width = 0, height = 0;
            String size = plan.getString("size");
            // size is "W*H" in dp; for example "300*250" becomes pixels for the device density.
            // The star is escaped because split takes a regex. An empty size leaves 0 x 0.
            if (!size.equals("")) {
                String[] items = size.split("\\*");
                width = AdSdkManager.dpToPx(activity, Integer.parseInt(items[0]));
                height = AdSdkManager.dpToPx(activity, Integer.parseInt(items[1]));
            }
            switch (adtype) {
                case 0 -> { // splash
                    SplashAdController handler = new SplashAdController(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    SplashAdController.instances.put(posid, handler);
                }
                case 1 -> { // video
                    RewardVideoController handler = new RewardVideoController(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    RewardVideoController.instances.put(posid, handler);
                }
                case 3 -> NativeExpressAdController.createAndLoad(activity, posid, width, height, planName, plan); // feed
                case 4 -> { // interaction
                    InterstitialAd handler = new InterstitialAd(activity, posid, planName, plan);
                    handler.preload = true;
                    handler.loadAd();
                    InterstitialAd.instances.put(posid, handler);
                }
                case 5 -> { // banner
                    BannerAd handler = new BannerAd(activity, posid, planName, plan);
                    handler.preload = true;
                    handler.loadAd();
                    BannerAd.instances.put(posid, handler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as showAd, but on the manager family. It covers adtypes 0 to 4 and has no
     * banner (5) case. The feed case reloads through FeedAdManager instead of registering a
     * manager here.
     */
    public static void preloadAd(JSONObject plan, Activity activity) {
        try {
            int adtype = plan.getInt("adtype");
            String planName = plan.getString("planName");
            String posid = plan.getString("posid");
            int width = 0, height = 0;
            String size = plan.getString("size");
            if (!size.equals("")) {
                String[] items = size.split("\\*");
                width = AdSdkManager.dpToPx(activity, Integer.parseInt(items[0]));
                height = AdSdkManager.dpToPx(activity, Integer.parseInt(items[1]));
            }
            switch (adtype) {
                case 0 -> { // splash
                    SplashAdManager handler = new SplashAdManager(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    SplashAdManager.managers.put(posid, handler);
                }
                case 1 -> { // video
                    RewardVideoAdManager handler = new RewardVideoAdManager(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    RewardVideoAdManager.managers.put(posid, handler);
                }
                case 2 -> { // fullscreen
                    FullScreenVideoAdManager handler = new FullScreenVideoAdManager(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    FullScreenVideoAdManager.managers.put(posid, handler);
                }
                case 3 -> FeedAdManager.reloadCached(activity, posid, width, height, planName, plan); // feed
                case 4 -> { // interaction
                    InterstitialAdManager handler = new InterstitialAdManager(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    InterstitialAdManager.managers.put(posid, handler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third dispatch family. Splash plans go to NativeFeedPlan, and adtypes 2 and 6 share the
     * full-screen video path. Types 3 to 5 hand width and height to static loaders that do their
     * own registering.
     */
    public static void cacheAd(JSONObject plan, Activity activity) {
        try {
            int adtype = plan.getInt("adtype");
            String planName = plan.getString("planName");
            String posid = plan.getString("posid");
            int width = 0, height = 0;
            String size = plan.getString("size");
            if (!size.equals("")) {
                String[] items = size.split("\\*");
                width = AdSdkManager.dpToPx(activity, Integer.parseInt(items[0]));
                height = AdSdkManager.dpToPx(activity, Integer.parseInt(items[1]));
            }
            switch (adtype) {
                case 0 -> { // splash
                    NativeFeedPlan handler = new NativeFeedPlan(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.loadAd();
                    NativeFeedPlan.instances.put(posid, handler);
                }
                case 1 -> { // video
                    RewardVideoAd handler = new RewardVideoAd(activity, posid, planName, plan);
                    handler.autoReload = true;
                    handler.load();
                    RewardVideoAd.instances.put(posid, handler);
                }
                case 2, 6 -> { // fullscreen
                    FullScreenVideoAd handler = new FullScreenVideoAd(activity, posid, planName, plan);
                    handler.reloadOnError = true;
                    handler.load();
                    FullScreenVideoAd.instances.put(posid, handler);
                }
                case 3 -> ExpressAdView.load(activity, posid, width, height, planName, plan); // feed
                case 4 -> ExpressAdLoader.load(activity, posid, width, height, planName, plan); // interaction
                case 5 -> ExpressAdHolder.preload(activity, posid, width, height, planName, plan); // banner

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the clicks recorded for the plan since a cutoff and compares the count with the cap.
     * The cutoff is the last millisecond of the day that lies days ago. With days = 1 it is
     * 23:59:59.999 yesterday, so only today's clicks count; days = 2 adds yesterday. Any failure
     * returns false, which isPlanAvailable treats as over the limit.
     */
    public static boolean underClickLimit(String planName, int days, int limit) {
        try {
            long ms = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            // 24L makes the product a long, so a large day count does not overflow int.
            calendar.setTimeInMillis(ms - days * 24L * 60 * 60 * 1000);

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            ms = calendar.getTime().getTime();

            // Quotes in the plan name are doubled so the name stays a single SQL string literal;
            // ms goes in as a plain number.
            String where = String.format("planName = '%s' AND clickTime >= %s", planName.replace("'", "''"), ms);
            // With limit 3, two matching clicks give true and three give false.
            return ClickInfoDao.getInstance().queryClicks(where).size() < limit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same cutoff and failure rule as underClickLimit, applied to recorded shows through
     * ShowInfoDao.
     */
    public static boolean underShowLimit(String planName, int days, int limit) {
        try {
            long ms = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ms - days * 24L * 60 * 60 * 1000);

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            ms = calendar.getTime().getTime();

            String where = String.format("planName = '%s' AND showTime >= %s", planName.replace("'", "''"), ms);
            return ShowInfoDao.getInstance().queryShows(where).size() < limit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the current channel, AppConfig.qid, in the channel section. An unknown channel or a
     * missing group returns null, which matches no adpos entry, so getPlansForPos then returns an
     * empty list.
     */
    public static String getGroup() {
        try {
            JSONObject item = channelConfig.getJSONObject(AppConfig.qid);
            return item.getString("group");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one plan per distinct priority, lowest priority number first, each drawn by pickPlan
     * from planConfig. Priorities 2, 1, 2 give the set {1, 2}: the priority-1 entry is taken, then
     * one draw is made between the two priority-2 entries. Returns null if any entry lacks a field
     * it reads.
     */
    public static ArrayList<JSONObject> getPlansForPos(String posId) {
        try {
            ArrayList<JSONObject> plans = new ArrayList<>();
            String group = getGroup();

            // 根据渠道组和广告位ID筛选计划
            Iterator<String> adpos = adPosConfig.keys();
            while (adpos.hasNext()) {
                String key = adpos.next();
                JSONObject entry = adPosConfig.getJSONObject(key);
                // posId is camel-cased here, unlike posid inside plan objects.
                if (entry.getString("group").equals(group) && entry.getString("posId").equals(posId)) {
                    plans.add(entry);
                }
            }

            // 根据优先级排序
            ArrayList<Integer> priorities = new ArrayList<>();
            for (JSONObject plan : plans) {
                priorities.add(plan.getInt("priority"));
            }
            Collections.sort(priorities);

            // 按优先级顺序依次计算比率选择计划，加入到待显示列表尾部
            ArrayList<JSONObject> sortedPlans = new ArrayList<>();
            // The TreeSet drops repeated priorities and iterates in ascending order.
            for (int priority : new TreeSet<>(priorities)) {
                JSONObject plan = pickPlan(priority, plans);
                // A level whose pick fails yields null and is left out, so the list can be shorter
                // than the number of levels.
                if (plan != null) {
                    sortedPlans.add(plan);
                }
            }
            return sortedPlans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes a weighted random choice among the entries of one priority. With rates 1 and 3 the
     * total is 4, and random falls in [0, 4). A value up to 1 picks the first entry (about 25%);
     * anything above picks the second. A lone entry is taken without reading its rate.
     */
    public static JSONObject pickPlan(int priority, ArrayList<JSONObject> plans) {
        try {
            // 选出同优先级广告计划进行比率计算
            ArrayList<JSONObject> pool = new ArrayList<>();
            for (JSONObject plan : plans) {
                if (plan.getInt("priority") == priority) {
                    pool.add(plan);
                }
            }

            // 同优先级广告计划池中为唯一时跳过比率选择
            String planName = "";
            if (pool.size() == 1) {
                JSONObject plan = pool.get(0);
                planName = plan.getString("planName");
            } else {
                // 计算总比率
                int totalRate = 0;
                for (JSONObject plan : pool) {
                    totalRate += plan.getInt("rate");
                }

                // 比率选择广告计划
                double random = Math.random() * totalRate;
                // If every rate is 0, the total and random are both 0, and 0 <= 0 picks the first
                // entry.
                double current = 0;
                for (JSONObject plan : pool) {
                    double rate = plan.getInt("rate");
                    current += rate;

                    if (random <= current) {
                        planName = plan.getString("planName");
                        break;
                    }
                }
            }

            // 返回获得的广告计划
            if (planName.equals("")) {
                return null;
            }
            // The result is the plan object from the plan section, not the adpos entry; a name
            // absent there throws and gives null.
            return planConfig.getJSONObject(planName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
