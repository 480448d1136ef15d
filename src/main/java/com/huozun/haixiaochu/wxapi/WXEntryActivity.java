/*
 * Receives WeChat SDK callbacks through the shared AdSdkManager.wxApi, which must already be set
 * when this activity starts. Every response closes the activity.
 */
package com.huozun.haixiaochu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.signal.StringSignal;
import common.util.AdSdkManager;

/**
 * WeChat answers here; the code of a granted authorisation goes to the game through StringSignal.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent the API does not handle closes the activity at once.
        if (!AdSdkManager.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent.
        setIntent(intent);
        AdSdkManager.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied authorisation, or another response type, posts nothing but still
        // finishes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            StringSignal.instance.postValue(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
