/*
 * A Linkify transform filter that returns the matched text unchanged as the URL, ignoring its
 * constructor argument.
 */
package app.ads;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public class UrlTransformFilter implements Linkify.TransformFilter {
    public UrlTransformFilter(LinkHelper.LinkTask linkTask) {}

    @Override
    public final String transformUrl(Matcher match, String url) {
        return match.group();
    }

}
