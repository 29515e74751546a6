/*
 * Lets a user ask to become an agent for a region by choosing a province, city and district and
 * entering a mobile number. At start it tries to locate the device if location permission is held
 * or granted after a prompt, and stores the located names as pending. It then loads the full
 * region tree through ApplyAgentPresenter, and getFullDistrictResult picks a default province,
 * city and district by loose name matching and shows them. Tapping the region field opens a popup
 * of three lists, and the public setProvince, setCity and setDistrict keep the selection fields
 * and list contents in step. Submitting sends the mobile number, a comma-joined address and the
 * user id through the same presenter, and the loading dialog is cleared in both result callbacks.
 */
package com.valvora.xjh.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.CityBean;
import com.valvora.xjh.bean.DistrictBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ProvinceBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.main.adapter.SelectCityAdapter;
import com.valvora.xjh.main.adapter.SelectDistrictAdapter;
import com.valvora.xjh.main.adapter.SelectProvinceAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import app.core.base.mvp.presenter.ApplyAgentPresenter;
import app.core.base.mvp.view.ApplyAgentView;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.ImageLoader;
import app.image.NetworkUtils;
import app.image.PrefUtils;
import app.image.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyAgentActivity extends BaseActivity implements View.OnClickListener, ApplyAgentView {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_region)
    public TextView tvRegion;
    @BindView(R.id.edt_mobile)
    public EditText edtMobile;
    @BindView(R.id.sdv_apply)
    public SimpleDraweeView sdvApply;

    private ApplyAgentPresenter presenter;
    private PopupWindow regionPopup;
    private RelativeLayout regionLayout;
    private View regionPopupView;
    /**
     * 为false时，地区加载完成后展示选择窗口
     */
    private boolean silentRegionLoad = true;
    /**
     * Request code that links requestPermissions in checkLocationPermission to the matching branch
     * in onRequestPermissionsResult.
     */
    private final int LOCATION_REQUEST_CODE = 1001;
    /**
     * Region tree from the last getFullDistrictResult that returned data. While it is null or
     * empty, a tap on the region field loads it instead of opening the popup.
     */
    private List<ProvinceBean> provinces;
    private SelectCityAdapter cityAdapter;
    private SelectDistrictAdapter districtAdapter;
    /**
     * Current choice at each level; all three must be non-null before an application is sent.
     * After the first load, selectedDistrict can be a new bean holding only id and name rather
     * than an item in the list.
     */
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;
    private DistrictBean selectedDistrict;
    /**
     * Names from a location fix, empty until one arrives. getFullDistrictResult matches against
     * them, and an empty name makes it fall back to the first entry at that level.
     */
    private String pendingProvinceName = "";
    private String pendingCityName = "";
    private String pendingDistrictName = "";

    public static void start(Context context) {
        AppUtils.startActivityWithAnim(context, new Intent(context, ApplyAgentActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_agent);
        StatusBarUtils.setTransparent(this);
        // Must follow setContentView so the views exist, and precede initView, which reads
        // tvTitle, sdvApply and edtMobile.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.apply_agent_title);
        ImageLoader.loadResourceImage(sdvApply, R.mipmap.btn_apply);
        UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if (userBean != null) {
            // Prefills the stored mobile number when a local user exists and puts the cursor at
            // its end.
            edtMobile.setText(AppUtils.trimToEmpty(userBean.getUser_mobile()));
            AppUtils.focusAndSelectEnd(edtMobile);
        }
        // The location check comes last. Its paths reach loadFullDistrict either directly or after
        // a location fix, and because silentRegionLoad starts true, that first load does not open
        // the popup.
        checkLocationPermission();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.sdv_apply, R.id.tv_region})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_region:
                // With no region data yet, clear the silent flag so getFullDistrictResult opens
                // the popup once the data arrives.
                if (provinces == null || provinces.size() == 0) {
                    //展示菊花，加载地区
                    silentRegionLoad = false;
                    loadFullDistrict();
                } else {
                    showRegionPopup();
                }
                break;
            case R.id.sdv_apply:
                // Region is validated before the number, and only the number's length is checked:
                // 10 characters get the mobile hint, while 11 or more pass.
                if (selectedProvince == null || selectedCity == null || selectedDistrict == null) {
                    AppUtils.toastRes(getActivity(), R.string.select_district);
                    return;
                }
                if (edtMobile.getText().toString().length() < 11) {
                    AppUtils.toastRes(getActivity(), R.string.hint_agent_mobile);
                    return;
                }
                //申请入驻代理
                submitAgentApply();
                break;
        }
    }

    /**
     * Sends nothing and shows nothing when there is no network. The presenter is created lazily
     * and shared with loadFullDistrict.
     */
    private void submitAgentApply() {
        //申请入驻代理
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter == null)
                presenter = new ApplyAgentPresenter(this);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", edtMobile.getText().toString());
            // Address is the three raw names joined by commas, for example province, city and
            // district give "P,C,D". This differs from the display text, which has no separators
            // and can leave out the province.
            params.put("address", new StringBuffer().append(selectedProvince.getPname()).append(",").append(selectedCity.getCname()).append(",").append(selectedDistrict.getDname()).toString());
            UserInfoBean userBean = AppUtils.getLocalUserInfo();
            // user_id is left out of the request when no local user is stored.
            if (userBean != null) {
                params.put("user_id", userBean.getUser_id());
            }
            DialogUtil.getInstance().showLoading(getActivity());
            presenter.applyAgent(params);
        }
    }

    @Override
    public void applyAgentResult(ObjModeBean<String> result) {
        DialogUtil.getInstance().dismissLoading();
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            AppUtils.toast(getActivity(), result.getMsg());
        } else {
            AppUtils.toastRes(getActivity(), R.string.apply_success);
        }
        onBackPressed();
    }


    @Override
    public void requestFailureWithCode(int code, String error) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), error);
    }

    /**
     * Skipped when offline. The loading dialog shown here is dismissed by getFullDistrictResult or
     * requestFailureWithCode.
     */
    private void loadFullDistrict() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter == null)
                presenter = new ApplyAgentPresenter(this);
            DialogUtil.getInstance().showLoading(getActivity());
            //获取完整版地区列表
            presenter.getFullDistrict(AppUtils.putPlatformInfo(getActivity(), null));
        }
    }

    /**
     * Three paths: if the permissions are held, locate at once; if the stored "location" flag is
     * false, load regions without location; otherwise show a tip dialog whose two buttons choose
     * between those routes.
     */
    private void checkLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasLocation = AppUtils.hasPermissions(getActivity(), permissions);
        if (hasLocation) {
            requestLocation();
        } else {
            boolean askForLocation = PrefUtils.getBoolean(getActivity(), "location", true);
            if (!askForLocation) {
                loadFullDistrict();
            } else {
                //提示用户授权定位
                DialogUtil.getInstance().showTipDialog(getActivity(), getString(R.string.warning_tip), getString(R.string.location_tips),
                        getString(R.string.unauthorized), getString(R.string.authorize), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击不授权
                                PrefUtils.putBoolean(getActivity(), "location", false);
                                loadFullDistrict();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击授权
                                //申请权限
                                ActivityCompat.requestPermissions(getActivity(), permissions, LOCATION_REQUEST_CODE);
                            }
                        });
            }
        }
    }

    /**
     * Static, with a weak reference, so a pending location request does not keep the activity
     * alive; if the activity has been collected, the fix is dropped and no load runs.
     */
    public static class LocationCallback implements TencentLocationListener {
        public WeakReference<ApplyAgentActivity> activityRef;

        public LocationCallback(WeakReference<ApplyAgentActivity> activity) {
            this.activityRef = activity;
        }

        @Override
        public void onLocationChanged(TencentLocation location, int err, String reason) {
            if (activityRef != null) {
                ApplyAgentActivity activity = activityRef.get();
                if (activity != null) {
                    // Only a fix that has a province name updates the pending names, and city and
                    // district are copied as given, even if empty. The region load runs whether or
                    // not the fix was usable.
                    if (location != null && !TextUtils.isEmpty(location.getProvince())) {
                        //定位成功获得省市区并保存
                        activity.pendingProvinceName = location.getProvince();
                        activity.pendingCityName = location.getCity();
                        activity.pendingDistrictName = location.getDistrict();
                    }
                    activity.loadFullDistrict();
                }
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

    /**
     * Asks for one fresh fix from a new background thread and delivers it on the main looper, so
     * the callback can change the activity's fields and start requests.
     */
    private void requestLocation() {
        final TencentLocationManager locationManager = TencentLocationManager.getInstance(getActivity().getApplicationContext());
        final LocationCallback locationCallback = new LocationCallback(new WeakReference<ApplyAgentActivity>(this));
        final TencentLocationRequest request = TencentLocationRequest.create();

        request.setQQ("10001").setRequestLevel(3);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                locationManager.requestSingleFreshLocation(request, locationCallback, Looper.getMainLooper());
            }
        });
        thread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counted as granted when grantResults is non-empty and AppUtils.allZero holds;
        // PERMISSION_GRANTED is 0. An empty array, as from a cancelled request, goes to the denial
        // branch.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            //如果是权限申请回调
            switch (requestCode) {
                case LOCATION_REQUEST_CODE:
                    //获取当前地区信息
                    requestLocation();
                    break;
            }
        } else {
            //权限申请失败
            switch (requestCode) {
                case LOCATION_REQUEST_CODE:
                    //获取完整版地区列表
                    loadFullDistrict();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open region popup takes the back press first, so the screen closes only on a second
        // press.
        if (regionPopup != null && regionPopup.isShowing()) {
            regionPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void getFullDistrictResult(ObjModeBean<List<ProvinceBean>> result) {
        DialogUtil.getInstance().dismissLoading();
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            provinces = result.getData();
            //匹配用户所在省
            boolean provinceSelect = false;
            if (!TextUtils.isEmpty(pendingProvinceName)) {
                for (int i = 0; i < provinces.size(); i++) {
                    // Names match when either one contains the other after trimming: a located
                    // "North" matches "North Province", and the reverse also holds. The first
                    // match wins and is marked selected.
                    if (AppUtils.trimToEmpty(provinces.get(i).getPname()).contains(pendingProvinceName)
                            || AppUtils.trimToEmpty(pendingProvinceName).contains(AppUtils.trimToEmpty(provinces.get(i).getPname()))) {
                        provinceSelect = true;
                        selectedProvince = provinces.get(i);
                        provinces.get(i).setSelected(true);
                        break;
                    }
                }
            }
            // With no located province, or no match, the first province is used, so
            // selectedProvince is always set once data arrives.
            if (!provinceSelect) {
                selectedProvince = provinces.get(0);
                provinces.get(0).setSelected(true);
            }
            //匹配用户所在市
            if (selectedProvince != null) {
                // Unlike provinces, a non-empty city name that matches nothing leaves selectedCity
                // as it was, so on a first load no city, district or default text is set.
                if (!TextUtils.isEmpty(pendingCityName)) {
                    for (int i = 0; selectedProvince.getCities() != null && i < selectedProvince.getCities().size(); i++) {
                        if (AppUtils.trimToEmpty(selectedProvince.getCities().get(i).getCname()).contains(pendingCityName)
                                || AppUtils.trimToEmpty(pendingCityName).contains(AppUtils.trimToEmpty(selectedProvince.getCities().get(i).getCname()))) {
                            selectedCity = selectedProvince.getCities().get(i);
                            break;
                        }
                    }
                } else if (selectedProvince.getCities() != null && selectedProvince.getCities().size() > 0) {
                    selectedCity = selectedProvince.getCities().get(0);
                }
            }
            //匹配用户所在区
            if (selectedCity != null) {
                if (!TextUtils.isEmpty(pendingDistrictName)) {
                    for (int i = 0; selectedCity.getDistricts() != null && i < selectedCity.getDistricts().size(); i++) {
                        if (AppUtils.trimToEmpty(selectedCity.getDistricts().get(i).getDname()).contains(pendingDistrictName)
                                || AppUtils.trimToEmpty(pendingDistrictName).contains(AppUtils.trimToEmpty(selectedCity.getDistricts().get(i).getDname()))) {
                            // The matched district is copied into a new bean with only id and
                            // name. showRegionPopup later swaps in the list item with the same id.
                            selectedDistrict = new DistrictBean();
                            selectedDistrict.setDid(selectedCity.getDistricts().get(i).getDid());
                            selectedDistrict.setDname(selectedCity.getDistricts().get(i).getDname());
                            break;
                        }
                    }
                } else if (selectedCity.getDistricts() != null && selectedCity.getDistricts().size() > 0) {
                    selectedDistrict = new DistrictBean();
                    selectedDistrict.setDid(selectedCity.getDistricts().get(0).getDid());
                    selectedDistrict.setDname(selectedCity.getDistricts().get(0).getDname());
                }
            }
            //设置默认
            if (selectedProvince != null && selectedCity != null && selectedDistrict != null) {
                StringBuffer address = new StringBuffer();
                // The province is left out when the city name already contains it. For province
                // "X", city "X City" and district "D", the text is "X CityD"; with different names
                // it is province, city and district run together.
                if (!AppUtils.trimToEmpty(selectedCity.getCname()).contains(AppUtils.trimToEmpty(selectedProvince.getPname()))) {
                    address.append(AppUtils.trimToEmpty(selectedProvince.getPname()));
                }
                address.append(AppUtils.trimToEmpty(selectedCity.getCname())).append(AppUtils.trimToEmpty(selectedDistrict.getDname()));
                tvRegion.setText(address.toString());
            }
            //展示地区选择框
            if (!silentRegionLoad) {
                showRegionPopup();
            }
        }
    }

    /**
     * 选择地区 pop
     */
    private void showRegionPopup() {
        AppUtils.hideKeyboardForActivity(getActivity());
        // Hides the keyboard first. Expects provinces and selectedProvince to be set, which holds
        // on both call paths.
        if (regionPopup != null && regionPopup.isShowing()) {
            return;
        }
        // The popup view and its three lists are built once, on the first show, from the current
        // selection. Later shows reuse them and depend on setProvince and setCity to keep the
        // adapters current.
        if (regionPopupView == null) {
            regionPopupView = View.inflate(getActivity(), R.layout.pop_select_district, null);
            // A tap on the backdrop or on the close icon dismisses the popup.
            regionPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionPopup.dismiss();
                }
            });
            regionPopupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionPopup.dismiss();
                }
            });
            // regionLayout is the inner panel that slides in from the bottom on every show.
            regionLayout = regionPopupView.findViewById(R.id.rl_region);
            SuperRecyclerView recyclerViewProvince = regionPopupView.findViewById(R.id.rv_province);
            LinearLayoutManager linearLayoutManagerProvince = new LinearLayoutManager(getActivity());
            linearLayoutManagerProvince.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewProvince.setLayoutManager(linearLayoutManagerProvince);
            SelectProvinceAdapter provinceAdapter = new SelectProvinceAdapter(this, null);
            provinceAdapter.data.addAll(provinces);
            recyclerViewProvince.setAdapter(provinceAdapter);
            recyclerViewProvince.setLoadMoreEnabled(false);
            recyclerViewProvince.setRefreshEnabled(false);
            // Scrolls to the first province marked selected.
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).isSelected()) {
                    AppUtils.scrollToPosition(recyclerViewProvince, i);
                    break;
                }
            }
            SuperRecyclerView recyclerViewCity = regionPopupView.findViewById(R.id.rv_city);
            recyclerViewCity.setLayoutManager(new LinearLayoutManager(getActivity()));
            cityAdapter = new SelectCityAdapter(this, null);
            boolean hasCity = false;
            if (selectedProvince.getCities() != null && selectedProvince.getCities().size() > 0) {
                if (selectedCity != null) {
                    for (int i = 0; i < selectedProvince.getCities().size(); i++) {
                        // Compares ids so that selectedCity points at the list item and that item
                        // is marked. When nothing matches, the first city is marked and used
                        // instead.
                        if (AppUtils.trimToEmpty(selectedProvince.getCities().get(i).getCid()).equals(selectedCity.getCid())) {
                            hasCity = true;
                            selectedProvince.getCities().get(i).setSelected(true);
                            selectedCity = selectedProvince.getCities().get(i);
                            break;
                        }
                    }
                }
                if (!hasCity) {
                    selectedProvince.getCities().get(0).setSelected(true);
                    selectedCity = selectedProvince.getCities().get(0);
                }
                cityAdapter.data.addAll(selectedProvince.getCities());
            }
            recyclerViewCity.setAdapter(cityAdapter);
            recyclerViewCity.setLoadMoreEnabled(false);
            recyclerViewCity.setRefreshEnabled(false);
            for (int i = 0; selectedProvince.getCities() != null && i < selectedProvince.getCities().size(); i++) {
                if (selectedProvince.getCities().get(i).isSelected()) {
                    AppUtils.scrollToPosition(recyclerViewCity, i);
                    break;
                }
            }
            SuperRecyclerView recyclerViewDistrict = regionPopupView.findViewById(R.id.rv_district);
            recyclerViewDistrict.setLayoutManager(new LinearLayoutManager(getActivity()));
            districtAdapter = new SelectDistrictAdapter(this, null);
            // A district is marked and selectedDistrict re-pointed only when an id matches. With
            // no match, nothing is marked and selectedDistrict keeps its value.
            if (selectedCity != null && selectedCity.getDistricts() != null) {
                if (selectedDistrict != null) {
                    for (int i = 0; i < selectedCity.getDistricts().size(); i++) {
                        if (AppUtils.trimToEmpty(selectedCity.getDistricts().get(i).getDid()).equals(selectedDistrict.getDid())) {
                            selectedCity.getDistricts().get(i).setSelected(true);
                            selectedDistrict = selectedCity.getDistricts().get(i);
                            break;
                        }
                    }
                }
                districtAdapter.data.addAll(selectedCity.getDistricts());
            }
            recyclerViewDistrict.setAdapter(districtAdapter);
            recyclerViewDistrict.setLoadMoreEnabled(false);
            recyclerViewDistrict.setRefreshEnabled(false);
            for (int i = 0; selectedDistrict != null && selectedCity.getDistricts() != null && i < selectedCity.getDistricts().size(); i++) {
                if (selectedCity.getDistricts().get(i).isSelected()) {
                    AppUtils.scrollToPosition(recyclerViewDistrict, i);
                    break;
                }
            }
        }
        // Fade and slide-in animations run on every show, including reuse.
        regionPopupView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in));
        regionLayout.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_in));
        // The window is created once, full screen, not focusable, with outside touches enabled.
        if (regionPopup == null) {
            regionPopup = new PopupWindow(getActivity());
            regionPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            regionPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            ColorDrawable colorDrawable = new ColorDrawable(0x66000000);
            regionPopup.setBackgroundDrawable(colorDrawable);
            regionPopup.setFocusable(false);
            regionPopup.setOutsideTouchable(true);
        }
        regionPopup.setContentView(regionPopupView);
        // tvTitle supplies only the window token; Gravity.BOTTOM with zero offsets fills the
        // screen.
        regionPopup.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        regionPopup.update();
    }

    /**
     * Ignores null and a tap on the current province, compared by trimmed id. Otherwise it selects
     * the new province's first city, clears the district and the region text, and reloads the
     * lists. The adapters must already exist, which showRegionPopup ensures.
     */
    public void setProvince(ProvinceBean province) {
        if (province == null) {
            return;
        }
        if (selectedProvince == null || !AppUtils.trimToEmpty(province.getPid()).equals(AppUtils.trimToEmpty(selectedProvince.getPid()))) {
            selectedProvince = province;
            cityAdapter.data.clear();
            selectedCity = null;
            selectedDistrict = null;
            tvRegion.setText("");
            if (province.getCities() != null && province.getCities().size() > 0) {
                selectedCity = province.getCities().get(0);
                // Marks only the first city, comparing by id, and unmarks the rest.
                for (CityBean city :
                        province.getCities()) {
                    if (selectedCity != null && AppUtils.trimToEmpty(city.getCid()).equals(AppUtils.trimToEmpty(selectedCity.getCid()))) {
                        city.setSelected(true);
                    } else {
                        city.setSelected(false);
                    }
                }
                cityAdapter.data.addAll(province.getCities());
            }
            cityAdapter.notifyDataSetChanged();
            if (selectedCity != null) {
                // The first city's districts are shown with none marked, because no district is
                // chosen yet.
                districtAdapter.data.clear();
                if (selectedCity.getDistricts() != null) {
                    for (DistrictBean district :
                            selectedCity.getDistricts()) {
                        district.setSelected(false);
                    }
                    districtAdapter.data.addAll(selectedCity.getDistricts());
                }
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCity(CityBean city) {
        if (city == null) {
            return;
        }
        // Reselecting the current city by id changes nothing. A new city clears the district and
        // the text, and lists its districts unmarked.
        if (selectedCity == null || !AppUtils.trimToEmpty(city.getCid()).equals(AppUtils.trimToEmpty(selectedCity.getCid()))) {
            selectedCity = city;
            districtAdapter.data.clear();
            selectedDistrict = null;
            tvRegion.setText("");
            if (city.getDistricts() != null) {
                for (DistrictBean district :
                        city.getDistricts()) {
                    district.setSelected(false);
                }
                districtAdapter.data.addAll(city.getDistricts());
            }
            districtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes any non-null district without an id check. The text is updated and the popup closed
     * only when province and city are set, and the text is built by the same rule as the default.
     */
    public void setDistrict(DistrictBean district) {
        if (district == null) {
            return;
        }
        selectedDistrict = district;
        if (selectedProvince != null && selectedCity != null) {
            StringBuffer address = new StringBuffer();
            if (!AppUtils.trimToEmpty(selectedCity.getCname()).contains(AppUtils.trimToEmpty(selectedProvince.getPname()))) {
                address.append(AppUtils.trimToEmpty(selectedProvince.getPname()));
            }
            address.append(AppUtils.trimToEmpty(selectedCity.getCname())).append(AppUtils.trimToEmpty(district.getDname()));
            tvRegion.setText(address.toString());
            if (regionPopup != null && regionPopup.isShowing()) {
                regionPopup.dismiss();
            }
        }
    }
}
