/*
 * Binds HomeFragment's four view fields from the source through the Finder, and gives the ll_empty
 * view a debouncing listener that forwards clicks to the fragment's onClick. The binding object
 * keeps the target and that view so that unbind can undo both: it nulls the four fields, detaches
 * the listener and drops the target.
 */
package com.valvora.xjh.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new FragmentBinding<>(target, finder, source);
    }

    public static class FragmentBinding<T extends HomeFragment> implements Unbinder {
        public T target;

        /**
         * Held so that unbind can still detach the click listener after it has nulled the
         * fragment's llEmpty field.
         */
        public View emptyClickView;

        public FragmentBinding(final T target, Finder finder, Object source) {
            this.target = target;

            target.vwTop = finder.findRequiredView(source, R.id.vw_top, "field 'vwTop'");
            target.srvCategory = finder.findRequiredViewAsType(source, R.id.srv_category, "field 'srvCategory'", SuperRecyclerView.class);
            View view;
            // One lookup serves both the llEmpty field and the click binding, so the same view
            // gets the cast and the listener.
            view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty' and method 'onClick'");
            target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
            emptyClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClick(clickedView);
                }
            });
            target.frLoading = finder.findRequiredViewAsType(source, R.id.fr_loading, "field 'frLoading'", FrameLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // unbind nulls target at its end, so a second call throws here and never touches the
            // cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.vwTop = null;
            target.srvCategory = null;
            target.llEmpty = null;
            target.frLoading = null;

            emptyClickView.setOnClickListener(null);
            emptyClickView = null;

            this.target = null;
        }
    }
}
