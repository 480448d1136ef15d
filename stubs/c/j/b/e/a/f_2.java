// Stand-in for the hot-patch framework's zip output: writes entries as described, stored ones with their crc.
package c.j.b.e.a;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class f_2 extends ZipOutputStream {
    public static final byte[] i = new byte[0];
    public byte[] b = i;   // archive comment, written on close

    public f_2(OutputStream out) {
        super(out, b_2.a);
    }

    public void R(String property, byte[] bytes) {
        if (bytes.length > 0xffff) {
            throw new IllegalArgumentException(property + " too long: " + bytes.length);
        }
    }

    public void T(d_2 entry) throws IOException {
        ZipEntry zipEntry = new ZipEntry(entry.a);
        zipEntry.setMethod(entry.method);
        zipEntry.setTime(entry.time);
        if (entry.method == ZipEntry.STORED) {
            zipEntry.setSize(entry.size);
            zipEntry.setCompressedSize(entry.d);
            zipEntry.setCrc(entry.c_4);
        }
        putNextEntry(zipEntry);
    }

    public void S() throws IOException {
        closeEntry();
    }

    @Override
    public void finish() throws IOException {
        setComment(new String(b, b_2.a));
        super.finish();
    }
}
