/*
 * Shows the user's current goods task as a pull-to-refresh list: a scrolling purchase marquee and
 * a goods summary sit above the task rows, and a poster pager, shortcut links and a support block
 * sit below them. setBundle starts the task fetch. Its callback fills the summary, copies progress
 * and ids into static fields of InitTaskRequest, and rebuilds the task adapter. One Handler runs
 * the timed loops: a marquee fetch, a 4-second marquee roll and a 5-second poster advance, and
 * onDestroy clears everything queued on it. Pull-to-refresh and the adapter's callback both rerun
 * the task fetch and the poster fetch, and giving up the goods goes popup, then confirm dialog,
 * then cancel request.
 */
package com.solralix.x908.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.ApprenticeMasterInfo;
import com.solralix.entity.CommodityTask;
import com.solralix.entity.MyCommodityTask;
import com.solralix.entity.Posters;
import com.solralix.entity.PurchaseInfo;
import com.solralix.entity.TaskInfo;
import com.solralix.local.AppStatePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.request.MyCommodityTaskRequest;
import com.solralix.request.PosterRequest;
import com.solralix.widgets.AutoTextView;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.SquareActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.adapter.ExchangeTaskAdapter;
import com.solralix.x908.adapter.PosterAdapter;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.solralix.x908.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's callback so that a task row can make this fragment reload its data
 * through newUserTaskCallBack.
 */
public class ExchangeTaskFragment extends Fragment implements ExchangeTaskAdapter.TaskCallBackListener{

	/**
	 * Every timed runnable in this fragment posts through this one handler, so the single
	 * removeCallbacksAndMessages call in onDestroy stops all the loops.
	 */
	private Handler handler = new Handler();
	private Bundle bundle;
	private ExchangeTaskAdapter adapter;
	private View mHeader,mPosterFooter,mFooter,mHeader_pmd,mFooterKf;
	private Dialog mFinishedDialog;
	/**
	 * Filled from the bundle's "pid" value in getDataFromServer and passed on by the total-gift
	 * link.
	 */
	public String mPid;
	private TextView mGiveUpView,mOriginalPrice,title,mPersentPrice,mKfqq,mKftext,mGoodsDesc,mCompleteCount,mTogetText;
	private ImageView mGoodsPic,mPackageMail;
	private PopupWindow mPopup;
	private LinearLayout goods_address,mine_order,total_gift,mPoints,mGoodsItem;
	private ListView taskList;
	public ViewPager mViewPager;
    private PullToRefreshListView ptr;
	public boolean isLoading;
	private ArrayList<TaskInfo> TaskInfoDatas = new ArrayList<TaskInfo>();
	/**
	 * Goods ids whose finished dialog has already been shown by this fragment instance, so each id
	 * opens that dialog at most once.
	 */
	private ArrayList<String> fids=new ArrayList<String>();
	/**
	 * Marquee entries. A successful marquee response replaces the whole list.
	 */
	private ArrayList<PurchaseInfo> purchaseInfos=new ArrayList<PurchaseInfo>();
	/**
	 * Grows on every roll and is read modulo the list size. With 3 entries, a value of 7 shows
	 * entry 1.
	 */
	private int currentPurchaseInfoIndex;
	private double Taobaoprice;
	private Double mNewPrice;
	private AQuery mAquery;
	private String mGoodTaskid;
	private ArrayList<View> mPointList = new ArrayList<View>();
	private ArrayList<Posters> mPostData = new ArrayList<Posters>();
	public AppStatePrefenrence mSharePrefrence;
	private ProgressBar mTaskProgress;
	private ApprenticeMasterInfo masterInfo;
	private MyCommodityTask UserCommodityTask;
	private CommodityTask mCommodityDetail;
	private double mCompleteProgressDouble;
	public PosterAdapter mPosterAdapter;
	private double mPredictCompleteProgress;
	/**
	 * Current poster page. It only grows, and onPageSelected maps it onto a dot with a modulo.
	 */
	private int mIndex=0;
	
	private AutoTextView purchaseInfoAutoText;
	
	/**
	 * Returns a fragment with no arguments; its data arrives later through setBundle.
	 */
	public ExchangeTaskFragment newInstance(){
		ExchangeTaskFragment fragment = new ExchangeTaskFragment();
		return fragment;
	}
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Needs an attached activity, because it builds an activity-bound AQuery before fetching. The
	 * fetch callback writes to header views, so initView must have run by the time the response
	 * arrives.
	 */
	public void setBundle(Bundle extras) {
		this.bundle = extras;
		this.mAquery = new AQuery(getActivity());
		getDataFromServer();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_exchangetask_layout, null);
		// Binding AQuery to the inflated view lets initView's id lookups resolve inside this
		// layout.
		mAquery = new AQuery(view);
		// initView must run first: the poster request uses mViewPager and mPoints, and
		// initListener uses ptr and mGiveUpView, all of which it assigns.
		initView(inflater);
		requestClassifyForPoster(-1);
		initListener();
		return view;
	}
	@Override
	public void onResume(){
		super.onResume();
		// Each resume starts the marquee cycle: a fetch when online, then a roll 4 seconds later.
		handler.post(requestPurchaseInfoRun);
	}
	/**
	 * Requests the user's goods task with uid, token, appid and, when a bundle is present, the
	 * item id, then parses the reply into a MyCommodityTask.
	 */
	private void getDataFromServer() {
		String url= "https://api.example/app/isuperBuy/indexsign.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		// With no bundle, the itemid parameter is left out and mPid keeps its earlier value.
		if(bundle != null){
			params.put("itemid", bundle.getString("pid"));
			mPid=bundle.getString("pid");
		}
		params.put("appid", Constants.PID);
		url = HttpUtils.buildURL(params, url);
		// Logs only the part before the query string, so the token never reaches the log.
		dLog.i("exchangurl", url.split("\\?")[0]);
		mAquery.ajax(url, MyCommodityTaskRequest.class, new AjaxCallback<MyCommodityTaskRequest>(){

			@Override
			public void callback(String url,MyCommodityTaskRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null){
					UserCommodityTask = object.getMyCommodityTask();
					if(UserCommodityTask != null){
						ArrayList<TaskInfo> mTaskInfos=UserCommodityTask.getTaskInfoLists();
						masterInfo = UserCommodityTask.getMasterInfo();
						mCommodityDetail=UserCommodityTask.getmSelectCommodityTask();
						mCompleteProgressDouble=UserCommodityTask.getCompleteProgressDouble();
						mPredictCompleteProgress=UserCommodityTask.getPredictCompleteProgress();
						
						// Shares progress and the has-task flag through static fields; the give-up
						// confirm reads the percent back with InitTaskRequest.getPercent.
						InitTaskRequest.setPercentProgress(mCompleteProgressDouble);
						InitTaskRequest.hasTask=true;
						if (mCommodityDetail!=null) {
							mGoodTaskid=String.valueOf(UserCommodityTask.getUserItemId());
							// A positive user item id means a goods task is held. The static ids
							// are set and the give-up action is shown; for zero or less they are
							// reset to 0 and the action is hidden.
							if (Integer.valueOf(mGoodTaskid)>0) {
								InitTaskRequest.goodTaskId=Integer.valueOf(mGoodTaskid);
								InitTaskRequest.goodId=Integer.valueOf(mCommodityDetail.getId());
								mGiveUpView.setVisibility(View.VISIBLE);
							}else {
								InitTaskRequest.goodTaskId=0;
								InitTaskRequest.goodId=0;
								mGiveUpView.setVisibility(View.GONE);
							}
							
							// The mail badge shows for every virtual value except 1 and 2.
							if (mCommodityDetail.getVirtual() !=1  && mCommodityDetail.getVirtual() !=2 ) {
								mPackageMail.setVisibility(View.VISIBLE);
							}else {
								mPackageMail.setVisibility(View.GONE);
							}
						}
						
						// Runs before the list is rebuilt and may open the finished dialog through
						// setProgressBarDegree.
						initData();
						
						TaskInfoDatas.clear();
						// A non-empty reply gets a fresh adapter. An empty reply only notifies the
						// existing adapter, and since TaskInfoDatas was just cleared, the visible
						// list empties.
						if(mTaskInfos!=null&&mTaskInfos.size()>0){
							for(int i=0;i<mTaskInfos.size();i++){
								TaskInfoDatas.add(mTaskInfos.get(i));
							}
							adapter = new ExchangeTaskAdapter(getActivity(), TaskInfoDatas,mAquery,mCommodityDetail,ExchangeTaskFragment.this,mSharePrefrence,masterInfo);
							taskList.setAdapter(adapter);
						}else if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						if (ptr!=null) {
							ptr.onRefreshComplete();
						}
					}
				}
			}
		}, new MyCommodityTaskRequest(){

			@Override
			protected void parseBaseConstructure(JSONObject json) {
				super.parseBaseConstructure(json);
			}

		});

	}
	/**
	 * Fetches the marquee list. On status 200 with a "marqueeModels" array, it swaps in the parsed
	 * entries and restarts the roll at once.
	 */
	private void requestDataFromServer(){
		mAquery.ajax("http://api.example/app/marquee/list.json", BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null && object.getStatus() == 200){
					JSONArray jsonArray = object.getAvailableJsonObject().optJSONArray("marqueeModels");
					if(jsonArray != null){
						// This empties the old list object before the field is pointed at the
						// newly parsed list.
						purchaseInfos.clear();
						PurchaseInfo info = new PurchaseInfo();
						info.fillThis(jsonArray);
						purchaseInfos = info.getPurchaseInfos();
					}
					// Removing before posting means this path leaves a single pending roll.
					handler.removeCallbacks(purhcaseInfoRollRun);
					handler.postDelayed(purhcaseInfoRollRun, 0);
				}
			}

		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}

		});
	}
	
	private void initView(LayoutInflater inflater) {
		title=mAquery.id(R.id.title).getTextView();
		title.setText("进度");
		title.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_black_font));
		mGiveUpView=mAquery.id(R.id.action_view).getTextView();
		Drawable img = SolralixSpAppliction.resources.getDrawable(R.drawable.share_point);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		mGiveUpView.setCompoundDrawables(img, null, null, null);
		// ptr wraps the ListView. Headers, footers and the adapter all go on the inner list taken
		// from getRefreshableView.
		ptr=(PullToRefreshListView) mAquery.id(R.id.task_lv).getView();
		taskList=ptr.getRefreshableView();
		mHeader = inflater.inflate(R.layout.fragment_exchangetask_header, null);
		
		mPosterFooter = inflater.inflate(R.layout.fragment_sbuy_header_title, null);
		mViewPager=(ViewPager) mPosterFooter.findViewById(R.id.vp_super_item_poster);
		mPoints = (LinearLayout) mPosterFooter.findViewById(R.id.ll_points);
		mPosterFooter.findViewById(R.id.text_line).setVisibility(View.GONE);
		mPosterFooter.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
		
		mGoodsItem=(LinearLayout) mHeader.findViewById(R.id.goods_item);
		mPackageMail=(ImageView) mHeader.findViewById(R.id.package_mail);
		
		mHeader_pmd = inflater.inflate(R.layout.pao_ma_deng_layout, null);
		mFooter=inflater.inflate(R.layout.exchange_task_footer, null);
		mFooterKf=inflater.inflate(R.layout.task_footer_kf, null);
		
		mine_order=(LinearLayout) mFooter.findViewById(R.id.mine_order);
		goods_address=(LinearLayout) mFooter.findViewById(R.id.goods_address);
		total_gift=(LinearLayout) mFooter.findViewById(R.id.total_gift);
		
		mKfqq=(TextView) mFooterKf.findViewById(R.id.kf_qq);
		mKftext=(TextView) mFooterKf.findViewById(R.id.kf_desc);
		String qq = Constants.KF_QQ;
		// The support number comes from Constants.KF_QQ when that is non-null and non-empty, and
		// from a fixed fallback otherwise.
		if(qq != null && !qq.equals("")){
			mKfqq.setText(SolralixSpAppliction.resources.getString(R.string.kf_qq)+"  "+Constants.KF_QQ);
		}else{
			mKfqq.setText(SolralixSpAppliction.resources.getString(R.string.kf_qq)+"  "+"123456789");
		}
		
		this.taskList.setHeaderDividersEnabled(false);
		taskList.setFooterDividersEnabled(false);
		// Order sets the layout: marquee above the goods header, then poster, links and support
		// footers. All are added before any adapter is set in the fetch callback, which older
		// ListView versions require.
		this.taskList.addHeaderView(mHeader_pmd);
		this.taskList.addHeaderView(mHeader);
		this.taskList.addFooterView(mPosterFooter);
		this.taskList.addFooterView(mFooter);
		this.taskList.addFooterView(mFooterKf);
		this.taskList.setCacheColorHint(SolralixSpAppliction.resources.getColor(R.color.app_transparent));
		
		mGoodsPic=(ImageView) mHeader.findViewById(R.id.goods_pic);
		mGoodsDesc=(TextView) mHeader.findViewById(R.id.goods_desc);
		mPersentPrice=(TextView) mHeader.findViewById(R.id.present_price);
		mOriginalPrice=(TextView) mHeader.findViewById(R.id.original_price);
		mTaskProgress=(ProgressBar) mHeader.findViewById(R.id.task_progress);
		mCompleteCount=(TextView) mHeader.findViewById(R.id.complete_count);
		
		this.purchaseInfoAutoText=(AutoTextView) mHeader_pmd.findViewById(R.id.purchase_info);

		// Created once and then handed to every adapter built in the fetch callback.
		if(mSharePrefrence == null){
			mSharePrefrence = new AppStatePrefenrence(getActivity());
		}
		
		// Must come after mViewPager and mPoints are looked up above.
		initViewPager();
		
	}

	/**
	 * Fills the goods header only when a detail was loaded. Prices go through a String round trip
	 * into Double, so a gift price of 9.9 displays as "9.9".
	 */
	private void initData() {
		if (mCommodityDetail!=null) {
			Taobaoprice=mCommodityDetail.getPrice();
			mNewPrice=Double.parseDouble(String.valueOf(mCommodityDetail.getGiftPrice()));
			Double mNewOrignalPrice=Double.parseDouble(String.valueOf(Taobaoprice));
			mPersentPrice.setText(String.valueOf(mNewPrice));
			SpannableString spannableString=new SpannableString(SolralixSpAppliction.resources.getString(R.string.rmb_sign_tex)+SolralixSpAppliction.resources.getString(R.string.rmb_sign)+mNewOrignalPrice);
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();  
			// The strike covers the whole string, sign text included.
			spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mOriginalPrice.setText(spannableString);
			// The bar gets the percentage times 100, truncated: 45.57 becomes 4557, while the text
			// beside it reads "45.57" plus the percent sign.
			mTaskProgress.setProgress((int)(mCompleteProgressDouble*100));
			mCompleteCount.setText(String.valueOf(mCompleteProgressDouble)+SolralixSpAppliction.resources.getString(R.string.percent_sign));
			mGoodsDesc.setText(mCommodityDetail.getName());
			mKftext.setText(UserCommodityTask.getText());
			// This URL is used only for the log line; the Picasso load below builds the same 100
			// dp, quality 80 jpg URL again.
			String url=com.solralix.x908.http.BitmapUtils.getPicUrl(String.valueOf(mCommodityDetail.getIcon()),
					Tool.dp2px(getActivity(), 100), Tool.dp2px(getActivity(), 100),80,"jpg");
			
			dLog.i("exchangtaskurl", url);
			Picasso.with(getActivity())
			.load(com.solralix.x908.http.BitmapUtils.getPicUrl(String.valueOf(mCommodityDetail.getIcon()),
					Tool.dp2px(getActivity(), 100), Tool.dp2px(getActivity(), 100),80,"jpg"))
			.into(mGoodsPic);
			
			// Runs after the header is filled, so the finished dialog opens over current values.
			setProgressBarDegree();
		}


	}

	/**
	 * Each listener callback below needs a view that initView assigned.
	 */
	private void initListener() {
		this.ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Both requests end the refresh indicator in their own callbacks, whichever
				// arrives first.
				getDataFromServer();
				requestClassifyForPoster(-1);
			}
		});

		mGiveUpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGiveUpPoPup(v);
			}

		});
		total_gift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent=new Intent(getActivity(), UserActivity.class);
				mIntent.putExtra("pid", mPid);
				mIntent.putExtra("fragment_name", "super_go");
				startActivity(mIntent);
			}
		});
		goods_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), UserActivity.class);
				intent.putExtra("fragment_name", "address_list_fragment");
				startActivity(intent);
			}
		});
		mine_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), UserActivity.class);
				intent.putExtra("fragment_name", "order_manager_fragment");
				startActivity(intent);
			}
		});
		// mCommodityDetail is only set by the fetch callback, so this tap needs a loaded detail.
		mGoodsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), ContentActivity.class);
				intent.putExtra("pid", String.valueOf(mCommodityDetail.getId()));
				intent.putExtra("type", 1);
				intent.putExtra("commodityType", 1);
				startActivity(intent);
			}
		});
	}


	/**
	 * A tap while the popup is showing dismisses it; otherwise it builds a 100 × 40 dp popup with
	 * one give-up label and shows it near the anchor.
	 */
	private void showGiveUpPoPup(View v) {
		if(mPopup != null && mPopup.isShowing()){
			mPopup.dismiss();
		}else{
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setGravity(Gravity.CENTER);

			final TextView tv = new TextView(getActivity());
			layout.setBackgroundResource(R.drawable.task_give_up_pop_bg);
			tv.setText(getResources().getString(R.string.give_up_commodity));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setTextColor(getActivity().getResources().getColor(R.color.app_black_font));
			layout.addView(tv);
			layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mPopup != null){
						mPopup.dismiss();
					}
					View layout = View.inflate(getActivity(),
							R.layout.dialog, null);
					// The confirm dialog is pinned to the top of the window and pushed 130 dp
					// down.
					final Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(null).setView(layout).show();
					Window w = dialog.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					w.setGravity(Gravity.TOP);
					lp.y = Tool.dp2px(getActivity(), 130);
					w.setAttributes(lp);
					layout.findViewById(R.id.tv_yes).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// At 100 percent, giving up is refused with a toast. Otherwise an
								// analytics event is logged and the cancel request is sent with
								// this dialog, which closes on success.
								if (InitTaskRequest.getPercent()==100) {
									Toast.makeText(SolralixSpAppliction.app, SolralixSpAppliction.resources.getString(R.string.has_task_commodity_suc), Toast.LENGTH_SHORT).show();
								}else {
									MobclickAgent.onEvent(getActivity(), "superbuy_cancel");
									deleteSelectedCommodity(dialog);
								}
							}
						});
					layout.findViewById(R.id.tv_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}});

			mPopup = new PopupWindow(layout, Tool.dp2px(getActivity(), 100), Tool.dp2px(getActivity(), 40));
			mPopup.setFocusable(true);
			mPopup.setOutsideTouchable(true);
			mPopup.setAnimationStyle(R.style.popup_anim_style);
			// A background drawable lets outside touches and the back key dismiss the popup on
			// older platforms.
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			int[] location=new int[2];
			v.getLocationOnScreen(location);
			// x is the anchor's left edge minus half the popup width, and y is the anchor's top
			// plus the popup height. At density 2, an anchor at (600, 50) gives 600 − 100 = 500
			// and 50 + 80 = 130.
			mPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-mPopup.getWidth()/2, location[1]+mPopup.getHeight());
			mPopup.setTouchInterceptor(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Touches outside the popup close it and are consumed.
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						mPopup.dismiss();
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * Cancels the held goods task by user item id. UserCommodityTask must already be loaded.
	 */
	public void deleteSelectedCommodity(final Dialog dialog) {
		String deleteCommodityUrl = "https://api.example/app/isuperBuy/cancle.json";
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		params.put("useritemid", UserCommodityTask.getUserItemId());
		deleteCommodityUrl = HttpUtils.buildURL(params, deleteCommodityUrl);

		mAquery.ajax(deleteCommodityUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				// On status 200: the static task data is cleared, the give-up action is hidden, a
				// success prompt shows, the confirm dialog closes, and the host is switched to
				// super-go mode. The cast needs the host to be a SquareActivity. Any other reply
				// shows a failure prompt and leaves the dialog open.
				if(object != null && object.getStatus() == 200){
					InitTaskRequest.clearInitData();
					mGiveUpView.setVisibility(View.GONE);
					DialogMag.showPromoteDialog(getActivity(), SolralixSpAppliction.resources.getString(R.string.give_up_suc), false, null);
					dialog.dismiss();
					((SquareActivity)getActivity()).setFragmentOn(SquareActivity.MODE_SUPERGO);
				}else{
					DialogMag.showPromoteDialog(getActivity(), SolralixSpAppliction.resources.getString(R.string.give_up_fail), false, null);
				}
			}

		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				dLog.d("deleteSelectedCommodity return data", json.toString());
				parseBaseConstructure(json);
			}

		});
	}
	/**
	 * At 100 or above, the value is clamped to 100 and the finished dialog opens for a goods id
	 * not yet in fids. A later refresh with the same id therefore shows nothing, and values below
	 * 100 do nothing.
	 */
	private void setProgressBarDegree() {
		if (mCompleteProgressDouble>=100) {
			mCompleteProgressDouble=100;
			if (!fids.contains(String.valueOf(mCommodityDetail.getId()))) {
				fids.add(String.valueOf(mCommodityDetail.getId()));
				showFinishedDialog();
			}
		} 
	}
	/**
	 * The dialog is built once and reused, so its price texts keep the values from the first
	 * build. The icon, layout tweaks and button listener are applied on every show.
	 */
	private void showFinishedDialog() {
		if (mFinishedDialog==null) {
			View view = View.inflate(getActivity(), R.layout.finished_dialog, null);
			mFinishedDialog = new Dialog(getActivity(), R.style.dialog);
			mFinishedDialog.setContentView(view);
			mTogetText=(TextView) mFinishedDialog.findViewById(R.id.tv_to_get);
			// Only virtual type 2 changes the button text; other types keep the layout's text.
			if (mCommodityDetail.getVirtual() == 2) {
				mTogetText.setText("立即领取");
			}
			TextView mSuperPrice=(TextView) view.findViewById(R.id.super_price);
			TextView mDiscountview=(TextView) view.findViewById(R.id.discount);
			mSuperPrice.setText(String.valueOf(mNewPrice));
			DecimalFormat df = new DecimalFormat("0.0");
			// The discount is the original price minus the gift price at one decimal: 59.0 − 9.9
			// shows 49.1.
			mDiscountview.setText(SolralixSpAppliction.resources.getString(R.string.discount_text)+df.format(Taobaoprice-mNewPrice)+"元");
		}
		ImageView icon=(ImageView) mFinishedDialog.findViewById(R.id.iv_icon);
		Picasso.with(getActivity())
		.load(BitmapUtils.getPicUrl(String.valueOf(mCommodityDetail.getIcon()),
				Tool.dp2px(getActivity(), 120), Tool.dp2px(getActivity(), 120),80,"jpg")).transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bmp = BitmapUtils.getRoundedCornerBitmap(source);
						// Picasso expects a transformation that returns a new bitmap to recycle
						// its source.
						if (source != null && !source.isRecycled()) {
							source.recycle();
						} 
						return bmp;
					}
					
					@Override
					public String key() {
						return "";
					}
				})
		.into(icon);
		icon.getLayoutParams().width=Tool.dp2px(getActivity(), 120);
		icon.getLayoutParams().height=Tool.dp2px(getActivity(), 120);
		mFinishedDialog.setCanceledOnTouchOutside(false);
		LinearLayout others=(LinearLayout) mFinishedDialog.findViewById(R.id.ll_dialogs);
		((RelativeLayout.LayoutParams)others.getLayoutParams()).topMargin=Tool.dp2px(getActivity(), 25);
		mFinishedDialog.show();
		
		// Setting the listener on every show replaces the one from the previous show.
		mTogetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOrderCommodity();
				mFinishedDialog.dismiss();
			}
		});
	}

	/**
	 * Needs a non-null bundle from setBundle, since the user item id is written into it under
	 * GOODS_TASK_PID.
	 */
	private void startOrderCommodity(){
		Intent startOrder = new Intent(getActivity(),UserActivity.class);
		startOrder.putExtra("bundle", bundle);
		bundle.putString(UserActivity.GOODS_TASK_PID, UserCommodityTask.getUserItemId());
		startOrder.putExtra("fragment_name", "order_fragment");
		getActivity().startActivity(startOrder);
	}
	/**
	 * Fetches the marquee only when the network check passes, but schedules a roll in 4 seconds
	 * either way, so the loop continues offline.
	 */
	private Runnable requestPurchaseInfoRun = new Runnable(){

		@Override
		public void run() {
			if(NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()){
				requestDataFromServer();
			}
			handler.postDelayed(purhcaseInfoRollRun, 4000);
		}

	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every runnable and message queued on the handler, which ends the marquee and
		// poster loops.
		handler.removeCallbacksAndMessages(null);
	}
	
	// Shows the next purchase entry in the marquee and reschedules itself every 4 seconds
	private Runnable purhcaseInfoRollRun = new Runnable(){

		@Override
		public void run() {
			// The index is incremented before the read, so the first roll after a reset shows
			// entry 1. With 3 entries the order is 1, 2, 0, 1 and so on.
			currentPurchaseInfoIndex++;
			if(purchaseInfos.size() > 0){
				StringBuffer content = new StringBuffer();
				PurchaseInfo pinfo = purchaseInfos.get(currentPurchaseInfoIndex%purchaseInfos.size());
				// A null entry schedules a new marquee fetch in 4 seconds and returns without
				// reposting this roll.
				if(pinfo == null){
					handler.postDelayed(requestPurchaseInfoRun, 4000);
					return;
				}
				String userNick = pinfo.getMobile();
				// Whole hours since creation by integer division, so 150 minutes gives 2. Anything
				// under an hour is shown as 1.
				int timeGap = (int)((System.currentTimeMillis() - pinfo.getCreateTime())/(60*60*1000));
				String timeStr = String.valueOf(timeGap);
				if(timeGap<1)
					timeStr = "1";
				timeStr+=SolralixSpAppliction.resources.getString(R.string.long_time_ago) + " ";
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
				ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_gray_font));
				content.append(userNick).append("  ");
				content.append(timeStr).append("  ");
				content.append(pinfo.getContent());
				SpannableString spannStr = new SpannableString(content);
				spannStr.setSpan(colorSpan, userNick.length()+timeStr.length(), content.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannStr.setSpan(colorSpan1, 0, userNick.length()+timeStr.length()+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				purchaseInfoAutoText.setText(spannStr);
			}
			// Reposts itself even when the list is empty, so the roll keeps polling until entries
			// arrive.
			handler.postDelayed(purhcaseInfoRollRun, 4000);
		}};
		
		@Override
		public void newUserTaskCallBack() {
			getDataFromServer();
			requestClassifyForPoster(-1);
		}
		
		/**
		 * Requests up to 20 posters from offset 0 for show position 1; requestValue is passed
		 * straight into the ajax call.
		 */
		private void requestClassifyForPoster(final int requestValue){

			String url = "https://api.example/app/placard/getPlacardList.json";
			HashMap<String, String> params =new HashMap<String, String>();
			params.put("showposition", "1");
			params.put("start", "0");
			params.put("size", "20");
			params.put("uid", SolralixSpAppliction.userInfo.getUid());
			params.put("token", SolralixSpAppliction.token);
			url = HttpUtils.buildURL(params,url);
			mAquery.ajax(url,PosterRequest.class,requestValue,new AjaxCallback<PosterRequest>(){

				@Override
				public void callback(String url ,PosterRequest object ,
						AjaxStatus status) {
					super.callback(url, object, status);
					if(object != null){
						ArrayList<Posters> frontDatas = object.getmLists();
						// An empty reply removes the poster footer. Only initView adds that
						// footer, so for this view it stays removed after a later non-empty reply.
						if(frontDatas.size() > 0){
							mPostData.clear();
							mPostData.addAll(frontDatas);
							initPoints();
							// The pager adapter wraps mPostData itself, so the first reply creates
							// it and later replies only notify it.
							if(mViewPager.getAdapter() == null){
								mPosterAdapter = new PosterAdapter(getActivity(), mPostData);
								mViewPager.setAdapter(mPosterAdapter);
							}else{
								mPosterAdapter.notifyDataSetChanged();
							}
						}else{
							taskList.removeFooterView(mPosterFooter);
						}
						if (ptr!=null) {
							ptr.onRefreshComplete();
						}
					}
				}

			},new PosterRequest());
		}

		/**
		 * Sizes the pager to full screen width and 85 dp high. At this point mPostData is empty,
		 * so initPoints builds no dots and only installs the page listener.
		 */
		private void initViewPager(){
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(SolralixSpAppliction.screenWidth,Tool.dp2px(getActivity(), 85));
			mViewPager.setLayoutParams(fl);
			initPoints();
		}

		private void initPoints(){

			// Dots are rebuilt only when the poster count changes. Each dot is 9 dp with a 15 px
			// right margin, the one at mIndex is selected, and the 5-second advance is restarted.
			if(mPointList.size() != mPostData.size()){
				mPoints.removeAllViews();
				mPointList.clear();
				for(int i = 0 ; i < mPostData.size() ; i++){
					View v = new View(getActivity());
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(Tool.dp2px(getActivity(), 9),Tool.dp2px(getActivity(), 9));
					ll.rightMargin = 15;
					v.setLayoutParams(ll);
					if(i == mIndex){
						v.setBackgroundResource(R.drawable.point_select);
					}else{
						v.setBackgroundResource(R.drawable.point_unselect);
					}
					mPointList.add(v);
					mPoints.addView(v);
				}
				if (handler != null) {
					handler.removeCallbacks(runnable);
				}
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(runnable, 5000);
			}
			// Installed on every call; each new listener replaces the previous one.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					// Maps the page to a dot with a modulo: with 5 posters, position 7 selects dot
					// 2.
					mIndex = position;
					int index = 0;
					if(mPostData.size() != 0){
						index = mIndex%mPostData.size();
					}
					for(int i = 0 ; i < mPointList.size() ; i++){
						if(index == i){
							mPointList.get(i).setBackgroundResource(R.drawable.point_select);
						}else{
							mPointList.get(i).setBackgroundResource(R.drawable.point_unselect);
						}
					}
					// Any page change restarts the 5-second timer, so the next automatic advance
					// comes 5 seconds after the latest selection.
					if (handler != null) {
						handler.removeCallbacks(runnable);
					}
					if (handler == null) {
						handler = new Handler();
					}
					handler.postDelayed(runnable, 5000);
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

			});
		}

		Handler handle = new Handler();
		// Advances the poster pager every 5 seconds
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// mIndex is never wrapped here; only the dot highlighting in onPageSelected
				// applies a modulo.
				mIndex++;
				mViewPager.setCurrentItem(mIndex);
				handler.postDelayed(this, 5000);
			}
		};



}
