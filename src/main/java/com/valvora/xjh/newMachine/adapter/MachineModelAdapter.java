/*
 * Binds machine model entries into single-layout rows for the home fragment, each showing its
 * trimmed product name. Tapping a row passes the bean to the fragment's selectModel, unless the
 * fragment is null or its activity is null or finishing.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineModelBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class MachineModelAdapter extends SuperBaseAdapter<MachineModelBean> {

    public HomeFragment fragment;

    public MachineModelAdapter(HomeFragment fragment, List<MachineModelBean> list) {
        // The fragment's activity is the context here, so the fragment must be attached when the
        // adapter is built.
        super(fragment.getActivity(), list);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineModelBean item) {
        return R.layout.item_machine_model;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineModelBean data, int position) {
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(data.getProName()));
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is made when the tap happens, not at bind time, because the fragment
                // may have detached since the row was drawn.
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                fragment.selectModel(data);
            }
        });
    }
}
