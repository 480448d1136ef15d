// Stand-in for RxJava's Disposable.
package d.a.a.b;

public interface b_2 {
    void dispose();
}
