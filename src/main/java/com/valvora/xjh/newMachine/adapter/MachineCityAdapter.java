/*
 * Shows cities as fixed-width cells in which ordinary cities toggle on and off independently. Two
 * entries with special cid values open other screens through HomeFragment instead of toggling.
 * getSelectedCities reads the flags back and clearSelection resets them, both working on the
 * adapter's shared data list.
 */
package com.valvora.xjh.newMachine.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.CityBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;
import app.image.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MachineCityAdapter extends SuperBaseAdapter<CityBean> {

    public HomeFragment fragment;
    public int itemWidth;

    public MachineCityAdapter(HomeFragment fragment, List<CityBean> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
        // four items per row, minus 120dp of margins
        itemWidth = (ScreenUtils.getInstance().getScreenWidth(fragment.getActivity()) - ScreenUtils.getInstance().dp2px(fragment.getActivity(), 120.0F)) / 4;
    }

    @Override
    public int getItemViewLayoutId(int position, CityBean item) {
        return R.layout.item_machine_city;
    }

    @Override
    public void convert(BaseViewHolder holder, final CityBean city, int position) {
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.ll_root).getLayoutParams();
        layoutParams.width = itemWidth;
        holder.getView(R.id.ll_root).setLayoutParams(layoutParams);

        // Every occurrence of that character is removed from the trimmed name.
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(city.getCname()).replace("市", ""));

        if (city.isSelected()) {
            holder.getView(R.id.tv_name).setSelected(true);
        } else {
            holder.getView(R.id.tv_name).setSelected(false);
        }

        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid "-1" goes to onMoreCityClicked and "-2" to onOtherCityClicked; neither
                // changes any selection flag.
                if (city.getCid().equals("-1")) {
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.onMoreCityClicked();
                    }
                } else if (city.getCid().equals("-2")) {
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.onOtherCityClicked();
                    }
                } else {
                    // Toggling is independent per city, so any number of cities can be selected at
                    // once.
                    city.setSelected(!city.isSelected());
                    notifyDataSetChanged();
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.onCitySelectionChanged();
                    }
                }

            }
        });
    }

    public List<CityBean> getSelectedCities() {
        // Returns a new list of the same bean objects in data order; it is empty when none is
        // selected.
        List<CityBean> selectedCities = new ArrayList<>();
        for (CityBean city : data) {
            if (city.isSelected()) {
                selectedCities.add(city);
            }
        }
        return selectedCities;
    }

    public void clearSelection() {
        for (CityBean city : data) {
            if (city.isSelected()) {
                city.setSelected(false);
            }
        }
        // Redraws without calling onCitySelectionChanged.
        notifyDataSetChanged();
    }

}
