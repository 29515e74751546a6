/*
 * Binds machine colour entries into rows for the home fragment. Each row shows a display name, and
 * shows a price with its title only when the price parses above zero. Tapping a row hands the
 * bound bean to the fragment's selectColor, unless the fragment is null or its activity is null or
 * finishing.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MachineColorAdapter extends SuperBaseAdapter<MachineColorBean> {

    public HomeFragment fragment;

    public MachineColorAdapter(HomeFragment fragment, List<MachineColorBean> list) {
        // The fragment must already be attached, because its activity becomes the adapter's
        // context; a detached fragment's getActivity returns null.
        super(fragment.getActivity(), list);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineColorBean item) {
        return R.layout.item_machine_color;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineColorBean data, int position) {
        holder.setText(R.id.tv_name, AppUtils.getColorDisplayName(data));
        // Both branches set visibility explicitly because row views are recycled, so the price
        // title never appears without a value. For example, "1299" shows both views and "0" hides
        // both.
        if(AppUtils.parseDouble(data.getPrice()) > 0){
            holder.setText(R.id.tv_price, AppUtils.trimToEmpty(data.getPrice()));
            holder.setVisibility(R.id.tv_price_title, View.VISIBLE);
            holder.setVisibility(R.id.tv_price, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_price_title, View.GONE);
            holder.setVisibility(R.id.tv_price, View.GONE);
        }
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time, since a tap can arrive after the fragment has lost
                // its activity or the activity has started finishing.
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                fragment.selectColor(data);
            }
        });
    }
}
