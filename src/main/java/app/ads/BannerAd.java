/*
 * Wraps one SDK banner view for a placement and puts it into a host container once the ad has
 * loaded and a container is attached, whichever of the two comes first. attachContainer records
 * the request and then either starts a load or shows at once. When the load finishes, onADReceive
 * marks the ad Loaded, shows it if a container is waiting, gives the listener 1, reports the
 * request and sets the expiry. The static instances map is keyed by placement: a preloading
 * instance puts its loading successor there when shown, and a failed load removes the entry.
 * Exposure and click callbacks are recorded locally and reported; closing destroys the view.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class BannerAd implements UnifiedBannerADListener {

    /**
     * Shared by all banners and keyed by placementId, so each placement has at most one entry, and
     * a later put replaces the earlier one.
     */
    public static final HashMap<String, BannerAd> instances = new HashMap<>();

    public UnifiedBannerView bannerView;
    public ViewGroup container;
    /**
     * Only attachContainer sets this; it lets onADReceive show the banner as soon as the load
     * finishes.
     */
    public Boolean showRequested = false;
    public Activity activity;
    /**
     * When true, each show loads a replacement instance for the same placement.
     */
    public Boolean preload;
    public JSONObject reportJson;
    public LoadCallback listener;
    public LoadState state = LoadState.UnLoad;
    public String adId;
    /**
     * 0 means there is no live ad: it is set on receive and reset on close. For example, a receive
     * at 1,000,000 ms gives 1,900,000.
     */
    public long expireTime;
    public String placementId;

    public BannerAd(Activity activity, String placementId, String adId, JSONObject reportJson) {
        this.expireTime = 0;
        this.preload = false;
        this.activity = activity;
        this.placementId = placementId;
        // The view gets this object as its listener, so every SDK callback comes back here; no
        // request is made until loadAd.
        this.bannerView = new UnifiedBannerView(activity, placementId, this);
        this.adId = adId;
        this.reportJson = reportJson;
    }

    public final void showAd() {
        // All four checks must pass. container is null before attach and after close, and
        // bannerView is null after close. A call made before loading finishes does nothing, and
        // onADReceive calls it again.
        if (this.container != null && this.bannerView != null && this.showRequested && this.state == LoadState.Loaded) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps only this banner in the container, and lets a second
                    // showAd re-add a view that is already its child without Android rejecting a
                    // view that still has a parent.
                    BannerAd.this.container.removeAllViews();
                    BannerAd.this.container.addView(BannerAd.this.bannerView);
                    if (BannerAd.this.preload) {
                        // The successor starts loading while this banner stays on screen. It has
                        // no container or listener, so it shows nothing until a caller attaches
                        // one.
                        BannerAd bannerAd = new BannerAd(BannerAd.this.activity, BannerAd.this.placementId, BannerAd.this.adId, BannerAd.this.reportJson);
                        bannerAd.preload = true;
                        bannerAd.loadAd();
                        BannerAd.instances.put(BannerAd.this.placementId, bannerAd);
                    }
                }
            });
        }
    }

    public void loadAd() {
        if (this.bannerView != null) {
            // Loading is set before the request so that onNoAD can tell a failed request from a
            // later no-ad callback.
            this.state = LoadState.Loading;
            this.bannerView.loadAD();
        }
    }

    public void attachContainer(ViewGroup container) {
        this.container = container;
        this.showRequested = true;
        LoadState state = this.state;
        // UnLoad starts a load and Loaded shows at once; in other states only the request is
        // recorded.
        if (state == LoadState.UnLoad) {
            loadAd();
        } else if (state == LoadState.Loaded) {
            showAd();
        }
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADReceive() {
        this.state = LoadState.Loaded;
        if (this.showRequested) {
            showAd();
        }
        LoadCallback loadCallback = this.listener;
        if (loadCallback != null) {
            loadCallback.onResult(1);
        }
        // The last argument is the outcome: 1 here, 0 in onNoAD.
        ReportManager.addAdRequest(this.reportJson, this.preload, 1);
        this.expireTime = System.currentTimeMillis() + 900000L; // 15 minutes
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onNoAD(AdError adError) {
        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        // A failure is reported only while a request is in flight, but the listener still gets 0
        // and the map entry is still removed in every case.
        if (this.state == LoadState.Loading) {
            ReportManager.addAdRequest(this.reportJson, this.preload, 0);
        }
        LoadCallback loadCallback = this.listener;
        if (loadCallback != null) {
            loadCallback.onResult(0);
        }
        // This removes by key, so it drops whatever instance the placement currently maps to, even
        // when that is not this one.
        instances.remove(this.placementId);
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADExposure() {
        ShowInfoDao.getInstance().insertShow(this.adId);
        ReportManager.addAdShow(this.reportJson);
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADClosed() {
        // After close both fields are null, so later showAd and loadAd calls do nothing and state
        // stays Destroyed.
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            this.container = null;
        }
        UnifiedBannerView unifiedBannerView = this.bannerView;
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            this.bannerView = null;
        }
        this.expireTime = 0;
        this.state = LoadState.Destroyed;
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADClicked() {
        String.format("onADClicked : %s", this.bannerView.getExt() != null ? this.bannerView.getExt().get("clickUrl") : "");
        ClickInfoDao.getInstance().insertClick(this.adId);
        ReportManager.addAdClick(this.reportJson);
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADLeftApplication() {
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADOpenOverlay() {
    }

    @Override // com.qq.e.ads.banner2.UnifiedBannerADListener
    public void onADCloseOverlay() {
    }
}
