/*
 * Connects a SearchQuoteActivity to its layout: the unbinder's constructor looks up five views
 * into the activity's fields and wires the back and search views to onViewClicked, and unbind
 * reverses both. The unbinder holds the target and the two clickable views between these calls, so
 * unbind can run only once.
 */
package com.valvora.xjh.newMachine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.valvora.xjh.view.ClearableEditTextWithIcon;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class SearchQuoteActivity$$ViewBinder<T extends SearchQuoteActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens inside the unbinder's constructor; the returned object is the only
    // handle for undoing it.
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends SearchQuoteActivity> implements Unbinder {
    public T target;

    public View viewBack;

    public View viewSearch;

    public ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required: the quoted description names the field or method in the error
      // raised when the id is missing from the layout.
      target.cdtKey = finder.findRequiredViewAsType(source, R.id.cdt_key, "field 'cdtKey'", ClearableEditTextWithIcon.class);
      target.srvMachine = finder.findRequiredViewAsType(source, R.id.srv_machine, "field 'srvMachine'", SuperRecyclerView.class);
      target.tipPic = finder.findRequiredViewAsType(source, R.id.tip_pic, "field 'tipPic'", ImageView.class);
      target.tvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
      target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      viewBack = view;
      // A debouncing listener, so rapid repeated taps do not all reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
      viewSearch = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.cdtKey = null;
      target.srvMachine = null;
      target.tipPic = null;
      target.tvTip = null;
      target.llEmpty = null;

      // Listeners are cleared before the view references are dropped, so the views stop holding
      // listeners that reach the activity.
      viewBack.setOnClickListener(null);
      viewBack = null;
      viewSearch.setOnClickListener(null);
      viewSearch = null;

      this.target = null;
    }
  }
}
