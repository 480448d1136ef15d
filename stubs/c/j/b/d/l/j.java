// Stand-in for the hot-patch framework's internals: the name of a patch part type.
package c.j.b.d.l;

public class j {
    public static String e(int type) {
        return type == 3 ? "dex" : type == 5 ? "lib" : type == 6 ? "resource" : "unknown";
    }
}
