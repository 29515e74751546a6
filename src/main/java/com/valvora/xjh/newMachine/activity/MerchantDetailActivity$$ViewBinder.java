/*
 * Connects MerchantDetailActivity's view fields to the views in its layout and sends clicks on
 * eight views to the activity's single onViewClicked method. bind only creates a Binding, whose
 * constructor does the work. For each id it looks the view up in the given source through the
 * Finder, casts it to the field's type and stores it on the target. For each clickable view it
 * also keeps its own reference and attaches a listener. unbind reverses all of this in turn: it
 * nulls the activity fields, detaches and drops the listeners, then clears the target, so a second
 * call fails on its first check.
 */
package com.valvora.xjh.newMachine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.valvora.xjh.view.RecyclerViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class MerchantDetailActivity$$ViewBinder<T extends MerchantDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call builds a fresh Binding, and the caller must keep it so it can call unbind later.
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends MerchantDetailActivity> implements Unbinder {
    /**
     * Stays set from construction until unbind; a null value marks the bindings as already
     * cleared.
     */
    public T target;

    /**
     * These eight fields hold the clickable views so that unbind can remove their listeners,
     * including views such as the back, copy and call buttons that have no field on the activity.
     */
    public View viewSdvHead;

    public View viewSearch;

    public View viewModel;

    public View viewBack;

    public View viewCopyAddress;

    public View viewCopyWechat;

    public View viewCallMobile;

    public View viewCall;

    public Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // Scratch variable reused for each clickable lookup, so every clickable view is found once
      // and then both cast and kept.
      View view;
      // The description string names the field or method that needs the view, and the Finder uses
      // it when the id cannot be found or has the wrong type.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
      target.tvCompany = finder.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
      target.tvRegion = finder.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
      // The avatar is both a bound field and a click target, so the raw view is found first, cast
      // separately for the field, then remembered for unbind.
      view = finder.findRequiredView(source, R.id.sdv_head, "field 'sdvHead' and method 'onViewClicked'");
      target.sdvHead = (SimpleDraweeView) finder.castView(view, R.id.sdv_head, "field 'sdvHead'");
      viewSdvHead = view;
      // Every listener below delegates to the same target.onViewClicked, which tells the sources
      // apart by view id; the debouncing base class absorbs rapid repeat taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
      target.tvDoorNum = finder.findRequiredViewAsType(source, R.id.tv_door_num, "field 'tvDoorNum'", TextView.class);
      target.tvMobile = finder.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
      target.tvWechat = finder.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
      target.viewBg = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
      target.vpPager = finder.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", RecyclerViewPager.class);
      target.tvImgCount = finder.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
      target.flyLayout = finder.findRequiredViewAsType(source, R.id.fly_layout, "field 'flyLayout'", FrameLayout.class);
      target.tvId = finder.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
      target.abTop = finder.findRequiredViewAsType(source, R.id.ab_top, "field 'abTop'", AppBarLayout.class);
      target.vpNewMachine = finder.findRequiredViewAsType(source, R.id.vp_new_machine, "field 'vpNewMachine'", ViewPager.class);
      target.clRoot = finder.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", CoordinatorLayout.class);
      target.vwLine = finder.findRequiredView(source, R.id.vw_line, "field 'vwLine'");
      target.llOperate = finder.findRequiredViewAsType(source, R.id.ll_operate, "field 'llOperate'", LinearLayout.class);
      target.llCall = finder.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
      target.rvKind = finder.findRequiredViewAsType(source, R.id.rv_kind, "field 'rvKind'", SuperRecyclerView.class);
      target.rvBrand = finder.findRequiredViewAsType(source, R.id.rv_brand, "field 'rvBrand'", SuperRecyclerView.class);
      // The filter panel container is itself clickable, and its click handler hides the panel.
      view = finder.findRequiredView(source, R.id.ll_search_view, "field 'llSearchView' and method 'onViewClicked'");
      target.llSearchView = (LinearLayout) finder.castView(view, R.id.ll_search_view, "field 'llSearchView'");
      viewSearch = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_model, "field 'tvModel' and method 'onViewClicked'");
      target.tvModel = (TextView) finder.castView(view, R.id.tv_model, "field 'tvModel'");
      viewModel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The back arrow is only a click source with no activity field, so this Binding holds the
      // only kept reference to it.
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      viewBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_copy_address, "method 'onViewClicked'");
      viewCopyAddress = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_copy_wechat, "method 'onViewClicked'");
      viewCopyWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_call_mobile, "method 'onViewClicked'");
      viewCallMobile = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_call, "method 'onViewClicked'");
      viewCall = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      // Local copy of the target; null here means unbind was already called once.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every bound field stops the activity from reaching its views after teardown.
      target.tvTitle = null;
      target.llContent = null;
      target.tvCompany = null;
      target.tvRegion = null;
      target.sdvHead = null;
      target.tvAddress = null;
      target.tvDoorNum = null;
      target.tvMobile = null;
      target.tvWechat = null;
      target.viewBg = null;
      target.vpPager = null;
      target.tvImgCount = null;
      target.flyLayout = null;
      target.tvId = null;
      target.abTop = null;
      target.vpNewMachine = null;
      target.clRoot = null;
      target.vwLine = null;
      target.llOperate = null;
      target.llCall = null;
      target.rvKind = null;
      target.rvBrand = null;
      target.llSearchView = null;
      target.tvModel = null;

      // Listeners are removed before the references are dropped, because each anonymous listener
      // captures the target and would otherwise keep it reachable from the view.
      viewSdvHead.setOnClickListener(null);
      viewSdvHead = null;
      viewSearch.setOnClickListener(null);
      viewSearch = null;
      viewModel.setOnClickListener(null);
      viewModel = null;
      viewBack.setOnClickListener(null);
      viewBack = null;
      viewCopyAddress.setOnClickListener(null);
      viewCopyAddress = null;
      viewCopyWechat.setOnClickListener(null);
      viewCopyWechat = null;
      viewCallMobile.setOnClickListener(null);
      viewCallMobile = null;
      viewCall.setOnClickListener(null);
      viewCall = null;

      // Cleared last, so any later unbind call hits the state check at the top.
      this.target = null;
    }
  }
}
