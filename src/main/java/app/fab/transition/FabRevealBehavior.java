/*
 * Subclasses the Material FAB-to-sheet transformation behavior without overriding anything.
 */
package app.fab.transition;

import com.google.android.material.transformation.FabTransformationSheetBehavior;

public class FabRevealBehavior extends FabTransformationSheetBehavior {}
