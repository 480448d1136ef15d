/*
 * Expands the agreement panel. It loads userAgreement.txt from assets into the text view, shows
 * the content layout and the arrow, and hides the prompt layout. This is the reverse of
 * AgreementHideListener, which acts on the same views, so the two listeners switch one panel
 * between its expanded and collapsed states.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.AdSdkManager;

import com.huozun.haixiaochu.activity.MainActivity;

public class AgreementShowListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView textView;
    public final LinearLayout contentLayout;
    public final ImageView arrowView;
    public final LinearLayout promptLayout;

    public AgreementShowListener(MainActivity mainActivity, TextView textView, LinearLayout contentLayout, ImageView arrowView, LinearLayout promptLayout) {
        this.activity = mainActivity;
        this.textView = textView;
        this.contentLayout = contentLayout;
        this.arrowView = arrowView;
        this.promptLayout = promptLayout;
    }

    @Override
    public void onClick(View view) {
        // The text is read from assets again on every click rather than kept.
        this.textView.setText(AdSdkManager.readAssetText(activity, "userAgreement.txt"));
        this.contentLayout.setVisibility(View.VISIBLE);
        this.arrowView.setVisibility(View.VISIBLE);
        this.promptLayout.setVisibility(View.GONE);
    }
}
