/*
 * Shows brand categories on the merchant detail screen as fixed-width cells, sized to fit two per
 * screen width after a 110dp allowance. Single selection is kept in the beans' own selected flags.
 * A tap on an unselected brand clears every flag, marks the tapped brand and redraws the list.
 * Every tap then calls the activity's selectBrand, including a tap on the brand that is already
 * selected.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBrandBean;
import com.valvora.xjh.newMachine.activity.MerchantDetailActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MerchantBrandAdapter extends SuperBaseAdapter<MachineBrandBean> {

    public MerchantDetailActivity activity;
    /**
     * Pixel width given to each cell's root view; it is computed once from the screen width at
     * construction.
     */
    public int itemWidth;

    public MerchantBrandAdapter(MerchantDetailActivity activity, List<MachineBrandBean> list) {
        super(activity, list);
        this.activity = activity;
        // On a 1080px screen at density 3, this gives (1080 - 330) / 2 = 375px per cell; integer
        // division drops any odd pixel.
        itemWidth = (app.image.ScreenUtils.getInstance().getScreenWidth(activity) - app.image.ScreenUtils.getInstance().dp2px(activity, 110.0F)) / 2;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineBrandBean item) {
        return R.layout.item_model;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineBrandBean data, int position) {
        // The params are changed and set back on every bind, so recycled root views also take the
        // computed width.
        ViewGroup.LayoutParams params = holder.getView(R.id.ll_root).getLayoutParams();
        params.width = itemWidth;
        holder.getView(R.id.ll_root).setLayoutParams(params);
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(data.getCategoryName()));

        // Selected state is set in both branches so a recycled view does not keep the previous
        // row's highlight.
        if (data.isSelected()) {
            holder.getView(R.id.tv_name).setSelected(true);
        } else {
            holder.getView(R.id.tv_name).setSelected(false);
        }

        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on an unselected brand changes flags and redraws; re-tapping the
                // current brand goes straight to selectBrand.
                if (!data.isSelected()) {
                    for (MachineBrandBean brand : MerchantBrandAdapter.this.data) {
                        brand.setSelected(false);
                    }
                    data.setSelected(true);
                    notifyDataSetChanged();
                }
                activity.selectBrand(data);
            }
        });
    }
}
