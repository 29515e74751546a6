/*
 * Finds each 《...》 title in a SpannableString and lays a span over it: either a link that opens
 * the matching agreement page, or plain bold. Both public methods hand a span factory to
 * spanTitles, which walks the titles in order and asks the factory for one span per title.
 */
package app.image;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.valvora.xjh.common.activity.H5Activity;

import app.net.api.HostConfig;

/**
 * Spans over the 《...》 titles of the agreement texts (secure_tip, user_protocol_tips).
 */
public class SpanHelper {

  private static final SpanHelper INSTANCE = new SpanHelper();

  public static SpanHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Each 《...》 title becomes a link that opens its page in H5Activity: a title with "隐私" the
   * privacy policy, any other the user agreement. The touch goes through LinkTouchListener.
   */
  public void applyLinkSpans(final Context context, SpannableString ss) {
    spanTitles(ss, new TitleSpan() {
      @Override
      public Object create(final String title) {
        // The page is chosen from the title text when the span is made, using the base URL as it
        // is at that moment.
        final String url = HostConfig.baseUrl
            + (title.contains("隐私") ? "/ai_privacy_policies.html" : "/ai_user_protocol.html");
        return new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // The page opens with the title as shown, without its brackets.
            H5Activity.start(context, title, url);
          }
        };
      }
    });
  }

  /**
   * Sets the 《...》 titles in bold, without links.
   */
  public void applyFormatSpans(Context context, SpannableString ss) {
    spanTitles(ss, new TitleSpan() {
      @Override
      public Object create(String title) {
        return new StyleSpan(Typeface.BOLD);
      }
    });
  }

  private interface TitleSpan {
    Object create(String title);
  }

  /**
   * Sets the span made for each 《...》 title over the title and its brackets.
   */
  private void spanTitles(SpannableString ss, TitleSpan span) {
    // The search runs over a plain copy of the text, while the spans go onto ss.
    String text = ss.toString();
    int start = text.indexOf('《');
    while (start >= 0) {
      // An unclosed 《 ends the walk; titles before it keep their spans.
      int end = text.indexOf('》', start);
      if (end < 0) {
        return;
      }
      // Brackets are included: in x《ab》y the title is ab and the span covers positions 1 to 4.
      ss.setSpan(span.create(text.substring(start + 1, end)), start, end + 1,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The next search starts at the closing bracket, so spans never overlap, and a 《 inside an
      // open title stays part of that title.
      start = text.indexOf('《', end);
    }
  }
}
