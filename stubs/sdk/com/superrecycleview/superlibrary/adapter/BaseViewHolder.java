// Stand-in for SuperRecyclerView's BaseViewHolder (com.superrecycleview.superlibrary.adapter),
// which no registry serves here. Written from its callers: finds a row's views by id (cached)
// and sets text, visibility, click listeners, paint flags and Fresco image URLs on them;
// the setters return the holder so calls chain.
package com.superrecycleview.superlibrary.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** VISIBLE when visible, GONE otherwise. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Adds flags (e.g. Paint.STRIKE_THRU_TEXT_FLAG) to the TextView's paint flags. */
    public BaseViewHolder setPaintFlags(int viewId, int flags) {
        TextView view = getView(viewId);
        view.setPaintFlags(view.getPaintFlags() | flags);
        return this;
    }

    /** Shows placeholderRes on the SimpleDraweeView until url has loaded. */
    public BaseViewHolder setImageUrl(int viewId, String url, int placeholderRes) {
        SimpleDraweeView view = getView(viewId);
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.setImageURI(url);
        return this;
    }
}
