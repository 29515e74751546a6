/*
 * Shows a paged list of machines for one user and lets that user change a machine's price.
 * initViews reads the user id from the arguments that newInstance sets, sets up the list and asks
 * for the first page. loadData builds each request from pageNumber and the optional kind or
 * category filter, and the presenter's answer comes back through onMachineListResult or
 * requestFailureWithCode. pageNumber is shared state: refresh and setFilter reset it to 1, and
 * each non-empty page moves it on. changePrice stores the row position and the price it sends so
 * that changePriceResult can update that row.
 */
package com.valvora.xjh.newMachine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.newMachine.adapter.AllMachineAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import app.common.core.mvp.view.MachineListView;
import lib.base.core.http.view.PriceChangeListener;
import app.common.core.mvp.presenter.MachineListPresenter;
import lib.base.core.http.presenter.PricePresenter;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllMachineFragment extends Fragment implements SuperRecyclerView.LoadingListener, MachineListView, PriceChangeListener {
	@BindView(R.id.srv_model)
	public SuperRecyclerView srvModel;
	@BindView(R.id.fr_loading)
	public FrameLayout frLoading;
	public Unbinder unbinder;
	public View footerView = null;
	/**
	 * Next page to request. It starts at 1 and moves on only after a reply holds at least one
	 * item.
	 */
	public int pageNumber = 1;
	/**
	 * A reply shorter than this marks the last page; the request itself sends the limit as the
	 * literal "10".
	 */
	public final int pageSize = 10;
	public com.valvora.xjh.newMachine.adapter.AllMachineAdapter adapter;
	public MachineListPresenter presenter;
	public String userId;
	public String kindId,categoryId,price;
	/**
	 * Row index of the item whose price change is pending; changePriceResult reads it back.
	 */
	public int position = 0;

	public AllMachineFragment() {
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
		View view = inflater.inflate(R.layout.fragment_all_model, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	private void loadData(boolean showLoading) {
		// Returns early when the fragment is not attached, since the code below needs getActivity
		// and the views.
		if (!isAdded()) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (presenter == null) {
				presenter = new MachineListPresenter(AllMachineFragment.this);
			}
			Map<String, String> params = new HashMap<>();
			params.put("userId", userId);
			params.put("limit", "10");
			params.put("page", pageNumber + "");
			// kindId takes priority over categoryId; categoryId is sent only when kindId is null
			// or empty.
			if (!TextUtils.isEmpty(kindId)){
				params.put("kindId", kindId);
			}else if (!TextUtils.isEmpty(categoryId)){
				params.put("categoryId", categoryId);
			}
			// Only the first load and filter changes show the overlay; refresh and load-more use
			// the list's own indicators.
			if (showLoading) {
				frLoading.setVisibility(View.VISIBLE);
			}
			presenter.requestMachineList(AppUtils.putPlatformInfo(getActivity(), params));
		} else {
			// With no network, this stops any spinner and asks for the no-network footer, which
			// shows only when the list is empty.
			srvModel.completeRefresh();
			srvModel.completeLoadMore();
			showFooterView(1);
		}
	}

	private void initViews() {
		// getArguments is null unless the fragment came from newInstance or had arguments set, so
		// this line needs them.
		userId = getArguments().getString("id");
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		srvModel.setLayoutManager(layoutManager);
		srvModel.setRefreshEnabled(false);
		srvModel.setLoadMoreEnabled(true);
		srvModel.setLoadingListener(this);
		srvModel.setRefreshProgressStyle(28);
		srvModel.setLoadingMoreProgressStyle(23);
		adapter = new AllMachineAdapter(this, null);
		srvModel.setAdapter(adapter);
		loadData(true);
	}

	public static AllMachineFragment newInstance(String userId) {
		AllMachineFragment fragment = new AllMachineFragment();
		Bundle args = new Bundle();
		args.putString("id", userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the reply replace the list instead of being appended to it.
		pageNumber = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

	// 1: no network, otherwise: no data
	private void showFooterView(int type) {
		// The old footer is removed first, so at most one footer is attached at a time.
		if (footerView != null) {
			adapter.removeFooterView(footerView);
			footerView = null;
		}
		if (adapter == null) {
			return;
		}
		// A footer is added only when the list has no rows; otherwise the call just removes any
		// old footer.
		if (adapter.data == null || adapter.data.size() == 0) {
			footerView = View.inflate(getActivity(), R.layout.footer_no_data, null);
			ImageView tipPic = footerView.findViewById(R.id.tip_pic);
			TextView tvTip = footerView.findViewById(R.id.tv_tip);

			if (type == 1) {
				tvTip.setText(R.string.network_error_down);
				tipPic.setImageResource(R.mipmap.ico_nonetwork);
			} else {
				tipPic.setImageResource(R.mipmap.ico_no_order_list);
				tvTip.setText(R.string.common_no_data);
			}
			adapter.addFooterView(footerView);
		}
	}

	@Override
	public void requestFailureWithCode(int code, String info) {
		frLoading.setVisibility(View.GONE);
		srvModel.completeLoadMore();
		srvModel.completeRefresh();
		showFooterView(2);
	}

	@Override
	public void onMachineListResult(ObjModeBean<BaseResultBean<MachineBean>> model) {
		frLoading.setVisibility(View.GONE);
		srvModel.completeLoadMore();
		srvModel.completeRefresh();
		if (model.getData() != null) {
			try {
				List<MachineBean> list = model.getData().getList();
				// pageNumber is tested before it is incremented below, so this checks the page
				// that was just requested: page 1 replaces the list and later pages are appended.
				if (pageNumber == 1) {
					adapter.data.clear();
				}
				if (list != null && list.size() > 0) {
					adapter.data.addAll(list);
					pageNumber++;
				}
				// Paging stops only when more than 5 rows are shown and the reply was short. For
				// example, a first page of 7 items gives 7 rows and sets no-more, while 3 items
				// gives 3 rows and load-more stays on.
				if (adapter.data != null && adapter.data.size() > 5) {
					if (list == null || list.size() < pageSize) {
						srvModel.setNoMore(true);
					}
				}
				adapter.notifyDataSetChanged();
				showFooterView(2);

			} catch (Exception e) {
				// Any exception while merging still refreshes the footer.
				showFooterView(2);
			}
		}
	}

	public void changePrice(MachineBean bean, int position, String price) {
		UserInfoBean userBean = AppUtils.getLocalUserInfo();
		// With no stored user, this opens login and changes nothing.
		if (userBean == null) {
			LoginActivity.start(getActivity());
			return;
		}
		this.position = position;
		DialogUtil.getInstance().showPriceDialog(getActivity(), bean, price, new DialogUtil.ActionCallback() {
			@Override
			public void onAction(String data) {
				// The entered value is multiplied by 100 and rounded to whole fen, so an entry of 12
				// is sent as 1200.
				AllMachineFragment.this.price = ""+Math.round(AppUtils.parseDouble(data)*100);
				Map<String, String> map = new HashMap<>();
				map.put("id", bean.getId());
				map.put("price", AllMachineFragment.this.price);
				map.put("mobileno", userBean.getUser_mobile());
				// A new presenter is made for each change, and its reply arrives in
				// changePriceResult.
				PricePresenter pricePresenter = new PricePresenter(AllMachineFragment.this);
				frLoading.setVisibility(View.VISIBLE);
				pricePresenter.requestChangePrice(AppUtils.putPlatformInfo(getActivity(), map));
			}
		});
	}

	@Override
	public void changePriceResult(ObjModeBean<String> model) {
		frLoading.setVisibility(View.GONE);
		AppUtils.toast(getActivity(),"修改成功");
		if (adapter != null) {
			// Updates the row saved by the last changePrice, using the same string that was sent
			// in the request.
			adapter.updateNewPrice(position, price);
		}
	}

	/**
	 * New filters apply from page 1 with the overlay shown; a null or empty filter is left out of
	 * the request.
	 */
	public void setFilter(String kindId,String categoryId) {
		this.kindId = kindId;
		this.categoryId = categoryId;
		pageNumber =1;
		loadData(true);
	}
}
