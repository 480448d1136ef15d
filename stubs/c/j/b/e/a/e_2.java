// Stand-in for the hot-patch framework's zip file: entries in archive order, by name, and their data.
package c.j.b.e.a;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class e_2 implements Closeable {
    public final LinkedHashMap<String, d_2> b = new LinkedHashMap<>();
    public final String e;   // archive comment
    private final ZipFile zip;
    private boolean closed;

    public e_2(File file, int mode) throws IOException {
        zip = new ZipFile(file, mode);
        for (ZipEntry entry : Collections.list(zip.entries())) {
            b.put(entry.getName(), new d_2(entry));
        }
        e = zip.getComment();
    }

    public void R() {
        if (closed) {
            throw new IllegalStateException("Zip file closed");
        }
    }

    public d_2 S(String name) {
        R();
        return b.get(name);
    }

    public InputStream T(d_2 entry) throws IOException {
        R();
        return zip.getInputStream(zip.getEntry(entry.a));
    }

    @Override
    public void close() throws IOException {
        closed = true;
        zip.close();
    }
}
