package app.game.web;

import c.e.a.state.AdCloseCallback;

/**
 * The close listener that every video show path casts to; it hands the result on to onClose.
 */
public abstract class AdCallbackAdapter implements AdCloseCallback {
    public void onAdFinished(int result) {
        onClose(result);
    }
}
