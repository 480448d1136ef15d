// Stand-in for the hot-patch framework's zip charsets.
package c.j.b.e.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class b_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
