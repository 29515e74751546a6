/*
 * Turns a server path into an absolute URL against HostConfig.baseUrl, through one shared
 * instance.
 */
package core.base.app.util;

import android.text.TextUtils;

import app.net.api.HostConfig;

public class UrlHelper {

  private static final UrlHelper INSTANCE = new UrlHelper();

  public static UrlHelper getInstance() {
    return INSTANCE;
  }

  /**
   * An http(s) URL is returned as it is; a path is resolved against HostConfig.baseUrl, e.g.
   * "/img/a.jpg" or "img/a.jpg" gives baseUrl + "/img/a.jpg". Empty input gives "".
   */
  public String fullUrl(String pathOrUrl) {
    if (TextUtils.isEmpty(pathOrUrl)) {
      return "";
    }
    if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
      return pathOrUrl;
    }
    return HostConfig.baseUrl + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
  }
}
