/*
 * Hosts the game web view and holds back startup behind a user agreement and the phone-state
 * permission. On create, the stored AGREEMENT_SHOW flag decides between asking for permissions
 * straight away and showing the agreement panel, whose buttons are wired to listener classes.
 * Either way, the outcome reaches StartupConsumer as a single boolean. initWeChatAndGdt and
 * initWebView are public setup steps for the WeChat API, GDTAction and the JavaScript bridge; this
 * class does not call them itself.
 */
package com.huozun.haixiaochu.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huozun.haixiaochu.R;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.game.web.AppConfig;
import app.game.web.JsBridge;
import app.ui.AgreementAcceptListener;
import app.ui.AgreementHideListener;
import app.ui.AgreementShowListener;
import app.ui.CloseClickListener;
import app.ui.StartupConsumer;
import app.web.CacheWebViewClient;
import common.util.AdSdkManager;

import wendu.dsbridge.DWebView;

public class MainActivity extends AppCompatActivity {
    public static final String WX_APP_ID = "wx0000000000000001";
    public static final String GDT_ACTION_SET_ID = "1110000002";
    public static final String GDT_ACTION_SECRET = "gdt-action-secret";
    /**
     * requestPermissions asks for this whole array whenever any entry is missing.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        // A missing flag reads as false, so a first run shows the agreement.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AGREEMENT_SHOW", false)) {
            requestPermissions();
        } else {
            showAgreement();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getDisplayCutout needs API 28; on older versions notchHeight keeps its current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            // When there are no insets or no cutout, the height is 0; otherwise it is the safe
            // inset at the top in pixels.
            AppConfig.notchHeight = cutout == null ? 0 : cutout.getSafeInsetTop();
        }
    }

    public void showAgreement() {
        RelativeLayout layout = findViewById(R.id.agreement_layout);
        TextView text = findViewById(R.id.agreement_text);
        LinearLayout content = findViewById(R.id.agreement_content);
        LinearLayout prompt = findViewById(R.id.agreement_prompt);
        ImageView arrow = findViewById(R.id.agreement_arrow);
        findViewById(R.id.agreement_show).setOnClickListener(new AgreementShowListener(this, text, content, arrow, prompt));
        findViewById(R.id.agreement_hide).setOnClickListener(new AgreementHideListener(this, text, content, arrow, prompt));
        findViewById(R.id.agreement_accept).setOnClickListener(new AgreementAcceptListener(this, layout));
        findViewById(R.id.agreement_close).setOnClickListener(new CloseClickListener(this));
        // The panel becomes visible only after all four buttons have their listeners.
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for what is not granted yet; the answer goes to StartupConsumer.
     */
    public void requestPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission and asks with request code 1; the answer
                // comes back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        // Reached only when every permission is already granted, so no dialog is shown.
        new StartupConsumer(this).accept(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as denied. Otherwise every entry must be granted: [GRANTED,
        // DENIED] gives false. requestCode is not checked.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        new StartupConsumer(this).accept(granted);
    }

    public void initWeChatAndGdt() {
        // The activity is stored as the shared context for code that uses AdSdkManager.
        AdSdkManager.context = this;
        AdSdkManager.wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        AdSdkManager.wxApi.registerApp(WX_APP_ID);
        GDTAction.init(this, GDT_ACTION_SET_ID, GDT_ACTION_SECRET);
    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge object is registered with a null namespace.
        webView.addJavascriptObject(new JsBridge(this, webView), null);
        // The client is set before loadUrl, so the first page load already goes through it.
        webView.setWebViewClient(new CacheWebViewClient(this, AppConfig.gameUrl));
        webView.loadUrl(AppConfig.gameUrl);
    }
}
