package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Shared helpers for the ad SDKs, the stored values and the web cache.
 */
public class AdSdkManager {
    public static IWXAPI wxApi;
    public static Context context;
    /**
     * Set by MainApplication.initSdks once the ad SDKs are initialised.
     */
    public static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the asset's text, or "" when it can't be read.
     */
    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // The game's key-value pairs; JsBridge.refresh clears this file.
    public static void putStoredValue(Context context, String key, String value) {
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStoredValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    // The app's own settings, kept apart from the game's values.
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * A random id made on first use and kept in the app's settings.
     */
    public static String getDeviceUdi(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String udi = preferences.getString("udi", "");
        if (udi.equals("")) {
            udi = UUID.randomUUID().toString();
            savePreference(context, "udi", udi);
        }
        return udi;
    }

    /**
     * Serves url from the bundled asset at its path after baseUrl, or returns null when there is
     * none.
     */
    public static WebResourceResponse loadCachedResponse(Context context, String url, String baseUrl) {
        String path = Uri.parse(url.substring(baseUrl.length())).getPath();
        try {
            InputStream stream = context.getAssets().open(path);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mimeType, "UTF-8", stream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The MD5 of the url in hex, so each url has its own stable file name.
     */
    public static String cacheFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
