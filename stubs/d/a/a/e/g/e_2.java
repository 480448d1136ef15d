// Stand-in for RxJava's ExceptionHelper.
package d.a.a.e.g;

public class e_2 {
    public static NullPointerException a(String message) {
        return new NullPointerException(message);
    }
}
