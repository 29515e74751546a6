/*
 * Renders ProvinceBean items in item_province rows with single selection: convert shows each
 * item's selected flag on the name view, and a tap makes the tapped province the only selected
 * one, refreshes the list and reports it through ApplyAgentActivity.setProvince.
 */
package com.valvora.xjh.main.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ProvinceBean;
import com.valvora.xjh.main.activity.ApplyAgentActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class SelectProvinceAdapter extends SuperBaseAdapter<ProvinceBean> {
	public ApplyAgentActivity activity;

	public SelectProvinceAdapter(ApplyAgentActivity activity, List<ProvinceBean> data) {
		super(activity, data);
		this.activity =activity;
	}

	@Override
	public int getItemViewLayoutId(int viewType, ProvinceBean item) {
		return  R.layout.item_province;
	}

	@Override
	public void convert(BaseViewHolder holder, final ProvinceBean province, int position) {
		holder.setText(R.id.tv_name, AppUtils.trimToEmpty(province.getPname()));
		// Set in both cases because recycled rows keep the state from their previous item.
		if(province.isSelected()){
			holder.getView(R.id.tv_name).setSelected(true);
		}else{
			holder.getView(R.id.tv_name).setSelected(false);
		}

		//点击事件
		holder.setOnClickListener(R.id.tv_name,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (ProvinceBean item:data){
					item.setSelected(false);
				}
				province.setSelected(true);
				notifyDataSetChanged();

				// A null or finishing activity gets no callback, although the selection change in
				// the list still happens.
				if (activity!=null&&!activity.isFinishing()){
					activity.setProvince(province);
				}

			}
		});



	}
}
