/*
 * Renders machine quotes for the quote list screen in either a grid-style or a linear row layout,
 * chosen by layoutType. Each bind derives the date, the price pair, a status label, the seller
 * name with city, the door number and an out-of-stock marker from one MachineBean. Four click
 * targets are wired back to the activity. The activity edits items by position through the update
 * methods, which change the bean in place and redraw the whole list; setLayoutType switches the
 * row layout the same way.
 */
package com.valvora.xjh.newMachine.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.newMachine.activity.QuoteListActivity;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;
import app.image.DateUtils;
import app.image.ScreenUtils;

import java.util.List;

public class QuoteListAdapter extends SuperBaseAdapter<MachineBean> {

    public QuoteListActivity activity;

    /**
     * Labels from a string array resource; a 1-based status code n maps to statusNames[n - 1].
     */
    public String[] statusNames;

    /**
     * Value 1 selects item_quote_list; any other value selects the linear layout.
     */
    public int layoutType = 1;

    public int itemWidth;

    public QuoteListAdapter(QuoteListActivity activity, List<MachineBean> list) {
        super(activity, list);
        this.activity = activity;
        // On a 1080px screen at density 3, this gives (1080 - 30) / 2 = 525px.
        itemWidth = (ScreenUtils.getInstance().getScreenWidth(activity) - ScreenUtils.getInstance().dp2px(activity, 10.0F)) / 2;
        statusNames = activity.getResources().getStringArray(R.array.machine_status);
    }

    @Override
    public int getItemViewLayoutId(int viewType, MachineBean item) {
        // Any value other than 1, such as 0 or 2, falls through to the linear layout.
        if (layoutType == 1)
            return R.layout.item_quote_list;
        return R.layout.item_quote_list_linear;
    }

    @Override
    public void convert(BaseViewHolder holder, final MachineBean data, final int position) {
        // The update time wins when present; otherwise the creation time is formatted, even if it
        // is empty as well.
        if (!TextUtils.isEmpty(data.getUpdateTime()))
            holder.setText(R.id.tv_date_time, DateUtils.getInstance().formatDate(data.getUpdateTime()));
        else
            holder.setText(R.id.tv_date_time, DateUtils.getInstance().formatDate(data.getCreateTime()));

        // The strikethrough makes the original-price view read as a former price. Four price cases
        // follow. A new price with an original shows the original crossed out beside the formatted
        // new price. A new price without an original shows the tel_ask text crossed out. Without a
        // new price, the crossed-out view is hidden and the main price shows the original or the
        // tel_ask text. For example, new "3000" and original "3500" show 3500 struck beside the
        // formatted 3000.
        holder.setPaintFlags(R.id.tv_original_price, Paint.STRIKE_THRU_TEXT_FLAG);

        // 新价格大于0
        if (AppUtils.parseDouble(data.getNewPrice()) > 0) {
            // 原价判断大于0显示原价
            if (AppUtils.parseDouble(data.getPriceStr()) > 0) {
                // 显示原价
                holder.setVisible(R.id.tv_original_price, true).setText(R.id.tv_original_price, AppUtils.trimToEmpty(data.getPriceStr()))
                        .setText(R.id.tv_price, AppUtils.formatDividedPrice(data.getNewPrice()));
            } else {
                // 显示电话询价
                holder.setVisible(R.id.tv_original_price, true).setText(R.id.tv_original_price, activity.getString(R.string.tel_ask))
                        .setText(R.id.tv_price, AppUtils.formatDividedPrice(data.getNewPrice()));
            }
        } else {
            // 新价格没有值
            // 原价判断大于0
            if (AppUtils.parseDouble(data.getPriceStr()) > 0) {
                // 显示原价
                holder.setVisible(R.id.tv_original_price, false).setText(R.id.tv_price, AppUtils.trimToEmpty(data.getPriceStr()));
            } else {
                // 显示电话询价
                holder.setVisible(R.id.tv_original_price, false).setText(R.id.tv_price, activity.getString(R.string.tel_ask));
            }
        }

        // 设备状态
        int status = -1;
        // 新状态
        if (!TextUtils.isEmpty(data.getNewState())) {
            // The new state takes precedence over the state; if both are empty, status stays -1.
            status = AppUtils.parseInt(data.getNewState());
        } else if (!TextUtils.isEmpty(data.getState())) {
            // 原状态
            status = AppUtils.parseInt(data.getState());
        }
        // The range check keeps the index in bounds. With a 5-entry array, status 3 reads
        // statusNames[2], while 0, -1 or 6 fall back to the description or a fixed placeholder
        // text.
        if (status > 0 && status <= statusNames.length)
            holder.setText(R.id.tv_status, statusNames[status - 1]);
        else {
            // 自定义状态
            if (!TextUtils.isEmpty(data.getDes()))
                holder.setText(R.id.tv_status, AppUtils.trimToEmpty(data.getDes()));
            else
                holder.setText(R.id.tv_status, "暂无状态");
        }
        // The company is preferred; otherwise the masked mobile number is used. The city taken
        // from the residence is prefixed with no separator.
        String name = "";
        if (!TextUtils.isEmpty(data.getCompany()))
            name = data.getCompany();
        else
            name = AppUtils.maskPhone(data.getMobileno());
        holder.setText(R.id.tv_name, AppUtils.extractCity(data.getResidence()) + AppUtils.trimToEmpty(name));

        // An empty house number is replaced by fixed placeholder text rather than left blank.
        if (!TextUtils.isEmpty(data.getHousenum()))
            holder.setText(R.id.tv_door_num, AppUtils.trimToEmpty(data.getHousenum()));
        else
            holder.setText(R.id.tv_door_num, "暂无门牌");

        // A quantity above zero hides the out-of-stock marker, while "0" shows it; both branches
        // are set because rows are recycled.
        if (AppUtils.parseDouble(data.getNum()) > 0)
            holder.setVisible(R.id.iv_out_of_stock, false);
        else
            holder.setVisible(R.id.iv_out_of_stock, true);

        // Each click handler checks the activity at tap time, since a tap can come after the
        // screen starts finishing.
        holder.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.getMerchantInfo(data);
            }
        });

        holder.getView(R.id.tv_ask_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.getMachineMerContact(data);
            }
        });

        holder.getView(R.id.tv_change_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The position bound here is what the activity receives back to pass to
                // updateNewPrice or the other update methods.
                activity.changePrice(data, position);
            }
        });

        holder.getView(R.id.tv_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.showFunction(v, data, position);
            }
        });
    }

    // 更新价格
    public void updateNewPrice(int position, String newPrice) {
        // A null list or an out-of-range position is ignored silently; for example, position 5 on
        // a 5-item list does nothing.
        if (data != null && position >= 0 && data.size() > position) {
            data.get(position).setNewPrice(newPrice);

            // The full redraw rebinds every row, so the price block is recomputed from the new
            // value.
            notifyDataSetChanged();
        }
    }

    // 更新新状态
    public void updateNewState(int position, String newState) {
        // Same bounds rule as updateNewPrice.
        if (data != null && position >= 0 && data.size() > position) {
            // In convert, a non-empty new state overrides the original state when looking up the
            // status label.
            data.get(position).setNewState(newState);

            notifyDataSetChanged();
        }
    }

    // 更新数量
    public void updateNum(int position, String num) {
        // Same bounds rule as updateNewPrice.
        if (data != null && position >= 0 && data.size() > position) {
            // The quantity drives the out-of-stock marker on the next bind.
            data.get(position).setNum(num);

            notifyDataSetChanged();
        }
    }

    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;

        // Rebinding makes getItemViewLayoutId run again, so rows pick up the layout for the new
        // type.
        notifyDataSetChanged();
    }

}
