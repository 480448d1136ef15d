/*
 * Links each match of a letter-and-digits pattern through UrlTransformFilter, then checks that
 * every URL span carries exactly its matched text, so the filter hands each match back unchanged.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlTransformFilterTest {
  @Test
  public void eachMatchLinksToItsOwnText() {
    SpannableString text = new SpannableString("go to a1 or b22");
    Linkify.addLinks(text, Pattern.compile("[a-z]\\d+"), null, null,
        new UrlTransformFilter(new LinkHelper.LinkTask()));
    URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
    // Two matches, "a1" and "b22", so two spans are expected, in text order.
    assertEquals(2, spans.length);
    assertEquals("a1", spans[0].getURL());
    assertEquals("b22", spans[1].getURL());
  }
}
