// Stand-in for the hot-patch framework's file utilities: md5 checks, quiet close, delete, patch directory.
package c.j.b.d.l;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class f_2 {
    public static boolean a(String md5) {
        return md5 != null && md5.length() == 32;
    }

    // The md5 of the archive's resource table (resources.arsc).
    public static boolean b(File apk, String md5) {
        return entryMd5(apk, "resources.arsc", md5, false);
    }

    // The md5 of the dex inside an archive, else of the file.
    public static boolean x(File file, String md5) {
        return entryMd5(file, "classes.dex", md5, true);
    }

    public static boolean z(File file, String md5) {
        try (InputStream in = new FileInputStream(file)) {
            return md5 != null && md5.equals(md5(in));
        } catch (Exception e) {
            return false;
        }
    }

    public static void d(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean v(File file) {
        return file == null || !file.exists() || file.delete();
    }

    public static boolean f(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                f(child);
            }
        }
        return v(file);
    }

    public static File k(Context context) {
        return new File(context.getApplicationInfo().dataDir, "tinker");
    }

    private static boolean entryMd5(File file, String name, String md5, boolean orFile) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return orFile && z(file, md5);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return md5 != null && md5.equals(md5(in));
            }
        } catch (Exception e) {
            return orFile && z(file, md5);
        }
    }

    private static String md5(InputStream in) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) != -1; ) {
            digest.update(buffer, 0, n);
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
