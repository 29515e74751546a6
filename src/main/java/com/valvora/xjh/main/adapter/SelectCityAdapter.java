/*
 * Binds CityBean items to item_city rows as a single-choice list: each row shows the trimmed city
 * name and reflects the item's selected flag, and a tap moves the selection to that city and hands
 * it to ApplyAgentActivity.setCity.
 */
package com.valvora.xjh.main.adapter;

import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.CityBean;
import com.valvora.xjh.main.activity.ApplyAgentActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class SelectCityAdapter extends SuperBaseAdapter<CityBean> {
	public ApplyAgentActivity activity;

	public SelectCityAdapter(ApplyAgentActivity activity, List<CityBean> data) {
		super(activity, data);
		this.activity = activity;
	}

	@Override
	public int getItemViewLayoutId(int viewType, CityBean item) {
		return  R.layout.item_city;
	}

	@Override
	public void convert(BaseViewHolder holder, final CityBean city, int position) {
		holder.setText(R.id.tv_name, AppUtils.trimToEmpty(city.getCname()));
		// Both branches are needed because row views are reused, so without the else a selected
		// state could carry over to another city's row.
		if(city.isSelected()){
			holder.getView(R.id.tv_name).setSelected(true);
		}else{
			holder.getView(R.id.tv_name).setSelected(false);
		}

		//点击事件
		holder.setOnClickListener(R.id.tv_name,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (CityBean item:data){
					item.setSelected(false);
				}
				city.setSelected(true);
				notifyDataSetChanged();

				if (activity!=null&&!activity.isFinishing()){
					activity.setCity(city);
				}

			}
		});

	}
}
