// Stand-in for the device-fingerprint SDK's process info.
package c.j.c.a.a.a;

public class o0 {
    public final int a;        // pid
    public final int b;        // parent pid
    public final String c;     // name
    public final int d;        // uid
    public final int e;        // tracer pid

    public o0(int pid, int parentPid, String name, int uid, int tracerPid) {
        a = pid;
        b = parentPid;
        c = name;
        d = uid;
        e = tracerPid;
    }
}
