/*
 * Blurs a bitmap in place. Its pixels are read into an array, averaged along rows and then along
 * columns, and written back.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Effects applied in place to a mutable bitmap, e.g. inside a Fresco postprocessor.
 */
public class ImageEffects {

  /**
   * Blurs the bitmap with a box blur of the given radius, one horizontal and one vertical pass.
   */
  public static void shrink(Bitmap bitmap, int radius) {
    // An immutable bitmap or a radius below 1 is left untouched, since setPixels needs a mutable
    // bitmap.
    if (bitmap == null || !bitmap.isMutable() || radius < 1) {
      return;
    }
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    int[] pixels = new int[w * h];
    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
    int[] out = new int[w * h];
    // The first pass walks rows (step 1, rows w apart) from pixels into out. The second walks
    // columns (step w, columns 1 apart) from out back into pixels.
    boxPass(pixels, out, w, h, radius, 1, w);
    boxPass(out, pixels, h, w, radius, w, 1);
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
  }

  /**
   * Averages each pixel with its neighbours along lines of len pixels; step is the distance
   * between neighbours in a line and lineStep the distance between lines.
   */
  private static void boxPass(int[] src, int[] dst, int len, int lines, int r, int step,
      int lineStep) {
    for (int line = 0; line < lines; line++) {
      int base = line * lineStep;
      for (int i = 0; i < len; i++) {
        int a = 0, red = 0, g = 0, b = 0, n = 0;
        // The window is clipped at the edges, so edge pixels average fewer neighbours: radius 2 at
        // i 0 takes k 0..2, so n is 3, while inside n is 5.
        for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
          int c = src[base + k * step];
          // The unsigned shift keeps alpha positive; each channel, alpha included, is averaged on
          // its own.
          a += c >>> 24;
          red += (c >> 16) & 0xff;
          g += (c >> 8) & 0xff;
          b += c & 0xff;
          n++;
        }
        dst[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
      }
    }
  }
}
