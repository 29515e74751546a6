// Stand-in for SuperRecyclerView's SuperBaseAdapter (com.superrecycleview.superlibrary.adapter),
// which no registry serves here. Written from its callers: rows bind from the public list
// `data`; an optional header view comes first and an optional footer view last, each in its own
// position spanning the whole row of a grid.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    // Item view types are layout ids, which are positive, so these cannot clash.
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    public List<T> data;
    private View headerView;
    private View footerView;

    /** Rows inflate with the list's own context; a null data starts an empty list. */
    public SuperBaseAdapter(Context context, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Layout id of the row for item at data position position. */
    public abstract int getItemViewLayoutId(int position, T item);

    /** Binds item, at data position position, to the row's holder. */
    public abstract void convert(BaseViewHolder holder, T item, int position);

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footerView == view) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        int index = position - headerCount();
        if (index >= data.size()) {
            return TYPE_FOOTER;
        }
        return getItemViewLayoutId(index, data.get(index));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            return new BaseViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        View view = viewType == TYPE_HEADER ? headerView : footerView;
        // A holder made earlier for the same view may still hold it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        // Not pooled: a replaced header or footer view must not come back from the pool.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            int index = position - headerCount();
            convert(holder, data.get(index), index);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
