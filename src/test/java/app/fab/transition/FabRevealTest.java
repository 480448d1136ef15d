/*
 * Robolectric tests for the circular reveal pieces. RevealOverlayListener and RevealEndListener
 * are attached to a plain ValueAnimator and driven by start() and end(), which run the listener
 * callbacks at once. FabRevealBehavior is checked end to end by expanding a FloatingActionButton
 * inside a CoordinatorLayout next to the sheet that carries the behavior. One behavior instance is
 * shared by the listeners and by the layout params of each test.
 */
package app.fab.transition;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FabRevealTest {
  private final FabRevealBehavior behavior = new FabRevealBehavior();

  private Activity activity() {
    ActivityController<Activity> c = Robolectric.buildActivity(Activity.class);
    // The Material widgets built from this activity need a Material Components theme, and it must
    // be in place before setup() creates the window.
    c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    return c.setup().get();
  }

  @Test
  public void overlayShownDuringAnimationOnly() {
    CircularRevealFrameLayout view = new CircularRevealFrameLayout(activity());
    ColorDrawable overlay = new ColorDrawable();
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.addListener(new RevealOverlayListener(behavior, view, overlay));
    animator.start();
    assertSame(overlay, view.getCircularRevealOverlayDrawable());
    animator.end();
    assertNull(view.getCircularRevealOverlayDrawable());
  }

  @Test
  public void endOpensRevealToFurthestCorner() {
    CircularRevealFrameLayout view = new CircularRevealFrameLayout(activity());
    view.layout(0, 0, 30, 40);
    view.setRevealInfo(new RevealInfo());
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.addListener(new RevealEndListener(behavior, view));
    animator.start();
    animator.end();
    // The expected 50 is the diagonal of the 30 by 40 box laid out above: sqrt(30² + 40²) =
    // sqrt(2500) = 50.
    assertEquals(50f, view.getRevealInfo().radius, 0.01f);
  }

  @Test
  public void expandingFabRevealsDependentSheet() {
    Activity activity = activity();
    CoordinatorLayout parent = new CoordinatorLayout(activity);
    FloatingActionButton fab = new FloatingActionButton(activity);
    CircularRevealFrameLayout sheet = new CircularRevealFrameLayout(activity);
    sheet.setVisibility(View.INVISIBLE);
    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(200, 200);
    lp.setBehavior(behavior);
    parent.addView(fab);
    parent.addView(sheet, lp);
    activity.setContentView(parent);
    // Laying out the parent gives both children bounds before the expansion is passed to the
    // sheet's behavior.
    parent.measure(0, 0);
    parent.layout(0, 0, 400, 400);
    fab.setExpanded(true);
    assertEquals(View.VISIBLE, sheet.getVisibility());
    assertEquals(View.INVISIBLE, fab.getVisibility());
  }
}
