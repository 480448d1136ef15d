/*
 * Gives the page in a DWebView native calls, each marked @JavascriptInterface, for showing and
 * closing ads, opening pages, storing values, reporting events and leaving or finishing the
 * activity. JSON arguments are read through Object.toString(), and a missing key or bad JSON is
 * caught and printed, so the page sees no error and the call does nothing or returns a default.
 * Calls that change views go through runOnUiThread. Ad calls fetch plans for an adName from
 * AdConfig.getPlansForPos and start a plan thread with them. Video loading is limited by the
 * static AdConfig.loader, values go through AdSdkManager storage, and reports wait on
 * ReportManager.queue.
 */
package app.game.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import common.util.AdSdkManager;
import app.report.ReportManager;
import ad.schedule.AdConfig;
import ad.schedule.AdScheduler;
import ad.schedule.InterstitialPlanThread;
import ad.schedule.NativePlanThread;
import ad.schedule.SplashPlanThread;
import c.e.a.state.AdCloseCallback;
import app.ui.CustomerActivity;

import com.huozun.haixiaochu.R;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;

import js.handler.ResultHandler;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsBridge {
  public Activity activity;
  public DWebView webView;

  public JsBridge(Activity activity, DWebView webView) {
    this.activity = activity;
    this.webView = webView;
  }

  /**
   * Sends the user to the home screen with an ACTION_MAIN/CATEGORY_HOME intent; unlike exitApp,
   * the activity is not finished and stays in the background.
   */
  @JavascriptInterface
  public void backApp(Object object) {
    String TAG = "backApp:" + object;
    try {
      Intent i = new Intent(Intent.ACTION_MAIN);
      i.addCategory(Intent.CATEGORY_HOME);
      activity.startActivity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void showBannerAd(final Object object) {
    String TAG = "showBannerAd:" + object;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Needs align, value and adName; if any of them is missing, the JSONException is printed
          // and neither the container nor the ad is touched.
          JSONObject object2 = new JSONObject(object.toString());
          int align = object2.getInt("align");
          int value = object2.getInt("value");
          String adName = object2.getString("adName");
          FrameLayout frameLayout = activity.findViewById(R.id.banner_container);
          ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();
          // align picks which edges of the banner container are constrained to the view id in
          // value: 0 pins the top and frees the bottom, 1 does the reverse, and 2 pins both so the
          // banner centers between them; any other align keeps the current constraints. Example:
          // align 1 with value 0 (ConstraintLayout's PARENT_ID) puts the banner at the parent's
          // bottom.
          switch (align) {
            case 0:
              layoutParams.topToTop = value;
              layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
              break;
            case 1:
              layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
              layoutParams.bottomToBottom = value;
              break;
            case 2:
              layoutParams.topToTop = value;
              layoutParams.bottomToBottom = value;
              break;
            default:
              break;
          }
          // Setting the params back makes the changed constraints take effect in the next layout.
          frameLayout.setLayoutParams(layoutParams);

          Activity act = activity;
          ArrayList<JSONObject> adPlan = null;
          try {
            // If the plan lookup or thread start fails, the error is printed, but the container
            // keeps the position set above.
            adPlan = AdConfig.getPlansForPos(adName);
            new SplashPlanThread(act, adPlan, frameLayout).start();
          } catch (Exception e) {
            e.printStackTrace();
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @JavascriptInterface
  public void showInterScreenAd(final Object object) {
    String TAG = "showInterScreenAd:" + object;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          JSONObject object2 = new JSONObject(object.toString());
          String adName = object2.getString("adName");
          Activity act = activity;
          ArrayList<JSONObject> adPlan = null;
          try {
            adPlan = AdConfig.getPlansForPos(adName);
            // Unlike the banner and native calls, no container is passed: the interstitial thread
            // gets only the activity and the plans for adName.
            new InterstitialPlanThread(act, adPlan).start();
          } catch (Exception e) {
            e.printStackTrace();
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }

  @JavascriptInterface
  public void closeBannerAd(Object object) {
    String TAG = "closeBannerAd:" + object;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Empties the banner container; the constraints set by showBannerAd stay in place for the
        // next banner.
        FrameLayout frameLayout = activity.findViewById(R.id.banner_container);
        frameLayout.removeAllViews();
      }
    });
  }


  @JavascriptInterface
  public void showNormalAdDialog(final Object object) {
    String TAG = "showNormalAdDialog:" + object;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          JSONObject object2 = new JSONObject(object.toString());
          int top = object2.getInt("top");
          String adName = object2.getString("adName");
          FrameLayout frameLayout = activity.findViewById(R.id.express_container);
          ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();
          // top becomes the container's top margin, so the native ad moves down from the edge its
          // top is constrained to.
          layoutParams.topMargin = top;
          frameLayout.setLayoutParams(layoutParams);
          Activity act = activity;
          ArrayList<JSONObject> adPlan = null;
          try {
            adPlan = AdConfig.getPlansForPos(adName);
            new NativePlanThread(act, adPlan, frameLayout).start();
          } catch (Exception e) {
            e.printStackTrace();
          }


        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }

  @JavascriptInterface
  public void closeNormalAdDialog(Object object) {
    String TAG = "closeNormalAdDialog:" + object;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Empties the express container; the top margin from the last showNormalAdDialog stays.
        FrameLayout frameLayout = activity.findViewById(R.id.express_container);
        frameLayout.removeAllViews();
      }
    });

  }

  @JavascriptInterface
  public void showNormalAdVideo(final Object object, final ResultHandler<String> callback) {
    try {
      // Runs on the bridge's thread rather than posting to the UI thread; the video ad's close
      // code goes back to the page through callback.
      String TAG = "showNormalAdVideo:" + object;
      JSONObject object2 = new JSONObject(object.toString());
      final String adName = object2.getString("adName");

      Activity act = activity;
      AdCloseCallback adCloseCallback = new AdCallbackAdapter() {
        @Override
        public void onClose(int from) {
          // The close source is sent as text; for example, onClose(2) delivers "2".
          callback.deliver(from+"");
        }
      };
      // only one video loader may run at a time
      Thread loader = AdConfig.loader;
      // If a loader thread is still alive, the call returns at once and callback is never invoked,
      // so the page gets no answer for that request.
      if (loader != null && loader.isAlive()) return;
      try {
        ArrayList<JSONObject> adPlan = AdConfig.getPlansForPos(adName);
        // AdConfig.loader is static, so the busy check above covers calls from every JsBridge
        // instance.
        AdConfig.loader = new AdScheduler(act,adPlan,adCloseCallback);
        AdConfig.loader.start();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void setGameStatus(Object object) {
    String TAG = "setGameStatus:" + object;
  }

  @JavascriptInterface
  public void exitApp(Object object) {
    String TAG = "exitApp:" + object;
    try {
      activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void finishActivity(Object object) {
    String TAG = "finishActivity:" + object;
    try {
      // Has the same effect as exitApp: only this activity is finished.
      activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void goWebViewPage(Object object) {
    String TAG = "goWebViewPage:" + object;
    try {
      JSONObject object2 = new JSONObject(object.toString());
      final String url = object2.getString("url");

      // Only URLs starting with "http" (so https too) open CustomerActivity; any other scheme is
      // ignored without error.
      if(url.startsWith("http")){
        Intent in = new Intent(activity, CustomerActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("url", url);
        in.putExtra("no_bar", false);
        activity.startActivity(in);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void reportActionRetained(Object object) {
    String TAG = "reportAction:" + object;
    // Nothing is logged until AdSdkManager reports ready; each call logs a START_APP action with
    // length_of_stay fixed at 1.
    if(!AdSdkManager.isReady()) return;
    try {
      JSONObject object2 = new JSONObject();
      object2.put("length_of_stay", 1);
      GDTAction.logAction("START_APP", object2);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @JavascriptInterface
  public void wxLogin(Object object) {
    String TAG = "wxLogin:" + object;
    IWXAPI api = AdSdkManager.wxApi;
    if (!api.isWXAppInstalled()) {
      AdSdkManager.context.getApplicationContext();
    } else {
      // When the app is installed, a SendAuth request asks for the snsapi_userinfo scope, tagged
      // with a fixed state string.
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "wechat_sdk_login";
      api.sendReq(req);
    }
  }

  @JavascriptInterface
  public void setValue(Object object) {
    String TAG = "setValue:" + object;
    try {
      JSONObject object2 = new JSONObject(object.toString());
      // Both key and value are required; if either is missing, the JSONException is printed and
      // nothing is stored.
      final String key = object2.getString("key");
      final String value = object2.getString("value");
      AdSdkManager.putStoredValue(activity, key, value);
      // A stored uid is also copied into AppConfig.uid, so the static field matches storage.
      if(key.equals("uid")){
        AppConfig.uid = value;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @JavascriptInterface
  public Object getValue(Object object) {
    String TAG = "getValue:" + object;
    // Starts empty, so malformed JSON, a missing key or an absent stored value all return "".
    String result = "";
    try {
      JSONObject object2 = new JSONObject(object.toString());
      String key = object2.getString("key");
      result = AdSdkManager.getStoredValue(activity, key, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @JavascriptInterface
  public Object getEquipmentInformation(Object object) {
    String TAG = "getEquipmentInformation:" + object;
    JSONObject object2 = new JSONObject();
    try {

      // Read from the same store that setValue writes, so it is "" until the page has stored a
      // uid.
      object2.put("uid", AdSdkManager.getStoredValue(activity,"uid",""));
      object2.put("udi", AdSdkManager.getDeviceUdi(activity));
      object2.put("qid", AppConfig.qid);
      object2.put("platform", "android");
      // The IMEI lookup has its own try, so if it throws, the fields after it are still filled.
      try {
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        object2.put("imei", imei);
      } catch (Exception e) {
        e.printStackTrace();
      }
      object2.put("oaid", AppConfig.oaid);
      object2.put("android_id", Settings.Secure.getString(activity.getContentResolver(),
              Settings.Secure.ANDROID_ID));
      object2.put("notch_height", AppConfig.notchHeight);
      object2.put("version", "1.0.8");
    } catch (Exception e) {
      // A failure in the outer try leaves the returned object with only the fields put before it.
      e.printStackTrace();
    }
    String body = object2.toString();
    return object2;
  }

  @JavascriptInterface
  public void refresh(Object object) {
    String TAG = "refresh:" + object;
    try {
      JSONObject object1 = new JSONObject(object.toString());
      int type = object1.getInt("type");
      // type 1 also wipes the "share" preferences, and commit writes them synchronously before the
      // reload is posted; any other type only reloads; a missing type throws, and nothing is
      // cleared or reloaded.
      if (type == 1) {
        //本地数据也清空
        SharedPreferences sp = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = sp.edit();
        myEditor.clear();
        myEditor.commit();
      }
      // The bridge calls in on its own thread; WebView calls belong on the UI thread.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          webView.reload();
          webView.clearCache(true);
          webView.clearHistory();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @JavascriptInterface
  public void report(Object object) {
    String TAG = "report:" + object;

    try {
      JSONObject object1 = new JSONObject(object.toString());
      final JSONObject body = object1;
      OkHttpClient httpClient = ReportManager.client;
      try{
        // The uri field is written into the page's own object, overwriting any uri it sent.
        body.put("uri", "hxc/user/action");
        // Events are dropped once the queue already holds more than 1000 entries; nothing is sent
        // here, and the body only waits in ReportManager.queue.
        if(ReportManager.queue.size() <= 1000) ReportManager.queue.add(body);
      }catch(JSONException e){
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
