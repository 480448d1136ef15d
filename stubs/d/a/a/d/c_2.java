// Stand-in for RxJava's Function.
package d.a.a.d;

public interface c_2<T, R> {
    R apply(T value) throws Exception;
}
