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
  public void applyPriceSpans(final Context context, SpannableString ss) {
    String text = ss.toString();
    int start = text.indexOf('《');
    while (start >= 0) {
      int end = text.indexOf('》', start);
      if (end < 0) {
        return;
      }
      final String title = text.substring(start + 1, end);
      final String url = HostConfig.baseUrl
          + (title.contains("隐私") ? "/ai_privacy_policies.html" : "/ai_user_protocol.html");
      ss.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          H5Activity.start(context, title, url);
        }
      }, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      start = text.indexOf('《', end);
    }
  }

  /**
   * Sets the 《...》 titles in bold, without links.
   */
  public void applyFormatSpans(Context context, SpannableString ss) {
    String text = ss.toString();
    int start = text.indexOf('《');
    while (start >= 0) {
      int end = text.indexOf('》', start);
      if (end < 0) {
        return;
      }
      ss.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      start = text.indexOf('《', end);
    }
  }
}
