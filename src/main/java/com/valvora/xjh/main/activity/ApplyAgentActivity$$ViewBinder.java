/*
 * Connects an ApplyAgentActivity to the views in its layout. bind passes the work to
 * ApplyAgentBinding, whose constructor finds the title, region, mobile and apply views and stores
 * them on the activity. It also sends clicks on the region, apply and back views to the activity's
 * onClick through debouncing listeners. The binding keeps its own references to those three
 * clickable views so that unbind can remove their listeners. unbind clears the activity fields and
 * then nulls its own target, so it can run once only.
 */
package com.valvora.xjh.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

public class ApplyAgentActivity$$ViewBinder<T extends ApplyAgentActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ApplyAgentBinding<>(target, finder, source);
    }

    public static class ApplyAgentBinding<T extends ApplyAgentActivity> implements Unbinder {
        public T target;
        public View regionView;
        public View applyView;
        public View backView;

        /**
         * Each required lookup throws if the id is absent from source, and the description string
         * names the field or method that needed it. Views are assigned before their listeners are
         * set.
         */
        public ApplyAgentBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_region, "field 'tvRegion' and method 'onClick'");
            target.tvRegion = finder.castView(view, R.id.tv_region, "field 'tvRegion'");
            regionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.edtMobile = finder.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
            view = finder.findRequiredView(source, R.id.sdv_apply, "field 'sdvApply' and method 'onClick'");
            target.sdvApply = finder.castView(view, R.id.sdv_apply, "field 'sdvApply'");
            applyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // The back view gets a click listener but no activity field. backView is still kept so
            // that unbind can detach the listener.
            view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind has already run; the guard stops a second pass from
            // calling setOnClickListener on view references that are already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvTitle = null;
            target.tvRegion = null;
            target.edtMobile = null;
            target.sdvApply = null;

            // Listeners are removed before the references are dropped, so the views no longer hold
            // the activity through the anonymous listeners.
            regionView.setOnClickListener(null);
            regionView = null;
            applyView.setOnClickListener(null);
            applyView = null;
            backView.setOnClickListener(null);
            backView = null;

            this.target = null;
        }
    }
}
