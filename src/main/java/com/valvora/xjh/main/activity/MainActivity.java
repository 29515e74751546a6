/*
 * Runs the app's main screen: a bottom bar of three tabs whose fragments share the fr_content
 * container and are switched by hiding and showing, plus a full-screen image viewer built on a
 * RecyclerViewPager and a PhotoBrowser. onCreate binds the views before anything else, then shows
 * the home tab, refreshes the stored user record, starts an update check and loads the
 * android_audit system parameter. Storage permission is needed both by the update download and by
 * image saving; the two requests are told apart by their request codes in
 * onRequestPermissionsResult. currentTab and the three fragment fields are state shared by the tab
 * methods, hideFragments and updateTabSelection.
 */
package com.valvora.xjh.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.common.adapter.BigImgPagerAdapter;
import com.valvora.xjh.customerservice.fragment.CustomerServiceFragment;
import com.valvora.xjh.main.fragment.HomeFragment;
import com.valvora.xjh.mine.fragment.MineFragment;
import com.valvora.xjh.update.UpdateAgent;
import com.valvora.xjh.update.UpdateListener;
import com.valvora.xjh.view.RecyclerViewPager;
import com.microquation.linkedme.android.LinkedME;

import app.mvp.presenter.SysParamPresenter;
import app.mvp.view.SysParamView;
import app.mvp.user.presenter.UserInfoPresenter;
import app.mvp.user.view.UserInfoView;
import app.image.AppUtils;
import app.image.BitmapUtils;
import app.image.PhotoBrowser;
import app.image.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import org.litepal.crud.DataSupport;

/**
 * 主页频道activity
 */

public class MainActivity extends BaseActivity implements BigImgPagerAdapter.BigImagePhotoListener, UserInfoView, SysParamView {

    /**
     * Only the fact that these values differ matters; they are compared with currentTab and
     * nowhere else here.
     */
    public static final int TAB_HOME = 1;
    public static final int TAB_CUSTOMER_SERVICE = 2;
    public static final int TAB_MINE = 3;
    /**
     * Each show*Tab method compares against this value and skips the fragment transaction when the
     * tab is already showing.
     */
    public int currentTab = TAB_HOME;
    /**
     * The fragment fields stay null until a fragment is created or found by its tag, and
     * hideFragments skips the null ones.
     */
    public HomeFragment homeFragment;
    public CustomerServiceFragment customerServiceFragment;
    public MineFragment mineFragment;
    public UpdateAgent updateAgent;
    /**
     * Separate codes let onRequestPermissionsResult route a grant either to the update download
     * (1001) or to saving pendingSaveBitmap (1002).
     */
    public final int updatePermissionRequestCode = 1001;
    public final int savePermissionRequestCode = 1002;
    /**
     * Holds the image from requestSaveImg during the asynchronous permission prompt, so the
     * granted branch can still save it.
     */
    public Bitmap pendingSaveBitmap;
    /**
     * Created on the first tab tap and then reused by all three tabs.
     */
    public Animation clickAnimation;
    public BigImgPagerAdapter pagerAdapter;
    public PhotoBrowser photoViewHelper;
    public UserInfoPresenter userInfoPresenter;
    @BindView(R.id.fr_content)
    public FrameLayout frContent;
    @BindView(R.id.iv_home)
    public ImageView ivHome;
    @BindView(R.id.tv_home)
    public TextView tvHome;
    @BindView(R.id.ll_home_page)
    public LinearLayout llHomePage;
    @BindView(R.id.iv_customer_service)
    public ImageView ivCustomerService;
    @BindView(R.id.tv_customer_service)
    public TextView tvCustomerService;
    @BindView(R.id.iv_mine)
    public ImageView ivMine;
    @BindView(R.id.tv_mine)
    public TextView tvMine;
    @BindView(R.id.rl_bottom)
    public RelativeLayout rlBottom;
    @BindView(R.id.view_bg)
    public View viewBg;
    @BindView(R.id.vp_pager)
    public RecyclerViewPager vpPager;
    @BindView(R.id.tv_img_count)
    public TextView tvImgCount;
    @BindView(R.id.fly_layout)
    public FrameLayout flyLayout;

    /**
     * 底部菜单点击
     */
    @OnClick({R.id.ll_home_page, R.id.ll_customer_service, R.id.ll_mine})
    public void onViewClicked(View view) {
        // The view id picks the tab method; any unmatched id does nothing.
        switch (view.getId()) {
            case R.id.iv_top:
            case R.id.ll_home_page:
                showHomeTab();
                break;
            case R.id.ll_customer_service:
                showCustomerServiceTab();
                break;
            case R.id.ll_mine:
                showMineTab();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTransparent(this);
        // Binding has to come before initContent, because initViewPager and updateTabSelection use
        // the bound fields at once.
        ButterKnife.bind(this);
        initContent();
        requestUserInfo();
        checkUpdate();
        requestAuditParam();
    }

    @Override
    public void onResume() {
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
    }

    private void requestAuditParam() {
        SysParamPresenter sysParamPresenter = new SysParamPresenter(this);
        Map<String, String> map = new HashMap<>();
        map.put("code", "android_audit");
        // AppUtils.putPlatformInfo adds platform data to the map before the request. The result
        // arrives in getSysParamResult.
        sysParamPresenter.loadSysParams(AppUtils.putPlatformInfo(getActivity(), map));
    }

    private void requestUserInfo() {
        UserInfoBean bean = AppUtils.getLocalUserInfo();
        // Without a locally stored user there is no userId to ask for, so no request is made.
        if (null == bean) return;
        if (null == userInfoPresenter) userInfoPresenter = new UserInfoPresenter(this);
        Map<String, String> map = new HashMap<>();
        map.put("userId", bean.getUserId());
        userInfoPresenter.loadUserInfo(AppUtils.putPlatformInfo(getActivity(), map));
    }

    @Override
    public void getUserInfoResult(ObjModeBean<UserInfoBean> bean) {
        if (null == bean) return;
        UserInfoBean localBean = AppUtils.getLocalUserInfo();
        UserInfoBean successBean = bean.getData();
        // The fetched record takes over the local userId and token, all UserInfoBean rows are
        // deleted, and the new record is saved, leaving one row. A failed delete is ignored and
        // the save still runs.
        if (successBean != null && localBean != null) {
            successBean.setUserId(localBean.getUserId());
            successBean.setToken(localBean.getToken());
            try { DataSupport.deleteAll(UserInfoBean.class); } catch (Exception e) {}
            successBean.save();
        } else if (successBean == null) {
            try { DataSupport.deleteAll(UserInfoBean.class); } catch (Exception e) {}
        }
    }

    @Override
    public void getSysParamResult(ObjModeBean<List<SysParamBean>> bean, String tag) {
        // A null, missing or empty list returns early. Only the first item is kept, and only for
        // the android_audit tag.
        if (bean == null || bean.getData() == null || bean.getData().size() <= 0) return;
        switch (tag) {
            case "android_audit":
                AppUtils.sysParam = bean.getData().get(0);
                break;
        }
    }

    @Override
    public void requestFailureWithCode(int status, String tag) {

    }

    /**
     * 隐藏全部的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only the fragments that exist are hidden.
        if (null != homeFragment) transaction.hide(homeFragment);
        if (null != customerServiceFragment) transaction.hide(customerServiceFragment);
        if (null != mineFragment) transaction.hide(mineFragment);
    }

    /**
     * 默认显示首页
     */
    private void initContent() {
        addHomeFragment();
        initViewPager();
    }

    /**
     * 初始化图片预览
     */
    private void initViewPager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vpPager.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list, and the page listener below reads its item count.
        ArrayList<String> list = new ArrayList<>();
        pagerAdapter = new BigImgPagerAdapter(this, list);
        vpPager.setAdapter(pagerAdapter);
        pagerAdapter.setListener(this);
        photoViewHelper = new PhotoBrowser();
        // PhotoBrowser takes the pager, the overlay layout, the counter text and the background
        // view, and drives the viewer with them.
        photoViewHelper.init(getActivity(), pagerAdapter, vpPager, flyLayout, tvImgCount, viewBg);
        vpPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                if (null != photoViewHelper) photoViewHelper.setCurrentPosition(newPosition);
                if (null != pagerAdapter) {
                    // The counter is one-based: moving to index 2 of 5 images shows "3/5".
                    if (null != tvImgCount) tvImgCount.setText((newPosition + 1) + "/" + pagerAdapter.getItemCount());
                }
            }
        });
    }

    private void showHomeTab() {
        if (clickAnimation == null) {
            // Without pivot arguments, ScaleAnimation grows from 1.0 to 1.1 about the view's
            // top-left corner over 250 ms, and the view returns to normal size afterwards.
            clickAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            clickAnimation.setDuration(250);
        }
        // The animation plays on every tap, even on the current tab; fragment work runs only when
        // the tab changes.
        ivHome.startAnimation(clickAnimation);
        if (currentTab != TAB_HOME) {
            currentTab = TAB_HOME;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
                // The class name is used as the tag so that addHomeFragment can find this fragment
                // again after the activity is recreated.
                transaction.add(R.id.fr_content, homeFragment, HomeFragment.class.getName());
            }
            // hideFragments also hides the fragment just added, because its field is already set.
            // The show that follows still wins, since transaction operations run in order.
            hideFragments(transaction);
            transaction.show(homeFragment);
            // commitAllowingStateLoss does not throw when called after state is saved, but the
            // change may then be missing after a restore.
            transaction.commitAllowingStateLoss();
            // Must run after currentTab is set, because it reads that field.
            updateTabSelection();
        }
    }

    private void showCustomerServiceTab() {
        if (clickAnimation == null) {
            clickAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            clickAnimation.setDuration(250);
        }
        ivCustomerService.startAnimation(clickAnimation);
        if (currentTab != TAB_CUSTOMER_SERVICE) {
            currentTab = TAB_CUSTOMER_SERVICE;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (customerServiceFragment == null) {
                customerServiceFragment = CustomerServiceFragment.newInstance();
                transaction.add(R.id.fr_content, customerServiceFragment, CustomerServiceFragment.class.getName());
            }
            hideFragments(transaction);
            transaction.show(customerServiceFragment);
            transaction.commitAllowingStateLoss();
            updateTabSelection();
        }
    }

    private void showMineTab() {
        if (clickAnimation == null) {
            clickAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            clickAnimation.setDuration(250);
        }
        ivMine.startAnimation(clickAnimation);
        if (currentTab != TAB_MINE) {
            currentTab = TAB_MINE;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance();
                transaction.add(R.id.fr_content, mineFragment, MineFragment.class.getName());
            }
            hideFragments(transaction);
            transaction.show(mineFragment);
            transaction.commitAllowingStateLoss();
            updateTabSelection();
        }
    }

    private void updateTabSelection() {
        // All six views are cleared first, so exactly one icon and label pair ends up selected.
        ivHome.setSelected(false);
        tvHome.setSelected(false);
        ivCustomerService.setSelected(false);
        tvCustomerService.setSelected(false);
        ivMine.setSelected(false);
        tvMine.setSelected(false);
        switch (currentTab) {
            case TAB_HOME:
                ivHome.setSelected(true);
                tvHome.setSelected(true);
                break;
            case TAB_CUSTOMER_SERVICE:
                ivCustomerService.setSelected(true);
                tvCustomerService.setSelected(true);
                break;
            case TAB_MINE:
                ivMine.setSelected(true);
                tvMine.setSelected(true);
                break;
        }
    }

    /**
     * Called once from onCreate. It sets currentTab to TAB_HOME, so a first tap on the home tab
     * does not switch fragments. Tab fragments restored with a recreated activity are taken up
     * by their tags instead of being added again.
     */
    private void addHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // With this flag, this transaction cannot be put on the back stack, so Back never undoes
        // the first fragment setup.
        transaction.disallowAddToBackStack();
        homeFragment = (HomeFragment) fm.findFragmentByTag(HomeFragment.class.getName());
        customerServiceFragment = (CustomerServiceFragment) fm.findFragmentByTag(CustomerServiceFragment.class.getName());
        mineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            transaction.add(R.id.fr_content, homeFragment, HomeFragment.class.getName());
        } else {
            // When restored fragments exist, the others are hidden so that only home is visible on
            // start.
            hideFragments(transaction);
            transaction.show(homeFragment);
        }
        currentTab = TAB_HOME;
        transaction.commitAllowingStateLoss();
        updateTabSelection();
    }

    /**
     * 版本更新检测
     */
    private void checkUpdate() {
        updateAgent = new UpdateAgent();
        updateAgent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateResult(int status) {
                // Only a status of 0 goes on to the permission check and the download.
                if (status == 0) {
                    requestPermission();
                }
            }
        });
        updateAgent.update(this);
    }

    public void requestPermission() {
        // Both read and write access are required. If either is missing, both are requested under
        // the update code, and the download then starts from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (null != updateAgent) updateAgent.startUpdate(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, updatePermissionRequestCode);
        }
    }

    @Override
    public void requestSaveImg(Bitmap bitmap) {
        // The bitmap is stored before the check because the permission path finishes in a later
        // callback.
        pendingSaveBitmap = bitmap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImage(bitmap);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, savePermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which can come from a cancelled prompt, counts as a denial. The granted
        // branch runs only when AppUtils.allZero accepts the results, PERMISSION_GRANTED being 0.
        if (grantResults.length <= 0 || !AppUtils.allZero(grantResults)) {
            if (requestCode == updatePermissionRequestCode) {
                // A denial shows a different dialog for each request: a message about the update,
                // or a general permission dialog for saving.
                AppUtils.showPermissionDialogMsg(this, getString(R.string.update_permission));
            } else if (requestCode == savePermissionRequestCode) {
                AppUtils.showPermissionDialog(this);
            }
        } else {
            if (requestCode == updatePermissionRequestCode) {
                if (null != updateAgent) updateAgent.startUpdate(this);
            } else if (requestCode == savePermissionRequestCode) {
                saveImage(pendingSaveBitmap);
            }
        }
    }

    private void saveImage(Bitmap bitmap) {
        // A null bitmap, for example when no save was pending, does nothing.
        if (null == bitmap) return;
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // The file is written on a new thread so that disk work stays off the UI thread. The
        // result is posted back with runOnUiThread to show the toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A random UUID file name gives each save its own file in DCIM/Camera.
                boolean isSuccess = BitmapUtils.getInstance().saveToAlbumIfAbsent(MainActivity.this.getActivity(), bitmap, savePath, UUID.randomUUID().toString() + ".jpg");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            AppUtils.toast(getActivity(), getString(R.string.save_success));
                        } else {
                            AppUtils.toast(getActivity(), getString(R.string.save_fail));
                        }
                    }
                });
            }
        }).start();
    }

    public void showPhotoView(List<String> urls, int position, List<Rect> rects, int maxWidth, int maxHeight, int standardMaxSize) {
        // Does nothing until initViewPager has created photoViewHelper.
        if (null != photoViewHelper) photoViewHelper.show(urls, position, rects, maxWidth, maxHeight, standardMaxSize);
    }

    @Override
    public void hidePhotoView(int position) {
        if (null != photoViewHelper) photoViewHelper.hide(position);
    }

    /**
     * 点击back
     */
    @Override
    public void onBackPressed() {
        // When the image viewer overlay is showing, Back closes it. Otherwise the task moves to
        // the background, so the activity and its tabs are kept rather than finished.
        if (flyLayout.getVisibility() == View.VISIBLE) {
            if (null != photoViewHelper) photoViewHelper.dismiss(null);
        } else {
            moveTaskToBack(true);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注销账号
     */
    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        if (null == logoutEvent || !logoutEvent.isLogout()) return;
        // Only events with isLogout true remove the stored user rows; a failure is printed and
        // ignored.
        try { DataSupport.deleteAll(UserInfoBean.class); } catch (Exception e) { e.printStackTrace(); }
    }
}
