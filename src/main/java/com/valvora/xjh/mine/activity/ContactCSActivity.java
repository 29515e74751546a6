/*
 * Shows the customer-service contact screen. After the layout is bound, it asks a presenter for
 * the service info, fills two numbers, the company name, the address and two QR images from the
 * reply, and keeps the reply in csInfo. csInfo is the shared state read by the long-press save
 * flow, the address tap and the permission callback, and until a reply arrives they do nothing.
 * Saving a QR image runs through a storage permission check, an optional explanation dialog and
 * the system permission request, whose result resumes the save that the request code names.
 */
package com.valvora.xjh.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.CSInfoBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import app.base.core.mvp.presenter.CsInfoPresenter;
import app.base.core.mvp.view.CsInfoView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.ImageLoader;
import app.image.NetworkUtils;
import app.image.PrefUtils;
import app.widget.dialog.ActionDialog;

import java.util.UUID;

public class ContactCSActivity extends BaseActivity implements CsInfoView {

    /**
     * These request codes tell onRequestPermissionsResult which QR image to save once access is
     * granted, so they must stay distinct.
     */
    public static final int REQUEST_CODE_SAVE_QR_ONE = 1001;
    public static final int REQUEST_CODE_SAVE_QR_TWO = 1002;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_tel)
    public TextView tvTel;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.sdv_common)
    public SimpleDraweeView sdvCommon;
    @BindView(R.id.sdv_cs_qr)
    public SimpleDraweeView sdvCsQr;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.rl_title)
    public RelativeLayout rlTitle;

    /**
     * Holds the last successful reply from getCSInfoResult. It is null until then and is never
     * reset, so a later failed request leaves the old values in place.
     */
    public CSInfoBean csInfo;

    /**
     * With no network this returns without a message or a loading dialog, so the screen keeps its
     * layout text and csInfo stays null. Otherwise the loading dialog stays up until
     * getCSInfoResult or requestFailureWithCode dismisses it.
     */
    private void requestCsInfo() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtil.getInstance().showLoading(getActivity());
            CsInfoPresenter csPresenter = new CsInfoPresenter(this);
            csPresenter.getCSInfo();
        }
    }

    /**
     * Must run after ButterKnife.bind because it reads the bound fields.
     */
    private void initViews() {
        tvTitle.setText(R.string.contact_cs);
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        // Uses the status bar height as the top margin, which moves the title bar below the status
        // bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);

        requestCsInfo();

        sdvCommon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without csInfo the long press is still consumed, since it returns true, but
                // nothing is shown, so no save can start before the info has loaded.
                if (csInfo != null) {
                    //保存到相冊
                    ActionDialog dialog = new ActionDialog(getActivity());
                    dialog.addItem(getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            checkAndSaveQrOne();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

        // Follows the same flow as the first image but ends in checkAndSaveQrTwo, which saves
        // customer_qrcode_two.
        sdvCsQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (csInfo != null) {
                    //保存到相冊
                    final ActionDialog dialog = new ActionDialog(getActivity());
                    dialog.addItem(getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            checkAndSaveQrTwo();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Saves at once when both storage permissions are held. Otherwise the shared save_img
     * preference, true by default, decides. If it is false, the dialog's refusal listener ran
     * earlier, so only a tip toast appears and the system is not asked again. If it is true, an
     * explanation dialog is shown, and its other listener asks the system with
     * REQUEST_CODE_SAVE_QR_ONE so the result resumes this image.
     */
    private void checkAndSaveQrOne() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (AppUtils.hasPermissions(getActivity(), permissions)) saveQrOne();
        else {
            boolean isAllowSave = PrefUtils.getBoolean(getActivity(), "save_img", Boolean.TRUE);
            if (!isAllowSave) AppUtils.toastRes(getActivity(), R.string.save_img_permission_tips);
            else {
                if (isAllowSave) {
                    DialogUtil.getInstance().showTipDialog(getActivity(), getString(R.string.warning_tip), getString(R.string.save_img_tips), getString(R.string.unauthorized), getString(R.string.authorize), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the refusal. Because both save paths read the same key,
                            // refusing once also skips the prompt for the other image.
                            PrefUtils.putBoolean(getActivity(), "save_img", Boolean.FALSE);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_SAVE_QR_ONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Mirrors checkAndSaveQrOne but requests with REQUEST_CODE_SAVE_QR_TWO, so the permission
     * result saves the second image.
     */
    private void checkAndSaveQrTwo() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (AppUtils.hasPermissions(getActivity(), permissions)) saveQrTwo();
        else {
            boolean isAllowSave = PrefUtils.getBoolean(getActivity(), "save_img", Boolean.TRUE);
            if (!isAllowSave) AppUtils.toastRes(getActivity(), R.string.save_img_permission_tips);
            else {
                if (isAllowSave) {
                    DialogUtil.getInstance().showTipDialog(getActivity(), getString(R.string.warning_tip), getString(R.string.save_img_tips), getString(R.string.unauthorized), getString(R.string.authorize), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefUtils.putBoolean(getActivity(), "save_img", Boolean.FALSE);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_SAVE_QR_TWO);
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes the first QR image into DCIM/Camera on external storage under a random UUID name plus
     * .png, so every save adds a new file rather than replacing one. An empty or absent URL does
     * nothing and shows no message.
     */
    private void saveQrOne() {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // csInfo is null when a recreated screen gets the permission result before its info.
        String imgUrl = csInfo == null ? null : csInfo.getCustomer_qrcode_one();
        if (!TextUtils.isEmpty(imgUrl)) {
            DialogUtil.getInstance().showLoading(getActivity());
            // The loading dialog shown just before is dismissed in both callbacks, so neither
            // outcome leaves it on screen.
            ImageLoader.fetchEncodedImage(getActivity(), imgUrl, savePath, UUID.randomUUID().toString() + ".png", new ImageLoader.LoadListener() {
                @Override
                public void onFailure() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toast(getActivity(), getString(R.string.save_fail));
                }

                @Override
                public void onSuccess() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toast(getActivity(), getString(R.string.save_success));
                }
            });
        }
    }

    /**
     * Works like saveQrOne but for customer_qrcode_two, with the same null check for a permission
     * result that arrives before the info.
     */
    private void saveQrTwo() {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        String imgUrl = csInfo == null ? null : csInfo.getCustomer_qrcode_two();
        if (!TextUtils.isEmpty(imgUrl)) {
            DialogUtil.getInstance().showLoading(getActivity());
            ImageLoader.fetchEncodedImage(getActivity(), imgUrl, savePath, UUID.randomUUID().toString() + ".png", new ImageLoader.LoadListener() {
                @Override
                public void onFailure() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toast(getActivity(), getString(R.string.save_fail));
                }

                @Override
                public void onSuccess() {
                    DialogUtil.getInstance().dismissLoading();
                    AppUtils.toast(getActivity(), getString(R.string.save_success));
                }
            });
        }
    }

    /**
     * Starts this screen from any Context through AppUtils.startActivityWithAnim.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactCSActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    /**
     * Dismisses the loading dialog from requestCsInfo and shows the server message. csInfo and the
     * text fields keep their earlier values.
     */
    @Override
    public void requestFailureWithCode(int code, String msg) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), msg);
    }

    /**
     * A null bean or a null result only closes the loading dialog. Otherwise csInfo is replaced
     * first, so the save and address handlers see the new data.
     */
    @Override
    public void getCSInfoResult(ObjModeBean<CSInfoBean> bean) {
        DialogUtil.getInstance().dismissLoading();
        if (bean != null && bean.getResult() != null) {
            csInfo = bean.getResult();
            //电话
            tvTel.setText(AppUtils.trimToEmpty(csInfo.getOfficial_mobile()));
            //手机
            tvPhone.setText(AppUtils.trimToEmpty(csInfo.getCustomer_mobile()));
            //公司名称
            tvName.setText(AppUtils.trimToEmpty(csInfo.getCompany_name()));
            //公司地址
            tvAddress.setText(AppUtils.trimToEmpty(csInfo.getCompany_address()));
            // Each QR image is loaded only when its URL is non-empty, with ico_default as the
            // placeholder. An empty URL leaves the image view as the layout set it.
            if (!TextUtils.isEmpty(csInfo.getCustomer_qrcode_one())) {
                ImageLoader.loadImageWithPlaceholderRes(getActivity(), sdvCommon, csInfo.getCustomer_qrcode_one(), R.mipmap.ico_default);
            }
            //客服二维码
            if (!TextUtils.isEmpty(csInfo.getCustomer_qrcode_two())) {
                ImageLoader.loadImageWithPlaceholderRes(getActivity(), sdvCsQr, csInfo.getCustomer_qrcode_two(), R.mipmap.ico_default);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before bind looks up ids, and initViews needs the bound
        // fields, so these three steps must keep this order.
        setContentView(R.layout.activity_contact_cs);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saving resumes only when grantResults is non-empty and AppUtils.allZero accepts it.
        // PackageManager.PERMISSION_GRANTED is 0, so all zeros means every requested permission
        // was granted. A granted result with any other request code is ignored.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            switch (requestCode) {
                case REQUEST_CODE_SAVE_QR_ONE:
                    saveQrOne();
                    break;
                case REQUEST_CODE_SAVE_QR_TWO:
                    saveQrTwo();
                    break;
            }
        } else {
            // An empty array, as when the request is interrupted, or any denial lands here, and
            // only the two save codes show the tip toast.
            if (requestCode == REQUEST_CODE_SAVE_QR_ONE || requestCode == REQUEST_CODE_SAVE_QR_TWO)
                AppUtils.toastRes(getActivity(), R.string.save_img_permission_tips);
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_call_tel, R.id.ll_call_phone, R.id.ll_addr})
    public void onViewClicked(View view) {
        // One handler serves the four views listed in the annotation, and the view id picks the
        // action.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Dials whatever text tvTel shows, so before getCSInfoResult fills it, the layout's
            // own text is used. The next case does the same with tvPhone.
            case R.id.ll_call_tel:
                //拔打电话
                AppUtils.dialPhone(getActivity(), tvTel.getText().toString());
                break;
            case R.id.ll_call_phone:
                //拔打电话
                AppUtils.dialPhone(getActivity(), tvPhone.getText().toString());
                break;
            // Opens navigation only when the info carries a company_ad location, otherwise the tap
            // does nothing.
            case R.id.ll_addr:
                if (csInfo != null && csInfo.getCompany_ad() != null) {
                    AppUtils.showNavigationDialog(getActivity(), csInfo.getCompany_ad().getLatitude(), csInfo.getCompany_ad().getLongitude());
                }
                break;
        }
    }
}
