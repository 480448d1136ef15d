// Stand-in for RxJava's ScalarDisposable: run emits the value and completes, unless disposed first.
package d.a.a.e.e.a;

import d.a.a.a.d_2;

public class j<T> implements d.a.a.b.b_2, Runnable {
    private final d_2<? super T> observer;
    private final T value;
    private volatile boolean disposed;

    public j(d_2<? super T> observer, T value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public void run() {
        if (!disposed) {
            observer.e(value);
            if (!disposed) {
                observer.a();
            }
        }
    }
}
