/*
 * Builds a two-item action sheet in which each item passes its own page to share. share sends the
 * page's title and URL as text, with an optional thumbnail, to the chosen WeChat target. The
 * setters only store values on the builder, and the items read them when tapped, so calls may come
 * in any order before show. Success goes to the result listener and errors to the error listener;
 * start and cancel are ignored.
 */
package com.valvora.xjh.share;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.valvora.xjh.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.share.ShareErrorListener;
import app.share.ShareResultListener;
import app.share.ShareWebPage;
import app.share.ShareWebPageWx;
import app.share.media.ShareImage;
import app.widget.dialog.ActionDialog;

/**
 * Share sheet for a web page: WeChat friend gets the page, WeChat moments the moments variant.
 * The share goes through Umeng's ShareAction, and its outcome to the two listeners.
 */
public class ShareDialog {

    /**
     * Holds the chosen listeners and pages until show. Nothing is shared until an item in the
     * sheet is tapped.
     */
    public static class Builder {
        private ShareResultListener resultListener;
        private ShareErrorListener errorListener;
        private ShareWebPage webPage;
        private ShareWebPageWx momentsPage;

        /**
         * The sheet is shown on the activity passed to show.
         */
        public Builder(FragmentActivity activity) {
        }

        /**
         * Either listener may be null; the share callbacks check for null before calling.
         */
        public Builder setListeners(ShareResultListener resultListener,
                ShareErrorListener errorListener) {
            this.resultListener = resultListener;
            this.errorListener = errorListener;
            return this;
        }

        /**
         * momentsPage is a ShareWebPageWx, so share can take it as a ShareWebPage. A null page
         * makes its sheet item do nothing.
         */
        public Builder setContents(ShareWebPage webPage, ShareWebPageWx momentsPage) {
            this.webPage = webPage;
            this.momentsPage = momentsPage;
            return this;
        }

        /**
         * The click callbacks read webPage and momentsPage when tapped, so calling setContents
         * after show still changes what is shared.
         */
        public void show(final FragmentActivity activity) {
            ActionDialog dialog = new ActionDialog(activity);
            dialog.setTitle(R.string.share_to_wechat);
            dialog.addItem(R.string.share_weixin, new ActionDialog.ClickCallback() {
                @Override
                public void onClick() {
                    share(activity, SHARE_MEDIA.WEIXIN, webPage);
                }
            });
            dialog.addItem(R.string.share_circle, new ActionDialog.ClickCallback() {
                @Override
                public void onClick() {
                    share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, momentsPage);
                }
            });
            dialog.show();
        }

        private void share(FragmentActivity activity, SHARE_MEDIA platform, ShareWebPage page) {
            // A missing page ends here quietly: there is no share and no listener call.
            if (page == null) {
                return;
            }
            // The text is the title and URL joined by one space; for example, title "Sale" and URL
            // "u" give "Sale u", and a null title gives the text "null".
            ShareAction action = new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(page.getTitle() + " " + page.getUrl())
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                            if (resultListener != null) {
                                resultListener.onShared();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable t) {
                            if (errorListener != null) {
                                errorListener.onError(t);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                        }
                    });
            // A thumbnail is attached only when the page's image gives one; otherwise only the
            // text is sent.
            UMImage thumb = toUMImage(activity, page.getThumb());
            if (thumb != null) {
                action.withMedia(thumb);
            }
            action.share();
        }

        /**
         * A non-empty URL is used before a resource id. An id of 0 counts as no image, so an image
         * with neither returns null.
         */
        private UMImage toUMImage(FragmentActivity activity, ShareImage image) {
            if (image == null) {
                return null;
            }
            if (!TextUtils.isEmpty(image.getUrl())) {
                return new UMImage(activity, image.getUrl());
            }
            return image.getResId() != 0 ? new UMImage(activity, image.getResId()) : null;
        }
    }
}
