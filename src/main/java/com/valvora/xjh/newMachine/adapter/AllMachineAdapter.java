/*
 * Lists machines with a title, a formatted date and a price area, and forwards taps on the
 * change-price link to AllMachineFragment. Which price texts show depends on whether newPrice and
 * priceStr parse above zero; once a new price is known, updateNewPrice writes it into the row's
 * bean and redraws.
 */
package com.valvora.xjh.newMachine.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.newMachine.fragment.AllMachineFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;
import app.image.DateUtils;

import java.util.List;

public class AllMachineAdapter extends SuperBaseAdapter<MachineBean> {
    public AllMachineFragment fragment;

    public AllMachineAdapter(AllMachineFragment fragment, List<MachineBean> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int position, MachineBean item) {
        return R.layout.item_all_machine;
    }


    @Override
    public void convert(BaseViewHolder holder, final MachineBean machineBean, final int position) {
        // The date is updateTime, falling back to createTime when updateTime is empty; the
        // change-price link is underlined and the original price struck through on every bind.
        holder.setText(R.id.tv_name, AppUtils.getMachineTitle(machineBean))
                .setText(R.id.tv_date_time, DateUtils.getInstance().formatDate(TextUtils.isEmpty(machineBean.getUpdateTime()) ? machineBean.getCreateTime() : machineBean.getUpdateTime()))
                .setPaintFlags(R.id.tv_change_price, Paint.UNDERLINE_TEXT_FLAG).setPaintFlags(R.id.tv_original_price, Paint.STRIKE_THRU_TEXT_FLAG);

        // With a positive newPrice the formatted newPrice is the main price and the struck-through
        // line shows priceStr, or the tel_ask text if priceStr is not positive; otherwise the
        // struck line hides and the main price shows priceStr or tel_ask. E.g. newPrice "0" and
        // priceStr "1999" show just "1999".
        if (AppUtils.parseDouble(machineBean.getNewPrice()) > 0) {
            if (AppUtils.parseDouble(machineBean.getPriceStr()) > 0) {
                holder.setVisible(R.id.tv_original_price, true)
                        .setText(R.id.tv_original_price, AppUtils.trimToEmpty(machineBean.getPriceStr()))
                        .setText(R.id.tv_price, AppUtils.formatDividedPrice(machineBean.getNewPrice()));
            } else {
                holder.setVisible(R.id.tv_original_price, true)
                        .setText(R.id.tv_original_price, fragment.getActivity().getString(R.string.tel_ask))
                        .setText(R.id.tv_price, AppUtils.formatDividedPrice(machineBean.getNewPrice()));
            }
        } else {
            if (AppUtils.parseDouble(machineBean.getPriceStr()) > 0) {
                holder.setVisible(R.id.tv_original_price, false)
                        .setText(R.id.tv_price, AppUtils.trimToEmpty(machineBean.getPriceStr()));
            } else {
                holder.setVisible(R.id.tv_original_price, false)
                        .setText(R.id.tv_price, fragment.getActivity().getString(R.string.tel_ask));
            }
        }

        holder.getView(R.id.tv_change_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // The position is the one captured at bind time, and the title is rebuilt from
                    // the bean for the fragment.
                    fragment.changePrice(machineBean, position, AppUtils.getMachineTitle(machineBean));
                }
            }
        });

    }

    public void updateNewPrice(int position, String newPrice) {
        // Positions past the end are ignored; a hit redraws the whole list.
        if (data != null && data.size() > position) {
            data.get(position).setNewPrice(newPrice);
            notifyDataSetChanged();
        }
    }
}
