/*
 * Binds the feedback screen's views into ProposalActivity's fields and routes six clickable views
 * to the activity's single onClick. The four type tabs and the submit button are each found once
 * and used twice: cast into their field and given a listener, so field and listener share one
 * view. The Binding keeps each listener-bearing view until unbind removes the listeners, nulls the
 * seven fields and drops the target.
 */
package com.valvora.xjh.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;

/**
 * Holds no state. bind makes a fresh Binding per target and returns it as the Unbinder that undoes
 * it.
 */
public class ProposalActivity$$ViewBinder<T extends com.valvora.xjh.mine.activity.ProposalActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    /**
     * target is set while bound and null afterward, which unbind uses to reject a second call.
     */
    public static class Binding<T extends com.valvora.xjh.mine.activity.ProposalActivity> implements Unbinder {

        public T target;

        /**
         * Separate references to the clicked views, including backView, which has no field on the
         * activity, so that unbind can clear their listeners.
         */
        public View opinionView;
        public View faultView;
        public View complaintView;
        public View otherView;
        public View submitView;
        public View backView;

        public Binding(final T target, Finder finder, Object source) {
            this.target = target;

            // A missing id or a view of the wrong class throws, with the quoted name in the
            // message.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

            // Uses findRequiredView followed by castView where one view is both a field and a
            // click source. The message names both, so a missing id points at the field and the
            // method.
            View opinionTv = finder.findRequiredView(source, R.id.tv_opinion, "field 'tvOpinion' and method 'onClick'");
            target.tvOpinion = finder.castView(opinionTv, R.id.tv_opinion, "field 'tvOpinion'");
            opinionView = opinionTv;
            // The listener is debounced, so a tap that closely follows another debounced tap is
            // dropped.
            opinionTv.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

            View faultTv = finder.findRequiredView(source, R.id.tv_fault, "field 'tvFault' and method 'onClick'");
            target.tvFault = finder.castView(faultTv, R.id.tv_fault, "field 'tvFault'");
            faultView = faultTv;
            faultTv.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

            View complaintTv = finder.findRequiredView(source, R.id.tv_complaint, "field 'tvComplaint' and method 'onClick'");
            target.tvComplaint = finder.castView(complaintTv, R.id.tv_complaint, "field 'tvComplaint'");
            complaintView = complaintTv;
            complaintTv.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

            View otherTv = finder.findRequiredView(source, R.id.tv_other, "field 'tvOther' and method 'onClick'");
            target.tvOther = finder.castView(otherTv, R.id.tv_other, "field 'tvOther'");
            otherView = otherTv;
            otherTv.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

            // The content box is only a field and has no listener.
            target.edtContent = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);

            View submitBtn = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
            target.btnSubmit = finder.castView(submitBtn, R.id.btn_submit, "field 'btnSubmit'");
            submitView = submitBtn;
            // The activity removes this listener during a submission and, after a failed one, sets
            // itself as the listener instead. So by the time unbind runs, this debounced listener
            // may no longer be attached, and unbind simply sets whatever is there to null.
            submitBtn.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

            // The back arrow has no field, so only its listener is kept.
            backView = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
            backView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Throws on a second unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvTitle = null;
            target.tvOpinion = null;
            target.tvFault = null;
            target.tvComplaint = null;
            target.tvOther = null;
            target.edtContent = null;
            target.btnSubmit = null;

            // Each listener captures target, so clearing the listeners before nulling the
            // references stops the views from holding the activity.
            opinionView.setOnClickListener(null);
            opinionView = null;
            faultView.setOnClickListener(null);
            faultView = null;
            complaintView.setOnClickListener(null);
            complaintView = null;
            otherView.setOnClickListener(null);
            otherView = null;
            submitView.setOnClickListener(null);
            submitView = null;
            backView.setOnClickListener(null);
            backView = null;

            this.target = null;
        }
    }
}
