package app.fab.transition;

import app.common.widget.core.reveal.behavior.RevealBehaviorBase;

public class FabRevealBehavior extends RevealBehaviorBase {}
