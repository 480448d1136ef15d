// Stand-in for the hot-patch framework's runtime exception.
package c.j.b.d;

public class h_2 extends RuntimeException {
    public h_2(String message) {
        super(message);
    }

    public h_2(String message, Throwable cause) {
        super(message, cause);
    }
}
