/*
 * Shows a store's contact details (up to two phone numbers, an address and up to two WeChat
 * contacts with QR images) and acts on taps and long presses on them. Loading starts in initView:
 * a store cached in AppUtils.storeInfo triggers the tel and wechat requests directly, and
 * otherwise the code checks location permission, takes a single location fix and asks for the
 * store by coordinates. The presenter answers through the ContactView methods (showStoreInfo,
 * showTelList, showWechatList, requestFailureWithCode). Those replies fill the list fields,
 * refresh the matching views and hide the loading overlay. Long-pressing a QR image saves it to
 * external storage after a storage permission check.
 */
package com.valvora.xjh.customerservice.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.StoreInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import app.image.AppUtils;
import app.image.ImageLoader;
import app.image.PrefUtils;
import app.mvp.presenter.ContactPresenter;
import app.mvp.view.ContactView;
import app.widget.dialog.ActionDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 客服Fragment
 *
 */
public class CustomerServiceFragment extends Fragment implements ContactView {

    /**
     * These fields are set by the view binder in onCreateView and are null after unbind, so they
     * are usable only while the view exists.
     */
    @BindView(R.id.vw_top)
    public View vwTop;
    @BindView(R.id.tv_tel)
    public TextView tvTel;
    @BindView(R.id.ll_call_tel)
    public LinearLayout llCallTel;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.ll_call_phone)
    public LinearLayout llCallPhone;
    @BindView(R.id.ll_tel)
    public LinearLayout llTel;
    @BindView(R.id.tv_company)
    public TextView tvCompany;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.ll_addr)
    public LinearLayout llAddr;
    @BindView(R.id.tv_wechat_tips)
    public TextView tvWechatTips;
    @BindView(R.id.tv_wechat_one)
    public TextView tvWechatOne;
    @BindView(R.id.tv_work_time_one)
    public TextView tvWorkTimeOne;
    @BindView(R.id.sdv_cs_qr_one)
    public SimpleDraweeView sdvCsQrOne;
    @BindView(R.id.tv_wechat_two)
    public TextView tvWechatTwo;
    @BindView(R.id.tv_work_time_two)
    public TextView tvWorkTimeTwo;
    @BindView(R.id.sdv_cs_qr_two)
    public SimpleDraweeView sdvCsQrTwo;
    @BindView(R.id.ll_wechat)
    public LinearLayout llWechat;
    @BindView(R.id.fr_loading)
    public FrameLayout frLoading;
    @BindView(R.id.ll_wechat_two)
    public LinearLayout llWechatTwo;
    public Unbinder unbinder;

    /**
     * Created by whichever request method runs first and then shared by all three requests.
     */
    public ContactPresenter presenter;
    /**
     * Only entries 0 and 1 are shown or dialled. Entries past the second are ignored.
     */
    public List<CSTelBean> telList;
    /**
     * Entries 0 and 1 fill the two WeChat cards and supply the icon URIs that saveQrImage writes.
     */
    public List<CSWechatBean> wechatList;
    /**
     * Stays null until the shared cache or a store reply provides it. The tel and wechat requests
     * return early while it is null.
     */
    public StoreInfoBean storeInfo;
    /**
     * Both stay 0 until a location fix arrives. requestStoreInfo sends them as text, e.g. 31.23
     * becomes "31.23".
     */
    public double latitude = 0;    // 纬度
    public double longitude = 0;     // 经度
    /**
     * The two request codes separate the permission results in onRequestPermissionsResult. Being
     * final constants lets them serve as case labels there.
     */
    public final int requestLocationCode = 0x3E9; // 授权位置信息权限码
    public final int requestStorageCode = 0x3EA; // 授权存储写入权限码
    /**
     * Remains false for one second after initView, so onHiddenChanged ignores visibility changes
     * during that time.
     */
    public boolean ready = false;
    /**
     * Chooses which WeChat entry's icon saveQrImage writes. A long-press handler sets it before
     * the storage check, so it keeps its value across the permission dialog.
     */
    public int qrIndex = 0;

    public CustomerServiceFragment() {
    }

    public static CustomerServiceFragment newInstance() {
        return new CustomerServiceFragment();
    }

    /**
     * Null or empty data leaves the section as it is. With one entry only the first number shows
     * and the second row turns INVISIBLE, which keeps its space in the layout. With two or more
     * entries both rows show.
     */
    private void updateTelViews() {
        if (telList != null && telList.size() > 0) {
            llTel.setVisibility(View.VISIBLE);
            tvTel.setText(AppUtils.trimToEmpty(telList.get(0).getMobileno()));
            if (telList.size() > 1) {
                llCallPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(AppUtils.trimToEmpty(telList.get(1).getMobileno()));
            } else {
                llCallPhone.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unlike the tel rows, a missing second contact is set to GONE, which removes its card from
     * the layout.
     */
    private void updateWechatViews() {
        if (wechatList != null && wechatList.size() > 0) {
            tvWechatTips.setVisibility(View.VISIBLE);
            llWechat.setVisibility(View.VISIBLE);
            tvWechatOne.setText(AppUtils.trimToEmpty(wechatList.get(0).getContactname()));
            tvWorkTimeOne.setText(getString(R.string.cs_work_time, AppUtils.trimToEmpty(wechatList.get(0).getWorkTime())));
            ImageLoader.loadImageWithPlaceholderRes(getActivity(), sdvCsQrOne,
                    wechatList.get(0).getIcon(), R.mipmap.ico_default);
            if (wechatList.size() > 1) {
                llWechatTwo.setVisibility(View.VISIBLE);
                tvWechatTwo.setText(AppUtils.trimToEmpty(wechatList.get(1).getContactname()));
                tvWorkTimeTwo.setText(getString(R.string.cs_work_time, AppUtils.trimToEmpty(wechatList.get(1).getWorkTime())));
                ImageLoader.loadImageWithPlaceholderRes(getActivity(), sdvCsQrTwo,
                        wechatList.get(1).getIcon(), R.mipmap.ico_default);
            } else {
                llWechatTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no store the address row keeps whatever visibility the layout gave it.
     */
    private void updateStoreViews() {
        if (storeInfo != null) {
            llAddr.setVisibility(View.VISIBLE);
            tvCompany.setText(AppUtils.trimToEmpty(storeInfo.getCompany()));
            tvAddress.setText(AppUtils.trimToEmpty(storeInfo.getAddr()));
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_customer_service, container, false);

        // Binding has to happen here, before onViewCreated calls initView, because initView reads
        // the bound fields straight away.
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * This refresh runs only when the fragment becomes visible again after the first second, had
     * no store of its own, and the shared cache now has one, for example written by showStoreInfo.
     * It then loads the tel and wechat lists for that store.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden=false表示显示
        if (ready && !hidden && storeInfo == null && AppUtils.storeInfo != null) {
            storeInfo = AppUtils.storeInfo;
            updateStoreViews();
            // The overlay is raised again because the two requests below are what hide it.
            frLoading.setVisibility(View.VISIBLE);
            requestTelList();
            requestWechatList();
        }
    }

    private void initView() {
        // Sizes the top spacer to the status bar height so the content starts below it.
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams params = vwTop.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = statusBarHeight;
        vwTop.setLayoutParams(params);

        // The overlay stays up until one of these hides it: a wechat reply, a tel reply, a failed
        // request, a location callback with no fix, or a refused location permission.
        frLoading.setVisibility(View.VISIBLE);
        // With a cached store, the tel and wechat requests go out at once. Without one, the location
        // path runs instead. That path is the only one that requests the store info.
        if (AppUtils.storeInfo != null) {
            storeInfo = AppUtils.storeInfo;
            updateStoreViews();
            requestTelList();
            requestWechatList();
        } else {
            checkLocationPermission();
        }

        setupQrLongClick();

        // The Handler uses the calling thread's looper, which is the main thread here. After 1000
        // ms it enables the refresh in onHiddenChanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    /**
     * Returns silently when there is no store to supply busiId. This one calls loadTelList,
     * whose reply arrives in showTelList.
     */
    private void requestTelList() {
        if (storeInfo == null) {
            return;
        }
        if (presenter == null) {
            presenter = new ContactPresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        presenter.loadTelList(AppUtils.putPlatformInfo(getActivity(), params));
    }

    /**
     * Calls loadWechatList, whose reply arrives in showWechatList.
     */
    private void requestWechatList() {
        if (storeInfo == null) {
            return;
        }
        if (presenter == null) {
            presenter = new ContactPresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("busiId", storeInfo.getId());
        presenter.loadWechatList(AppUtils.putPlatformInfo(getActivity(), params));
    }

    /**
     * Sends the last fix, or 0 and 0 if none has arrived, plus any stored referee code as busiId.
     * The reply arrives in showStoreInfo.
     */
    private void requestStoreInfo() {
        if (presenter == null) {
            presenter = new ContactPresenter(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("lng", "" + longitude);
        params.put("lat", "" + latitude);
        String refereeCode = PrefUtils.getString(getActivity(), "referee_code");
        // The referee code is sent only when it is non-empty. Otherwise the request relies on the
        // coordinates alone.
        if (!TextUtils.isEmpty(refereeCode)) {
            params.put("busiId", refereeCode);
        }
        presenter.loadStoreInfo(AppUtils.putPlatformInfo(getActivity(), params));
    }

    /**
     * One handler serves all three containers. Each case checks the data it needs first, so a tap
     * before the lists or store arrive does nothing.
     */
    @OnClick({R.id.ll_call_tel, R.id.ll_call_phone, R.id.ll_addr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_call_tel:
                if (telList != null && telList.size() > 0) {
                    AppUtils.dialPhone(getActivity(), telList.get(0).getMobileno());
                }
                break;
            case R.id.ll_call_phone:
                if (telList != null && telList.size() > 1) {
                    AppUtils.dialPhone(getActivity(), telList.get(1).getMobileno());
                }
                break;
            case R.id.ll_addr:
                if (storeInfo != null) {
                    AppUtils.showNavigationDialog(getActivity(), storeInfo.getLat(), storeInfo.getLng());
                }
                break;
        }
    }

    /**
     * Any failed request hides the overlay, the store request included, and the data already shown
     * stays in place.
     */
    @Override
    public void requestFailureWithCode(int code, String message) {
        frLoading.setVisibility(View.GONE);
    }

    @Override
    public void showWechatList(ObjModeBean<List<CSWechatBean>> bean) {
        frLoading.setVisibility(View.GONE);
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            wechatList = bean.getData();
            updateWechatViews();
        }
    }

    @Override
    public void showStoreInfo(ObjModeBean<StoreInfoBean> bean) {
        if (bean != null && bean.getData() != null) {
            storeInfo = bean.getData();
            AppUtils.storeInfo = bean.getData();
            updateStoreViews();
            requestWechatList();
            requestTelList();
        }
    }

    @Override
    public void showTelList(ObjModeBean<List<CSTelBean>> bean) {
        frLoading.setVisibility(View.GONE);
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            telList = bean.getData();
            updateTelViews();
        }
    }

    /**
     * Each handler checks that its entry exists before offering the save action. Both return true,
     * which consumes the long press even when no dialog opens.
     */
    private void setupQrLongClick() {
        sdvCsQrOne.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wechatList != null && wechatList.size() > 0) {
                    final ActionDialog dialog = new ActionDialog(getActivity());
                    dialog.addItem(getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            qrIndex = 0;
                            checkStoragePermission();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

        sdvCsQrTwo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wechatList != null && wechatList.size() > 1) {
                    final ActionDialog dialog = new ActionDialog(getActivity());
                    dialog.addItem(getString(R.string.save_to_device), new ActionDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            qrIndex = 1;
                            checkStoragePermission();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Both location permissions must already be held. If not, the request's outcome arrives in
     * onRequestPermissionsResult under requestLocationCode.
     */
    private void checkLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        if (!AppUtils.hasPermissions(getActivity(), permissions)) {
            requestPermissions(permissions, requestLocationCode);
        } else {
            requestLocation();
        }
    }

    private void checkStoragePermission() {
        // If either storage permission is missing, both are requested together under
        // requestStorageCode.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestStorageCode);
        } else {
            saveQrImage();
        }
    }

    /**
     * The manager is taken from the application context, and the callback holds the fragment only
     * weakly. The request starts on a new thread, but results are delivered on the main looper, so
     * the callback may update views directly.
     */
    private void requestLocation() {
        final TencentLocationManager locationManager =
                TencentLocationManager.getInstance(getActivity().getApplicationContext());
        final LocationCallback locationCallback = new LocationCallback(new WeakReference<CustomerServiceFragment>(this));

        final TencentLocationRequest locationRequest = TencentLocationRequest.create();
        locationRequest.setQQ("10001").setRequestLevel(3);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //调用位置请求
                locationManager.requestSingleFreshLocation(locationRequest,
                        locationCallback, Looper.getMainLooper());
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0, so an all-zero array means every requested permission was
        // granted. An empty array, as when the request is cancelled, falls through to the denied
        // branch.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            switch (requestCode) {
                case requestLocationCode:   // 授权位置信息权限
                    requestLocation();
                    break;
                case requestStorageCode:    // 授权存储写入权限
                    saveQrImage();
                    break;
            }
        } else {
            switch (requestCode) {
                case requestLocationCode:   // 授权位置信息权限
                    // No location means no store request, so nothing else would hide the overlay.
                    frLoading.setVisibility(View.GONE);
                    AppUtils.showPermissionDialogMsg(getActivity(), getString(R.string.location_permission));
                    break;
                case requestStorageCode:    // 授权存储写入权限
                    // No overlay needs hiding here, because saveQrImage raises it only after
                    // permission is granted.
                    AppUtils.showPermissionDialogMsg(getActivity(), getString(R.string.save_img_permission));
                    break;
            }
        }
    }

    /**
     * Writes the chosen entry's icon under the external storage DCIM/Camera folder with a random
     * UUID name, so saves never overwrite each other. An out-of-range index or empty URI does
     * nothing. The overlay stays up until the fetch reports success or failure.
     */
    private void saveQrImage() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        if (wechatList != null && wechatList.size() > qrIndex) {
            String uri = wechatList.get(qrIndex).getIcon();
            if (!TextUtils.isEmpty(uri)) {
                frLoading.setVisibility(View.VISIBLE);
                ImageLoader.fetchEncodedImage(getActivity(), uri, path, UUID.randomUUID().toString() + ".png", new ImageLoader.LoadListener() {
                    @Override
                    public void onSuccess() {
                        frLoading.setVisibility(View.GONE);
                        AppUtils.toast(getActivity(), getString(R.string.save_success));
                    }

                    @Override
                    public void onFailure() {
                        frLoading.setVisibility(View.GONE);
                        AppUtils.toast(getActivity(), getString(R.string.save_fail));
                    }
                });
            }
        }
    }

    /**
     * Static, holding the fragment through a weak reference, so a pending location request does
     * not keep a destroyed fragment alive. If the fragment is gone, the result is dropped.
     */
    public static class LocationCallback implements TencentLocationListener {
        public WeakReference<CustomerServiceFragment> fragmentRef;

        public LocationCallback(WeakReference<CustomerServiceFragment> weakReference) {
            this.fragmentRef = weakReference;
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            Log.e("location", String.valueOf(tencentLocation));
            if (fragmentRef != null) {
                CustomerServiceFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // The error code is not examined. Any non-null location counts as a fix and
                    // starts the store request, while a null one just hides the overlay.
                    if (tencentLocation != null) {
                        fragment.latitude = tencentLocation.getLatitude();
                        fragment.longitude = tencentLocation.getLongitude();
                        fragment.requestStoreInfo();
                    } else {
                        // 定位失败
                        fragment.frLoading.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Log.e("location", name + desc);
        }
    }
}
