/*
 * Shows a reward-calendar dialog whose look and button depend on a "type" string passed in the
 * "bundle" extra. onCreate reads that bundle first, then sizes the panels from the screen width
 * and fetches sign-in data. The server reply fills the fields that the nested grid adapter reads
 * to draw one cell per entry. For the SHOW type, the button sends a share-invite request and opens
 * a share screen. For the APP_TRY type, the button, or a 15-second timer, starts SquareTimeService
 * with useTime and closes the dialog.
 */
package com.solralix.x908;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CommentTimeInfo;
import com.solralix.entity.CommentTipItemDetail;
import com.solralix.entity.CommodityTask;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.CommentTipListRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.service.SquareTimeService;
import com.solralix.x908.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentTipActivity extends StatisticsActivity {
	private AQuery mAquery;
	private LinearLayout mCommentDownView;
	private LinearLayout mCommentTopView;
	private LinearLayout mCalendarContentView;
	private GridView mGridView;
	private RelativeLayout mCalendarLayout;
	private CalendarGridView mAdapter;
	private TextView mGoCommentBtn;
	private ArrayList<CommentTipItemDetail> mData;
	private String mInvitePercent;
	private ArrayList<CommentTimeInfo> mTimeData;
	/**
	 * Day index from the server. The adapter compares it with the cell position to pick which cell
	 * gets the sign marker.
	 */
	public int mCommentday;
	/**
	 * Whether the user has signed today, as reported by the server. It is unboxed in getView,
	 * which only runs once the callback has set it.
	 */
	public Boolean mCommentflag;
	private CommodityTask commodityTaskInfo;
	private RelativeLayout mEntityLayout;
	private LinearLayout mTimeLayout;
	private ImageView mCloseBtn;
	private TextView mMapTitle;
	/**
	 * Runs the delayed APP_TRY task on the thread that creates the activity.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Value read from the "usertime" bundle key and passed as the "time" extra to
	 * SquareTimeService.
	 */
	public int useTime;

	public static final String SHOW = "areadyView";
	public static final String APP_TRY = "appTry";
	/**
	 * Stays null when there is no bundle or no "type" key. In that case neither SHOW nor APP_TRY
	 * behaviour applies, and the button does nothing.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.activity_comment_tip_dialog);
		mAquery = new AQuery(this);
		mCommentDownView =(LinearLayout) mAquery.id(R.id.comment_down_view).getView();
		mCommentTopView = (LinearLayout) mAquery.id(R.id.comment_top_view).getView();
		mCalendarContentView = (LinearLayout) mAquery.id(R.id.calendar_content).getView();
		mGridView = (GridView) mAquery.id(R.id.calendar_gridView).getView();
		mCalendarLayout = (RelativeLayout) mAquery.id(R.id.calendar_layout).getView();
		mGoCommentBtn = (TextView) mAquery.id(R.id.go_comment_btn).getView();
		mEntityLayout = (RelativeLayout) mAquery.id(R.id.entity_layout).getView();
		mTimeLayout = (LinearLayout) mAquery.id(R.id.time_layout).getView();
		mCloseBtn = mAquery.id(R.id.colse_dialog_btn).getImageView();
		mMapTitle = mAquery.id(R.id.map_title).getTextView();
		// Must run before the sizing below, because it sets type, and the top panel height depends
		// on it.
		changeLayout();

		// With a width of 1000 px, SHOW gives a top height of 300 and other types 250. The lower
		// panel is 1300 in both cases.
		int width = SolralixSpAppliction.screenWidth - Tool.dp2px(this, 10);
		mCommentTopView.getLayoutParams().width= width;
		if(null != type && type.equals(SHOW)) {
			mCommentTopView.getLayoutParams().height= width*3/10;
		} else {
			mCommentTopView.getLayoutParams().height= width*1/4;
		}
		mCommentDownView.getLayoutParams().width = width;
		mCommentDownView.getLayoutParams().height= width*13/10;
		mCalendarContentView.getLayoutParams().width = width-Tool.dp2px(this, 40);
		mCalendarContentView.getLayoutParams().height =width*13/10;
		mEntityLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The request is asynchronous, so the grid stays empty until the callback creates the
		// adapter.
		getDataFromServer();
		setOnClick();
	}

	private void setOnClick() {
		mGoCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The two checks are separate ifs, but type can equal only one constant, so at
				// most one branch runs.
				if(null != type && type.equals(SHOW)) {
					// The reply goes only to BaseJsonRequest's parsing. Nothing here waits for it
					// before the share screen opens.
					requestServerForCallback();
					MobclickAgent.onEvent(CommentTipActivity.this,"superbuy_share");
					shareData();
				} 
				if (null != type && type.equals(APP_TRY)) {
					Intent intent= new Intent(CommentTipActivity.this,SquareTimeService.class);
					intent.putExtra("time", useTime );
					startService(intent);
					finish();
				}
			}
		});
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void changeLayout() {
		// Every value below comes from this nested Bundle, not from top-level intent extras.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(null != bundle) {
			type = bundle.getString("type");
			useTime=bundle.getInt("usertime");
			commodityTaskInfo = (CommodityTask) bundle.getSerializable("taskObject");
			if(null != type) {
				if (type.equals(SHOW) ) {
					mCloseBtn.setVisibility(View.GONE);
					mCommentTopView.setBackgroundResource(R.drawable.calendar_comment_aready_tip_bg);
					mCalendarLayout.setBackgroundResource(R.drawable.calendar_comment_aready_bg);
					// The padding is in raw pixels, not converted from dp.
					mCommentTopView.setPadding(0, 55, 0, 0);
					mCalendarLayout.setGravity(Gravity.BOTTOM);
					mEntityLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				if (type.equals(APP_TRY)) {
					String txt= getResources().getString(R.string.app_try_text);
					// Integer division, so a useTime of 150 gives "2" in the button text.
					txt=txt.replace("@var", String.valueOf(InitTaskRequest.useTime/60));
					txt=txt.replace("@value", String.valueOf(InitTaskRequest.commentDouble));
					mGoCommentBtn.setText(txt);
					mCloseBtn.setVisibility(View.GONE);
					// Start the timing service on its own after 15 seconds
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intent= new Intent(CommentTipActivity.this,SquareTimeService.class);
							intent.putExtra("time", useTime );
							startService(intent);
							finish();
							
						}
					}, 15*1000);
				}
			}
		}
	}

	private void getDataFromServer() {
		String url = "https://api.example/app/icomment/signlog.json";
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		// Appends uid and token as query parameters through HttpUtils.buildURL.
		url=HttpUtils.buildURL(params, url);
		mAquery.ajax(url, CommentTipListRequest.class, new AjaxCallback<CommentTipListRequest>(){
			public void callback(String url, CommentTipListRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// Only an HTTP 200 status updates the fields and views. On any other status the
				// dialog keeps its layout text and an empty grid.
				if(status.getCode()==200){
					// These fields are assigned before the adapter is created, because getView
					// reads mCommentflag, mCommentday and mData directly.
					mCommentflag = object.getIsComment();
					mCommentday = object.getmCommentDay();
					mInvitePercent = object.getmInvitePercent();
					mData = object.getmData();
					mTimeData = object.getmTimeData();
					String txt= getResources().getString(R.string.comment_reward);
					txt=txt.replace("@var", String.valueOf(object.getmBeiShu()));
					mAquery.id(R.id.reward_multiple).getTextView().setText(txt);
					if(null != type && type.equals(SHOW)) {
						String value =  getResources().getString(R.string.invited_friend_reward);
						// Only the invite percent is substituted into this text. For SHOW it
						// replaces the button label.
						String replacedStr = value.replace("@var", mInvitePercent);
						mGoCommentBtn.setText(replacedStr);
					}
					if(mTimeData != null && mTimeData.size()>0) {
						setData(mTimeData);
					}
					
					if(null != mData && mData.size()>0) {
						// Creates the adapter on the first reply that has data. On a later reply
						// it only refreshes, since the adapter reads mData through the outer
						// instance.
						if(mAdapter == null ) {
							mAdapter = new CalendarGridView();
							mGridView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}, new CommentTipListRequest());
	}
	/**
	 * Fills three fixed rows of multiple, start time and stop time from the first three list
	 * entries, by index 0 to 2.
	 */
	private void setData( ArrayList<CommentTimeInfo> data) {
		mAquery.id(R.id.multiple1).getTextView().setText(String.valueOf(data.get(0).getBeishu()));
		mAquery.id(R.id.multiple2).getTextView().setText(String.valueOf(data.get(1).getBeishu()));
		mAquery.id(R.id.multiple3).getTextView().setText(String.valueOf(data.get(2).getBeishu()));
		mAquery.id(R.id.start_time1).getTextView().setText(String.valueOf(data.get(0).getStartTime()));
		mAquery.id(R.id.start_time2).getTextView().setText(String.valueOf(data.get(1).getStartTime()));
		mAquery.id(R.id.start_time3).getTextView().setText(String.valueOf(data.get(2).getStartTime()));
		mAquery.id(R.id.stop_time1).getTextView().setText(String.valueOf(data.get(0).getStopTime()));
		mAquery.id(R.id.stop_time2).getTextView().setText(String.valueOf(data.get(1).getStopTime()));
		mAquery.id(R.id.stop_time3).getTextView().setText(String.valueOf(data.get(2).getStopTime()));
		
	}
	/**
	 * Grid adapter with no data of its own. Every call reads the outer mData, mCommentflag and
	 * mCommentday.
	 */
	class CalendarGridView extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the grid then shows no cells.
			return null != mData && mData.size()>0? mData.size() :0;
		}
		@Override
		public Object getItem(int position) {
			return  mData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			CommentTipItemDetail itemDetail = mData.get(position);
			int isComplete = itemDetail.getmComplete();
			int commentLevel =itemDetail.getmLevel();
			ViewHolder holder;
			if(null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_comment_tip_item,null);
				// Square cells, six per row. With a grid 930 px wide and 30 dp equal to 90 px,
				// each side is (930-90)/6 = 140 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams((mGridView.getWidth() - Tool.dp2px(CommentTipActivity.this, 30))/6,(mGridView.getWidth() - Tool.dp2px(CommentTipActivity.this, 30))/6));
				holder.mCommentSign =(ImageView) convertView.findViewById(R.id.comment_sign);
				holder.mDay =(TextView) convertView.findViewById(R.id.day);
				holder.mCommentDataLayout = (RelativeLayout) convertView.findViewById(R.id.comment_data_layout);
				holder.mDay =(TextView) convertView.findViewById(R.id.day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cells are labelled by position, so position 0 shows "1".
			holder.mDay.setText(String.valueOf(position+1));
			// This image is the default for levels outside 1 to 4. For levels 1 to 4, the switch
			// below replaces it with a level image.
			if(isComplete == 0) {
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.calendar_imcomplete_comment));
			} else {
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.calendar_complete_comment));
			}
			// Level icons get a fixed 35 dp square. Their margins are raw pixels.
			int value = Tool.dp2px(CommentTipActivity.this, 35);
			switch (commentLevel) {
			case 1:
				holder.mCommentSign.getLayoutParams().width = value;
				holder.mCommentSign.getLayoutParams().height = value;
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(value,value);
				lp1.setMargins(20, 25, 0, 0);
				holder.mCommentSign.setLayoutParams(lp1);
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.comment_leve1));
				if(isComplete == 0) {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				} else {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_bg);
				}
				break;
			case 2:
				holder.mCommentSign.getLayoutParams().width = value;
				holder.mCommentSign.getLayoutParams().height = value;
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(value,value);
				lp2.setMargins(20, 25, 0, 0);
				holder.mCommentSign.setLayoutParams(lp2);
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.comment_leve2));
				// The isComplete check that follows overwrites this value. As in case 1, the final
				// background depends only on isComplete: the reward background when incomplete,
				// the plain one when complete.
				holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				if(isComplete == 0) {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				} else {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_bg);
				}
				break;
			case 3:
				holder.mCommentSign.getLayoutParams().width = value;
				holder.mCommentSign.getLayoutParams().height = value;
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(value,value);
				lp3.setMargins(20, 25, 0, 0);
				holder.mCommentSign.setLayoutParams(lp3);
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.comment_leve3));
				holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				if(isComplete == 0) {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				} else {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_bg);
				}
				break;
			case 4:
				holder.mCommentSign.getLayoutParams().width = value;
				holder.mCommentSign.getLayoutParams().height = value;
				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(value,value);
				lp4.setMargins(20, 25, 0, 0);
				holder.mCommentSign.setLayoutParams(lp4);
				holder.mCommentSign.setImageDrawable(getResources().getDrawable(R.drawable.comment_leve4));
				holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				if(isComplete == 0) {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_reward_bg);
				} else {
					holder.mCommentDataLayout.setBackgroundResource(R.drawable.calendar_item_bg);
				}
				break;
			}
			// Runs after the switch, so it overrides the level background. With mCommentday 5, an
			// unsigned user sees no_sign on position 5 (day 6). A signed user sees aready_sign on
			// position 4 (day 5). In both cases the day label is cleared.
			if(!mCommentflag && position == mCommentday) {
				holder.mCommentDataLayout.setBackgroundResource(R.drawable.no_sign);
				holder.mDay.setText("");
			} else if(mCommentflag && position == mCommentday-1) {
				holder.mCommentDataLayout.setBackgroundResource(R.drawable.aready_sign);
				holder.mDay.setText("");
			}
			return convertView;
		}
	}
	/**
	 * Cached child views for a recycled grid cell, stored as the cell's tag so getView can skip
	 * findViewById.
	 */
	class ViewHolder {
		RelativeLayout  mCommentDataLayout;
		ImageView  mCommentSign;
		TextView  mDay ;
	}
	private void shareData() {
		// Does nothing when no "taskObject" came in the bundle.
		if(commodityTaskInfo!=null){	
			Intent intent = new Intent(this,UmengShareActivity.class);
			if(!Tool.isEmpty(commodityTaskInfo.getMids())){
				// Requests a 1024 dp square picture at quality 80 as jpg. The extra is set only
				// when mids is non-empty.
				String imageUrl = BitmapUtils.getPicUrl(commodityTaskInfo.getMids(), Tool.dp2px(this, 1024), Tool.dp2px(this, 1024), 80, "jpg");
				intent.putExtra("imageUrl", imageUrl);
			}
			// Title is the gift price and currency text in 【】 brackets, followed by the item name.
			intent.putExtra("title", "【"+commodityTaskInfo.getGiftPrice()+SolralixSpAppliction.resources.getString(R.string.rmb_txt)+"】"+commodityTaskInfo.getName());
			intent.putExtra("content", commodityTaskInfo.getDescrp() );
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixSpAppliction.userInfo.getUid());
			params.put("itemId", String.valueOf(commodityTaskInfo.getId()));
			String url ="https://api.example/app/share/getItemShare.json";
			url=HttpUtils.buildURL(params, url);
			// The shared link carries uid and itemId as query parameters, with no token.
			intent.putExtra("targetUrl", url);
			startActivity(intent);
		}
	}
	private void requestServerForCallback() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		String url= "https://api.example/app/isuperBuy/shareinvite.json";
		url = HttpUtils.buildURL(params, url);
		// A plain AjaxCallback is passed, so the activity takes no action on the result. parse
		// only hands the JSON to parseBaseConstructure.
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback(),	new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}	

		});
	}
}
