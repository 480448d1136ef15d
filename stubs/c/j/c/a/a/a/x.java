// Stand-in for the device-fingerprint SDK: the result over an identifier.
package c.j.c.a.a.a;

public class x implements r {
    private final a1 identifier;

    public x(a1 identifier) {
        this.identifier = identifier;
    }

    public int a() {
        return identifier.a;
    }

    public String b() {
        return identifier.b;
    }
}
