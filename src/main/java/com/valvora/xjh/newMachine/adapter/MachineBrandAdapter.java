/*
 * Shows brands as single-choice tabs whose highlight follows each bean's selected flag. A tap
 * clears the flag on every bean in the list, sets it on the tapped one, redraws, and then reports
 * the brand to HomeFragment.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBrandBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MachineBrandAdapter extends SuperBaseAdapter<MachineBrandBean> {

    public HomeFragment fragment;


    public MachineBrandAdapter(HomeFragment fragment, List<MachineBrandBean> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int position, MachineBrandBean item) {
        return R.layout.item_machine_brand;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineBrandBean brand, int position) {
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(brand.getCategoryName()));
        if (brand.isSelected()) {
            holder.getView(R.id.vw_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_name).setSelected(true);
        } else {
            // Here the line is GONE rather than INVISIBLE, so it takes no space when the brand is
            // not selected.
            holder.getView(R.id.vw_line).setVisibility(View.GONE);
            holder.getView(R.id.tv_name).setSelected(false);
        }

        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first leaves the tapped brand as the only selected one.
                for (MachineBrandBean adapterBrand : data) {
                    adapterBrand.setSelected(false);
                }
                brand.setSelected(true);
                notifyDataSetChanged();
                // The redraw happens even when the fragment is gone; only the callback is skipped.
                if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.onBrandSelected(brand);
                }
            }
        });
    }

}
