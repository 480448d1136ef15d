/*
 * Runs the app's startup when a Boolean result arrives. It gives ReportManager the activity,
 * starts a ReportWorker thread, initialises the SDKs, then calls initWeChatAndGdt and initWebView.
 * It then subscribes WxLoginObserver and SplashObserver to the string and boolean signals.
 */
package app.ui;

import app.report.ReportManager;
import app.report.ReportWorker;
import app.signal.BooleanSignal;
import app.signal.StringSignal;
import common.util.AdSdkManager;

import com.huozun.haixiaochu.MainApplication;
import com.huozun.haixiaochu.activity.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class StartupConsumer implements Consumer<Boolean> {

    public final MainActivity activity;

    @Override
    public final void accept(Boolean granted) {
        MainActivity mainActivity = this.activity;
        ReportManager.activity = mainActivity;
        new Thread(new ReportWorker()).start();
        MainApplication.instance.initSdks();
        mainActivity.initWeChatAndGdt();
        mainActivity.initWebView();
        StringSignal.instance.observe(mainActivity, new WxLoginObserver(mainActivity));
        BooleanSignal.instance.observe(mainActivity, new SplashObserver(mainActivity));
        // Every startup step above runs whatever the value is; only saving the current time under
        // "time" depends on it being false.
        if (!granted) {
            AdSdkManager.savePreference(mainActivity, "time", System.currentTimeMillis());
        }
    }

    public StartupConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
