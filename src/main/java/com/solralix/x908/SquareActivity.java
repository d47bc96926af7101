/*
 * Hosts a bottom tab bar whose five tabs switch among six fragments stacked in one container, plus
 * a task fragment reached from the super-go tab. At creation it starts the community SDK and
 * fetches app configuration into static Constants fields. It then picks an intro or comment-tip
 * screen from stored flags and task state, and registers three local broadcast receivers.
 * setFragmentOn is the one switching point: it hides every fragment and shows one, while the
 * set...On helpers only swap tab icons, so callers invoke both. initFragment must create the
 * fragments before any switch or receiver fires, since setFragmentOn hides all six
 * unconditionally.
 */
package com.solralix.x908;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.local.SkinSp;
import com.solralix.local.TimeSharePrefenrence;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.fragment.BbbuyFragment;
import com.solralix.x908.fragment.ExchangeTaskFragment;
import com.solralix.x908.fragment.SquareFragment;
import com.solralix.x908.fragment.SuperBuyFragment;
import com.solralix.x908.fragment.UserinfoFragment;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.solralix.x908.utils.dLog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class SquareActivity extends StatisticsFragmentActivity {

	/**
	 * Mode values for setFragmentOn; these two are public while the other four below are private.
	 */
	public static final int MODE_BBUY = 1;
	public static final int MODE_SUPERGO = 2;

	private final static int MODE_SQUARE = 0;
	private final static int MODE_COMMUNITY = 3;
	private final static int MODE_MINE = 4;
	private final static int MODE_TASK = 5;

	private View mSquareView;
	private View mOrderToBuyView;
	private View mSuperGoView;
	private View mCommunityView;
	private View mMineView;

	private ImageView mSquareImage;
	private ImageView mOrderToBuyImage;
	private ImageView mSuperGoImage;
	private ImageView mCommunityImage;
	private ImageView mMineImage;

	private SquareFragment mSquareFragment;
	private BbbuyFragment mBbbuyFragment;
	private SuperBuyFragment mSuperBuyFragment;
	private CommunityMainFragment mFeedsFragment;
	private UserinfoFragment mUserinfoFragment;
	private ExchangeTaskFragment mExchangeTaskFragment;

	/**
	 * Action of the local broadcast handled by broadcastReceiver; its extras 'pid' and 'type'
	 * choose which fragment opens.
	 */
	public static final String SQUARE_UPDATE = "com.solralix.square.update";

	private ProgressDialog mDialog;

	private AQuery mAQuery;

	/**
	 * Time of the last counted back press in milliseconds; 0 means none yet, and onKeyDown
	 * measures the next press against it.
	 */
	private long mTime;

	/**
	 * Shown when initTask reports a new friend, hidden again when the super-go tab is tapped.
	 */
	private ImageView mRedPoint;

	public static boolean mIsFromCommodity = false;

	/**
	 * Reused for every task switch: setFragmentOn(MODE_TASK) overwrites its 'pid' key and hands
	 * this same Bundle to the task fragment.
	 */
	private Bundle bundle = new Bundle();

	private TextView mNewsCount;
	/**
	 * Values from the last SQUARE_UPDATE; mPid is also set from the launch intent and the super-go
	 * tap, and is read when switching to MODE_TASK.
	 */
	private int mType;
	private String mPid;

	/**
	 * Type 0, or a missing extra since the default is 0, shows the super-go fragment; any other
	 * type shows the task fragment, and either way the super-go icon is lit. mPid is stored first
	 * because setFragmentOn(MODE_TASK) reads it.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPid = intent.getStringExtra("pid");
			mType = intent.getIntExtra("type", 0);
			if (mType == 0) {
				setFragmentOn(MODE_SUPERGO);
			} else {
				setFragmentOn(MODE_TASK);
			}
			setSuperGoOn();
		}
	};

	/**
	 * On 'com.solralix.service', sends a sign-task request carrying app id, uid and token and
	 * toasts the outcome. Only status 200 also notifies the task fragment through
	 * newUserTaskCallBack; a null result is reported as a network problem.
	 */
	BroadcastReceiver servicebroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = "https://api.mall.example/service/isuperBuy/signtask.json";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appid", Constants.PID);
			map.put("uid", SolralixSpAppliction.userInfo.getUid());
			map.put("token", SolralixSpAppliction.userInfo.getToken());
			url = HttpUtils.buildURL(map, url);

			mAQuery.ajax(
					url,
					BaseJsonRequest.class,
					new AjaxCallback<BaseJsonRequest>() {
						@Override
						public void callback(String url,
								BaseJsonRequest object, AjaxStatus status) {
							if (object == null) {
								Toast.makeText(SquareActivity.this,
										R.string.check_net, Toast.LENGTH_SHORT)
										.show();
							} else if (object.getStatus() == 200) {
								Toast.makeText(SquareActivity.this,
										object.getMessage(), Toast.LENGTH_SHORT)
										.show();
								mExchangeTaskFragment.newUserTaskCallBack();
							} else {
								Toast.makeText(SquareActivity.this,
										object.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						};
					}, new BaseJsonRequest() {

						// Parsing goes through parseBaseConstructure, the same parser initApp
						// uses.
						@Override
						public void parse(JSONObject json) {
							parseBaseConstructure(json);
						}
					});
		}
	};

	/**
	 * Shows the unread badge with the 'newscount' extra and hides it when the count is 0 or
	 * absent; registered on the application-wide manager, unlike the other two receivers.
	 */
	BroadcastReceiver updataNews = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int newsCount = intent.getIntExtra("newscount", 0);
			if (newsCount != 0) {				
				mNewsCount.setVisibility(View.VISIBLE);
				mNewsCount.setText(String.valueOf(newsCount));
			} else {
				mNewsCount.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window feature and orientation are set before setContentView, because
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);

		CommunitySDK mCommSDK = CommunityFactory
				.getCommSDK(SolralixSpAppliction.app);
		mCommSDK.initSDK(SolralixSpAppliction.app);

		// mAQuery must exist before initApp and init, which use it for requests and view lookup.
		mAQuery = new AQuery(this);
		initApp();
		// 自动更新
		if (NetUtil.isWifi(this)) {
			// Silent update check runs only on wifi.
			UmengUpdateAgent.silentUpdate(this);
		}
		// init builds views and fragments; it must precede receiver registration and the initTask
		// callback, which touch mRedPoint and the fragments.
		init();

		// Launch pid, used if the task tab opens before any broadcast or tap sets it.
		mPid = getIntent().getStringExtra("pid");

		// 初始化任务请求

		if (SolralixSpAppliction.userInfo != null) {
			// Runs only when a user object exists; the callback lights the red point when a new
			// friend is reported.
			SolralixSpAppliction.initTask(new SolralixSpAppliction.InitCallback() {

				@Override
				public void callback() {
					if (InitTaskRequest.goodTaskId != 0) {

					}
					if (InitTaskRequest.hasNewFriend) {
						mRedPoint.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// Not logged in: the very first launch only records setFirst, and a later launch opens
		// PlayDialogActivity once and records it. Logged in: with no task the intro shows once;
		// with a task below 100 percent that is not signed, CommentTipActivity opens on each
		// creation with type 'appTry' and the use time.
		TimeSharePrefenrence timeSharePrefenrence = new TimeSharePrefenrence(
				this);
		boolean hasShow = timeSharePrefenrence.getHavePlay();// 获取是否显示过应用介绍页
		boolean isFirst = timeSharePrefenrence.isFirst();
		if (!SolralixSpAppliction.isLogin) {
			if (!hasShow) {
				if (!isFirst) {
					Intent intent = new Intent(this, PlayDialogActivity.class);
					startActivity(intent);
					timeSharePrefenrence.setHavePlay();// 设置已显示过应用介绍页
				} else {
					timeSharePrefenrence.setFirst();
				}
			}
		} else {
			if (!InitTaskRequest.hasTask) {
				if (!hasShow) {
					Intent intent = new Intent(this, PlayDialogActivity.class);
					startActivity(intent);
					timeSharePrefenrence.setHavePlay();// 设置已显示过应用介绍页
				}
			} else {
				if (InitTaskRequest.getPercent() != 100.0
						&& !InitTaskRequest.hasSign) {
					Intent intent = new Intent(this, CommentTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "appTry");
					bundle.putInt("usertime", InitTaskRequest.useTime);
					intent.putExtra("bundle", bundle);
					startActivity(intent);

				}
			}
		}
		// Two receivers use this activity's context and one the application's; onDestroy
		// unregisters each from the matching manager.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				servicebroadcast, new IntentFilter("com.solralix.service"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, new IntentFilter(SQUARE_UPDATE));
		LocalBroadcastManager.getInstance(SolralixSpAppliction.app)
				.registerReceiver(updataNews,
						new IntentFilter("com.supergo.updatausernews"));
	}

	/**
	 * Offline, it only toasts and returns, so no dialog appears and no config loads. Otherwise it
	 * calls loginBaiChuan when the stored uid and token are non-empty, shows a progress dialog and
	 * requests app config. The callback copies fields into Constants, SkinSp and InitTaskRequest,
	 * then for users not logged in calls loginBaiChuan with the imei and the device password just
	 * received.
	 */
	private void initApp() {
		if (!NetUtil.getInstance(this).checkNetwork()) {
			Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
			return;
		}

		String uid;
		String token;
		uid = SolralixSpAppliction.userInfo.getUid();
		token = SolralixSpAppliction.userInfo.getToken();

		if (!uid.isEmpty() && !token.isEmpty()) {
			SolralixSpAppliction.loginBaiChuan(
					SolralixSpAppliction.userInfo.getUid(),
					SolralixSpAppliction.userInfo.getToken());
		}

		mDialog = ProgressDialog.show(this, "提示", "初始化中，请稍候......");
		mDialog.show();

		String url = "http://api.mall.example/service/init/initApp.json";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", Constants.PID);
		url = HttpUtils.buildURL(map, url);
		mAQuery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// Dismissed before any check, so the dialog also closes on failure.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// A null result or missing payload is reported as a network problem and
						// leaves every Constants field unchanged.
						if (object == null || object.getAvailableJsonObject() == null) {
							Toast.makeText(SquareActivity.this, R.string.check_net,
									Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject availableJsonObject = object
								.getAvailableJsonObject();
						// optString returns an empty string for an absent key, so a missing field
						// overwrites the old value with "".
						Constants.KF_EMAIL = availableJsonObject
								.optString("kf_email");
						Constants.AGREEMENT_URL = availableJsonObject
								.optString("agreementUrl");
						Constants.KF_WX = availableJsonObject
								.optString("kf_wx");
						Constants.KF_QQ = availableJsonObject
								.optString("kf_qq");
						Constants.ServiceQQKey = availableJsonObject
								.optString("service_qq_key");
						Constants.HELP_URL = availableJsonObject
								.optString("helpUrl");
						Constants.DOWLOAD_URL = availableJsonObject
								.optString("dowloadUrl");
						Constants.QUESTION_URL = availableJsonObject
								.optString("questionUrl");
						Constants.RECOMMENDHELP = availableJsonObject
								.optString("recommendHelp");
						Constants.REASONHELP = availableJsonObject
								.optString("reasonHelp");
						Constants.ALIMAMA_KEY = availableJsonObject
								.optString("mama");
						SolralixSpAppliction.devicePassWord = availableJsonObject
								.optString("device_pwd");

						JSONObject jsonObject = availableJsonObject
								.optJSONObject("application");
						// The application block is optional; without it only the top-level fields
						// above are updated.
						if (jsonObject != null) {
							Constants.DESCRP = jsonObject.optString("descrp");
							Constants.QQ_SECRET = jsonObject
									.optString("qqSecret");
							Constants.UMENG_KEY = jsonObject
									.optString("umengKey");
							// The analytics key is replaced only when a non-empty one arrives.
							if (!Tool.isEmpty(Constants.UMENG_KEY)) {
								AnalyticsConfig.setAppkey(Constants.UMENG_KEY);
							}
							Constants.WEIXIN_KEY = jsonObject
									.optString("weixinKey");
							Constants.THIRDA_URL = jsonObject
									.optString("thirdAurl");
							Constants.FBKEY = jsonObject.optString("fbKey");
							Constants.FB_SECRET = jsonObject
									.optString("fbSecret");
							Constants.TWKEY = jsonObject.optString("twKey");
							Constants.TWSECRET = jsonObject.optString("twSecret");
							Constants.COVER = jsonObject.optString("cover");
							Constants.BCOVER = jsonObject.optString("bcover");
							Constants.UMENG_PUSH_KEY = jsonObject
									.optString("umengpushKey");
							Constants.UMENG_PUSH_SECRET = jsonObject
									.optString("umengpushSecret");
							Constants.SINA_ID = jsonObject.optString("sinaId");
							Constants.SINA_PASSWORD = jsonObject
									.optString("sinaPassword");
							Constants.BAI_CHUAN_KEY = jsonObject
									.optString("baiChuanKey");
							Constants.WEIBO_ADDRESS = jsonObject
									.optString("weiBoAddress");
							Constants.START_UP = jsonObject
									.optString("startUp");
							Constants.PRE_NAME = jsonObject.optString("preName");
							Constants.IDENTIFY = jsonObject
									.optString("identify");
							Constants.EXT_INFO = jsonObject
									.optString("extInfo");
							Constants.APP_ICON = jsonObject
									.optString("appIcon");
							Constants.BANNER = jsonObject.optString("banner");
							Constants.SINA_KEY = jsonObject
									.optString("sinaKey");
							Constants.SINA_SEC_SECRET = jsonObject
									.optString("sinasecSecret");
							Constants.QQ_KEY = jsonObject.optString("qqKey");
							Constants.CREATE_TIME = jsonObject
									.optString("createTime");
							Constants.STATUS = jsonObject.optString("status");
							Constants.TAG = jsonObject.optString("tag");
							Constants.APP_NAME = jsonObject.optString("name");
							
							SkinSp.COLOR_NET = jsonObject.optString("color");
							// The skin is loaded through SkinSp.getSkinsp only when a colour came
							// back.
							if (!Tool.isEmpty(SkinSp.COLOR_NET)) {
								SkinSp.getSkinsp();
							}
							// Same 'startUp' value stored in Constants.START_UP above, also saved
							// through UserSharePrefenrence.
							String mid = jsonObject.optString("startUp");
							if (!Tool.isEmpty(mid)) {
								UserSharePrefenrence usp = new UserSharePrefenrence(
										SolralixSpAppliction.app);
								usp.saveLaunchMid(mid);
							}
						}

						JSONObject expreJson = availableJsonObject
								.optJSONObject("expresses");
						if (expreJson != null) {
							// Keys are read as "0", "1", ... up to length()-1. For example
							// {"0":"A","1":"B"} gives entries 0→A and 1→B, while {"0":"A","5":"B"}
							// gives 0→A and 1→"" because key "5" is never read.
							for (int i = 0; i < expreJson.length(); i++) {
								InitTaskRequest.expressMap.put(
										i,
										expreJson
												.optString(Integer.toString(i)));
							}
						}
						// Device login comes last because it needs device_pwd, which is stored
						// just above.
						if (!SolralixSpAppliction.isLogin) {
							SolralixSpAppliction.loginBaiChuan(
									SolralixSpAppliction.imei,
									SolralixSpAppliction.devicePassWord);
						}
					}

				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});

	}

	/**
	 * Unregisters all three receivers, each from the same manager instance it was registered on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);
		LocalBroadcastManager.getInstance(SolralixSpAppliction.app)
				.unregisterReceiver(updataNews);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				servicebroadcast);
	}

	/**
	 * Order matters: views first because listeners and fragment switches use them, then fragments,
	 * then listeners.
	 */
	private void init() {
		findView();
		initFragment();
		setListener();

	}

	/**
	 * Removes any earlier instances in the same transaction, then creates all six, adds them to
	 * square_frame and hides all but the square fragment, so later switches only toggle
	 * visibility. The commit allows state loss, so it does not throw after state has been saved.
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mSquareFragment != null) {
			ft.remove(mSquareFragment);
		}
		if (mBbbuyFragment != null) {
			ft.remove(mBbbuyFragment);
		}
		if (mSuperBuyFragment != null) {
			ft.remove(mSuperBuyFragment);
		}
		if (mUserinfoFragment != null) {
			ft.remove(mUserinfoFragment);
		}

		if (mExchangeTaskFragment != null) {
			ft.remove(mExchangeTaskFragment);
		}

		if (mFeedsFragment != null) {
			ft.remove(mFeedsFragment);
		}

		mExchangeTaskFragment = new ExchangeTaskFragment();
		mUserinfoFragment = new UserinfoFragment();
		mSuperBuyFragment = new SuperBuyFragment();
		mBbbuyFragment = new BbbuyFragment();
		mSquareFragment = new SquareFragment();
		mFeedsFragment = new CommunityMainFragment();

		ft.add(R.id.square_frame, mBbbuyFragment);
		ft.add(R.id.square_frame, mSquareFragment);
		ft.add(R.id.square_frame, mSuperBuyFragment);
		ft.add(R.id.square_frame, mUserinfoFragment);
		ft.add(R.id.square_frame, mExchangeTaskFragment);
		ft.add(R.id.square_frame, mFeedsFragment);

		ft.hide(mFeedsFragment);
		ft.hide(mSuperBuyFragment);
		ft.hide(mBbbuyFragment);
		ft.hide(mUserinfoFragment);
		ft.hide(mExchangeTaskFragment);

		ft.show(mSquareFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Hides all six fragments, then shows the one for mode in the same transaction; an unknown
	 * mode leaves every fragment hidden. Three modes also log an analytics event, and tab icons
	 * are not changed here.
	 */
	public void setFragmentOn(int mode) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.hide(mBbbuyFragment);
		ft.hide(mSquareFragment);
		ft.hide(mSuperBuyFragment);
		ft.hide(mUserinfoFragment);
		ft.hide(mExchangeTaskFragment);
		ft.hide(mFeedsFragment);

		switch (mode) {
		case MODE_SQUARE:
			MobclickAgent.onEvent(this, "app_square");
			ft.show(mSquareFragment);
			break;
		case MODE_BBUY:
			MobclickAgent.onEvent(this, "app_buybuybuy");
			ft.show(mBbbuyFragment);
			break;
		case MODE_SUPERGO:
			MobclickAgent.onEvent(this, "app_superBuy");
			ft.show(mSuperBuyFragment);
			break;
		case MODE_COMMUNITY:
			ft.show(mFeedsFragment);
			break;
		case MODE_MINE:
			// Only logs the unread count; the badge is updated in onResume and updataNews.
			dLog.i("message_count--------------->",
					String.valueOf(SolralixSpAppliction.ywimKit.getUnreadCount()));
			ft.show(mUserinfoFragment);
			break;
		case MODE_TASK:
			// mPid is passed as it stands, including null when nothing has set it.
			bundle.putString("pid", mPid);
			mExchangeTaskFragment.setBundle(bundle);
			ft.show(mExchangeTaskFragment);
			break;

		}

		ft.commitAllowingStateLoss();
	}

	/**
	 * Looks up the tab containers, their icons, the red point and the unread badge; the casts
	 * assume those layout view types.
	 */
	private void findView() {
		mSquareView = mAQuery.findView(R.id.square);
		mOrderToBuyView = mAQuery.findView(R.id.square_order_to_buy);
		mSuperGoView = mAQuery.findView(R.id.square_super_go);
		mCommunityView = mAQuery.findView(R.id.square_community);
		mMineView = mAQuery.findView(R.id.square_mine);

		mSquareImage = (ImageView) mAQuery.findView(R.id.square_image);
		mOrderToBuyImage = (ImageView) mAQuery
				.findView(R.id.square_order_to_buy_image);
		mSuperGoImage = (ImageView) mAQuery
				.findView(R.id.square_super_go_image);
		mCommunityImage = (ImageView) mAQuery
				.findView(R.id.square_community_image);
		mMineImage = (ImageView) mAQuery.findView(R.id.square_mine_image);

		mRedPoint = (ImageView) mAQuery.findView(R.id.red_point);
		mNewsCount = (TextView) mAQuery.findView(R.id.news_count);

	}

	/**
	 * Each tab runs an icon helper and setFragmentOn; they touch separate state, so their order
	 * within a handler does not matter.
	 */
	private void setListener() {
		mSquareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSquareOn();
				setFragmentOn(MODE_SQUARE);
			}
		});

		mOrderToBuyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFragmentOn(MODE_BBUY);
				setOrderToBuyOn();
			}
		});

		mSuperGoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRedPoint.getVisibility() == View.VISIBLE) {
					mRedPoint.setVisibility(View.GONE);
				}

				// A non-zero goodTaskId opens the task fragment with that good's id as pid;
				// otherwise the plain super-go fragment opens.
				if (InitTaskRequest.goodTaskId != 0) {
					mPid = String.valueOf(InitTaskRequest.getGoodId());
					setFragmentOn(MODE_TASK);
				} else {
					setFragmentOn(MODE_SUPERGO);
				}
				setSuperGoOn();
			}

		});

		mCommunityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCommunityOn();
			}

		});

		mMineView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFragmentOn(MODE_MINE);
				setMineOn();
			}
		});

		// square_community is the same view as mCommunityView; this listener replaces the one set
		// above, so a tap both lights the icon and shows the community fragment.
		mAQuery.findView(R.id.square_community).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setCommunityOn();
						setFragmentOn(MODE_COMMUNITY);

					}
				});

	}

	/**
	 * Turns all five icons off; each set...On helper calls this first so only its own icon ends up
	 * lit.
	 */
	private void setBottomImageOf() {
		mSquareImage.setImageResource(R.drawable.square_off);
		mOrderToBuyImage.setImageResource(R.drawable.bbuy_off);
		mSuperGoImage.setImageResource(R.drawable.super_go_off);
		mCommunityImage.setImageResource(R.drawable.community_off);
		mMineImage.setImageResource(R.drawable.mine_off);
	}

	private void setSquareOn() {
		setBottomImageOf();
		mSquareImage.setImageResource(R.drawable.square_on);
	}

	private void setOrderToBuyOn() {
		setBottomImageOf();
		mOrderToBuyImage.setImageResource(R.drawable.bbuy_on);
	}

	private void setSuperGoOn() {
		setBottomImageOf();
		mSuperGoImage.setImageResource(R.drawable.super_go_on);
	}

	private void setCommunityOn() {
		setBottomImageOf();
		mCommunityImage.setImageResource(R.drawable.communyty_on);
	}

	private void setMineOn() {
		setBottomImageOf();
		mMineImage.setImageResource(R.drawable.mine_on);
	}

	/**
	 * Back first closes the user-info fragment's dialog if it is showing. Otherwise a first press
	 * stores the time and toasts, and a second within 3000 ms opens QuitActivity with quit=true
	 * and finishes. Presses at 0 and 2500 ms quit; presses at 0 and 4000 ms restart the window.
	 * Back is always consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mUserinfoFragment != null && mUserinfoFragment.mDialog != null
					&& mUserinfoFragment.mDialog.isShowing()) {
				mUserinfoFragment.mDialog.dismiss();
			} else {
				if (mTime == 0) {
					mTime = System.currentTimeMillis();
					Toast.makeText(this, R.string.click_more_one,
							Toast.LENGTH_SHORT).show();
				} else {
					// second back press within 3 seconds quits
					if (System.currentTimeMillis() - mTime < 3000) {
						Intent intent = new Intent(this, QuitActivity.class);
						intent.putExtra("quit", true);
						startActivity(intent);
						finish();
					} else {
						mTime = System.currentTimeMillis();
						Toast.makeText(this, R.string.click_more_one,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the unread count on every resume, so the badge matches the chat kit's count even
		// without an updataNews broadcast.
		int newsCount = SolralixSpAppliction.ywimKit.getUnreadCount();
		if (newsCount == 0) {
			mNewsCount.setVisibility(View.GONE);
		} else {
			mNewsCount.setVisibility(View.VISIBLE);
			mNewsCount.setText(String.valueOf(newsCount));
		}
	}


}
