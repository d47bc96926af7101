/*
 * Shows the user's orders in a pull-to-refresh list, fetched in pages of 20 from the order
 * endpoint using the stored uid and token. onCreateView reads the request type from the arguments
 * before initView uses it to set the title and empty-view text and to wire the refresh, scroll and
 * payment callbacks; each of these ends in getDataFromServer. A refresh requests from offset zero
 * and replaces the list, while scrolling to the last row appends from mStart, the count already
 * loaded. The scroll listener and the ajax callback share two flags, mCanGetMor and mLoadingMore:
 * further page requests stop after a short page, and a second request cannot start while one is
 * running.
 */
package com.solralix.x908.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.OrderInfo;
import com.solralix.request.impl.OrderListRequest;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.adapter.OrderListAdapter;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.pay.alipay.AlipayTool;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.dLog;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class OrderManagerFragment extends Fragment {

	
	/**
	 * Argument key for the int request type, which onCreateView reads.
	 */
	public static final String REQUEST_TYPE = "request_type";
	
	/**
	 * When requestType equals this value, the titles, empty-view texts and toasts switch to the
	 * alternative wording.
	 */
	public static  final int REQUEST_TYPE_BASK_LIST = 100;
	
	/**
	 * Stays 0 when no arguments are given, which selects the plain order-list texts.
	 */
	private int requestType ;
	
	private ArrayList<OrderInfo> mOrders = new ArrayList<>();
	private String Tag = "orderManagerList";
	private AQuery mAquery;
	private OrderListAdapter mAdapter;
	private ListView mOrdersListView;
	/**
	 * Offset for the next load-more request; after each successful non-empty page it is set to the
	 * number of orders held, e.g. 40 after two full pages.
	 */
	private int mStart;
	/**
	 * Cleared when a successful response holds fewer than 20 orders; pull-to-refresh and onPause
	 * set it back to true.
	 */
	private boolean mCanGetMor = true;
	/**
	 * Set by the scroll listener before a load-more request and cleared when that request's
	 * callback runs, so only one load-more runs at a time.
	 */
	private boolean mLoadingMore;
	private PullToRefreshListView mRefreshLayout;
	private View backUpView;
	private LinearLayout mOrderEmptyView;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code reloads the
	 * list.
	 */
	public static final int KEY_FOR_RETURN=0x277;//退换货返回码
	

	/**
	 * Stores args as the fragment arguments so onCreateView can read REQUEST_TYPE; with the
	 * no-argument constructor the arguments stay null.
	 */
	public OrderManagerFragment(Bundle args) {
		setArguments(args);
	}
	
	public  OrderManagerFragment(){
		
	}
	
	public static OrderManagerFragment newInstance(){
		OrderManagerFragment fragment = new OrderManagerFragment();
		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_manager, null);
		this.mAquery = new AQuery(view);
		// This must run before initView, which reads requestType to pick texts and passes it to
		// the adapter.
		if(getArguments()!=null){
			this.requestType = getArguments().getInt(REQUEST_TYPE);
		}
		initView();
		return view;
	}

	/**
	 * When refresh is true, asks for offset 0 and clears the list on success; when false, asks
	 * from mStart and appends. Every branch ends with onRefreshComplete, so the pull indicator
	 * always stops.
	 */
	public void getDataFromServer(final boolean refresh) {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.userInfo.getToken());
		params.put("size","20");
		params.put("start", String.valueOf(refresh ? 0 : mStart));
		String url="https://api.store.example/app/iorder/myorder.json";
		url = HttpUtils.buildURL(params,url);
		// 只记录不含参数的地址，避免 token 写入日志
		dLog.d(Tag,url.split("\\?")[0]);
		mAquery.ajax(url, OrderListRequest.class,new AjaxCallback<OrderListRequest>(){

			@Override
			public void callback(String url, OrderListRequest object,
					AjaxStatus status) {
				// Only the load-more path sets mLoadingMore, so only that path clears it here,
				// whatever the response status.
				if(!refresh){
					mLoadingMore = false;
				}
				if(object!=null&&object.getStatus()==200){
					if(refresh){
						// The list is cleared only after a 200 response, so a failed refresh
						// leaves the old rows in the adapter.
						mOrders.clear();
						mAdapter.notifyDataSetChanged();
					}
					if(object.getOrders().size()>0){
						mOrderEmptyView.setVisibility(View.GONE);
						mOrders.addAll(object.getOrders());
						mAdapter.notifyDataSetChanged();
						// Example: with 20 rows held and a second page of 20 added, mStart becomes
						// 40 for the next request.
						mStart=mOrders.size();
					}else{
						// An empty page while rows are already shown means the end was reached, so
						// the empty view stays hidden.
						if(mOrders.size()>0){
							mOrderEmptyView.setVisibility(View.GONE);
							Toast.makeText(SolralixSpAppliction.app, "没有更多订单信息!", Toast.LENGTH_SHORT).show();
						}else{
							mOrderEmptyView.setVisibility(View.VISIBLE);
							if(requestType==REQUEST_TYPE_BASK_LIST){
								Toast.makeText(SolralixSpAppliction.app,"当前没有可以晒的订单！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(SolralixSpAppliction.app,"您还没有订单信息!", Toast.LENGTH_SHORT).show();
							}
						}
					}
					// A page shorter than the requested 20 counts as the last one. For example, 7
					// orders stop load-more until a refresh or onPause resets the flag.
					if(object.getOrders().size()<20){
						mCanGetMor =false; 
					}
				}else if(object!=null&&object.getStatus()==500){
					// Status 500 shows the empty view with the same text as an empty alternative
					// list, whatever the request type.
					mOrderEmptyView.setVisibility(View.VISIBLE);
					Toast.makeText(SolralixSpAppliction.app, "当前没有可以晒的订单！", Toast.LENGTH_SHORT).show();
				}else{
					// A null response, or any status other than 200 and 500, shows the empty view
					// and an error toast.
					mOrderEmptyView.setVisibility(View.VISIBLE);
					Toast.makeText(SolralixSpAppliction.app, "网络错误或服务异常", Toast.LENGTH_SHORT).show();
				}
				mRefreshLayout.onRefreshComplete();
			}
			
		},new OrderListRequest());
	}



	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the whole list from offset zero.
		getDataFromServer(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Re-enables load-more; the refresh started by onResume clears it again if its first page
		// is short.
		if(!mCanGetMor){
			mCanGetMor = true;
		}
	}

	/**
	 * Needs mAquery and requestType already set. It creates mOrderEmptyView and mAdapter before
	 * any request callback can use them.
	 */
	private void initView() {
		mOrderEmptyView = (LinearLayout) mAquery.id(R.id.empty_view).getView();
		if(requestType==REQUEST_TYPE_BASK_LIST){
			((TextView)mOrderEmptyView.findViewById(R.id.tv_no_order)).setText("您当前没有可以晒的订单！");
			mOrderEmptyView.findViewById(R.id.tv_sun_orders_notify).setVisibility(View.VISIBLE);
		}
		mOrderEmptyView.setVisibility(View.GONE);
		if(requestType==REQUEST_TYPE_BASK_LIST){
			mAquery.id(R.id.title).getTextView().setText("晒单列表");
		}
		else{
			mAquery.id(R.id.title).getTextView().setText("订单列表");
		}
		mRefreshLayout = (PullToRefreshListView) mAquery.id(R.id.my_refresh_layout).getView();
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets the end-of-list flag so paging works again after the refresh.
				mCanGetMor = true;
				getDataFromServer (true);
			}
		});
		mOrdersListView = mRefreshLayout.getRefreshableView();
		// A successful payment reported by the adapter reloads the list from the start; the fail
		// and countersigning callbacks do nothing.
		mAdapter = new OrderListAdapter(getActivity(), mOrders,new AlipayTool.AlipayCallback() {
			
			@Override
			public void paySuccees() {
				getDataFromServer(true);
			}
			
			@Override
			public void payFail() {
				
			}

			@Override
			public void payCountersigning() {
			}
		});
		mAdapter.setRequestType(requestType);
		mOrdersListView.setAdapter(mAdapter);
		mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mOrdersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				// Runs on every scroll-state change, including when scrolling stops. For example,
				// with 20 rows, a last visible position of 19 triggers a load-more.
				int position = view.getLastVisiblePosition();
				if(position == view.getAdapter().getCount() -1){
					// Without a network connection only a toast is shown and no request is made.
					if(NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()){
						if(mCanGetMor&&!mLoadingMore){
							mLoadingMore = true;
							getDataFromServer(false);
						}
					}else{
						Toast.makeText(SolralixSpAppliction.app, R.string.no_network, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code is ignored.
		if (requestCode == KEY_FOR_RETURN && resultCode == Activity.RESULT_OK ) {
			getDataFromServer(true);
		}
	}
}
