/*
 * Carries the title, URL and thumb of a page to share, built through create.
 */
package app.share;

import androidx.fragment.app.FragmentActivity;

import app.share.media.ShareImage;

/**
 * A web page to share: title, page URL and thumb (the description is not passed on). WEBPAGE
 * is the only type.
 */
public class ShareWebPage {

  public enum Type {
    WEBPAGE
  }

  private final String title;
  private final String url;
  private final ShareImage thumb;

  /**
   * Protected so that ShareWebPageWx can reuse the fields.
   */
  protected ShareWebPage(String title, String url, ShareImage thumb) {
    this.title = title;
    this.url = url;
    this.thumb = thumb;
  }

  public static ShareWebPage create(FragmentActivity activity, Type type, String title,
      String description, String url, ShareImage thumb) {
    // activity, type and description are not kept; only title, url and thumb reach the object.
    return new ShareWebPage(title, url, thumb);
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public ShareImage getThumb() {
    return thumb;
  }
}
