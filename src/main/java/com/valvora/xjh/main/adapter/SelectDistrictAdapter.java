/*
 * Shows DistrictBean items in item_district rows as a single-choice list: a tap clears every
 * item's selected flag, selects the tapped district, redraws the whole list and passes the
 * district to ApplyAgentActivity.setDistrict.
 */
package com.valvora.xjh.main.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.DistrictBean;
import com.valvora.xjh.main.activity.ApplyAgentActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class SelectDistrictAdapter extends SuperBaseAdapter<DistrictBean> {

	public ApplyAgentActivity activity;


	public SelectDistrictAdapter(ApplyAgentActivity activity, List<DistrictBean> data) {
		super(activity, data);
		this.activity = activity;
	}

	@Override
	public int getItemViewLayoutId(int viewType, DistrictBean item) {
		return  R.layout.item_district;
	}

	@Override
	public void convert(BaseViewHolder holder, final DistrictBean district, int position) {
		holder.setText(R.id.tv_name, AppUtils.trimToEmpty(district.getDname()));
		if(district.isSelected()){
			holder.getView(R.id.tv_name).setSelected(true);
		}else{
			holder.getView(R.id.tv_name).setSelected(false);
		}

		//点击事件
		holder.setOnClickListener(R.id.tv_name,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing all flags before setting one keeps at most one district selected;
				// notifyDataSetChanged then rebinds every row so convert updates each view's
				// selected state.
				for (DistrictBean item:data){
					item.setSelected(false);
				}
				district.setSelected(true);
				notifyDataSetChanged();

				// The callback is skipped once the activity is finishing.
				if (activity!=null&&!activity.isFinishing()){
					activity.setDistrict(district);
				}

			}
		});


	}


}
