/*
 * Lists search results as rows showing a keyword and a model line built from product name, volume
 * and colour, joined by spaces. Tapping a row opens the quote list screen through
 * QuoteListActivity.start. It passes the product name, a "volume colour" string, the colour id and
 * an empty final argument.
 */
package com.valvora.xjh.newMachine.adapter;

import android.content.Context;
import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;

import java.util.List;

public class SearchQuoteAdapter extends SuperBaseAdapter<MachineBean> {

    public Context context;

    public SearchQuoteAdapter(Context context, List<MachineBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineBean item) {
        return R.layout.item_search_quote;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineBean data, int position) {
        // Each part is trimmed to empty before joining, so missing parts leave doubled spaces; for
        // example, name "X", empty volume and colour "Black" give "X  Black".
        holder.setText(R.id.tv_name, AppUtils.trimToEmpty(data.getKeyword()))
                .setText(R.id.tv_model, AppUtils.trimToEmpty(data.getProName()) + " " + AppUtils.trimToEmpty(data.getVolume()) + " " + AppUtils.trimToEmpty(data.getColor()));

        holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product name is passed untrimmed here, while the volume and colour are
                // trimmed as in the row text.
                QuoteListActivity.start(context, data.getProName(), AppUtils.trimToEmpty(data.getVolume()) + " " + AppUtils.trimToEmpty(data.getColor()), data.getVcolorId(), "");
            }
        });
    }
}
