/*
 * Wraps one native express ad slot for an Activity: the constructor builds the SDK loader, fetchAd
 * or attachContainer starts a load, and the SDK calls back into this listener. A loaded ad is
 * either rendered at once or, for video, preloaded and rendered once cached. onRenderSuccess marks
 * it Loaded and shows it if a container was attached. Any failure reports 0 to the callback and
 * moves to Destroyed. With autoReload set, showing an ad creates and registers a fresh controller
 * under the same posId, so the static map always points at the next ad to use.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.AdData.VideoPlayer;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

public class NativeExpressAdController implements NativeExpressAD.NativeExpressADListener {

  /**
   * One controller per position ID; a later put for the same posId replaces the earlier
   * controller, so callers looking up by posId get the newest one.
   */
  public static HashMap<String, NativeExpressAdController> instances = new HashMap<>();

  public Activity activity;
  public String posId;
  public String trackId;
  public JSONObject reportData;
  public NativeExpressAD nativeAd;
  public NativeExpressADView adView;
  public LoadState state = LoadState.UnLoad;
  public Boolean showRequested = false;
  public Boolean autoReload = false;
  public ViewGroup container;
  public LoadCallback callback;

  public int width = 0;
  public int height = 0;

  /**
   * Entry point for preloading: the controller loads before any container is attached, so a later
   * attachContainer can show it without waiting.
   */
  public static void createAndLoad(Activity activity, String posId, int width, int height, String trackId, JSONObject reportData) {
    NativeExpressAdController adController = new NativeExpressAdController(activity, posId, width, height, trackId, reportData);
    adController.autoReload = true;
    adController.fetchAd();
    instances.put(posId, adController);
  }

  // expire time
  public long expireTime = 0;


  public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
      describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class));
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {


    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
      describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class));
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
      describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class));
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
      describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class));
    }

    // A video playback error fails the load through the callback and releases the ad, just as a
    // render failure does.
    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
      if (callback != null) {
        callback.onResult(0);
      }
      destroy();
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }

    // Video ads reach render only here, after onADLoaded asked for a preload, so their
    // onRenderSuccess comes after the video is cached.
    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
      // 视频素材下载完成，调用render方法开始渲染视频
      if (adView != null) {
        adView.render();
      }
    }
  };

  public NativeExpressAdController(Activity activity, String posId, int width, int height, String trackId, JSONObject reportData) {
    this.activity = activity;
    this.posId = posId;
    this.trackId = trackId;

    // Zero means "not given": width falls back to MATCH_PARENT and height to WRAP_CONTENT; for
    // example (0, 300) yields ADSize(MATCH_PARENT, 300).
    this.width = width == 0 ? LayoutParams.MATCH_PARENT : width;
    this.height = height == 0 ? LayoutParams.WRAP_CONTENT : height;

    // The size is fixed here, so changing width or height after construction does not affect the
    // ads this loader requests.
    this.nativeAd = new NativeExpressAD(
        activity,
        new ADSize(this.width, this.height),
        posId,
        this);
    this.reportData = reportData;
  }

  public final void showAd() {
    // All four must hold: an ad view exists, a show was asked for, rendering finished, and there
    // is somewhere to put it; either onRenderSuccess or attachContainer may be the last to arrive.
    if (this.adView != null
        && this.showRequested
        && this.state == LoadState.Loaded
        && this.container != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
          }
          // The container may still hold an earlier ad view, so it is cleared before the new one
          // is added.
          if (container.getChildCount() > 0) {
            container.removeAllViews();
          }
          container.addView(adView);
          // The replacement controller has no container; the caller must attach one to it to show
          // the next ad.
          if (autoReload) {
            createAndLoad(activity, posId, width, height, trackId, reportData);
          }
        }
      });
    }
  }

  public void destroy() {
    if (adView != null) {
      adView.destroy();
    }
    // The container reference is dropped only when it held a view; the Destroyed state alone makes
    // later attachContainer calls do nothing.
    if (container != null && container.getChildCount() > 0) {
      container.removeAllViews();
      container.setVisibility(View.GONE);
      container = null;
    }
    this.expireTime = 0;
    this.state = LoadState.Destroyed;
  }

  /**
   * Returns null when the ad has no video player, so callers can append the result directly.
   */
  public final String describePlayer(VideoPlayer player) {
    if (player != null) {
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      builder.append("state:").append(player.getVideoState()).append(",");
      builder.append("duration:").append(player.getDuration()).append(",");
      builder.append("position:").append(player.getCurrentPosition());
      builder.append("}");
      return builder.toString();
    }
    return null;
  }

  public void fetchAd() {
    this.state = LoadState.Loading;
    if (this.nativeAd != null) {
      // Asks for a single ad; onADLoaded uses only the first view in the list.
      this.nativeAd.loadAD(1);
    }
  }

  public void attachContainer(ViewGroup container) {
    this.container = container;
    showRequested = true;
    // Stores the container first so that a load started here can still be shown by
    // onRenderSuccess.
    switch (state) {
      // invoke load at current time
      case UnLoad:
        fetchAd();
        break;
      case Loaded:
        showAd();
        break;
      // Loading and destroyed do nothing
    }
  }

  @Override
  public void onNoAD(AdError adError) {
    String.format("onNoAD, error code: %d, error msg: %s",
        adError.getErrorCode(), adError.getErrorMsg());
    if (callback != null) {
      callback.onResult(0);
    }
    // A failed request is reported only if a load was in progress; errors reaching a controller in
    // any other state add no request record.
    if (state == LoadState.Loading) {
      ReportManager.addAdRequest(reportData, autoReload, 0);
    }
    destroy();
  }

  @Override
  public void onADLoaded(List<NativeExpressADView> list) {
    int size = list.size();
    // A successful request is reported at load time, before rendering, so a later render failure
    // still counts as a filled request.
    ReportManager.addAdRequest(reportData, autoReload, 1);
    // 释放前一个 NativeExpressADView 的资源
    if (adView != null) {
      adView.destroy();
    }
    adView = list.get(0);
    Log.i(
        "GDTNativeExpressAd",
        "onADLoaded, video info: " + getAdInfo(adView));
    // State stays Loading on both paths until onRenderSuccess; video ads defer render to
    // onVideoCached.
    if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
      adView.setMediaListener(mediaListener);
      // 视频广告，开启预下载
      adView.preloadVideo();
    } else {
      adView.render();
    }
  }

  @Override
  public void onADExposure(NativeExpressADView nativeExpressADView) {
    ShowInfoDao.getInstance().insertShow(trackId);
    ReportManager.addAdShow(reportData);
  }

  @Override
  public void onADClicked(NativeExpressADView nativeExpressADView) {
    String clickUrl = nativeExpressADView.ext.get("clickUrl");
    ClickInfoDao.getInstance().insertClick(trackId);
    ReportManager.addAdClick(reportData);
  }

  @Override
  public void onADClosed(NativeExpressADView nativeExpressADView) {

    destroy();
  }

  @Override
  public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

  }

  @Override
  public void onRenderFail(NativeExpressADView nativeExpressADView) {
    // render failed, fail the load and release the ad
    if (callback != null) {
      callback.onResult(0);
    }
    destroy();
  }

  @Override
  public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    // Loaded must be set before showAd, because showAd checks it.
    state = LoadState.Loaded;
    if (showRequested) {
      showAd();
    }
    if (callback != null) {
      callback.onResult(1);
    }
    // extend expire time 15 min
    this.expireTime = System.currentTimeMillis() + 5 * 3 * 60 * 1000;
  }

  @Override
  public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    Log.i("GDTNativeExpressAd", "onADOpenOverlay");
  }

  @Override
  public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    Log.i("GDTNativeExpressAd", "onADCloseOverlay");
  }

  /**
   * Returns null if the view has no bound ad data; the text is only used for logging.
   */
  private String getAdInfo(NativeExpressADView nativeExpressADView) {
    AdData adData = nativeExpressADView.getBoundData();
    if (adData != null) {
      StringBuilder infoBuilder = new StringBuilder();
      infoBuilder.append("title:").append(adData.getTitle()).append(",");
      infoBuilder.append("desc:").append(adData.getDesc()).append(",");
      infoBuilder.append("patternType:").append(adData.getAdPatternType());

      if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
        infoBuilder.append(", video info: ")
            .append(describePlayer(adData.getProperty(VideoPlayer.class)));
      }

      int ecpm = adData.getECPMLevel();  // 获取广告eCPM等级

      int videoDuration = adData.getVideoDuration(); // 视频素材的时长

      return infoBuilder.toString();
    }
    return null;
  }


}
