/*
 * Shows a row of kind tabs in which one index, selectedPosition, is drawn bold, selected and
 * underlined. Taps only report the position to HomeFragment; the highlight moves when
 * setSelectedPosition is called, which redraws every row.
 */
package com.valvora.xjh.newMachine.adapter;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class KindAdapter extends SuperBaseAdapter<KindBean> {

    public HomeFragment fragment;

    /**
     * Starts at 0, so the first kind is highlighted before any call to setSelectedPosition.
     */
    public int selectedPosition = 0;

    public KindAdapter(HomeFragment fragment, List<KindBean> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId(int position, KindBean item) {
        return R.layout.item_kind;
    }

    @Override
    public void convert(BaseViewHolder holder, final KindBean item, final int position) {
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(item.getKindName()));
        TextPaint paint = ((TextView) holder.getView(R.id.tv_name)).getPaint();
        if (position == selectedPosition) {
            // Fake bold changes the paint of this recycled view, so it is set back to false for
            // the other rows.
            paint.setFakeBoldText(true);
            holder.getView(R.id.tv_name).setSelected(true);
            holder.getView(R.id.vw_line).setVisibility(View.VISIBLE);
        } else {
            paint.setFakeBoldText(false);
            holder.getView(R.id.tv_name).setSelected(false);
            // INVISIBLE keeps the line's space, so a row keeps the same size whether selected or
            // not.
            holder.getView(R.id.vw_line).setVisibility(View.INVISIBLE);
        }

        holder.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.onKindSelected(position);
                }
            }
        });
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
