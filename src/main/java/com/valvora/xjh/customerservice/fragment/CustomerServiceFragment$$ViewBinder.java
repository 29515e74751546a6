/*
 * Binds the customer service fragment's views and the click handling for three of them, then
 * undoes both on request. bind hands all the work to the InnerUnbinder constructor, which looks up
 * each view by id in source, stores it in the matching field of the fragment, and attaches click
 * listeners that forward to the fragment's onViewClicked. unbind later nulls those same fields and
 * removes the listeners through the view references the unbinder kept. unbind may run only once
 * per bind.
 */
package com.valvora.xjh.customerservice.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * bind does no lookups itself, so the returned unbinder is both the result of binding and the only
 * handle that can reverse it.
 */
public class CustomerServiceFragment$$ViewBinder<T extends com.valvora.xjh.customerservice.fragment.CustomerServiceFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  public static class InnerUnbinder<T extends com.valvora.xjh.customerservice.fragment.CustomerServiceFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind, so a null here marks bindings that have already been
     * cleared.
     */
    public T target;

    /**
     * These three views are the ones given click listeners. They are kept here because unbind
     * nulls the fragment's own fields before it removes the listeners.
     */
    public View callTelView;

    public View callPhoneView;

    public View addrView;

    /**
     * Each required lookup throws if source has no view with that id or the view has the wrong
     * type, and the quoted text names the field in that error. Lookups run in order, so a failure
     * partway through leaves the earlier fields already set on the target.
     */
    public InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.vwTop = finder.findRequiredView(source, R.id.vw_top, "field 'vwTop'");
      target.tvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
      // The view is fetched as a plain View first so the same instance can take a listener, then
      // cast for the typed field.
      view = finder.findRequiredView(source, R.id.ll_call_tel, "field 'llCallTel' and method 'onViewClicked'");
      target.llCallTel = finder.castView(view, R.id.ll_call_tel, "field 'llCallTel'");
      callTelView = view;
      // All three listeners pass the clicked view on, so onViewClicked tells them apart by id. The
      // debouncing base class drops rapid repeated taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_call_phone, "field 'llCallPhone' and method 'onViewClicked'");
      target.llCallPhone = finder.castView(view, R.id.ll_call_phone, "field 'llCallPhone'");
      callPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llTel = finder.findRequiredViewAsType(source, R.id.ll_tel, "field 'llTel'", LinearLayout.class);
      target.tvCompany = finder.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
      target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_addr, "field 'llAddr' and method 'onViewClicked'");
      target.llAddr = finder.castView(view, R.id.ll_addr, "field 'llAddr'");
      addrView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvWechatTips = finder.findRequiredViewAsType(source, R.id.tv_wechat_tips, "field 'tvWechatTips'", TextView.class);
      target.tvWechatOne = finder.findRequiredViewAsType(source, R.id.tv_wechat_one, "field 'tvWechatOne'", TextView.class);
      target.tvWorkTimeOne = finder.findRequiredViewAsType(source, R.id.tv_work_time_one, "field 'tvWorkTimeOne'", TextView.class);
      target.sdvCsQrOne = finder.findRequiredViewAsType(source, R.id.sdv_cs_qr_one, "field 'sdvCsQrOne'", SimpleDraweeView.class);
      target.tvWechatTwo = finder.findRequiredViewAsType(source, R.id.tv_wechat_two, "field 'tvWechatTwo'", TextView.class);
      target.tvWorkTimeTwo = finder.findRequiredViewAsType(source, R.id.tv_work_time_two, "field 'tvWorkTimeTwo'", TextView.class);
      target.sdvCsQrTwo = finder.findRequiredViewAsType(source, R.id.sdv_cs_qr_two, "field 'sdvCsQrTwo'", SimpleDraweeView.class);
      target.llWechat = finder.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
      target.frLoading = finder.findRequiredViewAsType(source, R.id.fr_loading, "field 'frLoading'", FrameLayout.class);
      target.llWechatTwo = finder.findRequiredViewAsType(source, R.id.ll_wechat_two, "field 'llWechatTwo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind, or one after a clear, fails here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears the same nineteen fields the constructor set, so the fragment holds no views once
      // its layout is gone.
      target.vwTop = null;
      target.tvTel = null;
      target.llCallTel = null;
      target.tvPhone = null;
      target.llCallPhone = null;
      target.llTel = null;
      target.tvCompany = null;
      target.tvAddress = null;
      target.llAddr = null;
      target.tvWechatTips = null;
      target.tvWechatOne = null;
      target.tvWorkTimeOne = null;
      target.sdvCsQrOne = null;
      target.tvWechatTwo = null;
      target.tvWorkTimeTwo = null;
      target.sdvCsQrTwo = null;
      target.llWechat = null;
      target.frLoading = null;
      target.llWechatTwo = null;

      // Listeners are removed through the saved references, since the target fields were nulled
      // just above.
      callTelView.setOnClickListener(null);
      callTelView = null;
      callPhoneView.setOnClickListener(null);
      callPhoneView = null;
      addrView.setOnClickListener(null);
      addrView = null;

      // Cleared last, so a call that fails partway leaves the target set.
      this.target = null;
    }
  }
}
