// Stand-in for the device-fingerprint SDK's configuration.
package c.j.c.a.a.a;

public class s {
    public int b;   // channel

    public s(int channel) {
        b = channel;
    }
}
