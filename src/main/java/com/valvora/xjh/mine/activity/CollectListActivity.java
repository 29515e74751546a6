/*
 * Shows the signed-in user's collected machines as a paged pull-to-refresh list and lets a row
 * cancel its collection. initView sets up the list and adapter and triggers the first load;
 * loadData sends the current page and page size through ListPresenter, and getCollectListResult
 * appends the returned items, advances page and decides when no more pages exist. Failures, lack
 * of network and empty results all go through updateEmptyView, which swaps the list for the tip
 * layout. cancelCollect remembers the row position, which cancelCollectResult later uses to remove
 * that row.
 */
package com.valvora.xjh.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.CollectChangeEvent;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.mine.adapter.CollectAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import app.base.core.collectlist.presenter.ListPresenter;
import app.base.core.collectlist.view.CollectView;
import lib.base.core.http.presenter.CollectPresenter;
import lib.base.core.http.view.CollectListener;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.NetworkUtils;
import app.image.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class CollectListActivity extends BaseActivity implements SuperRecyclerView.LoadingListener, CollectView, CollectListener {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.srv_collect)
    public SuperRecyclerView srvCollect;
    @BindView(R.id.tip_pic)
    public ImageView tipPic;
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;


    /**
     * Next page to request, starting at 1; it only grows when a response brings items, and
     * onRefresh resets it to 1.
     */
    public int page = 1;
    /**
     * Sent as limit; a reply shorter than this is treated as the last page.
     */
    public final int pageSize = 20;

    public CollectAdapter adapter;
    public ListPresenter presenter;

    /**
     * Row index saved by cancelCollect for cancelCollectResult to remove once the server confirms.
     */
    public int position;


    public static void start(Context context){
        AppUtils.startActivityWithAnim(context,new Intent(context,CollectListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);

        StatusBarUtils.setTransparent(this);

        ButterKnife.bind(this);

        initView();

    }

    @Override
    public void requestFailureWithCode(int code, String msg) {
        DialogUtil.getInstance().dismissLoading();
        srvCollect.completeLoadMore();
        srvCollect.completeRefresh();

        updateEmptyView(2);

        AppUtils.toast(getActivity(),msg);

    }

    @Override
    public void collectResult(ObjModeBean<String> objModeBean) {

    }

    @Override
    public void getCollectStatusResult(ObjModeBean<String> objModeBean) {

    }

    @Override
    public void getCollectListResult(ObjModeBean<BaseResultBean<MachineBean>> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        srvCollect.completeLoadMore();
        srvCollect.completeRefresh();
        if (objModeBean != null) {
            try {
                List<MachineBean> list = objModeBean.getData().getList();

                // A first-page reply replaces the list instead of appending, so refresh and the
                // reload from the empty view start over.
                if (page == 1) {
                    adapter.data.clear();
                }

                if (list != null && list.size() > 0) {
                    adapter.data.addAll(list);
                    page++;
                }

                // Example with pageSize 20: replies of 20 and then 15 items leave 35 rows and a
                // short last page, so no-more is set and page ends at 3; with only 5 rows in total
                // the size check fails and no-more is never set.
                if (adapter.data != null && adapter.data.size()>8&&(list == null || list.size()<pageSize)) {
                    srvCollect.setNoMore(true);
                }

                adapter.notifyDataSetChanged();

                updateEmptyView(2);

            } catch (Exception e) {

                updateEmptyView(2);

            }
        }
    }

    @Override
    public void cancelCollectResult(ObjModeBean<String> objModeBean) {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toast(getActivity(),"已取消收藏");

        if (adapter != null){
            adapter.removeItem(position);
        }

        updateEmptyView(2);

    }

    /**
     * Asks the server to drop this machine from the user's collection, keyed by mobile number and
     * vcolorId; without network or a local user it does nothing, and on success the loading dialog
     * is closed in cancelCollectResult.
     */
    public void cancelCollect(MachineBean machine, int position) {
        this.position = position;
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            UserInfoBean userBean = AppUtils.getLocalUserInfo();
            if(userBean == null){
                return;
            }

            CollectPresenter collectPresenter = new CollectPresenter(this);
            Map<String,String> map=new HashMap<>();
            map.put("mobileno", userBean.getUser_mobile());
            map.put("vcolorId", machine.getVcolorId());
            DialogUtil.getInstance().showLoading(getActivity());

            collectPresenter.cancelCollect(AppUtils.putPlatformInfo(getActivity(),map));

        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next result clear the adapter before adding rows.
        page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @OnClick({R.id.iv_back, R.id.ll_empty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_empty:
                //空白页面点击事件
                loadData(true);
                break;
        }
    }

    @Subscribe
    public void onCollectChange(CollectChangeEvent event){
        if (event != null && adapter != null){
            onRefresh();
        }
    }

    private void initView() {
        tvTitle.setText(R.string.collect_model);

        LinearLayoutManager manager =new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        srvCollect.setLayoutManager(manager);
        //允许上拉和下拉
        srvCollect.setRefreshEnabled(true);
        srvCollect.setLoadMoreEnabled(true);
        srvCollect.setLoadingListener(this);
        //设置下拉刷新动画与上拉加载动画
        srvCollect.setRefreshProgressStyle(28);
        srvCollect.setLoadingMoreProgressStyle(23);
        adapter = new CollectAdapter(this,null);
        srvCollect.setAdapter(adapter);
        loadData(true);
    }



    private void loadData(boolean isShowLoadingDialog) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            UserInfoBean userBean = AppUtils.getLocalUserInfo();
            if(userBean == null){
                return;
            }

            if (presenter == null) presenter = new ListPresenter(this);
            Map<String, String> map = new HashMap<>();
            map.put("mobileno", userBean.getUser_mobile());
            map.put("page", page + "");
            map.put("limit", pageSize + "");
            if (isShowLoadingDialog) DialogUtil.getInstance().showLoading(getActivity());
            presenter.getCollectList(AppUtils.putPlatformInfo(getActivity(), map));
        } else {
            // With no network the spinners are stopped and type 1 switches the empty view to the
            // network-error tip if the list is empty.
            srvCollect.completeRefresh();
            srvCollect.completeLoadMore();
            updateEmptyView(1);
        }
    }

    /**
     * type 1 selects the network-error text and image, any other value the no-data ones; either
     * shows only when the adapter has no rows, otherwise the list is shown and the tip hidden.
     */
    private void updateEmptyView(int type) {
        List<MachineBean> list = adapter.data;
        if (list == null || list.size() == 0) {
            //无数据
            srvCollect.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if (type == 1){
                tvTip.setText(R.string.network_error);
                tipPic.setImageResource(R.mipmap.ico_nonetwork);
            }else{
                tvTip.setText(R.string.common_no_data);
                tipPic.setImageResource(R.mipmap.ico_no_order_list);
            }
        } else {
            //有数据
            srvCollect.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }
}
