/*
 * Looks up the contact screen's views in a source and stores them in the activity's fields, and
 * wires four clickable views so each tap calls the activity's onViewClicked. bind creates one
 * Binding per call. That Binding owns the listener-bearing views until unbind detaches them and
 * nulls every field it set, after which the Binding cannot be used again.
 */
package com.valvora.xjh.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements ButterKnife's ViewBinder contract for ContactCSActivity and its subclasses. It holds
 * no state, so one instance can bind any number of targets.
 */
public class ContactCSActivity$$ViewBinder<T extends com.valvora.xjh.mine.activity.ContactCSActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    /**
     * Holds the bound target and the four click views between binding and unbinding. target also
     * serves as the still-bound flag that unbind checks.
     */
    public static class Binding<T extends com.valvora.xjh.mine.activity.ContactCSActivity> implements Unbinder {

        public T target;

        /**
         * Kept only so unbind can remove the listeners, since the activity has no fields for these
         * four views.
         */
        public View backView;
        public View callTelView;
        public View callPhoneView;
        public View addrView;

        public Binding(final T target, Finder finder, Object source) {
            this.target = target;

            // Each required lookup fails if the id is missing or the view is not of the given
            // class, and the quoted text names the field in that failure. All eight fields are set
            // before any listener is attached.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
            target.tvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
            target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
            target.sdvCommon = finder.findRequiredViewAsType(source, R.id.sdv_common, "field 'sdvCommon'", SimpleDraweeView.class);
            target.sdvCsQr = finder.findRequiredViewAsType(source, R.id.sdv_cs_qr, "field 'sdvCsQr'", SimpleDraweeView.class);
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
            target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
            target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);

            backView = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
            // The debouncing listener ignores a tap that follows another debounced tap too
            // closely, so a double tap does not run onViewClicked twice. All four listeners
            // forward the view so the activity can switch on its id.
            backView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onViewClicked(view);
                }
            });
            callTelView = finder.findRequiredView(source, R.id.ll_call_tel, "method 'onViewClicked'");
            callTelView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onViewClicked(view);
                }
            });
            callPhoneView = finder.findRequiredView(source, R.id.ll_call_phone, "method 'onViewClicked'");
            callPhoneView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onViewClicked(view);
                }
            });
            addrView = finder.findRequiredView(source, R.id.ll_addr, "method 'onViewClicked'");
            addrView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onViewClicked(view);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws here because the last step below sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvTitle = null;
            target.tvTel = null;
            target.tvPhone = null;
            target.sdvCommon = null;
            target.sdvCsQr = null;
            target.tvName = null;
            target.tvAddress = null;
            target.rlTitle = null;

            // Listeners are cleared before the references are dropped, so the views no longer hold
            // the anonymous listeners that capture target.
            backView.setOnClickListener(null);
            backView = null;
            callTelView.setOnClickListener(null);
            callTelView = null;
            callPhoneView.setOnClickListener(null);
            callPhoneView = null;
            addrView.setOnClickListener(null);
            addrView = null;

            this.target = null;
        }
    }
}
