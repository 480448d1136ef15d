// Stand-in for RxJava's Observable.
package d.a.a.a;

public abstract class b_2<T> implements c_2<T> {
}
