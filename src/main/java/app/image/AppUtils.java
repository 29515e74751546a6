/*
 * Static helpers shared across the app: lenient parsing of untyped values into numbers,
 * null-tolerant string cleanup, in-place formatting of money and price input, builders that append
 * resize and watermark query strings to image URLs, device and package queries, keyboard, toast
 * and transition helpers, and launchers for sharing, dialling and navigation apps. Most helpers
 * stand alone, but many route null handling through trimToEmpty, and launchers pass through
 * startActivityWithAnim or applyForwardAnimIfActivity so new screens share one slide transition.
 * The public static fields sysParam and storeInfo are mutable shared state that is never assigned
 * in this class. isCallOnly reads sysParam, so it answers false until that field is filled.
 */
package app.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.toast.ToastUtils;
import app.net.api.BaseView;
import app.share.ShareErrorListener;
import app.share.ShareResultListener;
import app.share.ShareWebPage;
import app.share.ShareWebPageWx;
import app.share.media.ShareImage;
import app.widget.dialog.ActionDialog;
import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.StoreInfoBean;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.share.ShareDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.crud.DataSupport;

public class AppUtils {

  public static final String JSON_TYPE = "application/json";

  /**
   * Mutable, unsynchronised and null until assigned outside this class; isCallOnly guards against
   * that null.
   */
  public static SysParamBean sysParam;
  public static StoreInfoBean storeInfo;

  /**
   * Parses the value's string form, so null becomes the text "null" and fails to parse. Every
   * failure returns 0 instead of throwing. E.g. 12.5 → 12.5f, "abc" → 0f.
   */
  public static Float parseFloat(Object obj) {
    try {
      return Float.valueOf("" + obj);
    } catch (Exception e) {
      return 0f;
    }
  }

  public static Double parseDouble(Object obj) {
    try {
      return Double.valueOf("" + obj);
    } catch (Exception e) {
      return 0d;
    }
  }

  /**
   * Integral text only: "1.5" throws inside and gives 0, as does null.
   */
  public static Long parseLong(Object obj) {
    try {
      return Long.valueOf("" + obj);
    } catch (Exception e) {
      return 0l;
    }
  }

  /**
   * Float division of the rect height by h times scale. E.g. height 300, h 200, scale 0.5 → 300 /
   * 100 = 3.0. A zero h or scale gives Infinity or NaN rather than an exception.
   */
  public static float calcHeightRatio(int h, Rect rect, float scale) {
    return rect.height() / (h * scale);
  }

  /**
   * Integer.valueOf rejects decimals and surrounding blanks, so "3.0" and " 3" both return 0. The
   * boxed result is unboxed to int.
   */
  public static int parseInt(Object obj) {
    try {
      return Integer.valueOf("" + obj);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Same parse as parseInt, but failure returns -1 so callers can tell a bad value from a real 0.
   * A parsed "-1" looks the same as a failure.
   */
  public static int parseIntOrInvalid(Object obj) {
    try {
      return Integer.valueOf("" + obj);
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * Does nothing for a null context or a null or empty hint, so raw messages can be passed in
   * without checks.
   */
  public static void toast(Context mContext, String hint) {
    if (mContext == null || TextUtils.isEmpty(hint)) {
      return;
    }

    ToastUtils.show(mContext, hint);
  }

  /**
   * Unlike toast, only a null context is filtered; an empty hint is still handed to ToastUtils.
   */
  public static void toastLong(Context mContext, String hint) {
    if (mContext == null) {
      return;
    }

    ToastUtils.showLong(mContext, hint);
  }

  /**
   * The resource id is resolved through the given context; getString throws for an id that does
   * not exist.
   */
  public static void toastRes(Context mContext, int hintRes) {
    if (mContext == null) {
      return;
    }

    ToastUtils.show(mContext, mContext.getString(hintRes));
  }

  public static void toastLongRes(Context mContext, int hintRes) {
    if (mContext == null) {
      return;
    }

    ToastUtils.showLong(mContext, mContext.getString(hintRes));
  }

  /**
   * Any failure to start, such as no activity matching the intent, is caught and only printed, so
   * the caller gets no signal. The transition must follow startActivity and is applied only when
   * ctx is an Activity.
   */
  public static void startActivityWithAnim(Context ctx, Intent intent) {
    try {
      ctx.startActivity(intent);
      AppUtils.applyForwardAnimIfActivity(ctx);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The transition is applied right after the start call. Exceptions are caught without output, so
   * a missing target leaves the current screen as it was.
   */
  public static void startActivityForResultWithAnim(Activity activity, Intent intent,
      int requestCode) {
    try {
      activity.startActivityForResult(intent, requestCode);
      AppUtils.applyForwardAnim(activity);
    } catch (Exception e) {
    }
  }

  /**
   * Builds two share payloads around one image and hands both to ShareDialog. The first carries
   * title, mDesc and digest. The second carries pageUrl in both of its first two text slots. The
   * image comes from logoPath resized to width 150.
   */
  public static void shareWebPage(FragmentActivity activity, String logoPath, String title,
      String mDesc, String pageUrl, String digest) {
    ShareImage shareImg = null;
    if (!TextUtils.isEmpty(logoPath)) {
      shareImg = new ShareImage()
          .setUrl(AppUtils.buildResizeUrl(logoPath, 150));
    }

    // Reached only when logoPath was empty, so the payloads never get a null image; the launcher
    // icon stands in.
    if (shareImg == null) {
      shareImg = new ShareImage()
          .setResId(R.mipmap.ic_launcher);
    }
    ShareWebPage webPage = ShareWebPage.create(
        activity,
        ShareWebPage.Type.WEBPAGE,
        title,
        mDesc,
        digest,
        shareImg);
    ShareWebPageWx shareWebPageWx = ShareWebPageWx.create(
        activity,
        ShareWebPageWx.Type.WEBPAGE,
        pageUrl,
        pageUrl,
        digest,
        shareImg
    );

    // Both listeners get null as their second argument.
    new ShareDialog.Builder(activity)
        .setListeners(new ShareResultListener(activity, null), new ShareErrorListener(activity, null))
        .setContents(webPage, shareWebPageWx).show(activity);
  }

  /**
   * Offers two navigation targets. Each callback dismisses the dialog before launching, so it is
   * not left over the opened app. lat and lon pass through unchanged as strings.
   */
  public static void showNavigationDialog(final Context ctx, final String lat, final String lon) {
    final ActionDialog actionDialog = new ActionDialog(ctx);
    actionDialog.setTitle(R.string.navigate);
    actionDialog.addItem(R.string.tx_map,
        new ActionDialog.ClickCallback() {
          @Override
          public void onClick() {
            actionDialog.dismiss();
            navigateToTencentMap(ctx, lat, lon);
          }
        });
    actionDialog.addItem(R.string.gd_map,
        new ActionDialog.ClickCallback() {
          @Override
          public void onClick() {
            actionDialog.dismiss();
            navigateToGaodeMap(ctx, lat, lon);
          }
        });
    actionDialog.show();
  }

  /**
   * Reads the first stored UserInfoBean row through LitePal. Returns null when the table is empty
   * or the query throws, so callers must handle null.
   */
  public static UserInfoBean getLocalUserInfo() {
    UserInfoBean userCache = null;
    try {
      userCache = DataSupport.findFirst(UserInfoBean.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userCache;
  }

  /**
   * Falls back to the literal "0" when no user is stored or the token is empty, so the result is
   * never null or empty.
   */
  public static String getToken() {
    UserInfoBean cache = getLocalUserInfo();
    return cache != null && !TextUtils.isEmpty(cache.getToken()) ? cache.getToken() : "0";
  }

  /**
   * Text and image are each attached only when present; with neither, share() still runs with only
   * the platform set.
   */
  public static void shareToPlatform(Activity ctx, SHARE_MEDIA media, String text, UMImage img) {
    ShareAction shareAction = new ShareAction(ctx);
    shareAction.setPlatform(media);

    if (!TextUtils.isEmpty(text)) {
      shareAction.withText(text);
    }
    if (img != null) {
      shareAction.withMedia(img);
    }
    shareAction.share();
  }

  /**
   * Looks up the framework's status_bar_height dimension through reflection.
   */
  public static int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int resId = (Integer) field.get(obj);
      statusBarHeight = context.getResources().getDimensionPixelSize(resId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A reflection failure or a resolved size of 0 falls back to 25dp converted to pixels by
    // ScreenUtils.
    return statusBarHeight == 0 ? ScreenUtils.getInstance()
        .dp2px(context, 25) : statusBarHeight;
  }

  /**
   * Decodes the whole file just to test it, so it costs as much as loading the image. Returns
   * false for a missing or undecodable path.
   */
  public static boolean drawableExists(String path) {
    return (Drawable.createFromPath(path) != null);
  }

  /**
   * trimToEmpty turns null or the text "null" into an empty span. SpanHelper then adds its spans
   * to ss in place.
   */
  public static SpannableString buildFormattedSpan(Context context, String original) {
    SpannableString ss = new SpannableString(trimToEmpty(original));
    SpanHelper.getInstance()
        .applyFormatSpans(context, ss);
    return ss;
  }

  public static SpannableString buildLinkSpan(Context context, String original) {
    SpannableString ss = new SpannableString(trimToEmpty(original));
    SpanHelper.getInstance()
        .applyLinkSpans(context, ss);
    return ss;
  }

  /**
   * Returns whole cents: blanks and any ¥ are stripped, the float is multiplied by 100 and then
   * truncated by the int cast. E.g. "¥12.5" → 12.5 → 1250. Unparsable text gives 0 through
   * parseFloat.
   */
  public static int getMoneyCents(EditText editMoney) {
    String moneyText = editMoney.getText()
        .toString()
        .trim();
    if (TextUtils.isEmpty(moneyText)) {
      return 0;
    }

    return (int) ((parseFloat(moneyText.replace("¥", "")) * 100));
  }

  /**
   * Edits ed in place, in order: a leading '.' gets a '0' in front, a zero before a digit is
   * dropped, a second '.' is removed by deleting the last character, and a third decimal is cut.
   * E.g. ".5" → "0.5", "05" → "5", "1.2." → "1.2", "1.234" → "1.23".
   */
  public static void formatDecimalInput(Editable ed) {
    if (ed.length() > 0) {
      if (ed.charAt(0) == '.') {
        ed.insert(0, "0");
      }
    }
    // Runs after the prepend, so "0.5" keeps its zero while "05" loses it; "00" becomes "0".
    if (ed.length() >= 2 && ed.charAt(0) == '0' && ed.charAt(1) != '.') {
      ed.delete(0, 1);
    }
    if (ed.length() > 0) {
      if (ed.toString()
          .indexOf(".") != ed.toString()
          .lastIndexOf(".")) {
        // Removes the final character, which assumes the extra dot was just typed at the end.
        ed.delete(ed.length() - 1, ed.length());
      }
      // 限制小数点后为两位
      String format = ed.toString();
      int index = format.indexOf(".");
      // Only one digit is removed per call, the third after the dot. E.g. "1.234": index 1, 5 - 1
      // - 1 = 3 > 2, so char 4 goes and "1.23" is left.
      if (index > 0 && format.length() - index - 1 > 2) {
        ed.delete(index + 3, index + 4);
      }
    }
  }

  /**
   * Same steps as formatDecimalInput, but the text keeps a leading ¥. A lone ¥ is cleared. A zero
   * goes between ¥ and a dot. A zero after ¥ is dropped before a digit. Text with no ¥ gets one
   * prepended. E.g. "5" → "¥5", "¥.5" → "¥0.5", "¥05" → "¥5".
   */
  public static void formatPriceInput(Editable ed) {
    if (ed.length() == 1 && ed.charAt(0) == '¥') {
      ed.clear();
    }
    if (ed.length() > 0) {
      if (ed.charAt(0) == '.') {
        ed.insert(0, "0");
      } else if (ed.charAt(0) == '¥' && ed.length() > 1 && ed.charAt(1) == '.') {
        ed.insert(1, "0");
      }
    }
    // Needs at least three characters, so "¥0" alone is kept for a value still being typed.
    if (ed.length() > 2 && ed.charAt(0) == '¥' && ed.charAt(1) == '0' && ed.charAt(2) != '.') {
      ed.delete(1, 2);
    }
    if (ed.length() > 0) {
      if (ed.toString()
          .indexOf(".") != ed.toString()
          .lastIndexOf(".")) {
        ed.delete(ed.length() - 1, ed.length());
      }
      // 限制小数点后为两位
      String format = ed.toString();
      int index = format.indexOf(".");
      if (index > 0 && format.length() - index - 1 > 2) {
        ed.delete(index + 3, index + 4);
      }
      // A ¥ found after position 0 is removed rather than moved. E.g. "5¥3" → "53". Only text with
      // no ¥ at all has one inserted at the front.
      if (ed.length() > 0 && ed.charAt(0) != '¥') {
        int yuanPos = ed.toString()
            .indexOf("¥");
        if (yuanPos != -1) {
          ed.delete(yuanPos, yuanPos + 1);
        } else {
          ed.insert(0, "¥");
        }
      }
    }
  }

  /**
   * Null entries are skipped, so the result can be shorter than views and positions no longer line
   * up with the input list.
   */
  public static List<Rect> getGlobalRects(List<View> views) {
    List<Rect> rects = new ArrayList<>();
    for (View view : views) {
      Rect rect = new Rect();
      if (view != null) {
        view.getGlobalVisibleRect(rect);
        rects.add(rect);
      }
    }
    return rects;
  }

  /**
   * A null view yields an all-zero Rect rather than null.
   */
  public static Rect getGlobalRect(View view) {
    Rect rect = new Rect();
    if (view != null) {
      view.getGlobalVisibleRect(rect);
    }
    return rect;
  }

  /**
   * Width twin of calcHeightRatio. E.g. width 200, w 100, scale 2 → 200 / 200 = 1.0.
   */
  public static float calcWidthRatio(int w, Rect rect, float scale) {
    return rect.width() / (w * scale);
  }

  /**
   * Matches heights when dst is relatively wider than src, and widths otherwise. E.g. src 100×200,
   * dst 300×300: 1.0 > 0.5, so the result is 200 / 300 ≈ 0.667. Zero sizes give NaN or Infinity
   * and never throw.
   */
  public static float calcScaleFit(Rect src, Rect dst) {
    boolean fitWidth =
        ((float) dst.width() / dst.height()) > ((float) src.width() / src.height());
    if (fitWidth) {
      return src.height() / (float) dst.height();
    } else {
      return src.width() / (float) dst.width();
    }
  }

  /**
   * Treats the literal text "null" the same as null. The check runs before trimming, so " null "
   * trims to "null".
   */
  public static String trimToEmpty(String src) {
    return (src != null && !src.equals("null")) ? src.trim() : "";
  }

  /**
   * Counts UTF-16 chars. E.g. ("abcdef", 3) → "abc". Null or empty input returns "" before
   * maxLength is used. For longer text a negative maxLength makes substring throw.
   */
  public static String truncate(String src, int maxLength) {
    if (TextUtils.isEmpty(src)) {
      return "";
    }
    if (src.length() <= maxLength) {
      return src;
    }
    return src.substring(0, maxLength);
  }

  /**
   * Removes only the ASCII space; tabs and other whitespace stay. Like trimToEmpty, the text
   * "null" maps to "".
   */
  public static String removeSpaces(String src) {
    return (src != null && !src.equals("null")) ? src.replaceAll(" ", "") : "";
  }

  /**
   * Collapses ranges whose ends match: "5-5" → "5", and "5-5-km" → "5km". Any other dashed text
   * has every dash turned into a space, e.g. "3-8" → "3 8". split drops trailing empty parts, so
   * "5-5-" also gives "5".
   */
  public static String formatRange(String src) {
    if (trimToEmpty(src).contains("-")) {
      String[] disArray = trimToEmpty(src).split("-");
      if (disArray.length == 2 && disArray[0].equals(disArray[1])) {
        return trimToEmpty(disArray[0]);
      }
      if (disArray.length == 3 && disArray[0].equals(disArray[1])) {
        return trimToEmpty(disArray[0]) + trimToEmpty(disArray[2]);
      }
      return trimToEmpty(src).replace("-", " ");
    }
    return trimToEmpty(src);
  }

  /**
   * Dashed input uses its second segment, e.g. "A-B市-C" → "(B)". Text without a dash is used
   * whole. Every "市" is removed, and an empty result stays "" without parentheses, e.g. "A-"
   * splits to one part and gives "".
   */
  public static String extractCity(String originCity) {
    String cityText = "";
    if (trimToEmpty(originCity).contains("-")) {
      String[] cities = trimToEmpty(originCity).split("-");
      if (cities.length >= 2) {
        cityText = trimToEmpty(cities[1]).replace("市", "");
      }
    } else {
      cityText = trimToEmpty(originCity).replace("市", "");
    }

    return !TextUtils.isEmpty(cityText) ? ("(" + cityText + ")") : cityText;
  }

  /**
   * Any failure, including a null ctx, leaves "". versionName itself may be null and is then
   * returned as null.
   */
  public static String getVersionName(Context ctx) {
    String version = "";
    try {
      PackageInfo info = ctx.getPackageManager()
          .getPackageInfo(ctx.getPackageName(), 0);
      version = info.versionName;
    } catch (Exception e) {
    }
    return version;
  }

  public static String getOsVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * Writes "platform" and "device", replacing any existing values, into the given map or a new
   * one, and returns it. The platform text is "Android V" + version name + " " + brand, model and
   * OS release joined with no separators. getDeviceId may write preferences on first use.
   */
  public static Map<String, String> putPlatformInfo(Context ctx, Map<String, String> params) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.put("platform", "Android V" + getVersionName(ctx) + " " + getBrand() + getModel()
        + getOsVersion());
    params.put("device", getDeviceId(ctx));
    return params;
  }

  /**
   * Object-valued twin of putPlatformInfo with the same two entries.
   */
  public static Map<String, Object> putPlatformInfoObj(Context ctx, Map<String, Object> params) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.put("platform", "Android V" + getVersionName(ctx) + " " + getBrand() + getModel()
        + getOsVersion());
    params.put("device", getDeviceId(ctx));
    return params;
  }

  /**
   * Expects a url without its own query, since the parameters start with '?'. E.g. ("a.png", 150)
   * → "a.png?x-oss-process=image/resize,w_150/format,jpg". Empty input gives "" so no bare query
   * is returned.
   */
  public static String buildResizeUrl(String url, int w) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    StringBuffer sb = new StringBuffer(url);
    sb.append("?x-oss-process=image/resize,w_")
        .append(w)
        .append("/format,jpg");
    return sb.toString();
  }

  /**
   * Same as buildResizeUrl but asks for png output.
   */
  public static String buildResizePngUrl(String url, int w) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    StringBuffer sb = new StringBuffer(url);
    sb.append("?x-oss-process=image/resize,w_")
        .append(w)
        .append("/format,png");
    return sb.toString();
  }

  /**
   * Fixed bounding size plus a literal watermark segment, split over two appends. Nothing depends
   * on arguments besides url.
   */
  public static String buildLargeWatermarkUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    StringBuffer sb = new StringBuffer(url);
    sb.append("?x-oss-process=image/resize,w_1200,h_3000/format,jpg")
        .append("/")
        .append("watermark,image_d2F0ZXJtYXJrL3RpdGxlX2xvZ28ucG5nP3gtb3NzLXBy")
        .append("b2Nlc3M9aW1hZ2UvcmVzaXplLFBfMjA,t_80,g_se,x_20,y_20");
    return sb.toString();
  }

  /**
   * Unlike buildLargeWatermarkUrl, the box comes from the arguments and the resize uses fill mode.
   * Height is appended before width.
   */
  public static String buildWatermarkUrl(String url, int maxWidth, int maxHeight) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    StringBuffer sb = new StringBuffer(url);
    return sb.append("?x-oss-process=image/resize,m_fill,h_")
        .append(maxHeight)
        .append(",w_")
        .append(maxWidth)
        .append("/format,jpg")
        .append("/")
        .append("watermark,image_d2F0ZXJtYXJrL3RpdGxlX2xvZ28ucG5nP3gtb3NzLXBy")
        .append(
            "b2Nlc3M9aW1hZ2UvcmVzaXplLFBfMjA,t_80,g_se,x_20,y_20")
        .toString();
  }

  /**
   * 文字水印，偏移量为当前时间（yyyyMMddHH）
   */
  public static String buildDateWatermarkUrl(String url) {
    // The current hour goes into the dx value, so URLs built within the same hour are equal and
    // later ones differ. Empty input gives "".
    if (!TextUtils.isEmpty(url)) {
      String dateText = DateUtils.getInstance().formatNow("yyyyMMddHH");
      StringBuffer sb = new StringBuffer(url);
      return sb.append(
          "?watermark/2/text/5p6c5b-r5om-6LSn/fill/IzNEM0QzRA/fontsize/40/dissolve/15/gravity/northeast/dx/")
          .append(dateText)
          .append("/dy/0/batch/1/degree/45")
          .toString();
    }
    return "";
  }

  /**
   * getQueryParameter returns null for an absent key, so the "" default only covers empty
   * arguments or a thrown parse, and callers can still get null.
   */
  public static String getQueryParam(String url, String key) {
    String value = "";
    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
      try {
        Uri uri = Uri.parse(url);
        value = uri.getQueryParameter(key);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return value;
  }

  /**
   * Hashes the bytes from the default charset and writes each digest byte as two lowercase hex
   * digits, 32 characters in all. Negative bytes are shifted into 0–255 and values under 16 get a
   * leading '0', e.g. -1 → 255 → "ff", 10 → "0a". A null original throws a NullPointerException
   * that is not caught.
   */
  public static String md5(String original) {
    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(original.getBytes());
      byte[] digest = messageDigest.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        int value = digest[i];
        if (value < 0) {
          value += 256;
        }
        if (value < 16) {
          hexString.append("0");
        }
        hexString.append(Integer.toHexString(value));
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 键盘弹起
   *
   * @param isShow: true 弹起，false 收起
   */
  public static void toggleKeyboard(Context ctx, View view, boolean isShow) {
    // Showing goes through toggleSoftInput, which flips the current state, so isShow true while
    // the keyboard is up hides it. Hiding needs a view attached to a window; otherwise nothing
    // happens.
    InputMethodManager manager = (InputMethodManager) ctx.getApplicationContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (isShow) {
      manager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    } else {
      if (view != null && view.getWindowToken() != null) {
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  /**
   * Returns the cached identifier under "local_imei" first, so every later call gives the same
   * value. Without phone-state permission, an empty telephony result or any exception, a random
   * UUID with dashes removed (32 hex chars) is stored and returned instead.
   */
  @SuppressLint("MissingPermission")
  public static String getDeviceId(Context context) {
    try {
      String localImei = PrefUtils.getString(context, "local_imei");
      if (!TextUtils.isEmpty(localImei)) {
        return localImei;
      }
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
          != PackageManager.PERMISSION_GRANTED) {
        localImei = UUID.randomUUID()
            .toString()
            .replace("-", "");
        PrefUtils.putString(context, "local_imei", localImei);
        return localImei;
      }
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // If this call throws, the catch below stores and returns a random identifier instead.
      String imei = tm.getDeviceId();
      if (TextUtils.isEmpty(imei)) {
        imei = UUID.randomUUID()
            .toString()
            .replace("-", "");
      }

      // Stored even when just generated, so the next call returns at the cached read.
      PrefUtils.putString(context, "local_imei", imei);
      return imei;
    } catch (Exception e) {
      String imei = UUID.randomUUID()
          .toString()
          .replace("-", "");
      PrefUtils.putString(context, "local_imei", imei);
      return imei;
    }
  }

  /**
   * Check that all given permissions have been granted by verifying that each entry in the given
   * array is of the value
   * {@link PackageManager#PERMISSION_GRANTED}.
   */
  public static boolean hasPermissions(
      @NonNull Context context, @NonNull @Size(min = 1) String... perms) {
    // Below API 23 permissions are granted at install, so true is returned without checks, even
    // for a null context. An empty perms array also gives true.
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    if (context == null) {
      return false;
    }
    for (String perm : perms) {
      if (ContextCompat.checkSelfPermission(context, perm)
          != android.content.pm.PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Clears every notification this app has posted; failures are ignored.
   */
  public static void cancelAllNotifications(Context context) {
    try {
      NotificationManager notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
      if (null != notificationManager) {
        notificationManager.cancelAll();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Requires a LinearLayoutManager on the list, or the cast throws. Offset 0 puts the item at the
   * top edge.
   */
  public static void scrollToPosition(SuperRecyclerView listView, int pos) {
    ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
  }

  /**
   * Fills the number into the dialer without placing the call, so no call permission is needed. An
   * empty phone does nothing.
   */
  public static void dialPhone(Context context, String phone) {
    if (!TextUtils.isEmpty(phone)) {
      try {
        StringBuffer sb = new StringBuffer();
        sb.append("tel:")
            .append(phone);
        // 调用系统拨号器
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sb.toString()));
        // Started here, not through startActivityWithAnim, which would swallow a missing dialer.
        context.startActivity(intent);
        AppUtils.applyForwardAnimIfActivity(context);
      } catch (Exception e) {
        AppUtils.toast(context, "该设备不支持拨号功能");
      }
    }
  }

  /**
   * Masks the middle four digits of each 11-digit run. E.g. "12345678901" → "123****8901". Shorter
   * text is returned unchanged, and null becomes "".
   */
  public static String maskPhone(String phone) {
    if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
      return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
    return phone == null ? "" : phone;
  }

  /**
   * Alive means the host activity exists and is not finishing. A BaseView that is neither a
   * Fragment nor an Activity counts as not alive.
   */
  public static boolean isViewAlive(BaseView view) {
    if (view == null) {
      return false;
    }

    if (view instanceof Fragment) {
      Fragment fragment = (Fragment) view;
      return fragment.getActivity() != null && !fragment.getActivity()
          .isFinishing();
    } else if (view instanceof Activity) {
      return !((Activity) view).isFinishing();
    }
    return false;
  }

  /**
   * At most two decimals and no trailing zeros, e.g. 3.10f → "3.1", 3.0f → "3". DecimalFormat
   * rounds half-even and uses the default locale's separator.
   */
  public static String formatDivided(float price) {
    return new DecimalFormat("#.##").format(price);
  }

  /**
   * Reads priceStr as cents. E.g. "1250" → 12.5 → "12.5". Unparsable text becomes 0 → "0".
   */
  public static String formatDividedPrice(String priceStr) {
    if (TextUtils.isEmpty(priceStr)) {
      return "0";
    }
    return new DecimalFormat("#.##").format(parseFloat(priceStr) / 100f);
  }

  /**
   * Same format as formatDividedPrice without the division by 100.
   */
  public static String formatDecimalStr(String decimalStr) {
    if (TextUtils.isEmpty(decimalStr)) {
      return "0";
    }
    return new DecimalFormat("#.##").format(parseFloat(decimalStr));
  }

  /**
   * A null or empty array returns false, not a vacuous true.
   */
  public static boolean allZero(int[] datas) {
    if (datas == null || datas.length == 0) {
      return false;
    }

    for (int i = 0; i < datas.length; i++) {
      if (datas[i] != 0) {
        return false;
      }
    }

    return true;
  }

  /**
   * True for the last column of a grid with span columns, e.g. span 3 → positions 2, 5, 8. Span 0
   * throws ArithmeticException.
   */
  public static boolean isLastInRow(int pos, int span) {
    return pos % span == span - 1;
  }

  public static boolean isAlipayInstalled(Context ctx) {
    PackageManager packageManager = ctx.getPackageManager();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("alipays://"));
    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
        PackageManager.GET_RESOLVED_FILTER);
    if (resolveInfo == null || resolveInfo.size() <= 0) {
      return false;
    }
    return true;
  }

  /**
   * Unlike toggleKeyboard, a null input service or view is tolerated and simply does nothing.
   */
  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null && view != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Puts the cursor after the last character so typing continues at the end.
   */
  public static void focusAndSelectEnd(EditText content) {
    try {
      content.requestFocus();
      content.setSelection(content.getText()
          .toString()
          .length());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false (not addable) once the list holds 20 entries, for empty itemContent, or when any
   * entry contains itemContent as a substring. So "ab" is refused if "cab" exists.
   */
  public static boolean isUniqueItem(List<String> itemList, String itemContent) {
    if (itemList == null || TextUtils.isEmpty(itemContent)) {
      return false;
    }
    if (itemList.size() >= 20) {
      return false;
    }

    for (int i = 0; i < itemList.size(); i++) {
      if (itemList.get(i)
          .contains(itemContent)) {
        return false;
      }
    }
    return true;
  }

  /**
   * No-op for a context that is not an Activity, such as the application context. Must run right
   * after a start call to take effect.
   */
  public static void applyForwardAnimIfActivity(Context ctx) {
    if (ctx instanceof Activity) {
      Activity activity = (Activity) ctx;
      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
  }

  public static void applyForwardAnim(Activity ctx) {
    ctx.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  /**
   * Reverse slide of applyForwardAnim, for leaving a screen.
   */
  public static void applyBackAnim(Activity ctx) {
    ctx.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  public static void applyBackAnimIfActivity(Context ctx) {
    if (ctx instanceof Activity) {
      Activity activity = (Activity) ctx;
      activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
  }

  /**
   * A zero divisor throws ArithmeticException. Negative values with remainder 0 also count.
   */
  public static boolean isDivisible(int value, int divisor) {
    return value % divisor == 0;
  }

  /**
   * When the manifest declares no icon, the id is 0 and the platform's default app icon is
   * returned instead.
   */
  public static int getAppIconRes(Context context) {
    int ico = context.getApplicationInfo().icon;
    if (context == null) {
      return ico;
    }
    if (ico == 0) {
      ico = android.R.drawable.sym_def_app_icon;
    }
    return ico;
  }

  /**
   * Unlike getVersionName, only NameNotFoundException is caught, so a null ctx throws.
   */
  public static String getVersionNameOrEmpty(Context ctx) {
    String name = "";
    try {
      PackageInfo info = ctx.getPackageManager()
          .getPackageInfo(ctx.getPackageName(), 0);
      name = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return name;
  }

  /**
   * -1 means the package lookup failed.
   */
  public static int getVersionCode(Context ctx) {
    int versionCode = -1;
    try {
      PackageInfo info = ctx.getPackageManager()
          .getPackageInfo(ctx.getPackageName(), 0);
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionCode;
  }

  /**
   * Matches a process named exactly like the package, which is the app's default process. A null
   * process list throws inside, and that or any other exception gives false.
   */
  public static boolean isAppProcessRunning(Context context) {
    try {
      ActivityManager am = null;
      if (context != null) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo apps : am.getRunningAppProcesses()) {
          if (apps.processName.equals(context.getPackageName())) {
            return true;
          }
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Checks up to 30 tasks and matches any root activity whose class name contains "MainActivity".
   * On newer Android getRunningTasks may report only the caller's own tasks.
   */
  public static boolean isMainActivityRunning(Context context) {
    try {
      ActivityManager activityManager = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
          .getRunningTasks(30);
      for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
        if (runningTaskInfo.baseActivity.getClassName()
            .contains("MainActivity")) {
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Uses the decor view's window token, so it works without knowing which view has focus. Before
   * the window content exists peekDecorView is null and nothing happens.
   */
  public static void hideKeyboardForActivity(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    View v = activity.getWindow()
        .peekDecorView();
    if (imm != null && v != null) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  /**
   * Scans every installed package. trimToEmpty makes a null name compare as "", so a null
   * packageName never matches.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    List<PackageInfo> packageInfoList = context.getPackageManager()
        .getInstalledPackages(0);
    if (packageInfoList != null) {
      for (int i = 0; i < packageInfoList.size(); i++) {
        if (trimToEmpty(packageInfoList.get(i).packageName).equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Encodes with UTF-8, the highest error-correction level and a one-module margin, then paints
   * each module black or white into an ARGB_8888 bitmap. Returns null for an empty url, or when
   * encoding fails after the exception is reported through CrashReport.
   */
  public static Bitmap createQrCode(String url, int qrSize) {
    QRCodeWriter writer = new QRCodeWriter();
    BitMatrix matrix;
    Bitmap bitmap = null;
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    try {
      matrix = writer.encode(url, BarcodeFormat.QR_CODE,
          qrSize, qrSize);
      int w = matrix.getWidth();
      int h = matrix.getHeight();
      int[] pixels = new int[w * h];
      Hashtable hints = new Hashtable();
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
      hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
      hints.put(EncodeHintType.MARGIN, 1);//设置白色边框大小
      matrix = new QRCodeWriter().encode(url,
          BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
      // Row-major fill: pixel (x, y) is stored at index y * w + x, matching the stride w given to
      // setPixels.
      for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
          if (matrix.get(x, y)) {
            pixels[y * w + x] = 0xff000000;
          } else {
            pixels[y * w + x] = 0xffffffff;
          }
        }
      }

      bitmap = Bitmap.createBitmap(w, h,
          Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    } catch (Exception e) {
      CrashReport.postCatchedException(e);
    }
    return bitmap;
  }

  /**
   * The size is in dp because the span's second argument is true, and it covers the whole text.
   * The result is an immutable SpannedString copy. A null text throws.
   */
  public static SpannedString buildSizedText(String text, int textSize) {
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, spannableString.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return new SpannedString(spannableString);
  }

  /**
   * The OK button opens this app's system details page, where permissions can be granted by hand.
   */
  public static void showPermissionDialog(final Context context) {
    DialogUtil.getInstance()
        .showTipDialog(context,
            context.getString(R.string.warning_tip),
            context.getString(R.string.all_permission),
            context.getString(R.string.ok),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Uri uri = Uri.parse("package:" + context
                    .getPackageName());
                Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                context.startActivity(intent);
              }
            });
  }

  /**
   * Same dialog and action as showPermissionDialog, with the caller's message as the body.
   */
  public static void showPermissionDialogMsg(final Context context, String message) {
    DialogUtil.getInstance()
        .showTipDialog(context,
            context.getString(R.string.warning_tip),
            message,
            context.getString(R.string.ok),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Uri uri = Uri.parse("package:" + context
                    .getPackageName());
                Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                context.startActivity(intent);
              }
            });
  }

  /**
   * getColor(int, Theme) exists from API 23; older versions use the one-argument form. The null
   * theme leaves theme attributes unresolved.
   */
  public static void setTextColorRes(Context context, TextView tv, int colorRes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      tv.setTextColor(context.getResources()
          .getColor(colorRes, null));
    } else {
      tv.setTextColor(context.getResources()
          .getColor(colorRes));
    }
  }

  /**
   * Same version split as setTextColorRes, applied to a Button.
   */
  public static void setButtonTextColorRes(Context context, Button btn, int colorRes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      btn.setTextColor(context.getResources()
          .getColor(colorRes, null));
    } else {
      btn.setTextColor(context.getResources()
          .getColor(colorRes));
    }
  }

  /**
   * Same version split, used for the view background.
   */
  public static void setBackgroundColorRes(Context context, View vw, int colorRes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      vw.setBackgroundColor(context.getResources()
          .getColor(colorRes, null));
    } else {
      vw.setBackgroundColor(context.getResources()
          .getColor(colorRes));
    }
  }

  /**
   * 导航到百度地图
   */
  public static void navigateToBaidu(Context ctx, String lat, String lon) {
    // Needs the target app's package to be installed; otherwise a toast is shown. The destination
    // is put into an intent: URI that Intent.parseUri turns into an Intent. lat and lon go in as
    // given, so they must already be plain numbers.
    if (AppUtils.isPackageInstalled(ctx, "com.baidu.BaiduMap")) {
      Intent intent = null;
      try {
        intent = Intent.parseUri("intent://map/direction?destination=latlng:"
            + lat + ","
            + lon + "|name:我的终点" +
            "&mode=driving&" +
            "&src=appname#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
        startActivityWithAnim(ctx, intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      AppUtils.toastRes(ctx, R.string.bd_map_uninstall);
    }
  }

  /**
   * 导航到高德地图
   */
  public static void navigateToGaode(Context ctx, String lat, String lon) {
    // Same install check, then a VIEW intent on the app's navi scheme with lat and lon inserted as
    // given.
    if (AppUtils.isPackageInstalled(ctx, "com.autonavi.minimap")) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");

        Uri uri = Uri.parse("androidamap://navi?sourceApplication=appname"
            + "&poiname=fangheng" + "&lat="
            + lat + "&lon="
            + lon + "&dev=0" + "&style=2");
        intent.setData(uri);
        startActivityWithAnim(ctx, intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      AppUtils.toastRes(ctx, R.string.gd_map_uninstall);
    }
  }

  /**
   * 导航到腾讯地图
   */
  public static void navigateToTencent(Context ctx, String lat, String lon) {
    // Same pattern. tocoord takes lat first and then lon.
    if (AppUtils.isPackageInstalled(ctx, "com.tencent.map")) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(
            Uri.parse("qqmap://map/routeplan?type=drive&to=我的终点&tocoord="
                + lat + "," + lon));
        startActivityWithAnim(ctx, intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      AppUtils.toastRes(ctx, R.string.tx_map_uninstall);
    }
  }

  /**
   * Alias that showNavigationDialog uses for its first option.
   */
  public static void navigateToTencentMap(Context ctx, String lat, String lon) {
    navigateToTencent(ctx, lat, lon);
  }

  /**
   * Alias that showNavigationDialog uses for its second option.
   */
  public static void navigateToGaodeMap(Context ctx, String lat, String lon) {
    navigateToGaode(ctx, lat, lon);
  }

  /**
   * Keeps half the trimmed length, at least one char, then adds "***". The cut is taken from the
   * untrimmed string, so leading spaces count. E.g. "abcd" → "ab***", "abcde" → 5 / 2 = 2 →
   * "ab***", "a" → "a***".
   */
  public static String maskName(String userName) {
    if (TextUtils.isEmpty(userName)) {
      return "";
    }
    int nameLen = userName.trim()
        .length();
    StringBuffer sb = new StringBuffer();
    sb.append(userName.substring(0, Math.max((nameLen / 2), 1)));
    sb.append("***");
    return sb.toString();
  }

  /**
   * True while this version is under review, i.e. the "android_audit" parameter (sysParam) names
   * this version code, as LoginActivity reads it. Merchant details then offer only the call
   * button.
   */
  public static boolean isCallOnly(Context ctx) {
    // getIcon() holds the compared value. Unparsable text parses to 0, and a failed lookup gives
    // -1, so those two never match each other.
    return sysParam != null && parseInt(sysParam.getIcon()) == getVersionCode(ctx);
  }

  /**
   * Row title of a machine, e.g. "X 128G Red"; missing parts leave their spaces.
   */
  public static String getMachineTitle(MachineBean machine) {
    // A null machine throws; null or "null" parts become "" through trimToEmpty.
    return trimToEmpty(machine.getProName()) + " " + trimToEmpty(machine.getVolume()) + " "
        + trimToEmpty(machine.getColor());
  }

  /**
   * Label of a colour option: volume and colour, e.g. "128G Red".
   */
  public static String getColorDisplayName(MachineColorBean color) {
    // A null color throws; missing parts become "" through trimToEmpty.
    return trimToEmpty(color.getVolume()) + " " + trimToEmpty(color.getColor());
  }
}
