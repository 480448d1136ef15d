/*
 * Tests CacheWebViewClient's request interception for a game base URL on a MockWebServer. get()
 * wraps a URL in a minimal GET WebResourceRequest and calls shouldInterceptRequest with no
 * WebView; a null result leaves the load to the WebView. The cases cover assets bundled with the
 * app, script files cached under the cache dir's jsCache folder by AdSdkManager.cacheFileName,
 * failed fetches, and URLs the client must not handle. server.getRequestCount shows whether the
 * network was used.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import common.util.AdSdkManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheWebViewClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private String base;
    private CacheWebViewClient client;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        base = server.url("/game/").toString();
        client = new CacheWebViewClient(app, base);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private WebResourceResponse get(String url) {
        // The tests pass no WebView, so these paths must not need one.
        return client.shouldInterceptRequest(null, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static String text(WebResourceResponse response) throws Exception {
        return Okio.buffer(Okio.source(response.getData())).readUtf8();
    }

    @Test
    public void aBundledAssetIsServedWithoutTheNetwork() throws Exception {
        // The query ?v=2 is ignored: the file name after the base maps to the bundled ssp.json
        // asset, and the server is never asked.
        assertEquals(AdSdkManager.readAssetText(app, "ssp.json"), text(get(base + "ssp.json?v=2")));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aMissIsFetchedIntoTheCacheThenServedFromIt() throws Exception {
        String url = base + "js/main.js";
        server.enqueue(new MockResponse().setBody("var level = 1;"));
        // A miss returns null, yet the file can be read right after, so the fetch and the write
        // finish before get returns.
        assertNull(get(url));
        File cached = new File(app.getCacheDir(), "jsCache/" + AdSdkManager.cacheFileName(url));
        assertEquals("var level = 1;", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));

        server.enqueue(new MockResponse().setHeader("Content-Type", "application/javascript").setBody("changed"));
        WebResourceResponse response = get(url);
        assertNotNull(response);
        assertEquals("application/javascript", response.getMimeType());
        // The body still comes from the cached file, although the server now holds different text.
        assertEquals("var level = 1;", text(response));
    }

    @Test
    public void anErrorAnswerIsNotCached() throws Exception {
        String url = base + "js/level.js";
        server.enqueue(new MockResponse().setResponseCode(500).setBody("server error"));
        assertNull(get(url));
        // A 500 answer leaves no cache file behind.
        assertFalse(new File(app.getCacheDir(), "jsCache/" + AdSdkManager.cacheFileName(url)).exists());
    }

    @Test
    public void thePageAndOtherHostsAreLeftToTheWebView() {
        // The base URL itself, the index page and another host are all passed through without any
        // request.
        assertNull(get(base));
        assertNull(get(base + "index.html"));
        assertNull(get("https://other.example/ssp.json"));
        assertEquals(0, server.getRequestCount());
    }
}
