/*
 * Tests of the plan threads, the video scheduler and the ad listeners of each source, run on
 * Robolectric with a freshly set-up MainActivity. Threads run in the background while runUntil
 * lets the test wait until a condition holds or a time limit passes, and find checks whether an ad
 * for a given position id has reached a container. Failures are forced by adding position ids to
 * the empty-id sets on the SDK entry classes. Plan copies with a short reqTime make an answer
 * arrive after its plan's wait.
 */
package ad.schedule;

import static app.AppTestSupport.find;
import static app.AppTestSupport.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.huozun.haixiaochu.R;
import com.huozun.haixiaochu.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTestSupport;
import app.ads.BannerAd;
import app.ads.InterstitialAd;
import app.ads.RewardVideoController;
import app.adstore.ShowInfoDao;
import app.game.web.AdCallbackAdapter;
import app.ui.SplashObserver;
import ad.express.ExpressAdHolder;
import ad.express.ExpressAdView;
import ad.express.NativeFeedPlan;
import ad.express.RewardVideoAd;
import c.e.a.ad.RewardVideoAdManager;
import c.e.a.ad.SplashAdManager;
import c.e.a.state.LoadState;

@RunWith(RobolectricTestRunner.class)
public class PlanThreadTest {
    MainActivity activity;
    ViewGroup content;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Reset runs after the activity exists, so the state it clears is not refilled by startup.
        AppTestSupport.reset(activity);
    }

    @Test
    public void splashShowsFirstPlanAndGroupPreloadedBySource() throws Exception {
        new SplashObserver(activity).onChanged(true);
        ViewGroup splash = activity.findViewById(R.id.splash_container);
        // The first splash plan must show, and the preloads below must exist under their position
        // ids in the map of each source.
        assertTrue(runUntil(() -> find(splash, "1000000001") != null, 2000));
        assertTrue(NativeFeedPlan.instances.containsKey("887000001"));
        assertTrue(BannerAd.instances.containsKey("1000000002"));
        assertTrue(SplashAdManager.managers.containsKey("5000000001"));
    }

    @Test
    public void emptyPosidPassesAtOnceToNextPlan() throws Exception {
        TTAdSdk.emptyCodeIds.add("945000001");
        ViewGroup box = activity.findViewById(R.id.banner_container);
        // The first banner plan gets no ad; the 2 s limit is shorter than its 3 s reqTime, so the
        // next plan must start without waiting.
        SplashPlanThread thread = new SplashPlanThread(activity, AdConfig.getPlansForPos("game_asxxl_all_banner"), box);
        thread.start();
        assertTrue(runUntil(() -> find(box, "1000000002") != null, 2000)); // reqTime is 3 s
        // Joining lets the thread end before the next test.
        thread.join(1000);
    }

    @Test
    public void aSkippedPlanDoesNotDelayTheNext() throws Exception {
        TTAdSdk.emptyCodeIds.add("945000001");
        JSONObject off = plan("banner_gdt", 3).put("switch", 0);
        JSONObject last = plan("banner_gdt", 3).put("planName", "banner_gdt2").put("posid", "1000000009");
        ViewGroup box = activity.findViewById(R.id.banner_container);
        // A failing plan, then a plan switched off, then one that works: neither the failure nor
        // the skip may hold up the last plan.
        SplashPlanThread thread = new SplashPlanThread(activity, new ArrayList<>(Arrays.asList(plan("banner_pangle", 3), off, last)), box);
        thread.start();
        assertTrue(runUntil(() -> find(box, "1000000009") != null, 2000)); // the failed plan's reqTime is 3 s
        thread.join(1000);
    }

    @Test
    public void unavailablePlanSkipped() throws Exception {
        ArrayList<JSONObject> plans = AdConfig.getPlansForPos("game_asxxl_all_chaping");
        plans.get(0).put("switch", 0);
        InterstitialPlanThread thread = new InterstitialPlanThread(activity, plans);
        thread.start();
        // With the first plan switched off, the next plan's ad must show, and the thread must end
        // within a second.
        assertTrue(runUntil(() -> find(content, "1000000003") != null, 2000));
        assertNull(find(content, "5000000002"));
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void lateResultIgnoredAndLastPlanAskedOnceMoreWhenSpent() throws Exception {
        ViewGroup box = activity.findViewById(R.id.express_container);
        NativePlanThread thread = new NativePlanThread(activity, new ArrayList<>(Arrays.asList(plan("native_ks", 1))), box);
        thread.start();
        // The 1 s reqTime passes before the answer can be handled.
        Thread.sleep(1300); // the main looper is not run meanwhile, so the answer comes past reqTime
        assertTrue(runUntil(() -> find(box, "5000000003") != null && !thread.isAlive(), 2000));
        // Keeps running for 200 ms so that any second show would have time to be recorded.
        runUntil(() -> false, 200);
        // Exactly one stored show: the late answer is ignored, and asking the last plan again
        // shows once.
        assertEquals(1, ShowInfoDao.getInstance().queryShows("planName = 'native_ks'").size());
    }

    @Test
    public void aLateResultIsJudgedByItsOwnPlansWait() throws Exception {
        ViewGroup box = activity.findViewById(R.id.express_container);
        NativePlanThread thread = new NativePlanThread(activity, new ArrayList<>(Arrays.asList(plan("native_ks", 1), plan("native_gdt", 3))), box);
        thread.start();
        // native_ks is judged late by its own 1 s, so native_gdt's ad shows and native_ks records
        // no show.
        Thread.sleep(1300); // native_ks answers past its 1 s, while native_gdt's 3 s run
        assertTrue(runUntil(() -> find(box, "1000000004") != null, 2000));
        assertEquals(0, ShowInfoDao.getInstance().queryShows("planName = 'native_ks'").size());
        // The wait covers native_gdt's 3 s reqTime.
        thread.join(4000);
    }

    @Test
    public void aFinishedPlanThreadLeavesNoTimerThread() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AdScheduler scheduler = new AdScheduler(activity, new ArrayList<>(), listener(new ArrayList<>()));
        // The Timer- thread that appears when the scheduler is constructed; get throws if none
        // appeared.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        scheduler.run();
        // The thread must end within a second after run, so no timer thread is left behind.
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void aFailedPreloadAsksOnceAndLeavesTheNextLoadToTheNextRequest() throws Exception {
        for (Iterator<String> names = AdConfig.planConfig.keys(); names.hasNext(); ) {
            JSONObject plan = AdConfig.planConfig.getJSONObject(names.next());
            String posid = plan.getString("posid");
            TTAdSdk.emptyCodeIds.add(posid);
            GDTAdSdk.emptyPosIds.add(posid);
            // Every position id parses as a long, since the Ks set holds Long values.
            KsAdSDK.emptyPosIds.add(Long.parseLong(posid));
            AdConfig.cacheAd(plan, activity);
            AdConfig.showAd(plan, activity);
            AdConfig.preloadAd(plan, activity);
        }
        // Runs at most 1000 main-looper tasks; an idle looper afterwards shows that failures do
        // not keep rescheduling loads.
        for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // The failed video preload is left UnLoad instead of loading again.
        assertEquals(LoadState.UnLoad, RewardVideoAd.instances.get("945000004").state);
    }

    @Test
    public void eachLoadFailureReachesTheLoadCallback() throws Exception {
        List<Integer> results = new ArrayList<>();
        JSONObject plan = AdConfig.planConfig.getJSONObject("native_pangle");
        ExpressAdView view = new ExpressAdView(activity, "945000003", 0, 0, "native_pangle", plan);
        view.callback = results::add;
        // An empty ad list is treated as a failure: the view ends Destroyed and reports 0, just
        // like the render failure and video error below.
        view.onNativeExpressAdLoad(new ArrayList<>());
        assertEquals(LoadState.Destroyed, view.state);
        ExpressAdHolder holder = new ExpressAdHolder(activity, "945000001", 0, 0, "banner_pangle", plan);
        holder.loadCallback = results::add;
        holder.onRenderFail(null, "render", 1);
        InterstitialAd interstitial = new InterstitialAd(activity, "1000000003", "inter_gdt", plan);
        interstitial.listener = results::add;
        interstitial.onVideoError(new AdError(1, "video"));
        assertEquals(Arrays.asList(0, 0, 0), results);
    }

    @Test
    public void aRewardVideoClosedBeforeItsRewardAnswersZero() throws Exception {
        List<Integer> results = new ArrayList<>();
        JSONObject plan = AdConfig.planConfig.getJSONObject("video_ks");
        RewardVideoAd pangle = new RewardVideoAd(activity, "945000004", "video_pangle", plan);
        pangle.listener = listener(results);
        // Each source is closed before any reward, and each must report 0.
        pangle.onAdClose();
        RewardVideoController gdt = new RewardVideoController(activity, "1000000005", "video_gdt", plan);
        gdt.closeListener = listener(results);
        gdt.onADClose();
        RewardVideoAdManager ks = new RewardVideoAdManager(activity, "5000000004", "video_ks", plan);
        ks.resultListener = listener(results);
        ks.onPageDismiss();
        assertEquals(Arrays.asList(0, 0, 0), results);
    }

    @Test
    public void videoClosedOnEachSourceGivesOneAndNoPlanZero() throws Exception {
        List<Integer> results = new ArrayList<>();
        AdCallbackAdapter listener = listener(results);
        // A null plan list and an empty plan list each give 0.
        new AdScheduler(activity, null, listener).run();
        new AdScheduler(activity, new ArrayList<>(), listener).run();
        ArrayList<JSONObject> plans = AdConfig.getPlansForPos("game_asxxl_all_jili");
        for (int i = 0; i < plans.size(); i++) {
            String posid = plans.get(i).getString("posid");
            // Starting the sublist at i puts plan i first, so each source is shown and closed in
            // turn.
            AdScheduler scheduler = new AdScheduler(activity, new ArrayList<>(plans.subList(i, plans.size())), listener);
            scheduler.start();
            assertTrue(posid, runUntil(() -> find(content, posid) != null, 2000));
            ((ViewGroup) find(content, posid).getParent()).getChildAt(1).performClick();
            // The child at index 1 of the ad's parent closes it, and that close gives 1; the
            // expected list holds one 1 for each plan.
            scheduler.join(1000);
        }
        assertEquals(Arrays.asList(0, 0, 1, 1, 1, 1), results);
    }

    @Test
    public void videoAnsweredPastReqTimePlaysOnceFromTheRepeat() throws Exception {
        List<Integer> results = new ArrayList<>();
        // With a reqTime of 1 s and a 1.3 s sleep, the answer arrives late and the repeat ask
        // shows it.
        AdScheduler scheduler = new AdScheduler(activity, new ArrayList<>(Arrays.asList(plan("video_ks", 1))), listener(results));
        scheduler.start();
        Thread.sleep(1300);
        assertTrue(runUntil(() -> find(content, "5000000004") != null && !scheduler.isAlive(), 2000));
        runUntil(() -> false, 200);
        ((ViewGroup) find(content, "5000000004").getParent()).getChildAt(1).performClick();
        // One click removes the ad and gives a single 1, so the late answer does not play a second
        // time.
        assertNull(find(content, "5000000004"));
        assertEquals(Arrays.asList(1), results);
    }

    @Test
    public void preloadedAdReusedUnlessExpired() throws Exception {
        JSONObject plan = AdConfig.planConfig.getJSONObject("banner_gdt");
        ViewGroup box = activity.findViewById(R.id.banner_container);
        for (boolean expired : new boolean[]{false, true}) {
            AdConfig.showAd(plan, activity);
            BannerAd ad = BannerAd.instances.get("1000000002");
            assertTrue(runUntil(() -> ad.state == LoadState.Loaded, 1000));
            // An expireTime of 1 ms after the epoch is already past, which marks the preloaded
            // banner as expired.
            ad.expireTime = expired ? 1 : ad.expireTime;
            SplashPlanThread thread = new SplashPlanThread(activity, new ArrayList<>(Arrays.asList(plan)), box);
            thread.start();
            assertTrue(runUntil(() -> thread.shown && box.getChildCount() > 0, 2000));
            // The box holds the preloaded bannerView only when it has not expired; otherwise a new
            // view is shown.
            assertEquals(expired, box.getChildAt(0) != ad.bannerView);
            thread.join(1000);
        }
    }

    /** A copy of the bundled plan with another reqTime. */
    static JSONObject plan(String name, int reqTime) throws Exception {
        // The copy leaves the shared planConfig unchanged.
        return new JSONObject(AdConfig.planConfig.getJSONObject(name).toString()).put("reqTime", reqTime);
    }

    static AdCallbackAdapter listener(List<Integer> results) {
        return new AdCallbackAdapter() {
            @Override
            public void onClose(int result) {
                results.add(result);
            }
        };
    }
}
