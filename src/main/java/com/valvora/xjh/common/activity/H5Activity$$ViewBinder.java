/*
 * Binds H5Activity's views for ButterKnife. bind wraps the activity in a BindingHolder, whose
 * constructor looks up the title, web view and loading bar into the activity's fields. Clicks on
 * iv_back go to onClick through a debouncing listener. unbind clears those fields and the listener
 * and may run only once.
 */
package com.valvora.xjh.common.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class H5Activity$$ViewBinder<T extends H5Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BindingHolder<T>(target, finder, source);
  }

  public static class BindingHolder<T extends H5Activity> implements Unbinder {
    public T target;

    public View findView;

    public BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;
      // findRequiredViewAsType throws when the view is missing or of another type; the description
      // string names the field in that error.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.wbView = finder.findRequiredViewAsType(source, R.id.wb_view, "field 'wbView'", WebView.class);
      target.loadingBar = finder.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
      findView = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
      // DebouncingOnClickListener drops further clicks until the next frame, so a quick double tap
      // on back triggers onClick once.
      findView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvTitle = null;
      target.wbView = null;
      target.loadingBar = null;

      findView.setOnClickListener(null);
      findView = null;
      this.target = null;
    }
  }
}
