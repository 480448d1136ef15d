// Stand-in for the device-fingerprint SDK's provider: one random identifier per process, kept until refreshed.
package c.j.c.a.a.a;

import android.content.Context;

import java.util.UUID;

public class a_2 {
    public static final a_2 h = new a_2();
    private String id;

    public synchronized a1 g(Context context, boolean keep) {
        String value = id != null ? id : UUID.randomUUID().toString();
        if (keep) {
            id = value;
        }
        return new a1(value);
    }

    public a1 h(Context context) {
        return g(context, true);
    }

    // 1: usable, 2: failed.
    public int a(a1 identifier) {
        return identifier.b != null ? 1 : 2;
    }

    public synchronized void i() {
        id = null;
    }
}
