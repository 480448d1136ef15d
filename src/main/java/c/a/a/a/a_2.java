// The app's own compiler-outlined string building, as its callers use it.
package c.a.a.a;

public class a_2 {
    public static StringBuilder l(String s) {
        return new StringBuilder(s);
    }

    public static String c(String s, long n) {
        return s + n;
    }

    public static String f(String a, String b) {
        return a + b;
    }

    public static String g(String a, String b, String c) {
        return a + b + c;
    }

    public static StringBuilder n(String a, int i, String b) {
        return new StringBuilder(a).append(i).append(b);
    }

    public static String D(String text, int length) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
