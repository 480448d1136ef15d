// Stand-in for the hot-patch framework's patch package check: the patch's meta files by name.
package c.j.b.d.l;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class i {
    public final HashMap<String, String> b = new HashMap<>();

    public i(File patchFile) throws IOException {
        try (ZipFile zip = new ZipFile(patchFile)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.getName().startsWith("assets/") && entry.getName().endsWith("meta.txt")) {
                    b.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
