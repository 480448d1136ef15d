// Stand-in for the hot-patch framework's stream helpers: quiet close, and bsdiff patching through jbsdiff.
package c.h.a.e.a;

import io.sigpipe.jbsdiff.Patch;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class l {
    public static void F(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    // Writes newFile, rebuilt from the old stream and a bsdiff patch stream.
    public static void Z(InputStream old, InputStream diff, File newFile) throws IOException {
        try (OutputStream out = new FileOutputStream(newFile)) {
            Patch.patch(old.readAllBytes(), diff.readAllBytes(), out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
