/*
 * Computes a decode sample size in two steps. computeSampleSize fits the image into a target box,
 * then adjustSampleSize rounds that up to a power of two and enforces a 4096-pixel side limit.
 */
package app.image;

/**
 * Sample sizes for BitmapFactory.Options.inSampleSize.
 */
public class SampleSizeUtils {

  /**
   * Smallest sample size, at least 1, that brings both sides within the target, e.g. 4000x3000
   * into 1080x1920 gives 4.
   */
  public static int computeSampleSize(int srcW, int srcH, int targetW, int targetH) {
    int sample = 1;
    // A non-positive target side means no scaling.
    if (targetW <= 0 || targetH <= 0) {
      return sample;
    }
    // Integer division, raised one step at a time until both sides fit.
    while (srcW / sample > targetW || srcH / sample > targetH) {
      sample++;
    }
    return sample;
  }

  /**
   * The decoder rounds a sample size down to a power of two, so this rounds it up to one instead,
   * then doubles it while a side of the result would still exceed 4096 pixels.
   */
  public static int adjustSampleSize(int sample, int srcW, int srcH) {
    int adjusted = 1;
    // E.g. sample 3 becomes 4, while a sample of 1 or below stays 1.
    while (adjusted < sample) {
      adjusted <<= 1;
    }
    // E.g. width 20000 with adjusted 4 gives 5000, which is over the limit, so 8 is used, giving
    // 2500.
    while (srcW / adjusted > 4096 || srcH / adjusted > 4096) {
      adjusted <<= 1;
    }
    return adjusted;
  }
}
