// Stand-in for the hot-patch framework's zip entry: name, method, sizes and crc of an archive entry.
package c.j.b.e.a;

import java.util.zip.ZipEntry;

public class d_2 {
    public final String a;   // name
    public long c_4;         // crc
    public long d;           // compressed size
    long size;
    int method;
    long time;

    d_2(ZipEntry entry) {
        a = entry.getName();
        c_4 = entry.getCrc();
        d = entry.getCompressedSize();
        size = entry.getSize();
        method = entry.getMethod();
        time = entry.getTime();
    }

    public d_2(d_2 other) {
        a = other.a;
        c_4 = other.c_4;
        d = other.d;
        size = other.size;
        method = other.method;
        time = other.time;
    }

    public void a(int method) {
        this.method = method;
    }

    public void b(long size) {
        this.size = size;
    }
}
