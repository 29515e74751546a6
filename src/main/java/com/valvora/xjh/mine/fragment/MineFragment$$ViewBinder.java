/*
 * Connects MineFragment to its layout by looking up four views into the fragment's fields and
 * attaching click handlers to four more views, each of which calls the fragment's onViewClicked.
 * bind creates a binding object that does every lookup at once in its constructor, and returns
 * that object as an Unbinder. Calling unbind later clears the fragment's view fields, removes the
 * click listeners and drops the target reference.
 */
package com.valvora.xjh.mine.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Unbinder is the only handle for releasing the bindings, so the caller must keep
    // it until the view is torn down.
    return new MineFragmentBinding<>(target, finder, source);
  }

  public static class MineFragmentBinding<T extends MineFragment> implements Unbinder {
    public T target;

    /**
     * The clickable views get no field on the fragment, so they are kept here for unbind to detach
     * their listeners.
     */
    public View viewTvInvite;

    public View viewLlUser;

    public View viewTvJoinUs;

    public View viewIvSet;

    public MineFragmentBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with an error naming the quoted field or method if the id is
      // missing from the source.
      target.vwTop = finder.findRequiredView(source, R.id.vw_top, "field 'vwTop'");
      target.tvMobile = finder.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
      target.tvId = finder.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
      target.frLoading = finder.findRequiredViewAsType(source, R.id.fr_loading, "field 'frLoading'", FrameLayout.class);
      view = finder.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
      viewIvSet = view;
      // Each listener is debounced and forwards to the same onViewClicked, which tells the four
      // views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_user, "method 'onViewClicked'");
      viewLlUser = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_invite, "method 'onViewClicked'");
      viewTvInvite = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_join_us, "method 'onViewClicked'");
      viewTvJoinUs = view;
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
      // The target is nulled at the end of unbind, so a second call throws here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vwTop = null;
      target.tvMobile = null;
      target.tvId = null;
      target.frLoading = null;

      viewIvSet.setOnClickListener(null);
      viewIvSet = null;
      viewLlUser.setOnClickListener(null);
      viewLlUser = null;
      viewTvInvite.setOnClickListener(null);
      viewTvInvite = null;
      viewTvJoinUs.setOnClickListener(null);
      viewTvJoinUs = null;

      this.target = null;
    }
  }
}
