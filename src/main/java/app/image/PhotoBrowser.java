/*
 * Shows a list of images full-screen over a screen. init receives the pager, its adapter, the
 * overlay container, the counter and the fading background, which every other method then uses.
 * show hands a copy of the URLs to the adapter, moves the pager and counter to the position and
 * fades the overlay in. hide fades it out, and dismiss then makes it gone. init must run first,
 * because while container is null show, hide and dismiss do nothing to the views.
 */
package app.image;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvora.xjh.common.adapter.BigImgPagerAdapter;
import com.valvora.xjh.common.adapter.ImgPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer of a screen: the overlay container holds the pager, the "i/n" counter
 * and a background view that fades in on show and out on hide. The pager's adapter is an
 * ImgPagerAdapter or a BigImgPagerAdapter; a tap on an image reaches hide through the screen.
 */
public class PhotoBrowser {

  /**
   * Length of both the fade-in and the fade-out.
   */
  private static final long FADE_MS = 200;

  private RecyclerView.Adapter<?> adapter;
  private RecyclerView pager;
  private FrameLayout container;
  private TextView counter;
  private View background;

  /**
   * activity is not kept; the views are held for as long as this object is.
   */
  public void init(Activity activity, RecyclerView.Adapter<?> adapter, RecyclerView pager,
      FrameLayout container, TextView counter, View background) {
    this.adapter = adapter;
    this.pager = pager;
    this.container = container;
    this.counter = counter;
    this.background = background;
  }

  public void setCurrentPosition(int position) {
    if (counter != null && adapter != null) {
      // Position is 0-based and the text 1-based: position 2 of 5 items shows "3/5".
      counter.setText((position + 1) + "/" + adapter.getItemCount());
    }
  }

  /**
   * Opens the viewer on urls at position. The thumbnail rects and the count are not needed for a
   * fade.
   */
  public void show(List<String> urls, int position, List<Rect> fromRects, int itemCount) {
    open(urls, position);
  }

  /**
   * Same as the four-argument show; the size hints are not needed either.
   */
  public void show(List<String> urls, int position, List<Rect> fromRects, int maxWidth,
      int maxHeight, int standardMaxSize) {
    open(urls, position);
  }

  /**
   * Fades the viewer out, then hides it.
   */
  public void hide(int position) {
    // A hidden or uninitialised viewer is left alone.
    if (container == null || container.getVisibility() != View.VISIBLE) {
      return;
    }
    // The end action runs only when the fade finishes normally, so a dismiss that cancels it does
    // not hide a second time.
    background.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
      @Override
      public void run() {
        dismiss(null);
      }
    });
  }

  /**
   * Hides the viewer at once, then runs after if given.
   */
  public void dismiss(Runnable after) {
    if (container != null) {
      // Cancelling also drops a pending fade-out end action.
      background.animate().cancel();
      container.setVisibility(View.GONE);
    }
    if (after != null) {
      after.run();
    }
  }

  private void open(List<String> urls, int position) {
    // An empty list or a missing init leaves the viewer closed.
    if (urls == null || urls.isEmpty() || container == null) {
      return;
    }
    // The adapters clear their own list before copying, so they get a copy.
    List<String> images = new ArrayList<>(urls);
    // Any other adapter gets no list, but the pager still scrolls and the overlay still opens.
    if (adapter instanceof ImgPagerAdapter) {
      ((ImgPagerAdapter) adapter).showImagesAt(images, position);
    } else if (adapter instanceof BigImgPagerAdapter) {
      ((BigImgPagerAdapter) adapter).showImagesAt(images, position);
    }
    // The counter is set after showImagesAt, so its n is the adapter's count at that point.
    pager.scrollToPosition(position);
    setCurrentPosition(position);
    container.setVisibility(View.VISIBLE);
    // Alpha is reset to 0 before each fade-in, so a fade cut short earlier does not restart part
    // way.
    background.setAlpha(0f);
    background.animate().alpha(1f).setDuration(FADE_MS);
  }
}
