package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.AdSdkManager;

import com.huozun.haixiaochu.activity.MainActivity;

public class AgreementHideListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView textView;
    public final LinearLayout contentLayout;
    public final ImageView arrowView;
    public final LinearLayout promptLayout;

    public AgreementHideListener(MainActivity mainActivity, TextView textView, LinearLayout linearLayout, ImageView imageView, LinearLayout linearLayout2) {
        this.activity = mainActivity;
        this.textView = textView;
        this.contentLayout = linearLayout;
        this.arrowView = imageView;
        this.promptLayout = linearLayout2;
    }

    @Override
    public void onClick(View view) {
        this.textView.setText(AdSdkManager.readAssetText(activity, "userAgreement.txt"));
        this.contentLayout.setVisibility(View.GONE);
        this.arrowView.setVisibility(View.GONE);
        this.promptLayout.setVisibility(View.VISIBLE);
    }
}
