/*
 * One shared instance turns time strings into display text: formatDate handles stored times and
 * formatNow the current time in a caller's pattern.
 */
package app.image;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  private static final DateUtils INSTANCE = new DateUtils();

  public static DateUtils getInstance() {
    return INSTANCE;
  }

  /**
   * A time of digits only is read as epoch milliseconds, or seconds when it has 10 digits, and
   * shown as "yyyy-MM-dd HH:mm". Any other text is returned trimmed, null gives "".
   */
  public String formatDate(String time) {
    if (TextUtils.isEmpty(time)) {
      return "";
    }
    String value = time.trim();
    if (!value.matches("\\d+")) {
      return value;
    }
    long millis = Long.parseLong(value);
    // Ten digits count as seconds, so "1700000000" becomes 1700000000000 ms; a 13-digit value is
    // used as is, and a value too large for a long makes parseLong throw NumberFormatException.
    if (value.length() == 10) {
      millis *= 1000;
    }
    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
  }

  public String formatNow(String pattern) {
    return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
  }
}
