/*
 * Subclasses RevealInfoBase unchanged, giving it a name in this package.
 */
package app.fab.transition;

import app.common.widget.core.reveal.RevealInfoBase;

public class RevealInfo extends RevealInfoBase {

}
