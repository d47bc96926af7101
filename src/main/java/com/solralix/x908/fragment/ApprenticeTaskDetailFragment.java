/*
 * Shows the apprentice task screen: a pull-to-refresh list with a header view, filled from the
 * server, and an invite button that shares a commodity task. onCreateView reads a "taskObject"
 * CommodityTask from the arguments, binds views, starts the first load and only then attaches
 * listeners. Each load, whether first, pulled or requested by the adapter through RefreshData,
 * goes through getDataFromServer. Its callback shows either the progress panel or the reward
 * header and list, then always ends the refresh. The invite button sends a share request without
 * waiting for it, logs an analytics event and opens UmengShareActivity.
 */
package com.solralix.x908.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.ApprenticeTaskInfo;
import com.solralix.entity.ApprenticeTaskItemInfo;
import com.solralix.entity.CommodityTask;
import com.solralix.request.ApprenticeRequest;
import com.solralix.request.BaseJsonRequest;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.UmengShareActivity;
import com.solralix.x908.adapter.ApprenticeTaskAdapter;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the adapter's RefreshCallBackListener so the adapter can ask this fragment to reload
 * through RefreshData.
 */
public class ApprenticeTaskDetailFragment extends Fragment implements ApprenticeTaskAdapter.RefreshCallBackListener {

	private static final String BaseUrl = "https://api.shop.example/service/";

	private AQuery mAquery;
	private ApprenticeTaskInfo mApprenticeTaskInfo;
	/**
	 * The adapter is given this same list instance, which is cleared and refilled in place, so
	 * notifyDataSetChanged sees the new rows; assigning a new list here would leave the adapter on
	 * the old one.
	 */
	private ArrayList<ApprenticeTaskItemInfo> mDataList = new ArrayList<ApprenticeTaskItemInfo>();
	private ApprenticeTaskAdapter mAdapter;
	private PullToRefreshListView ptr;
	private ListView mInvitedList;
	private TextView mExpect_reward,mAlready_reward;
	private RelativeLayout mMine_friend,mNoFriendLayout;
	private LinearLayout mHaveFriend;
	private TextView mFriendReceiveGoodTitle,mInvitedFriendTitle;
	private TextView mInvitedFriendProgress,mFriendReceiveGoodProgress;
	private TextView mInvitedFriendBtn;
	private TextView mTop_tip;
	public Bundle bundle;
	
	/**
	 * Must be called before the fragment creates its view: onCreateView reads "taskObject" from
	 * getArguments(), which is null if setBundle was never called.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		setArguments(bundle);
	}

	private CommodityTask commodityTaskInfo;

	/**
	 * Sets no arguments, so callers must follow it with setBundle.
	 */
	public static ApprenticeTaskDetailFragment getInstance(){
		ApprenticeTaskDetailFragment fragment = new ApprenticeTaskDetailFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.apprentice_task_detail, null);
		mAquery = new AQuery(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		// The header is inflated on its own, so its views are found through mHeaderView rather
		// than view.
		View mHeaderView = inflater.inflate(R.layout.fragment_apprentice_header, null);

		title.setText("收徒");

		// May be null; shareData checks for that and does nothing in that case.
		commodityTaskInfo = (CommodityTask) getArguments().getSerializable("taskObject");


		mTop_tip = (TextView) view.findViewById(R.id.top_tip);
		mNoFriendLayout = (RelativeLayout) view.findViewById(R.id.no_friend);
		mHaveFriend = (LinearLayout) view.findViewById(R.id.have_friend);
		mInvitedFriendBtn = (TextView) view.findViewById(R.id.invite_friend_btn);
		mInvitedFriendProgress = (TextView) view.findViewById(R.id.invited_friend_progress);
		mFriendReceiveGoodProgress = (TextView) view.findViewById(R.id.friend_receive_good_progress);
		mFriendReceiveGoodTitle = (TextView) view.findViewById(R.id.friend_receive_good_title);
		mInvitedFriendTitle = (TextView) view.findViewById(R.id.invited_friend_title);
		mExpect_reward = (TextView) mHeaderView.findViewById(R.id.expected_reward);
		mAlready_reward = (TextView) mHeaderView.findViewById(R.id.geted_reward);
		mMine_friend = (RelativeLayout) mHeaderView.findViewById(R.id.mine_friends);
		ptr = (PullToRefreshListView) view.findViewById(R.id.invited_friend_list);
		mInvitedList = ptr.getRefreshableView();
		// The header is added here, before the server callback sets any adapter on the list.
		mInvitedList.addHeaderView(mHeaderView);

		getDataFromServer();
		setClickListener();
		return view;
	}

	private void getDataFromServer(){
		String url = BaseUrl + "iapprentice/getApprentice.json";
		HashMap<String,String> params = new HashMap<String,String>();
		// Reads the uid from the shared userInfo, so it must be set before this screen loads.
		params.put("uid",SolralixSpAppliction.userInfo.getUid());
		params.put("token",SolralixSpAppliction.token);
		url = HttpUtils.buildURL(params, url);
		mAquery.ajax(url, ApprenticeRequest.class, new AjaxCallback<ApprenticeRequest>(){
			@Override
			public void callback(String url, ApprenticeRequest object,
								 AjaxStatus status) {
				super.callback(url, object, status);
				// Anything but a non-null response with status 200 leaves the views as they are,
				// but the refresh indicator is still stopped below.
				if(object != null && object.getStatus() == 200){
					mApprenticeTaskInfo = object.getApprenticeInfo();
					if(mApprenticeTaskInfo !=null ){
						// A value of 0 shows the invite progress panel; any other value shows the
						// reward header and list.
						if(mApprenticeTaskInfo.getmHasApprentice() == 0){
							mNoFriendLayout.setVisibility(View.VISIBLE);
							mHaveFriend.setVisibility(View.GONE);
							mInvitedFriendTitle.setText(mApprenticeTaskInfo.getmInviteFriend());
							mFriendReceiveGoodTitle.setText(mApprenticeTaskInfo.getmFriendAccept());
							mInvitedFriendProgress.setText(mApprenticeTaskInfo.getmInviteFriendProgress());
							mFriendReceiveGoodProgress.setText(mApprenticeTaskInfo.getmFriendAcceptProgress());
						}else{
							mNoFriendLayout.setVisibility(View.GONE);
							mHaveFriend.setVisibility(View.VISIBLE);
							mTop_tip.setText(mApprenticeTaskInfo.getmTopText());
							mExpect_reward.setText(mApprenticeTaskInfo.getmExpectedReward());
							mAlready_reward.setText(mApprenticeTaskInfo.getmAlreadyAdd());
							mDataList.clear();
							mDataList.addAll(mApprenticeTaskInfo.getmDataList());
							if(mDataList !=null && mDataList.size() >0){
								// The adapter is created on the first non-empty result; later
								// results only notify it of the refilled mDataList.
								if(mAdapter == null){
									mAdapter = new ApprenticeTaskAdapter(getActivity(),mDataList,ApprenticeTaskDetailFragment.this);
									mInvitedList.setAdapter(mAdapter);
								}else{
									mAdapter.notifyDataSetChanged();
								}
							}
						}

					}
				}
				// Runs on success and failure alike, so a pulled refresh never stays spinning.
				if(ptr !=null){
					ptr.onRefreshComplete();
				}
			}
		}, new ApprenticeRequest(){
			@Override
			protected void parseBaseConstructure(JSONObject josnobj) {
				super.parseBaseConstructure(josnobj);
			}
		});
	}

	private void setClickListener(){
		mMine_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the conversation screen from the shared ywimKit instance held by the
				// application.
				Intent intent = SolralixSpAppliction.ywimKit.getConversationActivityIntent();
				startActivity(intent);
			}
		});

		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});

		// The share request is not awaited, so the share screen opens whatever the server returns.
		mInvitedFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//通知服务器记录分享邀请
				requestServerForCallback();
				MobclickAgent.onEvent(getActivity(),"superbuy_share");

				shareData();
			}
		});
	}


	/**
	 * Called by the adapter; it repeats the same full load as a pull to refresh.
	 */
	@Override
	public void RefreshData() {
		getDataFromServer();
	}


	private void requestServerForCallback(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		String url = BaseUrl + "isuperBuy/shareinvite.json";
		url = HttpUtils.buildURL(params, url);


		// No callback override, so the response is parsed but nothing reads it.
		AjaxCallback<BaseJsonRequest> callback = new AjaxCallback<>();
		mAquery.ajax(url, BaseJsonRequest.class, callback, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject obj) {
				super.parseBaseConstructure(obj);
			}

		});
	}

	private void shareData(){
		if(commodityTaskInfo != null){
			Intent intent = new Intent(getActivity(), UmengShareActivity.class);
			if(!Tool.isEmpty(commodityTaskInfo.getMids())){
				// The image is only added when mids is non-empty; the size passed is 1024 dp
				// converted to pixels for both width and height.
				String imageUrl = BitmapUtils.getPicUrl(commodityTaskInfo.getMids(), Tool.dp2px(getActivity(), 1024), Tool.dp2px(getActivity(), 1024), 80, "jpg");
				intent.putExtra("imageUrl", imageUrl);
			}
			// The title is built as 【price + currency text】name; for example, a gift price of 9.9
			// and the name Tea give "【9.9" followed by the rmb_txt string, then "】Tea".
			intent.putExtra("title", "【"+commodityTaskInfo.getGiftPrice()+SolralixSpAppliction.resources.getString(R.string.rmb_txt)+"】"+commodityTaskInfo.getName());

			intent.putExtra("content", commodityTaskInfo.getDescrp());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixSpAppliction.userInfo.getUid());
			params.put("itemId", String.valueOf(commodityTaskInfo.getId()));
			// The share link carries the uid and the item id but no token.
			String url = BaseUrl + "share/getItemShare.json";

			url = HttpUtils.buildURL(params, url);
			intent.putExtra("targetUrl", url);
			startActivity(intent);
		}
	}
}
