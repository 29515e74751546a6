/*
 * Searches quotes by keyword and pages the results into a pull-to-refresh list. A search from the
 * keyboard or the search button passes a login check, stores the trimmed keyword and requests page
 * 1; pull-to-refresh restarts at page 1 and load-more asks for the current page. QuotePresenter
 * replies through getQuoteListResult or requestFailureWithCode, which stop the list's spinners,
 * merge the page into the adapter's data and switch between the list and an empty view. The page
 * counter and keyword are shared by every request, and each reply is merged according to the
 * current page value.
 */
package com.valvora.xjh.newMachine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.newMachine.adapter.SearchQuoteAdapter;
import com.valvora.xjh.view.ClearableEditTextWithIcon;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import lib.base.core.http.presenter.QuotePresenter;
import lib.base.core.http.view.QuoteListListener;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.NetworkUtils;
import app.image.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuoteActivity extends BaseActivity implements SuperRecyclerView.LoadingListener, QuoteListListener {


    @BindView(R.id.cdt_key)
    public ClearableEditTextWithIcon cdtKey;
    @BindView(R.id.srv_machine)
    public SuperRecyclerView srvMachine;
    @BindView(R.id.tip_pic)
    public ImageView tipPic;
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;

    public SearchQuoteAdapter adapter;
    public QuotePresenter presenter;

    /**
     * Sent as limit; it also sets the threshold in getQuoteListResult for ending load-more.
     */
    public final int pageSize = 20;
    /**
     * One-based page to request next; incremented only after a reply with at least one item.
     */
    public int page = 1;

    /**
     * Trimmed text of the last accepted search; null until the first one, and sent as key only
     * when non-empty.
     */
    public String keyword;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchQuoteActivity.class);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_quote);
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_ff0000);
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        srvMachine.setLayoutManager(layoutManager);
        srvMachine.setRefreshEnabled(true);
        srvMachine.setLoadMoreEnabled(true);
        srvMachine.setLoadingListener(this);
        srvMachine.setRefreshProgressStyle(28);
        srvMachine.setLoadingMoreProgressStyle(23);
        adapter = new SearchQuoteAdapter(this, null);
        srvMachine.setAdapter(adapter);

        cdtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        checkLoginAndSearch();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        // After 200 ms this only calls toggleInputMethod(true). No request is
        // sent until the user searches or pulls to refresh.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleInputMethod(true);
            }
        }, 200);
    }

    private void requestQuotes(boolean showLoading) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter == null) {
                presenter = new QuotePresenter(this);
            }
            Map<String, String> params = new HashMap<>();
            params.put("limit", String.valueOf(pageSize));
            params.put("page", page + "");
            if (!TextUtils.isEmpty(keyword)) {
                params.put("key", keyword);
            }
            // Only a user search shows the blocking dialog; refresh and load-more rely on the
            // list's own spinners.
            if (showLoading) {
                DialogUtil.getInstance().showLoading(getActivity());
            }
            presenter.getQuoteList(AppUtils.putPlatformInfo(getActivity(), params));
        } else {
            // Offline, both spinners are stopped here because no reply will come to stop them, and
            // the empty view shows the network tip only if the list has no rows.
            srvMachine.completeRefresh();
            srvMachine.completeLoadMore();

            updateEmptyView(1);
        }
    }

    private void checkLoginAndSearch() {
        // Without local user info the search is not run at all; the login screen opens instead.
        if (AppUtils.getLocalUserInfo() == null) {
            LoginActivity.start(getActivity());
        } else {
            performSearch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Restarts from page 1 with the stored keyword; the field's current text is not read.
        requestQuotes(false);
    }

    @Override
    public void onLoadMore() {
        requestQuotes(false);
    }

    @Override
    public void getQuoteListResult(ObjModeBean<BaseResultBean<MachineBean>> data) {
        DialogUtil.getInstance().dismissLoading();
        srvMachine.completeLoadMore();
        srvMachine.completeRefresh();
        // A reply with no data payload leaves the list and the empty view untouched.
        if (data.getData() != null) {
            try {
                List<MachineBean> result = data.getData().getList();
                // A reply to page 1 replaces the rows instead of appending.
                if (page == 1) {
                    adapter.data.clear();
                }
                if (result != null && result.size() > 0) {
                    adapter.data.addAll(result);
                    page++;
                }
                // Load-more ends when more than pageSize / 4 = 5 rows are shown and this page is
                // short: a first page of 12 gives 12 > 5 and 12 < 20, so no more; a first page of
                // 3 leaves load-more on.
                if (adapter.data != null && adapter.data.size() > pageSize / 4) {
                    if (result == null || result.size() < pageSize) {
                        srvMachine.setNoMore(true);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateEmptyView(2);
        }
    }

    @Override
    public void requestFailureWithCode(int code, String errstr) {
        DialogUtil.getInstance().dismissLoading();
        srvMachine.completeLoadMore();
        srvMachine.completeRefresh();
        // The server's message is shown and whatever rows exist stay on screen.
        AppUtils.toast(getActivity(), errstr);
        updateEmptyView(2);
    }

    @Override
    public void getColorListResult(ObjModeBean<List<MachineColorBean>> data) {

    }

    // type 1 means the network is unavailable
    private void updateEmptyView(int type) {
        // Any type other than 1 shows the no-data tip; the list itself is shown whenever it has at
        // least one row, whatever the type.
        if (adapter.data == null || adapter.data.size() == 0) {
            srvMachine.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if (type == 1) {
                tvTip.setText(R.string.network_error);
                tipPic.setImageResource(R.mipmap.ico_nonetwork);
            } else {
                tvTip.setText(R.string.common_no_data);
                tipPic.setImageResource(R.mipmap.ico_no_order_list);
            }
        } else {
            srvMachine.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    private void performSearch() {
        // A blank field is still accepted when an earlier keyword exists; keyword then becomes
        // empty and the request goes out without a key.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(cdtKey.getText().toString().trim())) {
            AppUtils.toastRes(this, R.string.search_tip);
        } else {
            keyword = cdtKey.getText().toString().trim();
            toggleInputMethod(false);
            // The page resets so the reply replaces the earlier results.
            page = 1;
            requestQuotes(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                checkLoginAndSearch();
                break;
        }
    }
}
