/*
 * Shows colour choices on the quote list screen with average-price text, keeping single selection
 * in each bean's selected flag. Every tap clears all flags, marks the tapped colour, redraws the
 * list, and then calls the activity's setColor if the activity is alive. getSelectedColor reads
 * the selection back by scanning for the flagged bean.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class SelectColorAdapter extends SuperBaseAdapter<MachineColorBean> {

    public QuoteListActivity activity;

    public SelectColorAdapter(QuoteListActivity activity, List<MachineColorBean> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineColorBean item) {
        return R.layout.item_select_model;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineColorBean data, int position) {
              holder.setText(R.id.tv_model,AppUtils.getColorDisplayName(data));
                // A price above zero shows the average-price label with its value, so "850"
                // appears after the label prefix; zero or less shows fixed no-average text.
                if (AppUtils.parseDouble(data.getPrice()) > 0) {
            holder.setText(R.id.tv_price, "均价:" + AppUtils.trimToEmpty(data.getPrice()));
        } else {
            holder.setText(R.id.tv_price, "暂无均价");
        }
        // Both branches set the state so recycled rows do not carry over an old highlight.
        if (data.isSelected()) {
            holder.getView(R.id.ll_root).setSelected(true);
        } else {
            holder.getView(R.id.ll_root).setSelected(false);
        }

        holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared and set even when the tapped colour is already selected, so
                // setColor fires on every tap.
                for (int i = 0; i < SelectColorAdapter.this.data.size(); i++) {
                    SelectColorAdapter.this.data.get(i).setSelected(false);
                }
                data.setSelected(true);
                notifyDataSetChanged();
                // The flags and redraw happen before this guard, so a finishing activity still
                // sees the beans' selection change.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.setColor(data);
            }
        });
    }

    /**
     * Returns the first flagged bean, or null when the list is empty or nothing is selected; the
     * click handler leaves at most one bean flagged.
     */
    public MachineColorBean getSelectedColor() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                return data.get(i);
            }
        }
        return null;
    }
}
