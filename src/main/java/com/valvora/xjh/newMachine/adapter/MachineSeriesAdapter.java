/*
 * Binds machine series entries into rows for the home fragment, each showing its trimmed series
 * name. Tapping a row hands the bean to the fragment's selectSeries, unless the fragment is null
 * or its activity is null or finishing.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineSeriesBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MachineSeriesAdapter extends SuperBaseAdapter<MachineSeriesBean> {

    public HomeFragment fragment;

    public MachineSeriesAdapter(HomeFragment fragment, List<MachineSeriesBean> list) {
        // The context comes from the fragment's activity, which is null if the fragment is not yet
        // attached.
        super(fragment.getActivity(), list);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineSeriesBean item) {
        return R.layout.item_machine_series;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineSeriesBean data, int position) {
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(data.getSeriesName()));
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluated per tap, so a row tapped after the host activity began finishing does
                // nothing.
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                fragment.selectSeries(data);
            }
        });
    }
}
