/*
 * Connects CollectListActivity's annotated fields and click handler to views: bind creates an
 * ActivityUnbinder, whose constructor looks up the title, list, tip image, tip text and
 * empty-layout views in source and stores them on the target, then attaches debounced click
 * listeners to ll_empty and iv_back that both call target.onViewClicked. unbind reverses this by
 * nulling the fields, removing both listeners and dropping the target, and it can succeed only
 * once.
 */
package com.valvora.xjh.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class CollectListActivity$$ViewBinder<T extends CollectListActivity>
        implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  public static class ActivityUnbinder<T extends CollectListActivity> implements Unbinder {
    public T target;

    public View view2131296524;

    public View view2131296471;

    public ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.srvCollect = finder.findRequiredViewAsType(source, R.id.srv_collect, "field 'srvCollect'", SuperRecyclerView.class);
      target.tipPic = finder.findRequiredViewAsType(source, R.id.tip_pic, "field 'tipPic'", ImageView.class);
      target.tvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
      // ll_empty is both a field and a click source, so it is found once as a plain View, cast for
      // the field, and kept in view2131296524 so its listener can be removed on unbind.
      view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty' and method 'onViewClicked'");
      target.llEmpty = (LinearLayout) finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
      view2131296524 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // iv_back has no field on the target; only the reference in view2131296471 is kept so its
      // listener can be cleared later.
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      view2131296471 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of clearing anything.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.srvCollect = null;
      target.tipPic = null;
      target.tvTip = null;
      target.llEmpty = null;

      view2131296524.setOnClickListener(null);
      view2131296524 = null;
      view2131296471.setOnClickListener(null);
      view2131296471 = null;

      this.target = null;
    }
  }
}
