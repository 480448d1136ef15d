// Stand-in for the security SDK's hidden strings: decodes nothing.
package ms.bd.c;

public class h_2 {
    public static Object a(int op, int flags, long value, String key, byte[] data) {
        return null;
    }
}
