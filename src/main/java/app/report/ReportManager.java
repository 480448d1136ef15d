/*
 * Queues ad show, click and request reports as JSON payloads and posts them one at a time to the
 * report host. The add methods build a payload that carries its endpoint path under uri and append
 * it to the shared queue. ReportWorker polls the queue and calls send. send adds user, device,
 * channel and time fields, form-encodes every field and posts asynchronously with ReportCallback;
 * it reads the device id through activity.
 */
package app.report;

import android.app.Activity;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.AdSdkManager;
import app.game.web.AppConfig;

public class ReportManager {
    public static final OkHttpClient client = new OkHttpClient();
    public static final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Filled by the add methods from any thread and drained by ReportWorker; payloads queued here
     * are sent in order, at most one per interval.
     */
    public static ConcurrentLinkedDeque<JSONObject> queue = new ConcurrentLinkedDeque<>();
    /**
     * Pause ReportWorker takes after each poll; 100 ms allows at most ten sends per second.
     */
    public static int intervalMs = 100;
    public static Activity activity;

    /**
     * A missing planName, adtype, source or posid throws before queuing, so that report is
     * dropped.
     */
    public static void addAdShow(JSONObject adInfo) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("adPlan", adInfo.getString("planName"));
            payload.put("adType", adInfo.getString("adtype"));
            payload.put("media", adInfo.getString("source"));
            payload.put("adPos", adInfo.getString("posid"));
            payload.put("uri", "hxc/ad/show");

            // The cap is checked before adding, so the queue can hold 1001 entries.
            if (queue.size() > 1000) return; // 队列超过上限时丢弃
            queue.add(payload); // 添加到队列尾
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addAdClick(JSONObject adInfo) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("adPlan", adInfo.getString("planName"));
            payload.put("adType", adInfo.getString("adtype"));
            payload.put("media", adInfo.getString("source"));
            payload.put("adPos", adInfo.getString("posid"));
            payload.put("uri", "hxc/ad/click");

            if (queue.size() > 1000) return; // 队列超过上限时丢弃
            queue.add(payload); // 添加到队列尾
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request reports carry the load status and the result code instead of the position.
     */
    public static void addAdRequest(JSONObject adInfo, Boolean success, int result) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("adPlan", adInfo.getString("planName"));
            payload.put("adType", adInfo.getString("adtype"));
            payload.put("media", adInfo.getString("source"));
            payload.put("status", success ? "2" : "1"); // 1:失败 2:成功
            payload.put("result", result + "");
            payload.put("uri", "hxc/ad/request");

            if (queue.size() > 1000) return; // 队列超过上限时丢弃
            queue.add(payload); // 添加到队列尾
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field, uri included, goes into the body as key=value pairs joined with &, with values
     * URL-encoded as UTF-8; a name with a space gives a pair such as adPlan=a+b. The request path
     * is uri appended to reportHost. A failure while building is printed, and the payload is not
     * requeued.
     */
    public static void send(JSONObject data) {
        try {
            data.put("uid", AppConfig.uid);
            data.put("udi", AdSdkManager.getDeviceUdi(activity));
            data.put("channel", AppConfig.qid);
            data.put("reportTime", System.currentTimeMillis() + "");
            String uri = data.getString("uri");
            String message = "report: " + data;

            String content = "";
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = data.getString(key);
                content = content.concat(key + "=" + URLEncoder.encode(value, "UTF-8"));
                if (keys.hasNext()) {
                    content = content.concat("&");
                }
            }

            String url = AppConfig.reportHost + uri;
            RequestBody body = RequestBody.create(mediaType, content);
            Request request = new Request.Builder().url(url).post(body).build();
            client.newCall(request).enqueue(new ReportCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
