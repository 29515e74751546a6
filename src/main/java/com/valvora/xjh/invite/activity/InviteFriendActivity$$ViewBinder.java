/*
 * Binds InviteFriendActivity's views and click handlers for ButterKnife. bind builds an unbinder
 * whose constructor looks up four views into the activity's fields. It also attaches debounced
 * listeners to three clickable views, each forwarding to onViewClicked. unbind undoes this, and
 * the unbinder is single-use because unbind clears target.
 */
package com.valvora.xjh.invite.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class InviteFriendActivity$$ViewBinder<T extends InviteFriendActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InviteFriendUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the three clickable views so that unbind can take their listeners off again.
   */
  public static class InviteFriendUnbinder<T extends InviteFriendActivity> implements Unbinder {
    public T target;

    public View backView;

    public View saveView;

    public View shareView;

    public InviteFriendUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType looks the id up in source and casts it to the given class. The
      // quoted text names the field when that lookup is reported as failed.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.tvInviteCount = finder.findRequiredViewAsType(source, R.id.tv_invite_count, "field 'tvInviteCount'", TextView.class);
      target.ivQrCode = finder.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
      target.tvInviteCode = finder.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
      backView = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      // DebouncingOnClickListener turns a burst of rapid taps into one doClick call, so one press
      // runs onViewClicked once.
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      saveView = finder.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
      saveView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      shareView = finder.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
      shareView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of this method, so calling unbind a second time throws here
      // instead of clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.tvInviteCount = null;
      target.ivQrCode = null;
      target.tvInviteCode = null;

      // Each anonymous listener captures target, so removing it before dropping the view stops the
      // view from holding on to the activity.
      backView.setOnClickListener(null);
      backView = null;
      saveView.setOnClickListener(null);
      saveView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      this.target = null;
    }
  }
}
