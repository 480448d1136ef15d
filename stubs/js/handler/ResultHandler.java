// Stand-in for DSBridge's result handler: an async bridge method delivers its value through it.
package js.handler;

public interface ResultHandler<T> {
    void deliver(T value);
}
