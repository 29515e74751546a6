/*
 * Runs the home screen: it sizes a spacer to the status bar and builds a four-column category
 * grid. The grid has a header for store, banner and notices and a footer of actions. It then takes
 * one location fix and asks ContactPresenter for a nearby store. showStoreInfo fills the header
 * and fires HomePresenter requests for banners, notices and categories, each answered by a
 * HomeView callback. The loading overlay goes up while locating or fetching a contact, and comes
 * down on a category reply, a failure, a missing store or a null fix. Pull-to-refresh and the
 * empty view restart the chain.
 */
package com.valvora.xjh.main.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.NoticeBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.bean.StoreInfoBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.main.activity.DownloadActivity;
import com.valvora.xjh.main.activity.MainActivity;
import com.valvora.xjh.main.adapter.CategoryAdapter;
import com.valvora.xjh.view.Banner.ConvenientBanner;
import com.valvora.xjh.view.ScrollTextView;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import app.banner.BannerHolder;
import app.banner.core.holder.HolderCreator;
import app.mvp.presenter.ContactPresenter;
import app.mvp.presenter.HomePresenter;
import app.mvp.view.ContactView;
import app.mvp.view.HomeView;
import app.image.AppUtils;
import app.image.ScreenUtils;
import app.image.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for both presenters and as the click listener for the empty view, header and
 * footer. The recycler calls back into onRefresh.
 */
public class HomeFragment extends Fragment implements SuperRecyclerView.LoadingListener, ContactView, HomeView, View.OnClickListener {

    @BindView(R.id.vw_top)
    public View vwTop;
    @BindView(R.id.srv_category)
    public SuperRecyclerView srvCategory;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.fr_loading)
    public FrameLayout frLoading;

    public Unbinder unbinder;

    public CategoryAdapter categoryAdapter;

    public ContactPresenter storePresenter;
    public HomePresenter reportPresenter;

    /**
     * Matched in onRequestPermissionsResult; a granted result that carries any other code starts
     * nothing.
     */
    public final int locationRequestCode = 1001;
    /**
     * Zero in either coordinate is read as no fix yet. onClick and onRefresh then ask for
     * permission and a new fix instead of reusing these values.
     */
    public double latitude = 0, longitude = 0;
    /**
     * Loaded from the referee_code preference in setupView and possibly replaced by the user's
     * referee. When non-empty, it is also sent as busiId in the nearby-store lookup.
     */
    public String refereeCode;
    /**
     * Set by showStoreInfo or adopted in onHiddenChanged. While it is null, the banner, notice,
     * category, contact and report requests return at once and the header actions do nothing.
     */
    public StoreInfoBean storeInfo;

    /**
     * These header views are looked up in initHeader, not by the binder, so they are only set
     * after initRecyclerView has run.
     */
    public RelativeLayout bannerLayout;
    public ConvenientBanner banner;
    public ImageView bannerImage;
    public LinearLayout noticeLayout;
    public ScrollTextView noticeView;
    public TextView storeText, distanceText, nameText, mobileText, addressText;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * When shown again with no store of its own, it adopts a store already held in
     * AppUtils.storeInfo and loads the header and lists; once storeInfo is set, this does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && storeInfo == null && AppUtils.storeInfo != null) {
            storeInfo = AppUtils.storeInfo;
            fillStoreInfo();
            frLoading.setVisibility(View.VISIBLE);
            requestBanners();
            requestNotices();
            requestCategories();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    /**
     * Runs from onViewCreated once the bound views exist. The grid and header are built before
     * locating starts because the location and store replies write into them.
     */
    private void setupView() {
        // 适配状态栏
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = vwTop.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = statusBarHeight;
        vwTop.setLayoutParams(layoutParams);

        initRecyclerView();

        refereeCode = PrefUtils.getString(getActivity(), "referee_code");
        UserInfoBean userInfo = AppUtils.getLocalUserInfo();
        if (userInfo != null) {
            // Reconciles the saved referee code with the logged-in user's. An empty saved code
            // adopts the user's and persists it, a non-empty one that differs is sent through
            // requestRefereeInfo, and equal codes or no user change nothing.
            if (TextUtils.isEmpty(refereeCode) && !TextUtils.isEmpty(userInfo.getReferee())) {
                refereeCode = userInfo.getReferee();
                PrefUtils.putString(getActivity(), "referee_code", refereeCode);
            } else if (!TextUtils.isEmpty(refereeCode) && !refereeCode.equals(AppUtils.trimToEmpty(userInfo.getReferee()))) {
                requestRefereeInfo();
            }
        }

        // Locating runs last, so its reply finds refereeCode already settled for the nearby-store
        // lookup.
        requestLocationPermission();
    }

    /**
     * Static and holding the fragment weakly, so a pending location request does not keep the
     * fragment reachable; if the fragment has been collected, the result is dropped.
     */
    public static class LocationCallback implements TencentLocationListener {
        public WeakReference<HomeFragment> fragmentRef;

        public LocationCallback(WeakReference<HomeFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            Log.e("location", String.valueOf(tencentLocation));
            if (fragmentRef != null) {
                HomeFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // A fix stores both coordinates and moves on to the store lookup, which keeps
                    // the overlay up. A null location ends the overlay and any pull-to-refresh
                    // instead.
                    if (tencentLocation != null) {
                        fragment.latitude = tencentLocation.getLatitude();
                        fragment.longitude = tencentLocation.getLongitude();
                        fragment.requestNearbyStores();
                    } else {
                        fragment.frLoading.setVisibility(View.GONE);
                        fragment.srvCategory.completeRefresh();
                    }
                }
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Log.e("location", name + desc);
        }
    }

    private void startLocating() {
        frLoading.setVisibility(View.VISIBLE);
        final TencentLocationManager locationManager = TencentLocationManager.getInstance(getActivity().getApplicationContext());
        final LocationCallback locationCallback = new LocationCallback(new WeakReference<>(this));
        final TencentLocationRequest request = TencentLocationRequest.create();
        request.setQQ("10001").setRequestLevel(3);
        // The single-fix request is issued from a new thread, but the main looper is passed in so
        // that the callback, which touches views, runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationManager.requestSingleFreshLocation(request, locationCallback, Looper.getMainLooper());
            }
        }).start();
    }

    private void requestLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasLocation = AppUtils.hasPermissions(getActivity(), permissions);
        // With both location permissions already held, it locates at once; otherwise the answer
        // comes back in onRequestPermissionsResult under locationRequestCode.
        if (hasLocation) {
            startLocating();
        } else {
            requestPermissions(permissions, locationRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0, so an all-zero array is a full grant. An empty or partly denied
        // result shows the permission dialog whatever the request code.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            if (requestCode == locationRequestCode) {
                startLocating();
            }
        } else {
            AppUtils.showPermissionDialogMsg(getActivity(), getString(R.string.location_permission));
        }
    }

    /**
     * The banner, notice and category requests share one shape. Each returns without storeInfo,
     * creates the HomePresenter lazily and sends busiId plus whatever AppUtils.putPlatformInfo
     * adds; answers arrive in onBanners, onNotices or onReportCategories.
     */
    private void requestBanners() {
        if (storeInfo == null) {
            return;
        }
        if (reportPresenter == null) {
            reportPresenter = new HomePresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        reportPresenter.loadBanners(finalParams);
    }

    private void requestNotices() {
        if (storeInfo == null) {
            return;
        }
        if (reportPresenter == null) {
            reportPresenter = new HomePresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        reportPresenter.loadNotices(finalParams);
    }

    private void requestCategories() {
        if (storeInfo == null) {
            return;
        }
        if (reportPresenter == null) {
            reportPresenter = new HomePresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        reportPresenter.loadReportCategories(finalParams);
    }

    /**
     * Sends the saved refereeCode as referralsId; unlike the store-scoped requests, it does not
     * need storeInfo.
     */
    private void requestRefereeInfo() {
        if (reportPresenter == null) {
            reportPresenter = new HomePresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("referralsId", refereeCode);
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        reportPresenter.bindReferee(finalParams);
    }

    /**
     * Coordinates go as strings by concatenation, e.g. 31.5 becomes "31.5". busiId is added only
     * when a referee code exists, and the reply arrives in showStoreInfo.
     */
    private void requestNearbyStores() {
        if (storePresenter == null) {
            storePresenter = new ContactPresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("lng", longitude + "");
        params.put("lat", latitude + "");
        if (!TextUtils.isEmpty(refereeCode)) {
            params.put("busiId", refereeCode);
        }
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        storePresenter.loadStoreInfo(finalParams);
    }

    /**
     * The first contact from the last wechat list reply; once it is set, rl_wechat copies it
     * without another request.
     */
    public CSWechatBean wechatContact;

    /**
     * The reply is handled in showWechatList, which copies the name and caches the contact.
     */
    private void requestWechat() {
        if (storeInfo == null) {
            return;
        }
        if (storePresenter == null) {
            storePresenter = new ContactPresenter(this);
        }
        frLoading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        storePresenter.loadWechatList(finalParams);
    }

    /**
     * The first contact from the last tel list reply; once it is set, rl_tel dials it without
     * another request.
     */
    public CSTelBean telContact;

    /**
     * The reply is handled in showTelList, which dials and caches the contact.
     */
    private void requestTel() {
        if (storeInfo == null) {
            return;
        }
        if (storePresenter == null) {
            storePresenter = new ContactPresenter(this);
        }
        frLoading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        storePresenter.loadTelList(finalParams);
    }

    /**
     * Any failed request ends the overlay and pull-to-refresh. Nothing else is reset, so cached
     * contacts, store and lists keep their last state.
     */
    @Override
    public void requestFailureWithCode(int code, String codeMsg) {
        frLoading.setVisibility(View.GONE);
        srvCategory.completeRefresh();
    }

    /**
     * Also written to AppUtils.storeInfo, which onHiddenChanged reads. A null bean or null data
     * changes nothing but ends the spinner and pull-to-refresh.
     */
    @Override
    public void showStoreInfo(ObjModeBean<StoreInfoBean> bean) {
        // A new store replaces the old one and fires all three follow-up requests. The overlay
        // stays up until the category reply.
        if (bean != null && bean.getData() != null) {
            storeInfo = bean.getData();
            AppUtils.storeInfo = bean.getData();
            fillStoreInfo();
            requestBanners();
            requestNotices();
            requestCategories();
        } else {
            frLoading.setVisibility(View.GONE);
            srvCategory.completeRefresh();
        }
    }

    @Override
    public void onBanners(ObjModeBean<List<BannerInfoBean>> bean) {
        // banner is null until initHeader runs, so a reply that comes earlier is ignored. A null
        // or empty list shows the static bannerImage in place of the carousel.
        if (bean != null && banner != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            if (bean.getData() == null || bean.getData().size() == 0) {
                banner.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                banner.setManualPageable(true);
                banner.setPageIndicator(new int[]{R.drawable.white_point, R.drawable.gray_point});
                // Only more than one page loops, shows dots and turns every 4000 ms; a single page
                // stays still with no indicator.
                if (bean.getData().size() > 1) {
                    banner.setPointViewVisible(true);
                    banner.setCanLoop(true);
                    banner.startTurning(4000);
                } else {
                    banner.setPointViewVisible(false);
                    banner.setCanLoop(false);
                }
                banner.setPages(new HolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, bean.getData()).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Only a non-empty list shows the notice bar; otherwise the bar's visibility is left as it
     * was. Each notice's content becomes one scrolling line, in list order.
     */
    @Override
    public void onNotices(ObjModeBean<List<NoticeBean>> bean) {
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            List<String> strings = new ArrayList<>();
            for (NoticeBean noticeBean : bean.getData()) {
                strings.add(noticeBean.getContent());
            }
            noticeView.setList(strings);
            noticeView.startScroll();
        }
    }

    @Override
    public void onReportCategories(ObjModeBean<List<ReportCategoryBean>> bean) {
        // The category reply closes the loading chain begun by locating, so the overlay and
        // refresh are ended before the data is checked.
        frLoading.setVisibility(View.GONE);

        srvCategory.completeRefresh();
        // Only a non-empty list replaces the adapter's data wholesale and swaps the empty view for
        // the grid. An empty or null reply keeps the previous list and visibility.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            srvCategory.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            categoryAdapter.data.clear();
            categoryAdapter.data.addAll(bean.getData());
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showWechatList(ObjModeBean<List<CSWechatBean>> bean) {
        frLoading.setVisibility(View.GONE);
        // Only the first contact is used and cached; an empty reply copies nothing and leaves
        // wechatContact as it was.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            wechatContact = bean.getData().get(0);
            try {
                ClipboardManager copyManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (copyManager != null) {
                    // The clip has a null label and the getWxName text. An exception while copying
                    // shows copy_fail, and a null clipboard service shows no toast at all.
                    copyManager.setPrimaryClip(ClipData.newPlainText(null, wechatContact.getWxName()));
                    AppUtils.toastRes(getActivity(), R.string.copy_success);
                }
            } catch (Exception ex) {
                AppUtils.toastRes(getActivity(), R.string.copy_fail);
            }
        }
    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void showTelList(ObjModeBean<List<CSTelBean>> bean) {
        frLoading.setVisibility(View.GONE);
        // As with the wechat list, only the first entry is cached and dialled, and an empty reply
        // leaves telContact unchanged.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            telContact = bean.getData().get(0);
            AppUtils.dialPhone(getActivity(), telContact.getMobileno());
        }
    }

    /**
     * Each field passes through AppUtils.trimToEmpty before display; a null storeInfo leaves the
     * header text as it was.
     */
    private void fillStoreInfo() {
        if (storeInfo != null) {
            storeText.setText(AppUtils.trimToEmpty(storeInfo.getCompany()));
            distanceText.setText(AppUtils.trimToEmpty(storeInfo.getDistance()));
            nameText.setText(AppUtils.trimToEmpty(storeInfo.getUsername()));
            mobileText.setText(AppUtils.trimToEmpty(storeInfo.getMobileno()));
            addressText.setText(AppUtils.trimToEmpty(storeInfo.getAddr()));
        }
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        srvCategory.setLayoutManager(layoutManager);

        srvCategory.setRefreshEnabled(true);
        srvCategory.setLoadMoreEnabled(false);
        srvCategory.setLoadingListener(this);
        srvCategory.setRefreshProgressStyle(28);

        // The adapter is created with this fragment and a null second argument, and
        // onReportCategories later refills its data list.
        categoryAdapter = new CategoryAdapter(this, null);
        srvCategory.setAdapter(categoryAdapter);

        // initHeader must run before any banner or store reply, because those replies write into
        // the views it looks up.
        initHeader();
        initFooter();
    }

    private void initFooter() {
        View footerView = View.inflate(getActivity(), R.layout.footer_home, null);
        footerView.findViewById(R.id.btn_download).setOnClickListener(this);
        footerView.findViewById(R.id.rl_tel).setOnClickListener(this);
        footerView.findViewById(R.id.rl_wechat).setOnClickListener(this);
        categoryAdapter.addFooterView(footerView);
    }

    private void initHeader() {
        View headerView = View.inflate(getActivity(), R.layout.header_home, null);
        bannerLayout = headerView.findViewById(R.id.rl_banner);
        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getInstance().getScreenWidth(getActivity());
        // Keeps a 750:320 shape at full screen width using integer maths, e.g. a width of 1080 px
        // gives 1080 * 320 / 750 = 460 px high.
        layoutParams.height = layoutParams.width * 320 / 750;

        banner = headerView.findViewById(R.id.cb_banner);
        bannerImage = headerView.findViewById(R.id.iv_banner);
        noticeLayout = headerView.findViewById(R.id.ll_notice);
        noticeView = headerView.findViewById(R.id.stv_notice);

        storeText = headerView.findViewById(R.id.tv_store);
        distanceText = headerView.findViewById(R.id.tv_distance);

        nameText = headerView.findViewById(R.id.tv_name);
        mobileText = headerView.findViewById(R.id.tv_mobile);
        addressText = headerView.findViewById(R.id.tv_addr);

        TextView actionCallText = headerView.findViewById(R.id.tv_call);
        actionCallText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        actionCallText.getPaint().setAntiAlias(true); // 抗锯齿
        TextView actionCopyText = headerView.findViewById(R.id.tv_copy);
        actionCopyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        actionCopyText.getPaint().setAntiAlias(true); // 抗锯齿

        // These header rows and the footer buttons reach onClick directly, without the debouncing
        // wrapper that the binder puts on ll_empty.
        headerView.findViewById(R.id.ll_distance).setOnClickListener(this);
        headerView.findViewById(R.id.ll_call).setOnClickListener(this);
        headerView.findViewById(R.id.ll_copy).setOnClickListener(this);

        categoryAdapter.addHeaderView(headerView);
    }

    /**
     * One handler serves every clickable view and tells them apart by id. ll_empty arrives through
     * the binder's listener; the rest are registered in initHeader and initFooter.
     */
    @OnClick(R.id.ll_empty)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_empty:
                // Without a fix, it starts again from permission and locating; with one, it only
                // repeats the store lookup under the overlay.
                if (longitude == 0 || latitude == 0) {
                    requestLocationPermission();
                } else {
                    frLoading.setVisibility(View.VISIBLE);
                    requestNearbyStores();
                }
                break;
            case R.id.btn_download:
                // Downloading needs a logged-in user; otherwise the login screen opens.
                if (AppUtils.getLocalUserInfo() == null) {
                    LoginActivity.start(getActivity());
                    return;
                }
                if (categoryAdapter == null) {
                    return;
                }
                ArrayList<ReportCategoryBean> reports = new ArrayList<>();
                // Keeps only categories whose first offer has at least one image, the same test
                // onCategoryClick applies. If none is left, the no_report toast is shown instead
                // of opening DownloadActivity.
                for (ReportCategoryBean bean : categoryAdapter.data) {
                    if (bean != null && bean.getOfferList() != null && bean.getOfferList().size() > 0 && bean.getOfferList().get(0).getFilepathImages() != null && bean.getOfferList().get(0).getFilepathImages().size() > 0) {
                        reports.add(bean);
                    }
                }
                if (reports.size() == 0) {
                    AppUtils.toastRes(getActivity(), R.string.no_report);
                    return;
                }
                DownloadActivity.start(getActivity(), reports);
                break;
            case R.id.rl_tel:
                // A cached contact is used directly. Otherwise it is fetched first and showTelList
                // dials.
                if (telContact != null) {
                    AppUtils.dialPhone(getActivity(), telContact.getMobileno());
                } else {
                    requestTel();
                }
                break;
            case R.id.rl_wechat:
                // A cached contact is copied directly. Otherwise it is fetched first and
                // showWechatList copies.
                if (wechatContact != null) {
                    try {
                        ClipboardManager copyManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (copyManager != null) {
                            copyManager.setPrimaryClip(ClipData.newPlainText(null, wechatContact.getWxName()));
                            AppUtils.toastRes(getActivity(), R.string.copy_success);
                        }
                    } catch (Exception ex) {
                        AppUtils.toastRes(getActivity(), R.string.copy_fail);
                    }
                } else {
                    requestWechat();
                }
                break;
            case R.id.ll_distance:
                if (storeInfo != null) {
                    AppUtils.showNavigationDialog(getActivity(), storeInfo.getLat(), storeInfo.getLng());
                }
                break;
            case R.id.ll_call:
                if (storeInfo != null) {
                    AppUtils.dialPhone(getActivity(), storeInfo.getMobileno());
                }
                break;
            case R.id.ll_copy:
                if (storeInfo != null) {
                    try {
                        ClipboardManager copyManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (copyManager != null) {
                            // Copies name, mobile and address separated by single spaces;
                            // StringBuffer appends a null field as the text "null".
                            copyManager.setPrimaryClip(ClipData.newPlainText(null, new StringBuffer()
                                    .append(storeInfo.getUsername())
                                    .append(" ")
                                    .append(storeInfo.getMobileno())
                                    .append(" ")
                                    .append(storeInfo.getAddr()).toString()));
                            AppUtils.toastRes(getActivity(), R.string.copy_success);
                        }
                    } catch (Exception ex) {
                        AppUtils.toastRes(getActivity(), R.string.copy_fail);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Uses the same test as the empty view: a missing coordinate restarts locating, otherwise
        // only the store lookup reruns, and its chain ends the refresh.
        if (!(longitude != 0 && latitude != 0)) {
            requestLocationPermission();
        } else {
            requestNearbyStores();
        }
    }

    /**
     * Requires a logged-in user and a first offer with at least one image. That first image opens
     * in MainActivity's photo viewer, starting from the clicked view's on-screen rect.
     * requestReport is sent whether or not the viewer could be shown.
     */
    public void onCategoryClick(ReportCategoryBean data, View view, int iconSize) {
        if (AppUtils.getLocalUserInfo() == null) {
            LoginActivity.start(getActivity());
            return;
        }

        if (data.getOfferList() == null || data.getOfferList().size() == 0 || data.getOfferList().get(0).getFilepathImages() == null || data.getOfferList().get(0).getFilepathImages().size() == 0) {
            AppUtils.toastRes(getActivity(), R.string.no_report);
            return;
        }

        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && !activity.isFinishing()) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(data.getOfferList().get(0).getFilepathImages().get(0));

                ArrayList<View> views = new ArrayList<>();
                views.add(view);
                activity.showPhotoView(urls, 0, AppUtils.getGlobalRects(views), 1, iconSize, 1);
            }
        }

        requestReport(data);
    }

    /**
     * Needs storeInfo and sends the store id, the category id and the first offer's id.
     * onCategoryClick has already checked that this offer exists.
     */
    private void requestReport(ReportCategoryBean data) {
        if (storeInfo == null) {
            return;
        }
        if (reportPresenter == null) {
            reportPresenter = new HomePresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        params.put("kindId", data.getId());
        params.put("offerId", data.getOfferList().get(0).getOfferId());
        Map<String, String> finalParams = AppUtils.putPlatformInfo(getActivity(), params);
        reportPresenter.loadReport(finalParams);
    }
}
