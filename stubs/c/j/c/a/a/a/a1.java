// Stand-in for the device-fingerprint SDK: an identifier, or the error code that stands for it.
package c.j.c.a.a.a;

public class a1 {
    public final int a;
    public final String b;

    public a1(int code) {
        a = code;
        b = null;
    }

    a1(String id) {
        a = 0;
        b = id;
    }
}
