/*
 * Connects a LoginActivity's views to its fields and click handler, and later undoes that wiring.
 * bind creates a LoginViewBinding, whose constructor looks up each view in source by id. It stores
 * six of those views in the target's public fields and routes clicks from five of them to
 * target.onClick through debouncing listeners. The binding also keeps its own references to those
 * five clickable views. unbind is meant to run once: it clears the target's fields, removes the
 * listeners and drops the target, so a second call throws.
 */
package com.valvora.xjh.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // source is handed to every finder lookup, so the same binding code works whatever object the
    // finder searches for views in.
    return new LoginViewBinding<>(target, finder, source);
  }

  public static class LoginViewBinding<T extends LoginActivity> implements Unbinder {
    public T target;

    /**
     * These five fields hold the clickable views so unbind can remove their listeners, including
     * iv_back and iv_scan, which have no field on the target.
     */
    public View viewGetAuthCode;

    public View viewProtocol;

    public View viewLogin;

    public View viewBack;

    public View viewScan;

    public LoginViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.edtMobile = finder.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
      target.edtAuthcode = finder.findRequiredViewAsType(source, R.id.edt_authcode, "field 'edtAuthcode'", EditText.class);
      // The description string only feeds the finder's error message when the id is missing; a
      // required lookup fails rather than returning null.
      view = finder.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onClick'");
      target.tvGetAuthCode = (TextView) finder.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'");
      viewGetAuthCode = view;
      // Each click is debounced by the ButterKnife listener before reaching the activity's single
      // onClick, which tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClick'");
      target.tvProtocol = (TextView) finder.castView(view, R.id.tv_protocol, "field 'tvProtocol'");
      viewProtocol = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
      target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
      viewLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.edtReferee = finder.findRequiredViewAsType(source, R.id.edt_referee, "field 'edtReferee'", EditText.class);
      // iv_back and iv_scan are looked up only to attach click handling, so nothing is written to
      // the target for them.
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
      viewBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
      viewScan = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, because the last step clears it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edtMobile = null;
      target.edtAuthcode = null;
      target.tvGetAuthCode = null;
      target.tvProtocol = null;
      target.btnLogin = null;
      target.edtReferee = null;

      // Listeners are removed before the references are dropped so the views no longer call into
      // the activity.
      viewGetAuthCode.setOnClickListener(null);
      viewGetAuthCode = null;
      viewProtocol.setOnClickListener(null);
      viewProtocol = null;
      viewLogin.setOnClickListener(null);
      viewLogin = null;
      viewBack.setOnClickListener(null);
      viewBack = null;
      viewScan.setOnClickListener(null);
      viewScan = null;

      this.target = null;
    }
  }
}
