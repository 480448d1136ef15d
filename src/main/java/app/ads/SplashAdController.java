/*
 * Wraps one splash ad slot for an Activity: loading only fetches the ad, and display happens
 * separately when a container is attached and the ad has loaded. attachContainer and onADLoaded
 * each try showIfReady, so whichever comes last shows the ad. Dismissal or a failed load ends the
 * controller; with autoReload it registers a fresh controller under the same posId that starts
 * loading, and the static map always holds that newest one.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import org.json.JSONObject;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

public class SplashAdController implements SplashADListener {

  /**
   * Keyed by posId; destroy with autoReload replaces the entry with the next controller.
   */
  public static HashMap<String, SplashAdController> instances = new HashMap<>();

  public Activity activity;
  public String posId;
  public String trackId;
  public SplashAD splashAd;
  public JSONObject reportData;
  public LoadState state = LoadState.UnLoad;
  public Boolean showRequested = false;
  public Boolean autoReload = false;
  public ViewGroup container;
  public LoadCallback callback;

  // expire time
  public long expireTime = 0;

  public SplashAdController(Activity activity, String posId, String trackId, JSONObject reportData) {
    this.activity = activity;
    this.posId = posId;
    this.trackId = trackId;

    /**
     * 创建开屏广告。
     *
     * @param activity      展示广告的Activity
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     */
    this.splashAd = new SplashAD(activity, posId, this);
    this.reportData = reportData;
  }

  /**
   * The replacement controller has no container or callback. Callers must attach again to show it.
   * It loads at once unless this one failed to load.
   */
  public final void destroy() {
    // Unlike the native controller, the container reference is kept, but the state set below stops
    // further shows.
    if (container != null) {
      container.removeAllViews();
      container.setVisibility(View.GONE);
    }
    this.expireTime = 0;
    if (autoReload) {
      Activity activity = this.activity;
      String posId = this.posId;
      String trackId = this.trackId;
      JSONObject report = this.reportData;

      SplashAdController adController = new SplashAdController(activity, posId, trackId, report);
      adController.autoReload = true;
      if (state != LoadState.Loading) {
        adController.loadAd();
      }
      instances.put(posId, adController);
    }
    this.state = LoadState.Destroyed;
  }

  public final void showIfReady() {
    // Requires a container, a requested show and a finished load; whichever of attachContainer or
    // onADLoaded completes the set triggers the display.
    if (container != null && showRequested && state == LoadState.Loaded) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          splashAd.showAd(container);
        }
      });
    }
  }

  public void loadAd() {
    state = LoadState.Loading;
    // Fetches without displaying; showIfReady later passes the container to showAd.
    splashAd.fetchAdOnly();
  }

  public void attachContainer(ViewGroup container) {
    this.container = container;
    showRequested = true;

    // UnLoad starts a load and Loaded shows at once; Loading waits for onADLoaded, and Destroyed
    // ignores the call.
    switch (state) {
      // invoke load at current time
      case UnLoad:
        loadAd();
        break;
      case Loaded:
        showIfReady();
        break;
      // Loading and destroyed do nothing
    }
  }

  @Override
  public void onADDismissed() {
    destroy();
  }

  @Override
  public void onNoAD(AdError adError) {
    adError.getErrorCode();
    adError.getErrorMsg();
    if (callback != null) {
      callback.onResult(0);
    }
    // Failures are counted as requests only while a load was running.
    if (state == LoadState.Loading) {
      ReportManager.addAdRequest(reportData, autoReload, 0);
    }
    destroy();
  }

  @Override
  public void onADPresent() {
    ShowInfoDao.getInstance().insertShow(trackId);
    ReportManager.addAdShow(reportData);
  }

  @Override
  public void onADClicked() {
    String clickUrl = splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : "";
    String clickTip = "SplashADClicked clickUrl: " + clickUrl;
    ClickInfoDao.getInstance().insertClick(trackId);
    ReportManager.addAdClick(reportData);
  }

  /**
   * 倒计时回调，返回广告还将被关闭的剩余时间。
   *
   * @param millisUntilFinished 剩余毫秒数
   */
  @Override
  public void onADTick(long millisUntilFinished) {
  }

  @Override
  public void onADExposure() {
  }

  @Override
  public void onADLoaded(long expireTimestamp) {
    int ecpmLevel = splashAd.getECPMLevel();  // 从loaded消息中，拿到当前广告的最终ecpm
    ReportManager.addAdRequest(reportData, autoReload, 1);
    // Loaded must be set before showIfReady, which checks it.
    state = LoadState.Loaded;
    if (showRequested) {
      showIfReady();
    }

    if (callback != null) {
      callback.onResult(1);
    }

    // extend expire time 15 min
    this.expireTime = System.currentTimeMillis() + 5 * 3 * 60 * 1000;
  }
}
