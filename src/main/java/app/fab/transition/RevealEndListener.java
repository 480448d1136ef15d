package app.fab.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

import app.common.widget.core.reveal.RevealView;

public class RevealEndListener extends AnimatorListenerAdapter {
  public final RevealView revealView;


  public RevealEndListener(FabTransformationBehavior fabTransformationBehavior, RevealView revealView) {
    this.revealView = revealView;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    RevealView.RevealInfoData revealInfo = revealView.getRevealInfo();
    revealInfo.radius = Float.MAX_VALUE;
    revealView.setRevealInfo(revealInfo);
  }
}
