// Stand-in for the device-fingerprint SDK: the result handed to callers.
package c.j.c.a.a.a;

public interface r {
    int a();      // error code, 0 on success

    String b();   // the device identifier, null on error
}
