/*
 * Shows a paged network list of quotes for one product color and lets a signed-in user edit a
 * row's stock, status or price, call its merchant, open merchant details, switch color, toggle a
 * favorite and swap between grid and list layout. Launch extras supply the product name, color id,
 * city filter and, optionally, a color list. onCreate binds the views and fires the first page and
 * favorite-status requests. Each request goes through a presenter that reports back through one of
 * the listener callbacks implemented here, which dismiss the loading dialog and update the adapter
 * or views. Edits record the row in changedPosition and the sent value in stock, state or price,
 * which the matching result callback writes into the adapter.
 */
package com.valvora.xjh.newMachine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.CollectChangeEvent;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.mine.activity.ContactCSActivity;
import com.valvora.xjh.newMachine.adapter.QuoteListAdapter;
import com.valvora.xjh.newMachine.adapter.SelectColorAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import lib.base.core.http.presenter.CollectPresenter;
import lib.base.core.http.presenter.MerchantContactPresenter;
import lib.base.core.http.presenter.MerchantInfoPresenter;
import lib.base.core.http.presenter.PricePresenter;
import lib.base.core.http.presenter.QuotePresenter;
import lib.base.core.http.presenter.StatusPresenter;
import lib.base.core.http.presenter.StockPresenter;
import lib.base.core.http.view.CollectListener;
import lib.base.core.http.view.MerchantContactListener;
import lib.base.core.http.view.MerchantInfoListener;
import lib.base.core.http.view.PriceChangeListener;
import lib.base.core.http.view.QuoteListListener;
import lib.base.core.http.view.StatusChangeListener;
import lib.base.core.http.view.StockChangeListener;
import lib.base.core.thirdparty.wechat.WechatLauncher;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.NetworkUtils;
import app.image.ScreenUtils;
import app.image.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteListActivity extends BaseActivity implements SuperRecyclerView.LoadingListener, MerchantContactListener, QuoteListListener, MerchantInfoListener, PriceChangeListener, StockChangeListener, StatusChangeListener, CollectListener {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_merchant)
    public SuperRecyclerView rvMerchant;
    @BindView(R.id.tip_pic)
    public ImageView tipPic;
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.iv_triangle_up)
    public ImageView ivTriangleUp;
    @BindView(R.id.ll_feedback)
    public LinearLayout llFeedback;
    @BindView(R.id.iv_triangle_down)
    public ImageView ivTriangleDown;
    @BindView(R.id.ll_function)
    public LinearLayout llFunction;
    @BindView(R.id.iv_collect)
    public ImageView ivCollect;
    @BindView(R.id.ll_operate)
    public LinearLayout llOperate;
    @BindView(R.id.rl_operate)
    public RelativeLayout rlOperate;

    /**
     * Kept from the launch intent so setColor can rebuild the title with the new color.
     */
    public String proName;
    /**
     * Current color, sent as vcolorId on every quote, color-list and favorite request; setColor
     * replaces it when a different color is picked.
     */
    public String colorId;
    public QuoteListAdapter adapter;
    public QuotePresenter quotePresenter;
    public CollectPresenter collectPresenter;

    /**
     * Inflated on the first popup show only; its selection mark and scroll position reflect
     * colorList and colorId as they were at that moment.
     */
    public View colorPopupView;
    /**
     * Colors offered in the switch popup; comes from the launch intent or, when that is null or
     * empty, from getColorListResult.
     */
    public List<MachineColorBean> colorList;

    /**
     * Created on the first color popup and reused for every later one.
     */
    public PopupWindow popupWindow;
    public String cityIds; //筛选的城市ID

    /**
     * Contact lists keyed by merchant user id, filled by getMachineMerContactResult so that repeat
     * contact taps for the same merchant skip the network.
     */
    public ConcurrentHashMap<String, List<CSTelBean>> merchantContacts;
    /**
     * Sent as limit; once more than five rows are shown, a page shorter than this turns off
     * load-more.
     */
    public final int pageSize = 12;
    /**
     * Next page to request, starting at 1; reset to 1 for a refresh or a new color and advanced
     * only when a page returns rows.
     */
    public int page = 1;
    public String productTitle;
    /**
     * Row whose function panel was last opened by showFunction; the panel's contact, stock and
     * status actions all act on it.
     */
    public MachineBean machine;
    /**
     * Taken from the row in getMerchantInfo and passed to the merchant detail screen when the info
     * result arrives.
     */
    public String houseNum;
    /**
     * stock, price and state each hold the value last sent in an edit until its result callback
     * writes it into the adapter row.
     */
    public String stock; //库存
    public String price; //价格
    public String state; //状态

    /**
     * Row that the next stock, status or price result updates: set by changePrice, and again
     * from the panel's machine when a stock or status edit is sent.
     */
    public int changedPosition = 0;  //哪一条数据被编辑状态
    public int layoutStyle = 1; //当前布局形式：1--网格  2--列表
    public int collected = 0;  //0--未收藏  1--已收藏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quote_list);
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_ff0000);
        // Views must be bound before initViews, which reads tvTitle and rvMerchant right away.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches quotePresenter and clears it; any later load would build a fresh one through
        // the null checks in the load methods.
        if( quotePresenter != null ) {
            quotePresenter.detach();
            quotePresenter = null;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(){
        // Returns quietly when offline or when no user is stored locally; otherwise the outcome
        // arrives in cancelCollectResult.
        if( !NetworkUtils.isNetworkAvailable(getActivity()) )
            return;

        UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null )
            return;

        if( collectPresenter == null )
            collectPresenter = new CollectPresenter(QuoteListActivity.this);

        // Sends the user's mobile and the current color, passed through AppUtils.putPlatformInfo
        // before the request.
        Map<String, String> map = new HashMap<>();
        map.put("mobileno", userBean.getUser_mobile());
        map.put("vcolorId", colorId);
        DialogUtil.getInstance().showLoading(getActivity());
        collectPresenter.cancelCollect(AppUtils.putPlatformInfo(getActivity(), map));
    }

    /**
     * 收藏当前颜色
     */
    private void collect(){
        // Same checks and parameters as cancelCollect; the outcome arrives in collectResult.
        if( !NetworkUtils.isNetworkAvailable(getActivity()) )
            return;

        UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null )
            return;

        if( collectPresenter == null )
            collectPresenter = new CollectPresenter(QuoteListActivity.this);

        Map<String, String> map = new HashMap<>();
        map.put("mobileno", userBean.getUser_mobile());
        map.put("vcolorId", colorId);
        DialogUtil.getInstance().showLoading(getActivity());
        collectPresenter.collect(AppUtils.putPlatformInfo(getActivity(), map));
    }

    /**
     * 获取收藏状态
     */
    private void loadCollectStatus(){
        // Shows no loading dialog, unlike collect and cancelCollect; it runs from initViews and
        // setColor, and getCollectStatusResult sets collected and the icon.
        if( !NetworkUtils.isNetworkAvailable(getActivity()) )
            return;

        UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null )
            return;

        if( collectPresenter == null )
            collectPresenter = new CollectPresenter(QuoteListActivity.this);

        Map<String, String> map = new HashMap<>();
        map.put("mobileno", userBean.getUser_mobile());
        map.put("vcolorId", colorId);
        collectPresenter.getCollectStatus(AppUtils.putPlatformInfo(getActivity(), map));
    }

    /**
     * 获取颜色列表
     */
    private void loadColorList(){
        // No network check here; getColorListResult stores the list and opens the popup only when
        // the list is non-empty.
        DialogUtil.getInstance().showLoading(getActivity());

        if( quotePresenter == null )
            quotePresenter = new QuotePresenter(QuoteListActivity.this);

        Map<String, String> map = new HashMap<>();
        map.put("vcolorId", colorId);
        quotePresenter.getColorList(AppUtils.putPlatformInfo(getActivity(), map));
    }

    /**
     * Launches without a color list, so the first title tap fetches the colors before showing the
     * popup.
     */
    public static void start(Context context, String prodName, String colName, String colId, String cids) {
        Intent starter = new Intent(context, QuoteListActivity.class);
        starter.putExtra("pro_name", prodName);
        starter.putExtra("color_name", colName);
        starter.putExtra("color_id", colId);
        starter.putExtra("city_ids", cids);
        AppUtils.startActivityWithAnim(context, starter);
    }

    /**
     * 获取报价列表
     */
    private void loadQuotes(boolean isShowProgress){
        // Builds a page request from pageSize, page and colorId, adding the city filter only when
        // it is non-empty.
        if( NetworkUtils.isNetworkAvailable(getActivity()) ) {
            if( quotePresenter == null )
                quotePresenter = new QuotePresenter(QuoteListActivity.this);

            Map<String, String> map = new HashMap<>();
            map.put("limit", pageSize+"");
            map.put("page", page+"");
            map.put("vcolorId", colorId);

            if( !TextUtils.isEmpty(cityIds) )
                map.put("cids", cityIds);

            // true for initViews, the empty-view retry and setColor; false for pull-to-refresh and
            // load-more, which show their own spinners.
            if( isShowProgress )
                DialogUtil.getInstance().showLoading(getActivity());

            quotePresenter.getQuoteList(AppUtils.putPlatformInfo(getActivity(), map));
        }else{
            // Offline: ends any refresh or load-more spinner, then shows the network-error empty
            // view only if the list has no rows.
            rvMerchant.completeRefresh();
            rvMerchant.completeLoadMore();
            updateEmptyView(1);
        }
    }

    /**
     * 初始化界面参数
     */
    private void initViews(){
        proName = getIntent().getStringExtra("pro_name");
        String colName = getIntent().getStringExtra("color_name");
        colorId = getIntent().getStringExtra("color_id");
        // Product name followed by color name, each trimmed to empty, so a missing extra adds
        // nothing.
        productTitle = AppUtils.trimToEmpty(proName) + AppUtils.trimToEmpty(colName);
        tvTitle.setText(productTitle);
        cityIds = getIntent().getStringExtra("city_ids");
        // Null when the activity is launched through the five-argument start.
        colorList = getIntent().getParcelableArrayListExtra("color_list");
        // Starts as a two-column grid, matching the initial layoutStyle of 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rvMerchant.setLayoutManager(layoutManager);
        rvMerchant.setRefreshEnabled(true);
        rvMerchant.setLoadMoreEnabled(true);
        rvMerchant.setLoadingListener(this);
        rvMerchant.setRefreshProgressStyle(28);
        rvMerchant.setLoadingMoreProgressStyle(23);
        adapter = new QuoteListAdapter(this, null);
        rvMerchant.setAdapter(adapter);

        rvMerchant.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list hides the operate overlay opened from the click-me
                // button.
                if( newState == RecyclerView.SCROLL_STATE_DRAGGING )
                    rlOperate.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Loads the first page with a loading dialog, then the favorite status for the initial
        // color.
        loadQuotes(true);
        loadCollectStatus();
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.iv_contact_cs, R.id.iv_change_style, R.id.ll_empty, R.id.ll_function, R.id.tv_out_of_stock_feedback, R.id.tv_status_feedback,
            R.id.tv_contact_merchant, R.id.iv_change_model, R.id.iv_upload_down, R.id.iv_collect, R.id.iv_click_me, R.id.rl_operate})
    public void onViewClicked(View view) {
        // A single handler for every view bound with a click listener; the switch picks the action
        // by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            // Tapping the panel's backdrop closes the row function panel; each panel action below
            // also closes it before acting on machine.
            case R.id.ll_function:
                llFunction.setVisibility(View.GONE);
                break;

            case R.id.tv_contact_merchant: //联系商家
                llFunction.setVisibility(View.GONE);
                getMachineMerContact(machine);
                break;

            case R.id.tv_out_of_stock_feedback: //缺货反馈
                llFunction.setVisibility(View.GONE);
                feedbackOutOfStock();
                break;

            case R.id.tv_status_feedback: //修改车机状态
                llFunction.setVisibility(View.GONE);
                feedbackStatus();
                break;

            // Tapping the empty view retries from page 1.
            case R.id.ll_empty:
                page = 1;
                loadQuotes(true);
                break;

            // The title and the change-model button do the same thing: open the color popup,
            // fetching the list first when none is held.
            case R.id.tv_title:
                if( colorList == null || colorList.size() == 0 )
                    loadColorList();
                else
                    showColorPopup();
                break;
            case R.id.iv_change_model:
                if( colorList == null || colorList.size() == 0 )
                    loadColorList();
                else
                    showColorPopup();
                break;
            case R.id.iv_upload_down:
                // On confirm, opens a WeChat mini program if the WeChat package is installed,
                // otherwise shows a toast.
                DialogUtil.getInstance().showTipDialog(getActivity(), getString(R.string.warning_tip), getString(R.string.jump_wxamp), getString(R.string.cancel), getString(R.string.ok), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( AppUtils.isPackageInstalled(getActivity(), "com.tencent.mm") )
                            new WechatLauncher(getActivity(), WechatLauncher.DEFAULT_TYPE).openMiniProgram("YOUR_MINI_PROGRAM_ID");
                        else
                            AppUtils.toastRes(getActivity(), R.string.uninstall_wechat);
                    }
                });
                break;
            case R.id.iv_change_style: //切换列表样式
                // Swaps between a vertical list and a two-column grid, tells the adapter the new
                // layout type and sets the adapter again so rows are rebound with that type.
                try{
                    if( layoutStyle == 1 ) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvMerchant.setLayoutManager(layoutManager);
                        layoutStyle = 2; //切换为列表
                    }else if( layoutStyle == 2 ){
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                        rvMerchant.setLayoutManager(layoutManager);
                        layoutStyle = 1; //切换为网格
                    }
                    adapter.setLayoutType(layoutStyle);
                    rvMerchant.setAdapter(adapter);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.iv_click_me://显示/隐藏功能按钮蒙层
                // Toggles the operate overlay; only showing it plays the slide-in animation on the
                // inner panel.
                if( rlOperate.getVisibility() == View.GONE ) {
                    rlOperate.setVisibility(View.VISIBLE);
                    llOperate.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
                }else{
                    rlOperate.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_operate://隐藏功能按钮蒙层
                rlOperate.setVisibility(View.GONE);
                break;

            case R.id.iv_contact_cs:
                ContactCSActivity.start(getActivity());
                break;

            case R.id.iv_collect:
                // collected picks the action: 1 removes the favorite, and any other value adds it.
                if( collected == 1 ) {
                    cancelCollect();
                }else {
                    collect();
                }
                break;
        }
    }

    /**
     * 缺货反馈
     */
    private void feedbackOutOfStock(){
        // Acts on the row chosen in showFunction and does nothing before one is chosen; a
        // signed-out user is sent to login instead.
        if( machine == null )
            return;

        final UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        DialogUtil.getInstance().showStockDialog(getActivity(), machine, productTitle, new DialogUtil.ActionCallback() { //弹窗后的回调
            @Override
            public void onAction(String args) {
                // Keeps the entered text so that changeStockResult writes the same value into the
                // row.
                stock = args;
                // Recomputed from the adapter list at confirm time; indexOf gives -1 when the row
                // is no longer in the list.
                changedPosition = adapter.data.indexOf(machine);

                Map<String, String> map = new HashMap<>();
                map.put("id", machine.getId());
                map.put("num", stock);
                map.put("mobileno", userBean.getUser_mobile());

                StockPresenter stockPresenter = new StockPresenter(QuoteListActivity.this);
                DialogUtil.getInstance().showLoading(getActivity());
                stockPresenter.changeStock(AppUtils.putPlatformInfo(getActivity(), map));
            }
        });
    }

    /**
     * 更新空置视图
     * @param flag  1：网络异常  2：没有数据
     */
    private void updateEmptyView(int flag){
        // Empty state depends on the adapter's rows, not on the request. A failed or offline load
        // keeps existing rows visible; for example, an offline refresh with 10 rows loaded leaves
        // the list shown. flag only picks which message and image appear when there are no rows.
        boolean isEmpty = false;
        List<MachineBean> list = adapter.data;
        if( list == null || list.size() == 0 )
            isEmpty = true;

        if( isEmpty ) {
            rvMerchant.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if( flag == 1 ) {
                tvTip.setText(R.string.network_error);
                tipPic.setImageResource(R.mipmap.ico_nonetwork);
            }else {
                tvTip.setText(R.string.common_no_data);
                tipPic.setImageResource(R.mipmap.ico_no_order_list);
            }
        }else {
            rvMerchant.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    private void showMerchantContacts(List<CSTelBean> merContacts){
        // A null or empty list shows nothing. Otherwise builds a full-screen popup with one
        // tappable row per contact, each dialing the mobile number stored in its tag.
        if( merContacts != null && merContacts.size() != 0 ) {
            final PopupWindow popWin = new PopupWindow(getActivity());
            View popView = View.inflate(getActivity(), R.layout.pop_call_merchant, null);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popWin.dismiss();
                }
            });

            RelativeLayout rlRoot = popView.findViewById(R.id.rl_root);
            View tvCancel = popView.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popWin.dismiss();
                }
            });

            LinearLayout llMobile = popView.findViewById(R.id.ll_mobile);
            LinearLayout.LayoutParams contactParams;

            for (int i = 0; i < merContacts.size(); i++) {
                TextView tvContact = new TextView(getActivity());
                contactParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dp2px(getActivity(), 55));
                tvContact.setGravity(Gravity.CENTER);
                AppUtils.setTextColorRes(getActivity(), tvContact, R.color.color_007aff);
                tvContact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

                // Label is "name:mobile" when a contact name exists, else just the mobile.
                if (!TextUtils.isEmpty(merContacts.get(i).getContactname()))
                    tvContact.setText(AppUtils.trimToEmpty(merContacts.get(i).getContactname()) + ":" + AppUtils.trimToEmpty(merContacts.get(i).getMobileno()));
                else
                    tvContact.setText(AppUtils.trimToEmpty(merContacts.get(i).getMobileno()));

                tvContact.setTag(AppUtils.trimToEmpty(merContacts.get(i).getMobileno()));
                tvContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWin.dismiss();
                        String mobile = view.getTag().toString();
                        AppUtils.dialPhone(getActivity(), mobile); //拨号
                    }
                });
                llMobile.addView(tvContact, contactParams);

                // Dividers go only between rows: with 3 contacts, dividers follow rows 0 and 1.
                if (i < merContacts.size() - 1) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

                    View viewDivider = new View(getActivity());
                    // The getColor overload that takes a theme exists from API 23; older devices
                    // use the one without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        viewDivider.setBackgroundColor(getResources().getColor(R.color.color_eeeeee, null));
                    else
                        viewDivider.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));

                    llMobile.addView(viewDivider, dividerParams);
                }
            }

            Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
            popView.startAnimation(fadeIn);
            Animation bottomIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_in);
            rlRoot.startAnimation(bottomIn);

            popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Semi-transparent black dims the screen behind the sheet; a tap on the dim area
            // reaches popView's listener and dismisses.
            popWin.setBackgroundDrawable(new ColorDrawable(0x66000000));
            popWin.setFocusable(false);
            popWin.setOutsideTouchable(true);
            popWin.setContentView(popView);
            popWin.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
            popWin.update();
        }
    }

    private void showColorPopup(){
        // Does nothing while the popup is already open.
        if( popupWindow != null && popupWindow.isShowing() )
            return;

        // Content is built only on the first call; later calls reuse the same view and adapter.
        if( colorPopupView == null ) {
            colorPopupView = View.inflate(getActivity(), R.layout.pop_change_model, null);
            colorPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            View btnCancel = colorPopupView.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            SuperRecyclerView srvColor = colorPopupView.findViewById(R.id.srv_color);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            srvColor.setLayoutManager(linearLayoutManager);

            srvColor.setRefreshEnabled(false);
            srvColor.setLoadMoreEnabled(false);
            int selPosition = 0;
            for (int i = 0; i < colorList.size(); i++) {
                // A color's id is its vcolorId when non-empty, else its id. The one equal to
                // colorId is marked selected and scrolled to; for example, vcolorIds A, B, C with
                // colorId B give selPosition 1.
                String id = AppUtils.trimToEmpty(!TextUtils.isEmpty(colorList.get(i).getVcolorId()) ? colorList.get(i).getVcolorId() : colorList.get(i).getId());
                if (id.equals(colorId)) {
                    colorList.get(i).setSelected(true);
                    selPosition = i;
                } else {
                    colorList.get(i).setSelected(false);
                }
            }

            SelectColorAdapter colorAdapter = new SelectColorAdapter(this, colorList);
            srvColor.setAdapter(colorAdapter);
            AppUtils.scrollToPosition(srvColor, selPosition);
        }

        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(colorPopupView);
        popupWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * 显示商品功能按钮
     */
    public void showFunction(View view, MachineBean machineBean, int pos){
        // Signed-out users go to login. Otherwise remembers the row and places the floating panel
        // beside the tapped view, using that view's screen coordinates.
        if( AppUtils.getLocalUserInfo() == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        changedPosition = pos;
        machine = machineBean;

        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int screenHeight = ScreenUtils.getInstance().getScreenHeight(getActivity());
            llFunction.setVisibility(View.VISIBLE);
            int panelWidth = ScreenUtils.getInstance().dp2px(getActivity(), 120);
            int panelHeight = ScreenUtils.getInstance().dp2px(getActivity(), 155);
            int gap = ScreenUtils.getInstance().dp2px(getActivity(), 5);

            ivTriangleUp.setVisibility(View.GONE);
            ivTriangleDown.setVisibility(View.GONE);
            LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) llFeedback.getLayoutParams();
            // Centres the panel on the view's left edge: with x = 300 px and a 120 dp panel (360
            // px at 3x density), leftMargin is 300 - 180 = 120.
            panelParams.leftMargin = x - panelWidth / 2;

            // Too close to the bottom to fit below, so the panel goes above with a downward arrow.
            // Example at 3x density: panel 465 px, screen 1920 px, threshold 1455; at y = 1500 the
            // topMargin is 1500 - 465 - 75 = 960. Otherwise an upward arrow sits at the view and
            // the panel follows it with no top margin.
            if( y > screenHeight - panelHeight ){
                ivTriangleDown.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams triangleParams = (LinearLayout.LayoutParams) ivTriangleDown.getLayoutParams();
                triangleParams.leftMargin = x + view.getWidth() / 2;
                panelParams.topMargin = y - panelHeight - ScreenUtils.getInstance().dp2px(getActivity(), 25);
            }else{
                ivTriangleUp.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams triangleParams = (LinearLayout.LayoutParams) ivTriangleUp.getLayoutParams();
                triangleParams.leftMargin = x + view.getWidth() / 2;
                // In grid mode the arrow sits 5 dp above the view's top; in list mode it sits at
                // the top.
                if( layoutStyle == 1 )
                    triangleParams.topMargin = y - gap;
                else
                    triangleParams.topMargin = y;

                panelParams.topMargin = 0;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 修改车机状态
     */
    private void feedbackStatus(){
        // Same flow as feedbackOutOfStock, but sends the chosen state, which changeStatusResult
        // writes into the row.
        if( machine == null )
            return;

        final UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        DialogUtil.getInstance().showStatusDialog(getActivity(), machine, productTitle, new DialogUtil.ActionCallback() { //弹窗后的回调
            @Override
            public void onAction(String args) {
                state = args;
                changedPosition = adapter.data.indexOf(machine);

                Map<String, String> map = new HashMap<>();
                map.put("id", machine.getId());
                map.put("state", state);
                map.put("mobileno", userBean.getUser_mobile());

                StatusPresenter statusPresenter = new StatusPresenter(QuoteListActivity.this);
                DialogUtil.getInstance().showLoading(getActivity());
                statusPresenter.changeStatus(AppUtils.putPlatformInfo(getActivity(), map));
            }
        });
    }

    /**
     * 修改价格
     */
    public void changePrice(final MachineBean machine, final int pos){
        // Unlike the stock and status edits, takes the row and its position from the caller rather
        // than from showFunction.
        final UserInfoBean userBean = AppUtils.getLocalUserInfo();
        if( userBean == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        changedPosition = pos;

        DialogUtil.getInstance().showPriceDialog(getActivity(), machine, productTitle, new DialogUtil.ActionCallback() { //弹窗后的回调
            @Override
            public void onAction(String args) {
                // The dialog entry times 100, rounded to whole fen, e.g. 12.5 becomes 1250.
                price = Math.round(AppUtils.parseDouble(args) * 100) +"";  //转换为以分为单位的金额

                Map<String, String> map = new HashMap<>();
                map.put("id", machine.getId());
                map.put("price", price);
                map.put("mobileno", userBean.getUser_mobile());

                PricePresenter pricePresenter = new PricePresenter(QuoteListActivity.this);
                DialogUtil.getInstance().showLoading(getActivity());
                pricePresenter.changePrice(AppUtils.putPlatformInfo(getActivity(), map));
            }
        });
    }

    public void getMerchantInfo(MachineBean machineBean){
        // Kept for getMerchantInfoResult, which passes it on to MerchantDetailActivity; when
        // offline, nothing further happens.
        houseNum = machineBean.getHousenum();
        if( AppUtils.getLocalUserInfo() == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        if( NetworkUtils.isNetworkAvailable(getActivity()) ) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", machineBean.getUserId());
            MerchantInfoPresenter merchantInfoPresenter = new MerchantInfoPresenter(QuoteListActivity.this);
            DialogUtil.getInstance().showLoading(getActivity());
            merchantInfoPresenter.getMerchantInfo(AppUtils.putPlatformInfo(getActivity(), map));
        }
    }

    public void getMachineMerContact(MachineBean machineBean){
        if( machineBean == null )
            return;

        if( AppUtils.getLocalUserInfo() == null ) {
            LoginActivity.start(getActivity());
            return;
        }

        // Cached contacts for this merchant are shown without a request; otherwise the request's
        // result is shown and cached by getMachineMerContactResult.
        if( merchantContacts != null && merchantContacts.get(machineBean.getUserId()) != null && merchantContacts.get(machineBean.getUserId()).size() > 0 ){
            showMerchantContacts(merchantContacts.get(machineBean.getUserId()));
            return;
        }

        if( NetworkUtils.isNetworkAvailable(getActivity()) ) {
            if( quotePresenter == null )
                quotePresenter = new QuotePresenter(QuoteListActivity.this);

            MerchantContactPresenter presenter = new MerchantContactPresenter(this);
            Map<String, String> map = new HashMap<>();
            map.put("userId", machineBean.getUserId());
            DialogUtil.getInstance().showLoading(getActivity());
            presenter.getMerchantContact(AppUtils.putPlatformInfo(getActivity(), map));
        }
    }

    public void setColor(MachineColorBean machineColorBean) {
        // A null color or the current color does nothing, leaving the popup open. A new color
        // closes the popup, rebuilds the title from product name, volume and color, and reloads
        // from page 1 along with the favorite status.
        if (machineColorBean != null) {
            String tmpColorId = !TextUtils.isEmpty(machineColorBean.getVcolorId())?machineColorBean.getVcolorId():machineColorBean.getId();
            if( !colorId.equals(tmpColorId) ){
                if( popupWindow != null && popupWindow.isShowing() )
                    popupWindow.dismiss();

                colorId = tmpColorId;
                productTitle = AppUtils.trimToEmpty(proName) + AppUtils.trimToEmpty(machineColorBean.getVolume()) + " " + AppUtils.trimToEmpty(machineColorBean.getColor());
                tvTitle.setText(productTitle);
                page = 1;

                loadQuotes(true);
                loadCollectStatus();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 without a dialog; getQuoteListResult clears the old rows when page is
        // 1.
        page = 1;
        loadQuotes(false);
    }

    @Override
    public void onLoadMore() {
        // Requests the current page, which getQuoteListResult advanced after the last non-empty
        // page.
        loadQuotes(false);
    }

    @Override
    public void getColorListResult(ObjModeBean<List<MachineColorBean>> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        // A null or empty color result closes the loading dialog without opening the popup.
        if( objModeBean != null && objModeBean.getData() != null && objModeBean.getData().size() > 0 ) {
            colorList = objModeBean.getData();
            showColorPopup();
        }
    }

    @Override
    public void getQuoteListResult(ObjModeBean<BaseResultBean<MachineBean>> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        rvMerchant.completeLoadMore();
        rvMerchant.completeRefresh();
        // A response without data only stops the spinners; the rows and empty view stay as they
        // were.
        if( objModeBean.getData() != null ){
            try {
                List<MachineBean> machineBeans = objModeBean.getData().getList();
                // A page-1 result replaces the rows, and later pages append to them.
                if (page == 1)
                    adapter.data.clear();

                if (machineBeans != null && machineBeans.size() > 0) {
                    adapter.data.addAll(machineBeans);
                    // Advances only on a non-empty page, so an empty result is asked for again on
                    // the next load-more.
                    page++;
                }

                // No-more is set only when over five rows exist and the last page was short. With
                // pageSize 12, a first page of 8 rows ends paging, while a first page of 4 does
                // not.
                if (adapter.data != null && adapter.data.size() > 5){ //超过5条且本页不满时显示没有更多
                    if( machineBeans == null || machineBeans.size() < pageSize)
                        rvMerchant.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs even if handling above threw, so the empty view reflects whatever rows remain.
            updateEmptyView(2);
        }
    }

    @Override
    public void requestFailureWithCode(int errCode, String message) {
        // Failure callback: ends the loading dialog and spinners, toasts the message, and shows
        // the no-data view only if the list has no rows.
        DialogUtil.getInstance().dismissLoading();
        rvMerchant.completeLoadMore();
        rvMerchant.completeRefresh();
        AppUtils.toast(getActivity(), message);
        updateEmptyView(2);
    }

    @Override
    public void getMerchantInfoResult(ObjModeBean<MerchantInfoBean> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        if( objModeBean != null && objModeBean.getData() != null )
            MerchantDetailActivity.start(getActivity(), objModeBean.getData(), houseNum);
    }

    @Override
    public void getMachineMerContactResult(ObjModeBean<List<CSTelBean>> objModeBean, String userId) {
        DialogUtil.getInstance().dismissLoading();
        // Shows the contacts and caches them under the userId the callback supplies, so the next
        // contact tap for that merchant skips the network.
        if( objModeBean.getData() != null && objModeBean.getData().size() > 0 ) {
            showMerchantContacts(objModeBean.getData());
            if( merchantContacts == null )
                merchantContacts = new ConcurrentHashMap<>();
            merchantContacts.put(userId, objModeBean.getData());
        }
    }

    @Override
    public void changeStockResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), "修改成功");
        // The edit result callbacks ignore the response body and write the value held since the
        // dialog confirmed into row changedPosition.
        if( adapter != null )
            adapter.updateNum(changedPosition, stock);
    }

    @Override
    public void changeStatusResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), "修改成功");
        if( adapter != null )
            adapter.updateNewState(changedPosition, state);
    }

    @Override
    public void changePriceResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(), "修改成功");
        if( adapter != null )
            adapter.updateNewPrice(changedPosition, price);
    }

    @Override
    public void collectResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        // Updates collected and the icon, then posts a CollectChangeEvent on the default EventBus
        // for its subscribers.
        collected = 1;
        ivCollect.setImageResource(R.mipmap.ico_cancel_collect);
        AppUtils.toast(getActivity(), "已收藏");
        CollectChangeEvent collectChangeEvent = new CollectChangeEvent();
        EventBus.getDefault().post(collectChangeEvent);
    }

    @Override
    public void cancelCollectResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        collected = 0;
        ivCollect.setImageResource(R.mipmap.ico_collect);
        AppUtils.toast(getActivity(), "已取消收藏");
        CollectChangeEvent collectChangeEvent = new CollectChangeEvent();
        EventBus.getDefault().post(collectChangeEvent);
    }

    @Override
    public void getCollectStatusResult(ObjModeBean<String> objModeBean) {
        // Only response data equal to "1" after trimming counts as collected; a null response or
        // any other value resets to not collected.
        if( objModeBean != null && AppUtils.trimToEmpty(objModeBean.getData()).equals("1") ) {
            collected = 1;
            ivCollect.setImageResource(R.mipmap.ico_cancel_collect);
        }else{
            collected = 0;
            ivCollect.setImageResource(R.mipmap.ico_collect);
        }
    }

    /**
     * Passes the color list as a parcelable extra, so the first title tap opens the popup without
     * fetching.
     */
    public static void start(Context context, String prodName, String colName, String colId, String cids, ArrayList<MachineColorBean> colors) {
        Intent starter = new Intent(context, QuoteListActivity.class);
        starter.putExtra("pro_name", prodName);
        starter.putExtra("color_name", colName);
        starter.putExtra("color_id", colId);
        starter.putExtra("city_ids", cids);
        starter.putParcelableArrayListExtra("color_list", colors);
        AppUtils.startActivityWithAnim(context, starter);
    }
}
