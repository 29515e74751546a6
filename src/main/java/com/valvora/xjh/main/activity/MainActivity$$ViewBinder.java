/*
 * Binds MainActivity's views and bottom-tab clicks for Butter Knife. bind creates a Binding whose
 * constructor finds each required view in source through Finder, stores it in the activity's
 * fields and attaches click listeners to the three tab containers. Every listener forwards to the
 * same target.onViewClicked. The Binding keeps the target and the three clicked views so that
 * unbind can null the activity's view fields, detach the listeners and drop its own references.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.valvora.xjh.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.valvora.xjh.view.RecyclerViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A new Binding is made on each call, and all lookups run in its constructor. A required id
    // that is absent from source makes Finder throw, so bind fails before returning.
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends MainActivity> implements Unbinder {
    public T target;

    /**
     * These three fields exist only so that unbind can remove the click listeners again.
     */
    public View viewLlHomePage;

    public View viewLlCustomerService;

    public View viewLlMine;

    public Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.frContent = finder.findRequiredViewAsType(source, R.id.fr_content, "field 'frContent'", FrameLayout.class);
      target.ivHome = finder.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
      target.tvHome = finder.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
      // The home container is both a field and a click target. It is looked up once and then cast,
      // and the description names both uses for Finder's error message.
      view = finder.findRequiredView(source, R.id.ll_home_page, "field 'llHomePage' and method 'onViewClicked'");
      target.llHomePage = (LinearLayout) finder.castView(view, R.id.ll_home_page, "field 'llHomePage'");
      viewLlHomePage = view;
      // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
      // onViewClicked then picks the tab by the clicked view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      target.ivCustomerService = finder.findRequiredViewAsType(source, R.id.iv_customer_service, "field 'ivCustomerService'", ImageView.class);
      target.tvCustomerService = finder.findRequiredViewAsType(source, R.id.tv_customer_service, "field 'tvCustomerService'", TextView.class);
      target.ivMine = finder.findRequiredViewAsType(source, R.id.iv_mine, "field 'ivMine'", ImageView.class);
      target.tvMine = finder.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
      target.rlBottom = finder.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
      target.viewBg = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
      target.vpPager = finder.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", RecyclerViewPager.class);
      target.tvImgCount = finder.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
      target.flyLayout = finder.findRequiredViewAsType(source, R.id.fly_layout, "field 'flyLayout'", FrameLayout.class);
      // The customer service and mine containers have no activity field, so only their listener is
      // set, and the view is kept here.
      view = finder.findRequiredView(source, R.id.ll_customer_service, "method 'onViewClicked'");
      viewLlCustomerService = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_mine, "method 'onViewClicked'");
      viewLlMine = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks the bindings as already cleared. It is set at the end of unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.frContent = null;
      target.ivHome = null;
      target.tvHome = null;
      target.llHomePage = null;
      target.ivCustomerService = null;
      target.tvCustomerService = null;
      target.ivMine = null;
      target.tvMine = null;
      target.rlBottom = null;
      target.viewBg = null;
      target.vpPager = null;
      target.tvImgCount = null;
      target.flyLayout = null;

      // Each listener holds the target, so it is removed before the view reference is dropped.
      viewLlHomePage.setOnClickListener(null);
      viewLlHomePage = null;
      viewLlCustomerService.setOnClickListener(null);
      viewLlCustomerService = null;
      viewLlMine.setOnClickListener(null);
      viewLlMine = null;

      this.target = null;
    }
  }
}
