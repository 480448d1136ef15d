/*
 * Once a circular-reveal animation ends, sets the reveal widget's radius to Float.MAX_VALUE so
 * that the view stays fully uncovered.
 */
package app.fab.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealEndListener extends AnimatorListenerAdapter {
  public final CircularRevealWidget revealView;


  public RevealEndListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealView) {
    this.revealView = revealView;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    CircularRevealWidget.RevealInfo revealInfo = revealView.getRevealInfo();
    // A radius larger than any view means the reveal circle clips nothing after the animation.
    revealInfo.radius = Float.MAX_VALUE;
    revealView.setRevealInfo(revealInfo);
  }
}
