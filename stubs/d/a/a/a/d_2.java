// Stand-in for RxJava's Observer: c onSubscribe, e onNext, a onComplete.
package d.a.a.a;

public interface d_2<T> {
    void c(d.a.a.b.b_2 disposable);

    void e(T value);

    void onError(Throwable error);

    void a();
}
