// Stand-in for the device-fingerprint SDK's initialisation state.
package c.j.c.a.a.a;

import java.util.concurrent.atomic.AtomicBoolean;

public class x0 {
    public static final AtomicBoolean b = new AtomicBoolean();   // initialised
    public static final AtomicBoolean d = new AtomicBoolean();   // initialisation failed
    public static final Object c_4 = new Object();

    // 0 once initialised, else the SDK's "not initialised" error.
    public static int d() {
        return b.get() ? 0 : -10001;
    }

    // Applies the configuration: the stand-in has nothing to apply.
    public static void a(s config) {
    }

    public static boolean b(s config) {
        return config != null;
    }
}
