// Stand-in for the hot-patch framework's resource patch info, read from assets/res_meta.txt.
package c.j.b.d.l;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

public class h_2 {
    public String a;                                   // crc of the base resources.arsc
    public String b;                                   // md5 of the result's resources.arsc
    public final ArrayList<String> c_4 = new ArrayList<>();   // added
    public final ArrayList<String> d = new ArrayList<>();     // deleted
    public final ArrayList<String> e = new ArrayList<>();     // modified
    public final HashMap<String, File> f = new HashMap<>();   // stored
    public final ArrayList<String> g = new ArrayList<>();     // large-modified
    public final HashMap<String, a_2> h = new HashMap<>();    // large-modified details
    public final HashSet<Pattern> i = new HashSet<>();        // resource patterns

    public static class a_2 {
        public String a;   // md5
        public long b;     // crc
        public File c;     // rebuilt file
    }
}
