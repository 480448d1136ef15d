/*
 * Shows a web page in a DWebView under a toolbar. The page address comes from the "url" intent
 * extra, and a true "no_bar" extra hides the app bar. The toolbar's navigation button finishes the
 * activity through BackClickListener, and onDestroy detaches and destroys the web view.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.huozun.haixiaochu.R;

import wendu.dsbridge.DWebView;

public class CustomerActivity extends AppCompatActivity {
    public DWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取intent信息
        setContentView(R.layout.activity_customer);
        Intent intent = getIntent();
        // Null when the extra is missing; the value is passed to loadUrl unchanged.
        String url = intent.getStringExtra("url");
        //获取webview
        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        webView.loadUrl(url);
        // Without the extra the default false keeps the app bar visible.
        if (intent.getBooleanExtra("no_bar", false)) {
            findViewById(R.id.app_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
    }
}
