// Stand-in for RxJava's ObservableSource: b subscribes an observer.
package d.a.a.a;

public interface c_2<T> {
    void b(d_2<? super T> observer);
}
