/*
 * Shows two pull-to-refresh product lists behind two tabs, a "selected" list (selected=1) and a
 * "newest" list (selected=0), with a poster carousel as the header of the first list. Tab clicks,
 * pull-to-refresh, scrolling near the end and a local broadcast all set isSelect, isRefresh and
 * the start offsets, then call requestCommoditysForHot, whose callback replaces or extends the
 * matching list and advances its offset. Poster responses refill mPostData, rebuild the indicator
 * dots and feed a ViewPager that a Handler advances every 5 seconds. A back-to-top button is shown
 * or hidden from the finger's travel and the list position. The receiver is registered in
 * onCreateView and released in onDestroyView, together with the pending carousel advance.
 */
package com.solralix.x908.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CommodityDetail;
import com.solralix.entity.Posters;
import com.solralix.request.CommodityRequest;
import com.solralix.request.PosterRequest;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.SquareActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.adapter.BbbuyListAdapter;
import com.solralix.x908.adapter.PosterAdapter;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;

public class BbbuyFragment extends Fragment{
	/**
	 * Action string the receiver is registered for through LocalBroadcastManager; a sender must
	 * use this exact value.
	 */
	public static final String UPDATA_RECOMMENDGOOD = "com.shopping.updata.recommendgoods";
	/**
	 * Value of the "type" extra that makes the receiver switch to the selected tab.
	 */
	public static final String TYPE = "comment";

	private AQuery mAquery;

	private ListView mListView1;
	private ListView mListView2;

	private PullToRefreshListView mPtrLayout1;
	private PullToRefreshListView mPtrLayout2;

	private LinearLayout select_tab;

	private LinearLayout newest_tab;

	private LinearLayout mPoints;

	private LayoutInflater mInflater;

	private ImageView mPosting;

	// 头部的view
	private FrameLayout mHeadView;

	/**
	 * Footer of the first list only; mFootViewlayout is the inner layout inside it that is shown
	 * when a short page arrives.
	 */
	private LinearLayout mFootView;
	private LinearLayout mFootViewlayout;

	private BbbuyListAdapter mSelectAdapter;

	private BbbuyListAdapter mNewsAdapter;

	private PosterAdapter mPosterAdapter;

	/**
	 * Both item lists are handed to their adapters once and only mutated in place, so
	 * notifyDataSetChanged is enough to show new items.
	 */
	private ArrayList<CommodityDetail> selectList = new ArrayList<CommodityDetail>();

	private ArrayList<CommodityDetail> newsList = new ArrayList<CommodityDetail>();
	
	/**
	 * One dot per poster, in poster order, so dot i stands for poster i.
	 */
	private ArrayList<View> mPointList = new ArrayList<View>();
	
	private ArrayList<Posters> mPostData = new  ArrayList<Posters>();
	
	private ViewPager mViewPager;
	private ImageView mBackToTop;
	
	
	/**
	 * Start offset for the next selected page, set to the list size after each non-empty response
	 * and reset to 0 for a refresh; mHotStart2 does the same for the newest list.
	 */
	private int mHotStart1 = 0;
	private int mHotStart2 = 0;
	Animation mBackToTopAlphaIn;
	Animation mBacktoTopAlphaOut;
	/**
	 * Current carousel page; the runnable raises it with no upper bound, and onPageSelected
	 * reduces it modulo the poster count to pick a dot.
	 */
	private int mIndex = 0;
	/**
	 * 10000 marks that no baseline y has been taken yet for the current touch gesture.
	 */
	private int lasty = 10000;
	/**
	 * When true, the next product response clears the target list before adding; the callback
	 * resets it to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Stops the scroll listeners from starting a second page load while one is in flight.
	 */
	private boolean isLoading = false;
	private boolean isSelect = true;

	Handler handler = new Handler();
	/**
	 * Moves one page forward and reposts itself every 5000 ms; initPoints and onPageSelected
	 * cancel and repost it, so only one chain runs and a manual swipe restarts the countdown.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mIndex = mIndex + 1;
			mViewPager.setCurrentItem(mIndex);
			handler.postDelayed(this, 5000);
		}
	};

	// 更新推荐的物品广播
	BroadcastReceiver recommendgoodsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Three cases: extras with type equal to TYPE switch to the selected tab, extras with
			// any other type do nothing, and no extras at all switch to the newest tab.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String type = bundle.getString("type");
				if (type != null && type.equals(TYPE)) {
					((SquareActivity) getActivity()).setFragmentOn(SquareActivity.MODE_BBUY);

					mAquery.id(R.id.select_left)
							.getTextView()
							.setTextColor(
									SolralixSpAppliction.resources
											.getColor(R.color.press_off));

					mAquery.id(R.id.news_right)
							.getTextView()
							.setTextColor(
									SolralixSpAppliction.resources
											.getColor(R.color.press_on));

					mAquery.id(R.id.news_line_short).getView()
							.setVisibility(View.VISIBLE);
					mAquery.id(R.id.news_line_long).getView()
							.setVisibility(View.GONE);
					mAquery.id(R.id.select_line_long).getView()
							.setVisibility(View.VISIBLE);
					mAquery.id(R.id.select_line_short).getView()
							.setVisibility(View.GONE);

					mPtrLayout1.setVisibility(View.VISIBLE);
					mListView1.setVisibility(View.VISIBLE);
					mPtrLayout2.setVisibility(View.GONE);
					mListView2.setVisibility(View.VISIBLE);
					// Both offsets go back to 0 and isRefresh is set, so the response replaces the
					// list instead of appending to it.
					isSelect = true;
					isRefresh = true;
					mHotStart1 = 0;
					mHotStart2 = 0;
					requestCommoditysForHot(-1);
				}
			} else {

				((SquareActivity) getActivity()).setFragmentOn(SquareActivity.MODE_BBUY);

				mAquery.id(R.id.select_left)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_on));

				mAquery.id(R.id.news_right)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_off));

				mAquery.id(R.id.news_line_short).getView()
						.setVisibility(View.GONE);
				mAquery.id(R.id.news_line_long).getView()
						.setVisibility(View.VISIBLE);
				mAquery.id(R.id.select_line_long).getView()
						.setVisibility(View.GONE);
				mAquery.id(R.id.select_line_short).getView()
						.setVisibility(View.VISIBLE);

				mPtrLayout2.setVisibility(View.VISIBLE);
				mPtrLayout1.setVisibility(View.GONE);
				mListView2.setVisibility(View.VISIBLE);
				mListView1.setVisibility(View.GONE);
				// Mirrors the newest-tab click, with isSelect false so the request asks for
				// selected=0 and fills newsList.
				isSelect = false;
				isRefresh = true;
				mHotStart1 = 0;
				mHotStart2 = 0;
				requestCommoditysForHot(-1);
			}

		}

	};

	/**
	 * Takes no arguments; the fragment reads nothing from a Bundle.
	 */
	public static BbbuyFragment newInstance() {
		BbbuyFragment fragment = new BbbuyFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bbbuy, null);
		mAquery = new AQuery(view);
		// initView must run first, because the other steps and the request callbacks use the
		// views, lists and adapters it assigns.
		initView();
		initData();
		initViewPager();
		setListener();
		// Back-to-top tracking starts on the first list, the one shown when the view is created.
		initBackTopAnimation(mListView1);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				recommendgoodsReceiver,
				new IntentFilter(BbbuyFragment.UPDATA_RECOMMENDGOOD));
		return view;
	}
	
	/**
	 * Touch listener that only decides the back-to-top visibility and returns false, so the list
	 * still scrolls. The first MOVE of a gesture only stores the baseline, and later moves are
	 * measured against it. Example: baseline y=400, a move to y=450 gives dis=50, above 30, so the
	 * button shows; a move to y=360 gives -40 and hides it.
	 */
	private void initBackTopAnimation(ListView listView) {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (MotionEventCompat.getActionMasked(event)) {
				case MotionEvent.ACTION_DOWN:
					// DOWN and UP reset the baseline so each gesture measures from its own first
					// move.
					lasty = 10000;
					break;
				case MotionEvent.ACTION_UP:
					lasty = 10000;
					break;
				case MotionEvent.ACTION_MOVE:
					int currY = (int) event.getY();
					if (lasty == 10000) {
						lasty = (int) event.getY();
						break;
					}
					int dis = currY - lasty;
					if (dis > 30
							&& listView.getSelectedItemPosition() != 0) {
						if (!mBackToTop.isShown()) {
							mBackToTop.setVisibility(View.VISIBLE);
						}
					} else if (listView.getFirstVisiblePosition() == 0
							|| dis < -30) {
						if (mBackToTop.isShown()) {
							mBackToTop.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void initView() {
		mInflater = LayoutInflater.from(getActivity());

		select_tab = (LinearLayout) mAquery.id(R.id.select_layout).getView();
		newest_tab = (LinearLayout) mAquery.id(R.id.news_layout).getView();
		mPtrLayout1 = (PullToRefreshListView) mAquery
				.findView(R.id.bbbuy_ptrlayout1);
		mPtrLayout2 = (PullToRefreshListView) mAquery
				.findView(R.id.bbbuy_ptrlayout2);
		
		mBackToTop = (ImageView) mAquery.findView(R.id.back_top);
		mBackToTop.setVisibility(View.GONE);

		mPosting = (ImageView) mAquery.findView(R.id.Posting);

		mListView1 = mPtrLayout1.getRefreshableView();
		mListView2 = mPtrLayout2.getRefreshableView();

		mFootView = (LinearLayout) mInflater.inflate(
				R.layout.bbbuy_list_footview, null);
		mFootView.setVisibility(View.GONE);
		mHeadView = (FrameLayout) mInflater.inflate(
				R.layout.bbbuy_item_poster, null);
		mSelectAdapter = new BbbuyListAdapter(selectList, getActivity(),
				mAquery);
		mNewsAdapter = new BbbuyListAdapter(newsList, getActivity(), mAquery);
		mFootViewlayout = (LinearLayout) mFootView
				.findViewById(R.id.footview_layout);

		// The header and footers are added before setAdapter, which older platform versions
		// require for ListView.
		mListView1.addHeaderView(mHeadView);
		// Each list has its own footer view: a view can have only one parent.
		mListView1.addFooterView(mFootView);
		// This footer is not kept in a field, so mFootViewlayout only ever refers to the first
		// list's footer.
		mListView2.addFooterView(mInflater.inflate(R.layout.bbbuy_list_footview, null));

		mListView2.setAdapter(mNewsAdapter);
		mListView1.setAdapter(mSelectAdapter);

	}
	
	private void initViewPager(){
		mViewPager = (ViewPager) mHeadView.findViewById(R.id.vp_bbbuy_item_poster);
		// Height is width*660/1500 in integer maths; for a 1080 px wide screen, 712800/1500 gives
		// 475 px.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				SolralixSpAppliction.screenWidth, SolralixSpAppliction.screenWidth * 660 / 1500);
		mViewPager.setLayoutParams(fl);
		mPoints = (LinearLayout) mHeadView.findViewById(R.id.ll_points);
		initPoints();
	}
	private void initPoints(){
		// Dots are built again whenever the number of posters differs from the number of dots.
		if (mPointList.size() != mPostData.size()) {
			mPoints.removeAllViews();
			mPointList.clear();														
			for (int i = 0; i < mPostData.size(); i++) {
				View point = new View(getActivity());
				LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
						Tool.dp2px(getActivity(), 9.0F) , Tool.dp2px(
								getActivity(), 9.0F) );
				// Dots are 9 dp square with a right margin of 15 raw pixels.
				pointParams.rightMargin = 15;
				point.setLayoutParams(pointParams);
				// The dot at mIndex starts selected; after that, onPageSelected picks the dot by
				// mIndex modulo the poster count.
				if (i == mIndex) {
					point.setBackgroundResource(R.drawable.point_select);
				} else {
					point.setBackgroundResource(R.drawable.point_unselect);
				}
				mPointList.add(point);
				mPoints.addView(point);
			}
			// Any pending advance is removed before reposting, so rebuilding the dots does not
			// start a second chain.
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}
			if (handler == null) {
				handler = new Handler();
			}
			handler.postDelayed(runnable, 5000);
		}
		// Set on every call, replacing the previous listener on the same ViewPager.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mIndex = position;
				int index=0;
				if(mPostData.size()!=0){
					 // With 5 posters and page 7, dot 7 % 5 = 2 is selected; the size check avoids
					 // a division by zero when there are no posters.
					 index = mIndex % mPostData.size();
				}
				
				
				for (int i = 0; i < mPointList.size(); i++) {
					if (index == i) {
						mPointList.get(i).setBackgroundResource(R.drawable.point_select);
					} else {
						mPointList.get(i).setBackgroundResource(R.drawable.point_unselect);
					}
				}
				if (handler != null) {
					handler.removeCallbacks(runnable);
				}
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(runnable, 5000);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private void setListener() {

		select_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mAquery.id(R.id.select_left)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_off));

				mAquery.id(R.id.news_right)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_on));

				mAquery.id(R.id.news_line_short).getView()
						.setVisibility(View.VISIBLE);
				mAquery.id(R.id.news_line_long).getView()
						.setVisibility(View.GONE);
				mAquery.id(R.id.select_line_long).getView()
						.setVisibility(View.VISIBLE);
				mAquery.id(R.id.select_line_short).getView()
						.setVisibility(View.GONE);

				mPtrLayout1.setVisibility(View.VISIBLE);
				mListView1.setVisibility(View.VISIBLE);
				mPtrLayout2.setVisibility(View.GONE);
				mListView2.setVisibility(View.VISIBLE); 
				isSelect = true;
				isRefresh = true;
				mHotStart1 = 0;
				mHotStart2 = 0;
				// Loads the first selected page with isRefresh set, so selectList is replaced.
				requestCommoditysForHot(-1);
				mBackToTop.setVisibility(View.GONE);
				// The touch listener is bound again to the list that is now visible.
				initBackTopAnimation(mListView1);

			}
		});

		newest_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mAquery.id(R.id.select_left)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_on));

				mAquery.id(R.id.news_right)
						.getTextView()
						.setTextColor(
								SolralixSpAppliction.resources
										.getColor(R.color.press_off));

				mAquery.id(R.id.news_line_short).getView()
						.setVisibility(View.GONE);
				mAquery.id(R.id.news_line_long).getView()
						.setVisibility(View.VISIBLE);
				mAquery.id(R.id.select_line_long).getView()
						.setVisibility(View.GONE);
				mAquery.id(R.id.select_line_short).getView()
						.setVisibility(View.VISIBLE);

				mPtrLayout2.setVisibility(View.VISIBLE);
				mPtrLayout1.setVisibility(View.GONE);
				mListView2.setVisibility(View.VISIBLE);
				mListView1.setVisibility(View.GONE);
				isSelect = false;
				isRefresh = true;
				mHotStart1 = 0;
				mHotStart2 = 0;
				requestCommoditysForHot(-1);
				mBackToTop.setVisibility(View.GONE);
				initBackTopAnimation(mListView2);

			}
		});

		// The inner listener opens UserActivity with fragment_name "recommend_goods_fragment"; it
		// is passed to LoginHelp.login with "other" rather than run directly.
		mPosting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发布界面
				LoginHelp.login(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						intent.putExtra("fragment_name",
								"recommend_goods_fragment");
						getActivity().startActivity(intent);
					}
				}, "other");
			}
		});

		mListView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer. Example: total 23 gives needLoadCount
				// 20, so an idle stop with the last visible position at 20 or more and the first
				// past 1 loads the next page. needLoadCount > 6 means lists of 9 rows or fewer
				// never trigger it.
				int pos = view.getLastVisiblePosition();
				int total = view.getCount();
				int first = view.getFirstVisiblePosition();
				int needLoadCount = total - 3;
				if (first > 1 && pos >= needLoadCount && needLoadCount > 6) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if(!isLoading){
							// Points the request at this list; isRefresh is normally false here,
							// so the items are appended from mHotStart1.
							isSelect = true;
							requestCommoditysForHot(-1);
						}
					}
				}
				// At the first row the button is hidden, whatever the touch listener decided.
				if (first == 0 && mBackToTop.isShown()) {
					mBackToTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});

		mListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int pos = view.getLastVisiblePosition();
				int total = view.getCount();
				int first = view.getFirstVisiblePosition();
				int needLoadCount = total - 3;
				if (first > 1 && pos >= needLoadCount && needLoadCount > 6) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if(!isLoading){
							isSelect = false;
							requestCommoditysForHot(-1);
						}
					}
				}
				if (first == 0 && mBackToTop.isShown()) {
					mBackToTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// A pull reloads the posters as well as the first page of this list.
		mPtrLayout1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				mHotStart1 = 0;
				isSelect = true;
				requestClassifyForPoster(-1);
				requestCommoditysForHot(-1);
			}
		});

		mPtrLayout2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				mHotStart2 = 0;
				isSelect = false;
				requestClassifyForPoster(-1);
				requestCommoditysForHot(-1);
			}
		});
		
		mBackToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the visible list is scrolled. After the smooth scroll, setSelection(0) 200
				// ms later places it exactly at the top and hides the button.
				if (mListView1.getVisibility() == View.VISIBLE) {
					mListView1.smoothScrollToPosition(0);
					mListView1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView1.setSelection(0);
							mBackToTop.setVisibility(View.GONE);
						}
					}, 200);
				}
				if (mListView2.getVisibility() == View.VISIBLE) {
					mListView2.smoothScrollToPosition(0);
					mListView2.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView2.setSelection(0);
							mBackToTop.setVisibility(View.GONE);
						}
					}, 200);
				}
			}
		});
		
	}

	private void initData() {
		// 启动联网操作
		requestClassifyForPoster(-1);
		requestCommoditysForHot(-1);
	}
	
	/**
	 * 从网络获取海报列表
	 * 
	 * @param requestValue
	 */
	private void requestClassifyForPoster( int requestValue) {
		// Requests the first 20 posters for the current user, sending the uid and token from the
		// application object.
		String url = "https://shop-api.example/mall/placard/getPlacardList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", "0");
		params.put("size", "20");
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		url = HttpUtils.buildURL(params, url);
		mAquery.ajax(url, PosterRequest.class, requestValue,
				new AjaxCallback<PosterRequest>() {
					@Override
					public void callback(String url, PosterRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// A null result leaves the posters, the dots and the refresh indicator
						// unchanged.
						if (object != null) {
							ArrayList<Posters> frontDatas = object
									.getmLists();
							if (frontDatas.size() > 0) {
								mPostData.clear();
								mPostData.addAll(frontDatas);
								initPoints();
								// The adapter is created on the first non-empty response. Later
								// responses refill mPostData, the list the adapter was built with.
								if (mViewPager.getAdapter() == null) {
									mPosterAdapter = new PosterAdapter(getActivity(),mPostData);
									mViewPager.setAdapter(mPosterAdapter);
								} else {
									mPosterAdapter
											.notifyDataSetChanged();
								}
								
							}else{
								// With no posters the carousel header is taken off the first list.
								mListView1.removeHeaderView(mHeadView);
							}
							//停止刷新
							if (mPtrLayout1 != null) {
								mPtrLayout1.onRefreshComplete();
							}
						}
					}
				}, new PosterRequest());
	}
	
	/**
	 * 从网络获取精选或最新商品
	 * 
	 * @param requestValue
	 */
	private void requestCommoditysForHot(int requestValue) {
		// Set before the request is sent; the callback clears it whether or not a result arrived.
		isLoading = true;
		final boolean select = isSelect, refresh = isRefresh;
		// The list and the offset sent are chosen from isSelect below.
		String url = "https://shop-api.example/mall/classify/getItemList.json?";
		HashMap<String, String> params = new HashMap<String, String>();
		// isSelect picks both the query and the list the result goes into. The callback reads the
		// tab and the refresh flag as they were at the request, so a tab switch before the
		// response returns still sends the items to the list that asked for them.
		if(isSelect){
			params.put("selected", "1");
			params.put("start", String.valueOf(mHotStart1));
		}else{
			params.put("selected", "0");
			params.put("start", String.valueOf(mHotStart2));
		}
		params.put("size", "20");
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		url = HttpUtils.buildURL(params, url);
		mAquery.ajax(url, CommodityRequest.class, requestValue,
				new AjaxCallback<CommodityRequest>() {
					@Override
					public void callback(String url, CommodityRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							ArrayList<CommodityDetail> commodityDatas = object
									.getmLists();
							// A page of fewer than 20 items is treated as the end of the data and
							// reveals the first list's footer layout.
							if (commodityDatas.size() < 20) {
								mFootViewlayout.setVisibility(View.VISIBLE);
							}
							if (commodityDatas.size() > 0) {

								// The flags captured at request time decide between replacing and
								// appending, and which list is changed.
								if (refresh) {
									if(select){
										selectList.clear();
									}else{
										newsList.clear();
									}
								}
								for (int i = 0; i < commodityDatas.size(); i++) {
									if(select){
										selectList.add(commodityDatas
												.get(i));
									}else{
										newsList.add(commodityDatas
												.get(i));
									}
								}
								if(select){
									// The next offset is the count held so far; for example, two
									// full pages set it to 20 and then 40.
									mHotStart1 = selectList.size();
									mSelectAdapter.notifyDataSetChanged();
								}else{
									mHotStart2 = newsList.size();
									mNewsAdapter.notifyDataSetChanged();
								}
							}
							// Both layouts are completed, since either of them may have started
							// the refresh.
							if (mPtrLayout1 != null) {
								mPtrLayout1.onRefreshComplete();
							}
							if (mPtrLayout2 != null) {
								mPtrLayout2.onRefreshComplete();
							}
							// Reset only for a non-null result, so after a failed refresh the next
							// response still replaces the list.
							isRefresh = false;
						}
						isLoading = false;
					}
				}, new CommodityRequest());
	}

	/**
	 * 销毁fragment释放广播
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so a recreated view does not register the
		// receiver twice. The auto-advance runnable goes with the view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				recommendgoodsReceiver);
		// Stops the carousel from advancing a ViewPager whose view has been destroyed.
		handler.removeCallbacks(runnable);
	}

}
