/*
 * Resolves an image Uri to a file path and tests a path for an existing file; a null from
 * getPathFromUri makes isFileExists false.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

  private static final FileUtils INSTANCE = new FileUtils();

  public static FileUtils getInstance() {
    return INSTANCE;
  }

  /**
   * A file Uri gives its path, a content Uri the MediaStore "_data" column. Anything else, or a
   * failed query, gives null.
   */
  public String getPathFromUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }
    // A Uri without a scheme is taken as a bare path, like a file Uri.
    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
      return uri.getPath();
    }
    if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
      return null;
    }
    Cursor cursor = null;
    try {
      // Only the data column is asked for. If the provider lacks it, getColumnIndexOrThrow throws
      // and the catch turns that into null.
      cursor = context.getContentResolver()
          .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The cursor is closed on every path, including the early return of the found path.
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  public boolean isFileExists(String path) {
    // A null or empty path gives false without touching the disk.
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }
}
