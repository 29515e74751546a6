/*
 * Binds SetActivity's views from a layout source. The title, cache, version and logo views are
 * assigned onto the activity, and seven clickable views get listeners that forward to its
 * onViewClicked. bind returns a SetBinding whose constructor performs every lookup immediately.
 * The binding keeps the target and the seven listened views so that unbind can clear the
 * activity's fields and detach each listener, once.
 */
package com.valvora.xjh.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class SetActivity$$ViewBinder<T extends SetActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new SetActivity$$ViewBinder.SetBinding<>(target, finder, source);
  }

  /**
   * The listened views are kept as fields only so unbind can later detach exactly the listeners
   * the constructor attached.
   */
  public static class SetBinding<T extends SetActivity> implements Unbinder {
    public T target;

    public View backView;

    public View logoffView;

    public View logoutView;

    public View privacyPoliciesView;

    public View userProtocolView;

    public View cacheView;

    public View checkUpdateView;

    public SetBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail when an id is missing from the source or has the wrong view type, so
      // every id here must be in the layout, including the two buttons and both policy texts
      // below. ivLogo is bound but gets no listener.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.tvCache = finder.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
      target.tvVersion = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
      target.ivLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      backView = view;
      // Every listener forwards the clicked view unchanged, and SetActivity.onViewClicked picks
      // the action by id, so a new clickable view here also needs a case there. The debouncing
      // base class drops a click that comes too soon after another debounced one.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_cache, "method 'onViewClicked'");
      cacheView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_check_update, "method 'onViewClicked'");
      checkUpdateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_user_protocol, "method 'onViewClicked'");
      userProtocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_privacy_policies, "method 'onViewClicked'");
      privacyPoliciesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
      logoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_logoff, "method 'onViewClicked'");
      logoffView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Because this.target is cleared last, calling unbind twice on one binding throws here
      // rather than failing on the nulled view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.tvCache = null;
      target.tvVersion = null;
      target.ivLogo = null;

      // Removing each listener drops the anonymous class, and with it the captured activity, from
      // that view.
      backView.setOnClickListener(null);
      backView = null;
      logoffView.setOnClickListener(null);
      logoffView = null;
      logoutView.setOnClickListener(null);
      logoutView = null;
      privacyPoliciesView.setOnClickListener(null);
      privacyPoliciesView = null;
      userProtocolView.setOnClickListener(null);
      userProtocolView = null;
      cacheView.setOnClickListener(null);
      cacheView = null;
      checkUpdateView.setOnClickListener(null);
      checkUpdateView = null;

      this.target = null;
    }
  }
}
