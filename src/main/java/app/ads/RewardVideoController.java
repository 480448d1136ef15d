/*
 * Wraps one rewarded video slot: the constructor creates the SDK object, loadAd or requestShow
 * starts a load, and the SDK calls back into this listener. The ad counts as Loaded only once its
 * video is cached; it is then shown if a show was requested and still passes the SDK validity
 * check. Closing or an error ends the controller; with autoReload it replaces itself in the static
 * map with a fresh controller for the same posId. rewardVerified, set by onReward, decides whether
 * the close listener gets 1 or 0.
 */
package app.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.AdCloseCallback;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

public class RewardVideoController implements RewardVideoADListener {

  /**
   * Keyed by posId; destroy with autoReload overwrites the entry, so the map holds the controller
   * for the next ad.
   */
  public static HashMap<String, RewardVideoController> instances = new HashMap<>();
  public Activity activity;
  public RewardVideoAD rewardVideoAd;
  public String posId;
  public String trackId;
  public JSONObject reportData;


  public AdCloseCallback closeListener;
  public LoadCallback readyCallback;
  public LoadState state = LoadState.UnLoad;


  // expire time
  public long expireTime = 0;
  public Boolean showRequested = false;
  public Boolean autoReload = false;
  public boolean rewardVerified = false;

  /**
   * Drops the SDK object and, with autoReload, registers a replacement under the same posId,
   * loading at once unless this one failed to load. This instance ends as Destroyed.
   */
  public void destroy() {
    this.rewardVideoAd = null;
    if (autoReload) {
      Activity activity = this.activity;
      String posId = this.posId;
      String trackId = this.trackId;
      JSONObject report = this.reportData;

      // The callbacks and showRequested are not carried over, so callers must set them again on
      // the new controller.
      RewardVideoController adController = new RewardVideoController(activity, posId, trackId, report);
      adController.autoReload = true;
      if (state != LoadState.Loading) {
        adController.loadAd();
      }
      instances.put(posId, adController);
    }
    this.state = LoadState.Destroyed;
  }

  public RewardVideoController(Activity activity, String posId, String trackId, JSONObject reportData) {
    // 初始化激励视频广告
    this.activity = activity;
    this.posId = posId;
    this.trackId = trackId;
    this.rewardVideoAd = new RewardVideoAD(activity, posId, this, true);
    this.reportData = reportData;
  }

  public final void showIfValid() {
    // Any validity result other than VALID, such as an expired ad, leaves the ad unshown without a
    // callback.
    if (rewardVideoAd != null && showRequested && state == LoadState.Loaded) {
      VideoAdValidity validity = rewardVideoAd.checkValidity();
      switch (validity) {
        case VALID:
          Log.i("GDTRewardVideoAd", "onClick: " + validity.getMessage());
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              rewardVideoAd.showAD();
            }
          });
          break;
      }
    }
  }

  public void loadAd() {
    state = LoadState.Loading;
    rewardVideoAd.loadAD();
  }

  public void requestShow() {
    showRequested = true;

    // When the ad is not both valid and loaded, this reloads unless a load is already running;
    // showRequested makes onVideoCached show it when ready.
    if (rewardVideoAd.checkValidity() == VideoAdValidity.VALID && state == LoadState.Loaded) {
      showIfValid();
    } else {
      if (state != LoadState.Loading) {
        loadAd();
      }
    }
  }


  /**
   * 广告加载成功
   */
  @Override
  public void onADLoad() {
    // The SDK expiry is on the elapsedRealtime clock; adding currentTimeMillis minus
    // elapsedRealtime turns it into wall-clock time, e.g. an expiry 60,000 ms ahead of
    // elapsedRealtime gives a date one minute from now.
    String loadSuccessTip = "load ad success ! " + "expireTime = " + new Date(
        System.currentTimeMillis() + rewardVideoAd.getExpireTimestamp() - SystemClock.elapsedRealtime());
    ReportManager.addAdRequest(reportData, autoReload, 1);
    if (rewardVideoAd.getRewardAdType() == 0) {
      // 视频类
      int ecpm = rewardVideoAd.getECPMLevel();
      int videoDuration = rewardVideoAd.getVideoDuration();
    } else if (rewardVideoAd.getRewardAdType() == 1) {
      // 图文类
      int ecpm = rewardVideoAd.getECPMLevel();
    }

    // extend expire time 15 min
    this.expireTime = System.currentTimeMillis() + 5 * 3 * 60 * 1000;
  }

  @Override
  public void onVideoCached() {
    Log.i("GDTRewardVideoAd", "onVideoCached");
    // Loaded is set here, not in onADLoad, so a show is only tried once the video is cached
    // locally.
    state = LoadState.Loaded;
    if (showRequested) {
      showIfValid();
    }
    if (readyCallback != null) {
      readyCallback.onResult(1);
    }
  }

  /**
   * 广告加载失败，失败回调
   */
  @Override
  public void onError(AdError adError) {
    String error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
        adError.getErrorCode(), adError.getErrorMsg());
    Log.i("GDTRewardVideoAd", "onError, adError=" + error);
    // A caller waiting on close gets 0 (no reward) when the ad fails, as well as the ready
    // callback.
    if (closeListener != null) {
      closeListener.onClose(0);
    }
    if (readyCallback != null) {
      readyCallback.onResult(0);
    }
    if (state == LoadState.Loading) {
      ReportManager.addAdRequest(reportData, autoReload, 0);
    }
    destroy();
  }

  /**
   * 在对广告进行与广告有关交互时调用
   */
  @Override
  public void onADClick() {
    Log.i("GDTRewardVideoAd", "onADClick");
    ClickInfoDao.getInstance().insertClick(trackId);
    ReportManager.addAdClick(reportData);
  }

  /**
   * 广告页面即将被关闭回调
   */
  @Override
  public void onADClose() {
    Log.i("GDTRewardVideoAd", "onADClose");
    if (closeListener != null) {
      // Returns 1 only if onReward fired before the close; otherwise 0.
      closeListener.onClose(rewardVerified ? 1 : 0);
    }
    destroy();
  }

  @Override
  public void onADExpose() {
    Log.i("GDTRewardVideoAd", "onADExpose");
  }

  @Override
  public void onReward(Map<String, Object> map) {
    Log.i("GDTRewardVideoAd", "onReward " +map.get("transId"));
    rewardVerified = true;
  }

  @Override
  public void onADShow() {
    Log.i("GDTRewardVideoAd", "onADShow");
    ShowInfoDao.getInstance().insertShow(trackId);
    ReportManager.addAdShow(reportData);
  }

  @Override
  public void onVideoComplete() {
    Log.i("GDTRewardVideoAd", "onVideoComplete");
  }
}
