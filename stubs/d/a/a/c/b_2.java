// Stand-in for RxJava's OnErrorNotImplementedException.
package d.a.a.c;

public class b_2 extends RuntimeException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
