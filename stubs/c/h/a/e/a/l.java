// Stand-in for the hot-patch framework's stream helpers: quiet close, and bsdiff patching through the framework's served BSPatch.
package c.h.a.e.a;

import com.tencent.tinker.bsdiff.BSPatch;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class l {
    public static void F(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    // Writes newFile, rebuilt from the old stream and a patch stream in the framework's bsdiff format.
    public static int Z(InputStream old, InputStream diff, File newFile) throws IOException {
        return BSPatch.patchFast(old, diff, newFile);
    }
}
