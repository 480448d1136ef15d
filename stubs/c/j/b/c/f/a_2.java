// Stand-in for the hot-patch framework's log: error (b), info (c) and warning (e) lines.
package c.j.b.c.f;

import android.util.Log;

public class a_2 {
    public static void b(String tag, String format, Object... args) {
        Log.e(tag, text(format, args));
    }

    public static void c(String tag, String format, Object... args) {
        Log.i(tag, text(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.w(tag, text(format, args));
    }

    private static String text(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
