/*
 * Shows a list of information items in pages of 20 from the list endpoint. Pull-to-refresh reloads
 * the list, and scrolling to the bottom appends to it. onCreateView builds the views and listeners
 * through init, then loads the first page. getNews always requests from mStart; the refresh
 * listener sets it to 0 first, and each callback sets it back to the number of items held. mIsIdle
 * blocks a second scroll request while one is running, and mCanRefresh stops scroll loading after
 * a page shorter than 20.
 */
package com.solralix.x908.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.Information;
import com.solralix.request.InformationRequest;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.adapter.SquareAdapter;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SquareFragment extends Fragment {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	private SquareAdapter mAdapter;
	private AQuery mAQuery;
	private ArrayList<Information> mList = new ArrayList<Information>();
	/**
	 * False from the start of a request until its callback runs; the no-network early return never
	 * changes it.
	 */
	private boolean mIsIdle = true;
	/**
	 * Paging offset, e.g. 40 after two full pages of 20.
	 */
	private int mStart;
	/**
	 * Only the scroll listener checks this flag; pull-to-refresh sets it back to true.
	 */
	private boolean mCanRefresh = true;//是否可以刷新
	
	public static SquareFragment newInstance() {
		SquareFragment fragment = new SquareFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_square, null);
		mAQuery = new AQuery(contentView);
		init();
		// The first page uses the initial mStart of 0 with isClear true.
		getNews(true);
		return contentView;
	}
	
	/**
	 * 从服务器获取列表数据
	 */
	private void getNews(final boolean isClear) {
		// With no network the request is skipped, mStart is resynced to the list size and the
		// refresh indicator is stopped, so a pull still ends.
		if(!NetUtil.getInstance(getActivity()).checkNetwork()){
			Toast.makeText(getActivity(), R.string.check_net, Toast.LENGTH_SHORT).show();
			mStart = mList.size();
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		mIsIdle = false;
		String url = "https://api.store.example/app/starpoint/getStarpointList.json";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", Constants.PID);
		// The offset always comes from mStart, so a refresh depends on the listener resetting it
		// to 0 before the call.
		map.put("start", Integer.toString(mStart));
		map.put("size", "20");
		map.put("uid", SolralixSpAppliction.userInfo.getUid());
		map.put("token", SolralixSpAppliction.token);
		url = HttpUtils.buildSpecialURL(map, url);
		mAQuery.ajax(url, InformationRequest.class, new AjaxCallback<InformationRequest>(){
			@Override
			public void callback(String url,InformationRequest object,AjaxStatus status) {
				// A null result keeps the current items, restores mStart from their count and sets
				// mIsIdle back to true so scrolling can retry.
				if(object == null){
					mStart = mList.size();
					mPullToRefreshListView.onRefreshComplete();
					mIsIdle = true;
					return;
				}
				// Example: a page of 12 items marks the end, so scroll loading stops until a pull
				// refresh resets the flag.
				if(object.getmList().size()<20){
					mCanRefresh = false;
				}
				// The list is cleared only after a non-null response, so a failed refresh keeps
				// the old rows.
				if (isClear) {
					mList.clear();
				}
				mList.addAll(object.getmList());
				mAdapter.notifyDataSetChanged();
				mStart = mList.size();
				if(mPullToRefreshListView != null){
					mPullToRefreshListView.onRefreshComplete();
				}
				mIsIdle = true;
			}
		}, new InformationRequest());
	}

	/**
	 * findView must run before setListener, because the listeners are attached to the views it
	 * looks up.
	 */
	private void init() {
		findView();
		setListener();
	}

	
	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) mAQuery.findView(R.id.square_fragment_pull_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new SquareAdapter(mList,getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	private void setListener(){
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// getNews reads mStart, so it is reset here before the clearing request.
				mStart = 0;
				mCanRefresh = true;
				getNews(true);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No check is made while flinging; the check runs when scrolling becomes idle or
				// touch-driven.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					return;
				}
				int count = view.getCount();
				
				// Example: with 20 items loaded, a last visible position of 19 requests the next
				// page from offset 20.
				if(count-1==view.getLastVisiblePosition()){
					if(mIsIdle&&mCanRefresh){
						getNews(false);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	}

}
