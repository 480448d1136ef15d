/*
 * An empty holder whose nested LinkTask class has no members.
 */
package app.ads;

public class LinkHelper {
    public static class LinkTask {}
}
