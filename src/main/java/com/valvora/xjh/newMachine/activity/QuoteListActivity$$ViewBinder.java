/*
 * Wires the quote-list screen's views into a QuoteListActivity and sends their taps to its
 * onViewClicked. bind returns an InnerUnbinder, and that constructor does all the work. It looks
 * up each required view in source by resource id, stores twelve of them in the activity's fields
 * and attaches a debouncing click listener to fourteen. It also keeps its own reference to each
 * view that gets a listener. unbind later clears the activity fields, detaches every listener and
 * drops the target, so it is meant to run once after binding; a second call throws.
 */
package com.valvora.xjh.newMachine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valvora.xjh.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

/**
 * Entry point the binding library calls; it only builds the unbinder, whose constructor does every
 * lookup and listener setup.
 */
public class QuoteListActivity$$ViewBinder<T extends QuoteListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new QuoteListActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and one reference per clickable view, so unbind can remove listeners even
   * from views the activity never stores, such as the back button.
   */
  public static class InnerUnbinder<T extends QuoteListActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    public T target;

    /**
     * Each view* field keeps the view that received a click listener, paired one to one with the
     * setOnClickListener calls in the constructor and the clearing calls in unbind.
     */
    public View viewTvTitle;

    public View viewLlEmpty;

    public View viewLlFunction;

    public View viewIvCollect;

    public View viewRlOperate;

    public View viewIvBack;

    public View viewTvOutOfStockFeedback;

    public View viewTvStatusFeedback;

    public View viewTvContactMerchant;

    public View viewIvChangeStyle;

    public View viewIvClickMe;

    public View viewIvChangeModel;

    public View viewIvUploadDown;

    public View viewIvContactCs;

    /**
     * Every lookup here is a required one, so a layout lacking any of these ids stops binding at
     * that lookup, leaving later fields unset.
     */
    public InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A view that is both a field and a click source is looked up once, cast into the field and
      // reused for the listener; the description string names both uses for error messages.
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
      target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
      viewTvTitle = view;
      // DebouncingOnClickListener drops rapid repeat taps before calling doClick; all fourteen
      // listeners funnel into the single onViewClicked, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Field-only views use findRequiredViewAsType, which looks up and casts in one step, and
      // they get no listener.
      target.rvMerchant = finder.findRequiredViewAsType(source, R.id.rv_merchant, "field 'rvMerchant'", SuperRecyclerView.class);
      target.tipPic = finder.findRequiredViewAsType(source, R.id.tip_pic, "field 'tipPic'", ImageView.class);
      target.tvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty' and method 'onViewClicked'");
      target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
      viewLlEmpty = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.ivTriangleUp = finder.findRequiredViewAsType(source, R.id.iv_triangle_up, "field 'ivTriangleUp'", ImageView.class);
      target.llFeedback = finder.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
      target.ivTriangleDown = finder.findRequiredViewAsType(source, R.id.iv_triangle_down, "field 'ivTriangleDown'", ImageView.class);
      view = finder.findRequiredView(source, R.id.ll_function, "field 'llFunction' and method 'onViewClicked'");
      target.llFunction = finder.castView(view, R.id.ll_function, "field 'llFunction'");
      viewLlFunction = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
      target.ivCollect = finder.castView(view, R.id.iv_collect, "field 'ivCollect'");
      viewIvCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llOperate = finder.findRequiredViewAsType(source, R.id.ll_operate, "field 'llOperate'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.rl_operate, "field 'rlOperate' and method 'onViewClicked'");
      target.rlOperate = finder.castView(view, R.id.rl_operate, "field 'rlOperate'");
      viewRlOperate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // From here on, views are click sources only: no activity field receives them, so the view*
      // field is the only reference this class keeps.
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      viewIvBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_out_of_stock_feedback, "method 'onViewClicked'");
      viewTvOutOfStockFeedback = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_status_feedback, "method 'onViewClicked'");
      viewTvStatusFeedback = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_contact_merchant, "method 'onViewClicked'");
      viewTvContactMerchant = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_change_style, "method 'onViewClicked'");
      viewIvChangeStyle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_click_me, "method 'onViewClicked'");
      viewIvClickMe = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_change_model, "method 'onViewClicked'");
      viewIvChangeModel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_upload_down, "method 'onViewClicked'");
      viewIvUploadDown = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_contact_cs, "method 'onViewClicked'");
      viewIvContactCs = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copied to a local so the null check and the field clearing below use the same reference.
      T target = this.target;
      // Guards against a repeat unbind: the last line nulls target, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls the activity's view fields so the activity no longer holds these views after
      // unbinding.
      target.tvTitle = null;
      target.rvMerchant = null;
      target.tipPic = null;
      target.tvTip = null;
      target.llEmpty = null;
      target.ivTriangleUp = null;
      target.llFeedback = null;
      target.ivTriangleDown = null;
      target.llFunction = null;
      target.ivCollect = null;
      target.llOperate = null;
      target.rlOperate = null;

      // Each listener captured target, so removing it from its view breaks the link from the view
      // back to the activity before the reference itself is dropped.
      viewTvTitle.setOnClickListener(null);
      viewTvTitle = null;
      viewLlEmpty.setOnClickListener(null);
      viewLlEmpty = null;
      viewLlFunction.setOnClickListener(null);
      viewLlFunction = null;
      viewIvCollect.setOnClickListener(null);
      viewIvCollect = null;
      viewRlOperate.setOnClickListener(null);
      viewRlOperate = null;
      viewIvBack.setOnClickListener(null);
      viewIvBack = null;
      viewTvOutOfStockFeedback.setOnClickListener(null);
      viewTvOutOfStockFeedback = null;
      viewTvStatusFeedback.setOnClickListener(null);
      viewTvStatusFeedback = null;
      viewTvContactMerchant.setOnClickListener(null);
      viewTvContactMerchant = null;
      viewIvChangeStyle.setOnClickListener(null);
      viewIvChangeStyle = null;
      viewIvClickMe.setOnClickListener(null);
      viewIvClickMe = null;
      viewIvChangeModel.setOnClickListener(null);
      viewIvChangeModel = null;
      viewIvUploadDown.setOnClickListener(null);
      viewIvUploadDown = null;
      viewIvContactCs.setOnClickListener(null);
      viewIvContactCs = null;

      this.target = null;
    }
  }
}
