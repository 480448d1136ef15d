// Stand-in for RxJava's UndeliverableException.
package d.a.a.c;

public class d_2 extends RuntimeException {
    public d_2(Throwable cause) {
        super(cause);
    }
}
