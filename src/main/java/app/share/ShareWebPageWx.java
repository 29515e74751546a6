/*
 * Same data as ShareWebPage, in its own class so callers can tell a moments share apart by its
 * type.
 */
package app.share;

import androidx.fragment.app.FragmentActivity;

import app.share.media.ShareImage;

/**
 * The page as shared to WeChat moments, which show only the title.
 */
public class ShareWebPageWx extends ShareWebPage {

  protected ShareWebPageWx(String title, String url, ShareImage thumb) {
    super(title, url, thumb);
  }

  public static ShareWebPageWx create(FragmentActivity activity, Type type, String title,
      String description, String url, ShareImage thumb) {
    // As in the parent's create, only title, url and thumb are kept.
    return new ShareWebPageWx(title, url, thumb);
  }
}
