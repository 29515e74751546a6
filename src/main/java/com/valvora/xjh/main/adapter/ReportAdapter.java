/*
 * Shows selectable report categories in rows of three on the download screen. Convert sets each
 * cell's width, background and text selected state from the bean's select flag, and a click flips
 * that flag, rebinds the list and reports the item to the activity.
 */
package com.valvora.xjh.main.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.main.activity.DownloadActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;
import app.image.ScreenUtils;

import java.util.List;

public class ReportAdapter extends SuperBaseAdapter<ReportCategoryBean> {
    public DownloadActivity activity;
    public int itemWidth;

    public ReportAdapter(DownloadActivity activity, List<ReportCategoryBean> categoryBeans) {
        super(activity, categoryBeans);
        this.activity=activity;
        // three items per row after subtracting 46dp of spacing
        itemWidth = (ScreenUtils.getInstance().getScreenWidth(activity) - ScreenUtils.getInstance().dp2px(activity, 46.0F)) / 3;
    }

    @Override
    public void convert(BaseViewHolder holder, ReportCategoryBean data, int position) {
        LinearLayout ll_root = holder.getView(R.id.ll_root);
        TextView tv_name = holder.getView(R.id.tv_name);
        ViewGroup.LayoutParams layoutParams = ll_root.getLayoutParams();
        layoutParams.width=itemWidth;
        ll_root.setLayoutParams(layoutParams);
        // Both branches set the background and selected state, so a recycled view never keeps
        // another row's look.
        if (data.isSelect()){
            ll_root.setBackgroundResource(R.drawable.red_bg_shape);
            tv_name.setSelected(true);
        }else {
            ll_root.setBackgroundResource(R.drawable.white_bg_shape);
            tv_name.setSelected(false);
        }
        tv_name.setText(AppUtils.trimToEmpty(data.getKindName()));
        ll_root.setOnClickListener(v -> {
            // The flag flips before the activity check, so selection changes even when the click
            // is not reported, and other items keep their flags, so several can be selected at
            // once.
            data.setSelect(!data.isSelect());
            notifyDataSetChanged();
            if (activity==null || activity.isFinishing()){

            }else {
                activity.clickItem(data);
            }
        });
    }

    @Override
    public int getItemViewLayoutId(int viewType, ReportCategoryBean data) {
        return R.layout.item_report;
    }
}
