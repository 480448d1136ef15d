/*
 * The application object stores itself in a static field. When initSdks is called, it starts the
 * device-id lookup and the three ad SDKs with fixed app ids, opens the ad database and requests
 * the remote ad config.
 */
package com.huozun.haixiaochu;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;

import ad.express.PhoneStateController;
import ad.schedule.ConfigCallback;
import app.adstore.AdDatabaseHelper;
import app.game.web.AppConfig;
import app.oaid.OaidListener;
import app.report.ReportManager;
import common.util.AdSdkManager;

import okhttp3.Request;

public class MainApplication extends Application {
    public static final String PANGLE_APP_ID = "5120001";
    public static final String GDT_APP_ID = "1110000001";
    public static final String KS_APP_ID = "530000001";

    public static MainApplication instance;
    public static boolean oaidSupported = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until onCreate has run; onCreate does not call initSdks.
        instance = this;
    }

    /**
     * Starts the OAID lookup and the ad SDKs, opens the ad database and fetches the ad config.
     */
    public void initSdks() {
        MdidSdkHelper.InitSdk(this, true, new OaidListener(new OaidListener.OaidCallback() {
        }));
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId(PANGLE_APP_ID)
                .customController(new PhoneStateController())
                .build());
        GDTAdSdk.init(this, GDT_APP_ID);
        KsAdSDK.init(this, new SdkConfig.Builder().appId(KS_APP_ID).build());
        AdDatabaseHelper helper = AdDatabaseHelper.getHelper(this, 1);
        // The writable database is opened once and kept on the helper for later reads and writes.
        helper.database = helper.getWritableDatabase();
        // Set only after the SDKs and the database are ready, which is what AdSdkManager.isReady
        // reports.
        AdSdkManager.ready = true;
        Request request = new Request.Builder().url(AppConfig.configUrl).build();
        // The config fetch runs asynchronously on the report client, and ConfigCallback receives
        // the answer.
        ReportManager.client.newCall(request).enqueue(new ConfigCallback(this));
    }
}
