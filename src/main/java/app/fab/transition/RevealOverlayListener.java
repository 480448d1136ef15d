/*
 * Shows an overlay drawable on a circular-reveal widget only while an animation runs: it is set
 * when the animation starts and cleared when it ends.
 */
package app.fab.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.transformation.FabTransformationBehavior;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealOverlayListener extends AnimatorListenerAdapter {
  public final Drawable overlayDrawable;
  public final CircularRevealWidget revealView;


  public RevealOverlayListener(FabTransformationBehavior fabTransformationBehavior,
                               CircularRevealWidget revealView, Drawable overlayDrawable) {
    this.revealView = revealView;
    this.overlayDrawable = overlayDrawable;
  }

  @Override
  public void onAnimationStart(Animator animator) {
    revealView.setCircularRevealOverlayDrawable(overlayDrawable);
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Passing null removes the overlay, so it is not left drawn over the view after the animation
    // has finished.
    revealView.setCircularRevealOverlayDrawable(null);
  }
}
