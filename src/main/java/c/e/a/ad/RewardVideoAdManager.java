/*
 * Loads and plays one rewarded video ad per numeric position id through the ad SDK, and tells the
 * show requester whether the reward was earned. showOrLoad plays a ready ad or starts a load, and
 * onRewardVideoAdLoad plays the ad on arrival if a show was asked for. onRewardVerify sets
 * rewardVerified, which onPageDismiss turns into the result 1. reset then marks this instance
 * Destroyed and, with autoReload, puts a replacement in the static managers map.
 */
package c.e.a.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.game.web.AdCallbackAdapter;
import c.e.a.state.AdCloseCallback;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RewardVideoAdManager implements KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {
    /**
     * One manager per posId; reset replaces the entry when autoReload is set.
     */
    public static HashMap<String, RewardVideoAdManager> managers = new HashMap<>();

    public String posId;
    public String reportKey;
    public Activity activity;
    public LoadState state = LoadState.UnLoad;
    public long expireTime = 0;

    public KsRewardVideoAd ad;
    public LoadCallback callback;
    /**
     * Cast to AdCallbackAdapter when used, so it must be one. It must be set before playback,
     * since dismissal and play errors call it directly.
     */
    public AdCloseCallback resultListener;
    public JSONObject extras;
    public Boolean showRequested = false;
    public Boolean autoReload = false;
    /**
     * Set only by onRewardVerify; a replacement made by reset starts again at false.
     */
    public boolean rewardVerified = false;

    public RewardVideoAdManager(Activity act, String posId, String reportKey, JSONObject extras) {
        this.activity = act;
        this.posId = posId;
        this.reportKey = reportKey;
        this.extras = extras;
    }

    public void showOrLoad() {
        showRequested = true;
        // A Loaded ad that is no longer enabled is reloaded rather than shown.
        if (ad != null && ad.isAdEnable() && state == LoadState.Loaded) {
            showAd();
        } else if (state != LoadState.Loading) {
            loadAd();
        }
    }

    /**
     * Ends this instance. With autoReload, the map entry for posId points to a new manager,
     * already loading unless this one failed to load.
     */
    public void reset() {
        ad = null;
        expireTime = 0;
        if (autoReload) {
            // replace this manager with a fresh one that preloads the next ad, unless this one
            // failed to load: then it waits for the next request
            RewardVideoAdManager m = new RewardVideoAdManager(activity, posId, reportKey, extras);
            m.autoReload = true;
            if (state != LoadState.Loading) {
                m.loadAd();
            }
            managers.put(posId, m);
        }
        // Set last because the autoReload check above needs the state from before the reset.
        state = LoadState.Destroyed;
    }

    public final void showAd() {
        if (ad == null || !ad.isAdEnable()) {
            return;
        }
        if (!showRequested) {
            return;
        }
        if (state != LoadState.Loaded) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registered just before showing, so verify, dismiss and error callbacks reach
                // this manager.
                ad.setRewardAdInteractionListener(RewardVideoAdManager.this);
                ad.showRewardVideoAd(activity, null);
            }
        });
    }

    public void loadAd() {
        state = LoadState.Loading;
        // Cleared so showOrLoad cannot replay a previous ad while this load is pending.
        ad = null;
        KsScene segScene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(segScene, this);
    }

    @Override
    public void onError(int code, String msg) {
        // A load failure tells only the load callback; resultListener is not called here.
        if (callback != null) {
            callback.onResult(0);
        }
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(extras, autoReload, 0);
        }
        reset();
    }

    @Override
    public void onRequestResult(int count) {
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        // An empty list is a failed request.
        if (list == null || list.isEmpty()) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extras, autoReload, 1);
        if (list != null && list.size() > 0) {
            ad = list.get(0);
            // The state becomes Loaded before showAd, which returns unless it is.
            state = LoadState.Loaded;
            if (showRequested) {
                showAd();
            }
            // Example: a load at 1,000,000 ms gives expireTime 1,900,000 ms.
            if (callback != null) {
                callback.onResult(1);
            }
            // a loaded ad is considered valid for 15 minutes
            expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
        }
    }

    @Override
    public void onAdClicked() {
        ClickInfoDao.getInstance().insertClick(reportKey);
        ReportManager.addAdClick(extras);
    }

    /**
     * Dismissal reports 1 once onRewardVerify has fired, else 0; a play error reports 0.
     */
    @Override
    public void onPageDismiss() {
        AdCallbackAdapter adapter = (AdCallbackAdapter) resultListener;
        adapter.onAdFinished(rewardVerified ? 1 : 0);
        reset();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        AdCallbackAdapter adapter = (AdCallbackAdapter) resultListener;
        adapter.onAdFinished(0);
        reset();
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
        ShowInfoDao.getInstance().insertShow(reportKey);
        ReportManager.addAdShow(extras);
    }

    @Override
    public void onRewardVerify() {
        rewardVerified = true;
    }
}
