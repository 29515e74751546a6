/*
 * Shows one merchant passed in through intent extras, after onCreate binds views and initData
 * fills the profile, image pager, one-page machine pager and empty filter lists. Tapping the model
 * label fetches the merchant's kinds once through MerchantPresenter. The result handler prepends a
 * brand entry with category id "-1" to each kind's brand list, selects the first kind and opens
 * the filter panel. selectBrand closes the panel, rewrites the label and passes a kind id or a
 * category id to the machine fragment. Back closes the photo browser first, then the panel, then
 * the screen. Image saving waits for storage permission and writes on a background thread.
 */
package com.valvora.xjh.newMachine.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.bean.MachineBrandBean;
import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.common.adapter.CommonFragmentAdapter;
import com.valvora.xjh.common.adapter.ImgPagerAdapter;
import com.valvora.xjh.newMachine.adapter.MerchantBrandAdapter;
import com.valvora.xjh.newMachine.adapter.MerchantKindAdapter;
import com.valvora.xjh.newMachine.fragment.AllMachineFragment;
import com.valvora.xjh.view.RecyclerViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import core.base.app.mvp.presenter.MerchantPresenter;
import core.base.app.mvp.view.MerchantView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.image.PhotoBrowser;
import app.image.ScreenUtils;
import app.image.StatusBarUtils;
import core.base.app.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows one merchant's profile, an image pager with a photo browser, a single machine-list
 * fragment and a kind/brand filter panel. It receives presenter results as MerchantView, and save
 * and hide requests from the image adapter as ImgPagerAdapter.ImagePhotoListener.
 */
public class MerchantDetailActivity extends BaseActivity implements ImgPagerAdapter.ImagePhotoListener, MerchantView {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.ll_content)
    public LinearLayout llContent;
    @BindView(R.id.tv_company)
    public TextView tvCompany;
    @BindView(R.id.tv_region)
    public TextView tvRegion;
    @BindView(R.id.sdv_head)
    public SimpleDraweeView sdvHead;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.tv_door_num)
    public TextView tvDoorNum;
    @BindView(R.id.tv_mobile)
    public TextView tvMobile;
    @BindView(R.id.tv_wechat)
    public TextView tvWechat;
    @BindView(R.id.view_bg)
    public View viewBg;
    @BindView(R.id.vp_pager)
    public RecyclerViewPager vpPager;
    @BindView(R.id.tv_img_count)
    public TextView tvImgCount;
    @BindView(R.id.fly_layout)
    public FrameLayout flyLayout;
    @BindView(R.id.tv_id)
    public TextView tvId;
    @BindView(R.id.ab_top)
    public AppBarLayout abTop;
    @BindView(R.id.vp_new_machine)
    public ViewPager vpNewMachine;
    @BindView(R.id.cl_root)
    public CoordinatorLayout clRoot;
    @BindView(R.id.vw_line)
    public View vwLine;
    @BindView(R.id.ll_operate)
    public LinearLayout llOperate;
    @BindView(R.id.ll_call)
    public LinearLayout llCall;
    @BindView(R.id.rv_kind)
    public SuperRecyclerView rvKind;
    @BindView(R.id.rv_brand)
    public SuperRecyclerView rvBrand;
    @BindView(R.id.ll_search_view)
    public LinearLayout llSearchView;
    @BindView(R.id.tv_model)
    public TextView tvModel;

    /**
     * Read from the "door_num" extra and used only for the door number line of the profile.
     */
    public String doorNum;
    public MerchantInfoBean merchantInfo;
    public ImgPagerAdapter imgPagerAdapter;
    public PhotoBrowser photoBrowser;
    /**
     * Kept in a field so the image still exists when a permission request returns through
     * onRequestPermissionsResult.
     */
    public Bitmap bitmap; //存储图片的bitmap
    public ConcurrentHashMap<Integer, String> pendingRequests;
    /**
     * Tags the storage permission request; onRequestPermissionsResult compares against it through
     * this.requestCode because its own parameter has the same name.
     */
    public final int requestCode = 1001;

    //车型车系
    public MerchantKindAdapter kindAdapter;
    public MerchantBrandAdapter brandAdapter;
    /**
     * selectBrand sets this and selectedCategoryId, emptying one of the two on each call; they are
     * then passed to the machine fragment as its filter.
     */
    public String selectedKindId;
    public String selectedCategoryId;
    /**
     * Stays null until a non-empty kind list arrives; the model label click uses null to decide
     * between fetching and just toggling the panel.
     */
    public List<KindBean> kinds;
    public MerchantPresenter presenter;
    /**
     * Set to the first kind on load and replaced by selectKind; selectBrand reads it for the label
     * text and the kind id.
     */
    public KindBean selectedKind;

    /**
     * The extra keys "user" and "door_num" must match the ones initData reads.
     */
    public static void start(Context context, MerchantInfoBean merchantInfo, String doorNum) {
        Intent intent = new Intent(context, MerchantDetailActivity.class);
        intent.putExtra("user", merchantInfo);
        intent.putExtra("door_num", doorNum);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        StatusBarUtils.setTransparent(this);
        // Binding must follow setContentView so the views exist, and must come before initData,
        // which uses the bound fields.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        merchantInfo = getIntent().getParcelableExtra("user");
        doorNum = getIntent().getStringExtra("door_num");
        // Without a merchant the screen closes before any view is filled.
        if (merchantInfo == null) {
            onBackPressed();
            return;
        }
        tvTitle.setText(R.string.merchant_detail);
        bindMerchantInfo();
        initImagePager();
        initMachineFragments();
        initKindAndBrandLists();
    }

    private void initKindAndBrandLists() {
        // Both filter lists disable load-more and pull-to-refresh, because their data arrives in
        // one batch from getMerchantKindListResult.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvKind.setLayoutManager(linearLayoutManager);
        kindAdapter = new MerchantKindAdapter(this, null);
        rvKind.setAdapter(kindAdapter);
        rvKind.setLoadMoreEnabled(false);
        rvKind.setRefreshEnabled(false);

        // Brands are laid out in a two-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvBrand.setLayoutManager(gridLayoutManager);
        brandAdapter = new MerchantBrandAdapter(this, null);
        rvBrand.setAdapter(brandAdapter);
        rvBrand.setLoadMoreEnabled(false);
        rvBrand.setRefreshEnabled(false);
    }

    private void initImagePager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vpPager.setLayoutManager(layoutManager);

        imgPagerAdapter = new ImgPagerAdapter(this, new ArrayList<>());
        vpPager.setAdapter(imgPagerAdapter);
        // Registers this activity to receive the adapter's save and hide requests (requestSaveImg,
        // hidePhotoView).
        imgPagerAdapter.setListener(this);
        photoBrowser = new PhotoBrowser();
        // Hands the photo browser the pager, overlay frame, counter text and background view so it
        // can manage the full-screen viewer over them.
        photoBrowser.init(getActivity(), imgPagerAdapter, vpPager, flyLayout, tvImgCount, viewBg);
        vpPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                if (photoBrowser != null) {
                    photoBrowser.setCurrentPosition(newPosition);
                }
                if (imgPagerAdapter != null && tvImgCount != null) {
                    // The counter is one-based: moving to newPosition 2 with 5 items shows "3/5".
                    tvImgCount.setText((newPosition + 1) + "/" + imgPagerAdapter.getItemCount());
                }
            }
        });
    }

    /**
     * The null check covers calls that arrive before initImagePager has created the browser.
     */
    private void showPhotoView(List<String> bigImgUrls, int position, List<Rect> rectList, int itemCount) {
        if (photoBrowser != null) {
            photoBrowser.show(bigImgUrls, position, rectList, itemCount);
        }
    }

    private void initMachineFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        // A single fragment lists machines for the merchant's user id; selectBrand later gets it
        // back through the adapter at index 0.
        AllMachineFragment allMachineFragment = AllMachineFragment.newInstance(merchantInfo.getUserId());
        fragmentList.add(allMachineFragment);
        CommonFragmentAdapter commonFragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vpNewMachine.setAdapter(commonFragmentAdapter);
        // 延迟后允许拖动顶部AppBarLayout
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The behavior is reached only through CoordinatorLayout params, and the
                // instanceof checks skip the hook when the layout uses other params or another
                // behavior. The callback returns true for every drag.
                if (abTop != null && abTop.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) abTop.getLayoutParams()).getBehavior();
                    if (behavior instanceof AppBarLayout.Behavior) {
                        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBar) {
                                return true;
                            }
                        });
                    }
                }
            }
        }, 2 * 1000);
    }

    private void bindMerchantInfo() {
        if (merchantInfo == null) {
            return;
        }
        llContent.setVisibility(View.VISIBLE);
        // trimToEmpty means a missing mobile number shows as empty text rather than failing.
        tvMobile.setText(AppUtils.trimToEmpty(merchantInfo.getMobileno()));
        if (!TextUtils.isEmpty(merchantInfo.getHead())) {
            // The head path is turned into a full URL, then into a resize URL sized to 80dp in
            // pixels, with the default head icon as placeholder.
            ImageLoader.loadImageWithPlaceholder(sdvHead, AppUtils.buildResizeUrl(UrlHelper.getInstance().fullUrl(merchantInfo.getHead()), ScreenUtils.getInstance().dp2px(this, 80.0F)), R.mipmap.ico_headportrait);
        }
        tvId.setText(getString(R.string.user_id, merchantInfo.getUserId()));
        // Only a certify value of "2" adds the certification icon to the left of the region; any
        // other value leaves the drawables unchanged.
        if (AppUtils.trimToEmpty(merchantInfo.getCertify()).equals("2")) {
            tvRegion.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_certification, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(merchantInfo.getResidence())) {
            // Only the city part of the residence, as extracted by AppUtils.extractCity, is shown.
            tvRegion.setText(AppUtils.extractCity(merchantInfo.getResidence()));
        } else {
            tvRegion.setText(R.string.no_info);
        }
        if (!TextUtils.isEmpty(merchantInfo.getCompany())) {
            tvCompany.setText(AppUtils.trimToEmpty(merchantInfo.getCompany()));
        } else {
            tvCompany.setText(R.string.no_company);
        }
        if (!TextUtils.isEmpty(merchantInfo.getAddr())) {
            tvAddress.setText(AppUtils.trimToEmpty(merchantInfo.getAddr()));
        } else {
            tvAddress.setText(R.string.no_addr);
        }
        if (!TextUtils.isEmpty(doorNum)) {
            // The door number is shown after its label and a full-width colon, as in "label：12".
            tvDoorNum.setText(getString(R.string.door_num) + "：" + AppUtils.trimToEmpty(doorNum));
        } else {
            tvDoorNum.setText(R.string.no_door_num);
        }
        if (!TextUtils.isEmpty(merchantInfo.getWeixinNickname())) {
            tvWechat.setText(AppUtils.trimToEmpty(merchantInfo.getWeixinNickname()));
        } else {
            tvWechat.setText(R.string.no_wechat);
        }
        // In call-only mode the mobile, WeChat and copy actions are hidden and the call bar is
        // shown in their place.
        if (AppUtils.isCallOnly(getActivity())) {
            tvMobile.setVisibility(View.GONE);
            tvWechat.setVisibility(View.GONE);
            vwLine.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
            llCall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the photo browser with a one-item list, position 0 and count 1, passing the avatar's
     * on-screen rectangle as its source bounds.
     */
    private void openHeadPreview() {
        List<String> images = new ArrayList<>();
        images.add(merchantInfo.getHead());
        List<View> views = new ArrayList<>();
        views.add(sdvHead);
        showPhotoView(images, 0, AppUtils.getGlobalRects(views), 1);
    }

    @OnClick({R.id.sdv_head, R.id.iv_back, R.id.btn_copy_wechat, R.id.btn_copy_address, R.id.btn_call_mobile, R.id.iv_call, R.id.ll_search_view, R.id.tv_model})
    public void onViewClicked(View view) {
        // Every clickable view bound in onCreate arrives here and is told apart by its id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.sdv_head:
                // With no merchant or no head URL, tapping the avatar does nothing.
                if (merchantInfo == null || TextUtils.isEmpty(merchantInfo.getHead())) {
                    return;
                }
                openHeadPreview();
                break;
            case R.id.btn_copy_wechat: {
                if (!TextUtils.isEmpty(merchantInfo.getWeixinNickname())) {
                    try {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            String sourceStr = AppUtils.trimToEmpty(merchantInfo.getWeixinNickname());
                            // The nickname is parsed as HTML before copying, so markup and
                            // entities become plain text; the address below is copied unparsed.
                            ClipData mClipData = ClipData.newPlainText(null, Html.fromHtml(sourceStr));
                            cm.setPrimaryClip(mClipData);
                            AppUtils.toastRes(getActivity(), R.string.copy_success);
                        }
                    } catch (Exception e) {
                        AppUtils.toastRes(getActivity(), R.string.copy_fail);
                    }
                } else {
                    AppUtils.toastRes(getActivity(), R.string.no_wechat);
                }
            }
            break;
            case R.id.btn_copy_address: {
                if (!TextUtils.isEmpty(merchantInfo.getAddr())) {
                    try {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            String sourceStr = merchantInfo.getAddr();
                            ClipData mClipData = ClipData.newPlainText(null, sourceStr);
                            cm.setPrimaryClip(mClipData);
                            AppUtils.toastRes(getActivity(), R.string.copy_success);
                        }
                    } catch (Exception e) {
                        AppUtils.toastRes(getActivity(), R.string.copy_fail);
                    }
                } else {
                    AppUtils.toastRes(getActivity(), R.string.no_addr);
                }
            }
            break;
            case R.id.btn_call_mobile:
            // Both call buttons dial the merchant's mobile number.
            case R.id.iv_call:
                AppUtils.dialPhone(getActivity(), merchantInfo.getMobileno());
                break;
            case R.id.ll_search_view:
                hideSearchView();
                break;
            case R.id.tv_model:
                // The first tap fetches kinds and the panel opens only when the result arrives;
                // later taps just toggle the panel without a request.
                if (kinds == null) {
                    loadMerchantKinds();
                } else {
                    toggleSearchView();
                }
                break;
        }
    }

    private void loadMerchantKinds() {
        if (merchantInfo == null) {
            return;
        }
        // The loading dialog is dismissed by either getMerchantKindListResult or
        // requestFailureWithCode.
        DialogUtil.getInstance().showLoading(getActivity());
        // Created on the first fetch and reused for later ones.
        if (presenter == null) {
            presenter = new MerchantPresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", merchantInfo.getUserId());
        // The request carries the merchant's userId plus whatever platform fields
        // AppUtils.putPlatformInfo adds.
        presenter.getMerchantKinds(AppUtils.putPlatformInfo(getActivity(), params));
    }

    private void toggleSearchView() {
        if (llSearchView.getVisibility() == View.GONE) {
            llSearchView.setVisibility(View.VISIBLE);
            // The kind list is filled only on the first opening, and the brand grid starts with
            // the first kind's brands; index 0 exists because kinds is only set from a non-empty
            // result.
            if (kindAdapter.data.size() == 0) {
                kindAdapter.data.addAll(kinds);
                kindAdapter.notifyDataSetChanged();
                setBrandList(kinds.get(0).getProdCategoryList());
            }
        } else {
            hideSearchView();
        }
    }

    private void hideSearchView() {
        llSearchView.setVisibility(View.GONE);
    }

    /**
     * Replaces the brand grid with the given kind's brands, clearing each brand's selected flag
     * first so no highlight carries over between kinds. The flags live on the shared objects in
     * kinds, so the reset persists.
     */
    public void selectKind(KindBean bean) {
        // A kind without a brand list, or a call before the adapters exist, is ignored.
        if (bean == null || bean.getProdCategoryList() == null || brandAdapter == null) {
            return;
        }
        selectedKind = bean;
        brandAdapter.data.clear();
        for (int i = 0; i < bean.getProdCategoryList().size(); i++) {
            bean.getProdCategoryList().get(i).setSelected(false);
        }
        brandAdapter.data.addAll(bean.getProdCategoryList());
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike selectKind, this leaves the brands' selected flags as they are.
     */
    private void setBrandList(List<MachineBrandBean> list) {
        brandAdapter.data.clear();
        brandAdapter.data.addAll(list);
        brandAdapter.notifyDataSetChanged();
    }

    public void selectBrand(MachineBrandBean bean) {
        if (bean == null) {
            return;
        }
        llSearchView.setVisibility(View.GONE);
        // The "-1" entry means any brand of the current kind. For example, kind id "7" with that
        // entry gives selectedKindId "7" and selectedCategoryId "", while brand "42" gives "" and
        // "42".
        if (AppUtils.trimToEmpty(bean.getCategoryId()).equals("-1")) {
            if (selectedKind != null) {
                selectedKindId = selectedKind.getKindId();
            }
            selectedCategoryId = "";
        } else {
            selectedKindId = "";
            selectedCategoryId = bean.getCategoryId();
        }
        // The label reads "KindName-BrandName", or just the brand name when no kind is selected.
        StringBuffer stringBuffer = new StringBuffer();
        if (selectedKind != null) {
            stringBuffer.append(AppUtils.trimToEmpty(selectedKind.getKindName()));
            stringBuffer.append("-");
        }
        stringBuffer.append(AppUtils.trimToEmpty(bean.getCategoryName()));
        tvModel.setText(stringBuffer.toString());

        CommonFragmentAdapter adapter = (CommonFragmentAdapter) vpNewMachine.getAdapter();
        Fragment fragment = adapter.getItem(0);
        // The filter is applied only when the fragment is already added; otherwise just the label
        // changes.
        if (fragment != null && fragment.isAdded() && fragment instanceof AllMachineFragment) {
            AllMachineFragment allMachineFragment = (AllMachineFragment) fragment;
            allMachineFragment.setFilter(selectedKindId, selectedCategoryId);
        }
    }

    @Override
    public void requestFailureWithCode(int code, String message) {
        // Failure only dismisses the loading dialog, and kinds stays null, so the next tap on the
        // model label sends the request again.
        DialogUtil.getInstance().dismissLoading();
    }

    @Override
    public void getMerchantKindListResult(ObjModeBean<List<KindBean>> result) {
        DialogUtil.getInstance().dismissLoading();
        // A missing or empty result leaves kinds null and the panel closed.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            this.kinds = result.getData();
            // Every kind gets a brand list, created if absent, with the "-1" entry inserted at
            // index 0, so brands [A, B] become ["-1", A, B].
            for (int i = 0; i < kinds.size(); i++) {
                if (kinds.get(i).getProdCategoryList() == null) {
                    kinds.get(i).setProdCategoryList(new ArrayList<>());
                }
                MachineBrandBean machineBrandBean = new MachineBrandBean();
                machineBrandBean.setCategoryId("-1");
                machineBrandBean.setCategoryName("不限品牌");
                kinds.get(i).getProdCategoryList().add(0, machineBrandBean);
            }
            // The first kind is marked selected and remembered; toggleSearchView then opens the
            // panel when it is hidden.
            this.kinds.get(0).setSelected(true);
            selectedKind = this.kinds.get(0);
            toggleSearchView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open photo browser, then an open filter panel, and only then leaves
        // the screen.
        if (flyLayout.getVisibility() == View.VISIBLE) {
            if (photoBrowser != null) {
                photoBrowser.dismiss(null);
            }
        } else if (llSearchView.getVisibility() == View.VISIBLE) {
            llSearchView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The bitmap is stored before the permission check so the grant callback can save the same
     * image.
     */
    @Override
    public void requestSaveImg(Bitmap bitmap) {
        //保存到本地相册，需要检查读写权限，拿到权限再执行
        this.bitmap = bitmap;
        //检查读写权限是否已授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Both write and read storage permissions must be granted before saving right away.
            saveBitmap(bitmap);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Images go to DCIM/Camera under the external storage root, each with a random UUID file
        // name such as "<uuid>.jpg", so saves don't overwrite each other.
        final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // A one-element array lets the worker thread hand its result to the UI runnable, since
        // captured locals must be effectively final.
        final boolean[] isSuccess = new boolean[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                isSuccess[0] = BitmapUtils.getInstance().saveToAlbumIfAbsent(getActivity(), bitmap, savePath, UUID.randomUUID().toString() + ".jpg");
                // The result toast is posted back to the UI thread because the save runs on a
                // plain thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess[0]) {
                            AppUtils.toast(getActivity(), getString(R.string.save_success));
                        } else {
                            AppUtils.toast(getActivity(), getString(R.string.save_fail));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0, so all-zero results mean every requested permission was
        // granted; an empty array from a cancelled request goes to the else branch.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            if (requestCode == this.requestCode) {
                // Saves the bitmap that requestSaveImg stored before asking.
                saveBitmap(bitmap);
            }
        } else {
            //权限被拒绝或请求被取消时提示
            if (requestCode == this.requestCode) {
                AppUtils.showPermissionDialog(this);
            }
        }
    }

    @Override
    public void hidePhotoView(int position) {
        if (photoBrowser != null) {
            photoBrowser.hide(position);
        }
    }
}
