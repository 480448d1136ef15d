// Stand-in for RxJava's CompositeException.
package d.a.a.c;

public class a_2 extends RuntimeException {
    public a_2(Throwable cause) {
        super(cause);
    }
}
