package c.e.a.state;

/**
 * Receives the end of a video ad: 1 when it was closed, 0 when it failed or no plan was left.
 */
public interface AdCloseCallback {
    void onClose(int result);
}
