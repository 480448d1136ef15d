// Stand-in for the hot-patch framework's host: flags, patch reporter and patch listener.
package c.j.b.c.e;

import android.content.Context;

import java.io.File;

public class a_2 {
    private static a_2 instance;

    // Bit 1 dex, bit 2 native libraries, bit 4 resources: all enabled.
    public int j_3 = 7;
    public Reporter e = new Reporter();
    public Listener c_4 = path -> c.j.b.c.f.a_2.c("Tinker.PatchListener", "patch received: %s", path);

    public static synchronized a_2 e(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public interface Listener {
        void onPatchReceived(String path);
    }

    public static class Reporter {
        public void onPatchTypeExtractFail(File patchFile, File extractTo, String name, int type) {
            c.j.b.c.f.a_2.b("Tinker.PatchReporter", "extract fail: %s type %d to %s", name, type, extractTo);
        }

        public void onPatchPackageCheckFail(File patchFile, int errorCode) {
            c.j.b.c.f.a_2.b("Tinker.PatchReporter", "package check fail: %s code %d", patchFile, errorCode);
        }
    }
}
