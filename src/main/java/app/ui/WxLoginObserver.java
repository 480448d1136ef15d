/*
 * Forwards each code string from the signal to the main activity's web view through its
 * "onWxLogin" JavaScript handler.
 */
package app.ui;

import androidx.lifecycle.Observer;

import com.huozun.haixiaochu.activity.MainActivity;

public class WxLoginObserver implements Observer<String> {
    public final MainActivity activity;

    public WxLoginObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onChanged(String code) {
        this.activity.webView.callHandler("onWxLogin", new Object[]{code});
    }
}
