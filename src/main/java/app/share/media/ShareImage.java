/*
 * Holds a share thumb as a URL or a resource id, set through chained setters.
 */
package app.share.media;

/**
 * Thumb of a shared page: an image URL, or a drawable resource when there is no URL.
 */
public class ShareImage {

  private String url;
  /**
   * 0 until setResId is called; url stays null until setUrl.
   */
  private int resId;

  public ShareImage setUrl(String url) {
    this.url = url;
    return this;
  }

  public ShareImage setResId(int resId) {
    this.resId = resId;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public int getResId() {
    return resId;
  }
}
