// Stand-in for the device-fingerprint SDK's hidden strings: decodes nothing.
package c.j.c.a.a.a;

public class y {
    public static final byte[] m = new byte[0];

    public static String a(byte[] data) {
        return null;
    }
}
