package app.common.widget.core.reveal;

import com.google.android.material.circularreveal.CircularRevealWidget;

// Material's circular-reveal RevealInfo with the public no-argument constructor it lacks.
public class RevealInfoBase extends CircularRevealWidget.RevealInfo {
  public RevealInfoBase() {
    super(0, 0, 0);
  }
}
