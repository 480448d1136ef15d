/*
 * Tracks one ad manager's load lifecycle; the managers show an ad only when it is Loaded.
 */
package c.e.a.state;

public enum LoadState {
    UnLoad,
    Loading,
    Loaded,
    Destroyed
}
