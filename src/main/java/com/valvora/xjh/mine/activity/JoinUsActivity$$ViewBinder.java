/*
 * Binds JoinUsActivity's views from a layout source. Eight TextView fields are looked up and
 * assigned directly onto the activity, and four clickable views get listeners that forward to the
 * activity's onViewClicked. bind creates a JoinUsBinding, whose constructor does every lookup at
 * once. The binding keeps the target and the four clickable views so that unbind can later null
 * the activity's fields and detach the listeners, and unbind may run only once per binding.
 */
package com.valvora.xjh.mine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class JoinUsActivity$$ViewBinder<T extends JoinUsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new JoinUsActivity$$ViewBinder.JoinUsBinding<>(target, finder, source);
  }

  /**
   * Holds the target and each view that received a listener; these references exist so unbind can
   * remove exactly the listeners the constructor attached.
   */
  public static class JoinUsBinding<T extends JoinUsActivity> implements Unbinder {
    public T target;

    public View backView;

    public View wechatView;

    public View telView;

    public View addrView;

    public JoinUsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails if the id is absent from the source or the view is not a
      // TextView, so the layout must contain all eight ids; tvCopy, tvCall and tvNavigate are only
      // bound here and get no listener.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.tvCompany = finder.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
      target.tvWechat = finder.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
      target.tvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
      target.tvAddr = finder.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
      target.tvCopy = finder.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
      target.tvCall = finder.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
      target.tvNavigate = finder.findRequiredViewAsType(source, R.id.tv_navigate, "field 'tvNavigate'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      backView = view;
      // The debouncing listener drops a click that follows another debounced click too closely.
      // All four listeners pass the clicked view on unchanged, and onViewClicked tells them apart
      // by id, so a new clickable view here also needs a case there.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_wechat, "method 'onViewClicked'");
      wechatView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_tel, "method 'onViewClicked'");
      telView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_addr, "method 'onViewClicked'");
      addrView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // this.target is nulled at the end of unbind, so a second call on the same binding throws
      // here instead of dereferencing the already-cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.tvCompany = null;
      target.tvWechat = null;
      target.tvTel = null;
      target.tvAddr = null;
      target.tvCopy = null;
      target.tvCall = null;
      target.tvNavigate = null;

      // Detaching each listener removes the anonymous class, and with it the captured activity
      // reference, from the view.
      backView.setOnClickListener(null);
      backView = null;
      wechatView.setOnClickListener(null);
      wechatView = null;
      telView.setOnClickListener(null);
      telView = null;
      addrView.setOnClickListener(null);
      addrView = null;

      this.target = null;
    }
  }
}
