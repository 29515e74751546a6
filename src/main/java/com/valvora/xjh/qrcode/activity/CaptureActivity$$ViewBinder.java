/*
 * Connects CaptureActivity to its layout by looking up seven views into the activity's fields and
 * wiring the light, back and album buttons to its onClick. The lookups are done at once in the
 * binding's constructor, so every listed id must exist in the source hierarchy. The returned
 * Unbinder later nulls those fields and removes the click listeners, and it can be used only once.
 */
package com.valvora.xjh.qrcode.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Unbinder holds the clickable views, so it is the only way to detach their
    // listeners later.
    return new CaptureActivityBinding<>(target, finder, source);
  }

  public static class CaptureActivityBinding<T extends CaptureActivity> implements Unbinder {
    public T target;

    /**
     * These three views have no field on the activity, so they are kept here for unbind.
     */
    public View viewIvLight;

    public View viewIvLeft;

    public View viewTvAlbum;

    public CaptureActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing id or a view of the wrong class makes the lookup fail with an error naming the
      // quoted field.
      target.sfvQrdecoder = finder.findRequiredViewAsType(source, R.id.sfv_qrdecoder, "field 'sfvQrdecoder'", SurfaceView.class);
      target.ivTop = finder.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
      target.ivScanLine = finder.findRequiredViewAsType(source, R.id.iv_scan_line, "field 'ivScanLine'", ImageView.class);
      target.rlCropView = finder.findRequiredViewAsType(source, R.id.rl_crop_view, "field 'rlCropView'", RelativeLayout.class);
      target.rlContainer = finder.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
      target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
      target.tvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_light, "method 'onClick'");
      viewIvLight = view;
      // Each debounced listener calls the activity's onClick, which picks the action by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
      viewIvLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_album, "method 'onClick'");
      viewTvAlbum = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.sfvQrdecoder = null;
      target.ivTop = null;
      target.ivScanLine = null;
      target.rlCropView = null;
      target.rlContainer = null;
      target.rlTitle = null;
      target.tvTip = null;

      // Listeners are removed before the references are dropped so the views no longer call into
      // the activity.
      viewIvLight.setOnClickListener(null);
      viewIvLight = null;
      viewIvLeft.setOnClickListener(null);
      viewIvLeft = null;
      viewTvAlbum.setOnClickListener(null);
      viewTvAlbum = null;

      this.target = null;
    }
  }
}
