/*
 * Shows the user's collected machines as a list in which each row reads "name volume color", opens
 * that machine's quote list when tapped, and hands its collect icon to the owning
 * CollectListActivity to cancel. Rows are bound from the shared data list, and a cancelled row is
 * taken out through removeItem so later rows rebind with shifted positions.
 */
package com.valvora.xjh.mine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.mine.activity.CollectListActivity;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class CollectAdapter extends SuperBaseAdapter<MachineBean> {

    public CollectListActivity activity;

    public CollectAdapter(CollectListActivity activity, List<MachineBean> data) {
        super(activity, data);
        this.activity = activity;
    }

    @Override
    public int getItemViewLayoutId(int position, MachineBean item) {
        return R.layout.item_collect;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineBean bean, final int position) {
        // Each part is trimmed to empty and joined by single spaces, so a blank volume still
        // leaves two spaces, e.g. "X", "", "Red" gives "X  Red".
        String model = AppUtils.trimToEmpty(bean.getProName()) + " " + AppUtils.trimToEmpty(bean.getVolume()) + " " + AppUtils.trimToEmpty(bean.getColor());
        holder.setText(R.id.tv_model, model);

        bindItemClicks(holder, bean, position);
    }

    private void bindItemClicks(BaseViewHolder holder, final MachineBean bean, final int position) {
        holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is passed untrimmed while the subtitle is rebuilt from volume and
                // color; the last argument is always an empty string.
                QuoteListActivity.start(activity, bean.getProName(), AppUtils.trimToEmpty(bean.getVolume()) + " " + AppUtils.trimToEmpty(bean.getColor()), bean.getVcolorId(), "");
            }
        });
        holder.getView(R.id.iv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the cancel while the activity is finishing; the position passed is the one
                // captured when this row was last bound.
                if (activity != null && !activity.isFinishing()) {
                    activity.cancelCollect(bean, position);
                }
            }
        });
    }

    /**
     * Out-of-range positions and a null list are ignored. A full redraw still runs, so every row
     * rebinds with its current position.
     */
    public void removeItem(int position) {
        if (data != null && position >= 0 && data.size() > position) {
            data.remove(position);
        }
        notifyDataSetChanged();
    }

}
