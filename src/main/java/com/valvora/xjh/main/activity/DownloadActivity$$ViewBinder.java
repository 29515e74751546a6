/*
 * Binds DownloadActivity's title text, recycler and select-all text to their views, and sends
 * clicks on the select-all text, the back icon and the download button to the activity's
 * onViewClicked. bind only creates a ViewBinding, whose constructor does every lookup and sets
 * every listener at once. unbind reverses that by clearing the activity's fields and detaching the
 * listeners, and it may run only once per binding.
 */
package com.valvora.xjh.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class DownloadActivity$$ViewBinder<T extends DownloadActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewBinding<>(target, finder, source);
    }

    /**
     * Keeps the three clickable views, so unbind can still detach their listeners after the
     * activity's own fields have been set to null.
     */
    public static class ViewBinding<T extends DownloadActivity> implements Unbinder {
        public T target;
        public View selectAllView, backView, downloadView;

        public ViewBinding(final T target, Finder finder, Object source) {
            this.target = target;
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
            target.srvCategory = finder.findRequiredViewAsType(source, R.id.srv_category, "field 'srvCategory'", SuperRecyclerView.class);
            // findRequiredView fails when the id is absent, so the layout must contain each of
            // these ids; this one view serves both as the tvSelectAll field and as a click source.
            View view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
            target.tvSelectAll = (TextView) finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
            selectAllView = view;
            // DebouncingOnClickListener ignores a click that comes right after another one, so
            // rapid taps do not start the same action twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });

            view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });

            view = finder.findRequiredView(source, R.id.btn_download, "method 'onViewClicked'");
            downloadView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }

        @Override
        public void unbind() {
            // A null target means unbind already ran, so a second call throws instead of touching
            // views that were already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            T target = this.target;
            target.tvTitle = null;
            target.srvCategory = null;
            target.tvSelectAll = null;
            selectAllView.setOnClickListener(null);
            selectAllView = null;
            backView.setOnClickListener(null);
            backView = null;
            downloadView.setOnClickListener(null);
            downloadView = null;
            this.target = null;
        }
    }
}
