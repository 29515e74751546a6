/*
 * Wires the fragment's recycler and loading overlay fields to views found in the inflated layout,
 * and clears them again. bind creates a Binding that looks up both views as soon as it is built,
 * and unbind sets the fields back to null.
 */
package com.valvora.xjh.newMachine.fragment;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class AllMachineFragment$$ViewBinder<T extends AllMachineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends AllMachineFragment> implements Unbinder {
    public T target;

    public Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.srvModel = finder.findRequiredViewAsType(source, R.id.srv_model, "field 'srvModel'", SuperRecyclerView.class);
      target.frLoading = finder.findRequiredViewAsType(source, R.id.fr_loading, "field 'frLoading'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srvModel = null;
      target.frLoading = null;

      this.target = null;
    }
  }
}
