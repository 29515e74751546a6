/*
 * Shows one banner item as a SimpleDraweeView page: createView makes the view once, and updateUI
 * refills it by loading the item's image URL and setting a tap listener bound to that item.
 */
package app.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.common.activity.H5Activity;

import app.banner.core.holder.Holder;

/**
 * Home banner page: the banner image; a tap opens its link in H5Activity when it has one.
 */
public class BannerHolder implements Holder<BannerInfoBean> {
    /**
     * Null until createView runs, so updateUI must come after createView.
     */
    public SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        return imageView;
    }

    @Override
    public void updateUI(final Context context, int position, final BannerInfoBean data) {
        imageView.setImageURI(data.getImgurl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and empty links, so a tap on such an item
                // does nothing.
                if (!TextUtils.isEmpty(data.getGourl())) {
                    H5Activity.start(context, data.getAdtitle(), data.getGourl());
                }
            }
        });
    }
}
