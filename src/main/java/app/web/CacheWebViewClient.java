/*
 * Serves requests under a base URL from a disk cache. For a qualifying GET it first asks
 * AdSdkManager.loadCachedResponse, then looks in the jsCache directory for a file named by
 * AdSdkManager.cacheFileName. If neither exists, it downloads the resource with OkHttp into that
 * file. Requests not served from the cache, including the one that triggered the download, fall
 * through to the WebView's normal loading.
 */
package app.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.util.AdSdkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheWebViewClient extends WebViewClient {
    public Context context;
    public String baseUrl;

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            Uri url = webResourceRequest.getUrl();
            String uri = url.toString();
            // Only GETs under baseUrl qualify: baseUrl + "a.js" is cached, but baseUrl itself,
            // baseUrl + "index.html" and any URL containing socket.io are always loaded normally.
            if (uri.startsWith(this.baseUrl) && webResourceRequest.getMethod().equals("GET") && !uri.equals(this.baseUrl) && !uri.equals(this.baseUrl + "index.html") && !uri.contains("socket.io")) {


                // A non-null response from this lookup takes priority over the jsCache file.
                WebResourceResponse loadCachedResponse = AdSdkManager.loadCachedResponse(this.context, uri, this.baseUrl);
                if (loadCachedResponse != null) {
                    url.toString();
                    return loadCachedResponse;
                }
                // The cache directory sits under the app's cache dir and is created on first use.
                File cacheDir = new File(this.context.getCacheDir(), "jsCache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File cacheFile = new File(cacheDir, AdSdkManager.cacheFileName(url.toString()));
                if (cacheFile.exists()) {
                    url.toString();
                    WebResourceResponse webResourceResponse;
                    try {
                        // The body comes from the file, but the content type and encoding come
                        // from opening a connection to the live URL. On failure null is returned,
                        // which lets the WebView load the resource itself.
                        URLConnection connection = new URL(url.toString()).openConnection();
                        String contentType = connection.getContentType();
                        String contentEncoding = connection.getContentEncoding();
                        FileInputStream stream = new FileInputStream(cacheFile);
                        webResourceResponse = new WebResourceResponse(contentType, contentEncoding, stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        webResourceResponse = null;
                    }
                    return webResourceResponse;
                }
                url.toString();//缓存文件不存在
                // Only a whole successful body is cached; the response and the file are closed.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.toString()).build()).execute()) {
                    if (response.isSuccessful()) {
                        byte[] body = response.body().bytes();
                        try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                            out.write(body);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for URLs that don't qualify, after a download attempt, and after any exception;
        // the default handling loads the resource from the network.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    public CacheWebViewClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }
}
