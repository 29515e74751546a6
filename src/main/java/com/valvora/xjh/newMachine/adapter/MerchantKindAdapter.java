/*
 * Shows kinds as selectable labels on the merchant detail screen, with single selection held in
 * each bean's selected flag. Tapping an unselected kind clears every flag, marks that kind,
 * redraws the list, and then calls the activity's selectKind if the activity is still alive.
 * Tapping the kind that is already selected does nothing.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.newMachine.activity.MerchantDetailActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MerchantKindAdapter extends SuperBaseAdapter<KindBean> {

    public MerchantDetailActivity activity;

    public MerchantKindAdapter(MerchantDetailActivity activity, List<KindBean> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public int getItemViewLayoutId(int viewType, KindBean item) {
        return R.layout.item_brand;
    }

    @Override
    public void convert(BaseViewHolder holder, final KindBean data, int position) {
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(data.getKindName()));

        // Both branches set the state because views are recycled; without the else branch, a
        // reused label could keep an old highlight.
        if (data.isSelected()) {
            holder.getView(R.id.tv_name).setSelected(true);
        } else {
            holder.getView(R.id.tv_name).setSelected(false);
        }

        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the selected kind is ignored entirely, so selectKind runs only when
                // the selection actually changes.
                if (!data.isSelected()) {
                    for (KindBean kind : MerchantKindAdapter.this.data) {
                        kind.setSelected(false);
                    }
                    data.setSelected(true);
                    notifyDataSetChanged();
                    // Flags are changed and the list redrawn before this check, so even a
                    // finishing activity leaves the beans' selection already updated.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.selectKind(data);
                }

            }
        });
    }
}
