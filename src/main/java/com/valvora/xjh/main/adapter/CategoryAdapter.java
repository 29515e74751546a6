/*
 * Lays out report categories as fixed-width cells on the home fragment. The constructor measures
 * cell width and icon size once from the screen, and convert applies them to each row, loads a
 * resized icon with a default image and the trimmed name, and passes clicks to the fragment.
 */
package com.valvora.xjh.main.adapter;

import android.view.ViewGroup;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import app.image.AppUtils;
import app.image.ScreenUtils;

import java.util.List;

public class CategoryAdapter extends SuperBaseAdapter<ReportCategoryBean> {

    public int itemWidth;
    public int iconSize;
    public HomeFragment fragment;
    public CategoryAdapter(HomeFragment fragment, List<ReportCategoryBean> objects) {
        super(fragment.getActivity(), objects);
        this.fragment=fragment;
        // four items per screen width
        itemWidth=ScreenUtils.getInstance().getScreenWidth(fragment.getActivity()) / 4;
        // This pixel size is used both to request the resized icon and as the size passed to the
        // fragment on click.
        iconSize=ScreenUtils.getInstance().dp2px(fragment.getActivity(),50.0F);
    }

    @Override
    public void convert(BaseViewHolder holder, ReportCategoryBean data, int position) {
       ViewGroup.LayoutParams params = holder.getView(R.id.ll_root).getLayoutParams();
       params.width=itemWidth;
        holder.getView(R.id.ll_root).setLayoutParams(params);
       holder.setImageUrl(R.id.sdv_icon, AppUtils.buildResizeUrl(data.getIcon(),iconSize),R.mipmap.ico_default_c).setText(R.id.tv_name, AppUtils.trimToEmpty(data.getKindName()));
        holder.getView(R.id.ll_root).setOnClickListener(v -> {
            // Clicks are ignored while the fragment has no activity or its activity is finishing.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {

            } else {
                fragment.onCategoryClick(data,holder.getView(R.id.sdv_icon),iconSize);
            }
        });
    }

    @Override
    public int getItemViewLayoutId(int viewType, ReportCategoryBean data) {
        return R.layout.item_category;
    }
}
