/*
 * Receives a load outcome; the managers pass 1 on success and 0 on failure.
 */
package c.e.a.state;

public interface LoadCallback {
    void onResult(int result);
}
