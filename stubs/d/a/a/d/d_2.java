// Stand-in for RxJava's scalar supplier: a source whose single value (or none, null) is known at once.
package d.a.a.d;

public interface d_2<T> {
    T get();
}
