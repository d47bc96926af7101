/*
 * Acts as the process-wide hub: onCreate reads screen metrics, device identifiers and cached
 * credentials into static fields, then starts the Alibaba, WeChat, location, IM and community
 * SDKs. Login, push and share hooks for the community SDK are registered only outside the IM
 * service process. When cached credentials exist, a profile fetch runs; its success fills the
 * shared userInfo, token and isLogin, logs into IM, runs the init request and broadcasts an
 * update. The static helpers for picture upload, IM login, logout and community login read these
 * statics, so they assume onCreate has run and, for user calls, that userInfo and token are
 * filled.
 */
package com.solralix.x908;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.wxlib.util.SysUtil;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.UserInfo;
import com.solralix.entity.Version;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.widgets.ChattingUrlClick;
import com.solralix.widgets.CommentList;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.Tool;
import com.solralix.x908.utils.dLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.ShareContent;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.push.Pushable;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.core.sdkmanager.ShareSDKManager;
import com.umeng.comm.core.share.Shareable;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.community.location.DefaultLocationImpl;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SolralixSpAppliction extends Application
{

	public static SolralixSpAppliction app;
	public static Resources resources;
	public static String imei;
	public static String imsi;
	public static String token;
	public static String devicePassWord;
	public static String uploadMid;
	public static IWXAPI api;

	public static YWIMKit ywimKit;

	private AQuery mAQuery;

	/**
	 * These defaults hold until initScreenSize replaces them with the portrait-oriented display
	 * size in pixels.
	 */
	public static int screenWidth = 720;
	public static int screenHight = 1140;
	public static final String APP_KEY = "YOUR_BAICHUAN_APP_KEY";

	public static boolean isLogin = false;
	// 全局便用的模型
	public static UserInfo userInfo = new UserInfo();
	// 最新版本Version
	public static Version version;
	/**
	 * With an unbounded LinkedBlockingQueue the pool does not create threads beyond its single
	 * core thread, so submitted tasks run one at a time in submission order.
	 */
	public static ExecutorService executorService = new ThreadPoolExecutor(1, 10, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * Read when the profile fetch succeeds and passed to initTask; it may still be null at that
	 * point, which initTask tolerates.
	 */
	public InitCallback callback;
	// 全剧便用的密度
	public static float density = 1;
	/**
	 * Stays null until the asynchronous Alibaba init succeeds; uplodPic checks it on each call.
	 */
	public static MediaService mediaService;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned before the init helpers run, because they read the static app rather than this.
		app = this;
		resources = app.getResources();
		mAQuery = new AQuery(this);
		initScreenSize();
		initPhoneInfo();
		initUserInfo();
		
		initAlibaba();
		// Fills LAUNCH_MID, which LaunchActivity reads in its onCreate; Application.onCreate runs
		// before any activity, so the value is already in place.
		initLaunchMid();
		initWeixin();
		initAppInfo();

		//初始化定位SDK
		LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());

		SysUtil.setApplication(this);
		//内置服务进程也会执行Applicaiton onCreate()方法。
		if(! SysUtil.isTCMSServiceProcess(this)){
			// IM setup and the community login, push and share hooks are skipped when this
			// onCreate runs in the IM service process.
			initBaiChanWx();
			LoginSDKManager.getInstance().addAndUse(new UmengLoginImpl());
			PushSDKManager.getInstance().addAndUse(new UmengPushable());
			ShareSDKManager.getInstance().addAndUse(new UmengShareble());
		}
	}

	/**
	 * 自定义登录逻辑
	 */
	public class UmengLoginImpl extends AbsLoginImpl{

		/**
		 * 根据社区的需求，重写该方法，完成自定义登录逻辑
		 */
		@Override
		protected void onLogin(Context context, final LoginListener listener) {
			// The context is cast to Activity, so the community SDK has to pass an Activity here.
			// The listener hears of success only when LoginHelp invokes the click callback.
			LoginHelp.login((Activity) context, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 需要调用listener.onComplete(int stCode, CommUser loginedUser)方法
					// 告诉社区SDK登录结果
					CommUser loginedUser = new CommUser(userInfo.getUid());
					loginedUser.name = userInfo.getName();
					loginedUser.source = Source.SELF_ACCOUNT; // 设置来源为自定义帐号
					loginedUser.gender =  CommUser.Gender.FEMALE;
					listener.onComplete(200, loginedUser);
				}
			}, "like");
		}
	}

	/**
	 * 实现Shareable接口，完成自定义分享功能
	 */
	public class UmengShareble implements Shareable {

		@Override
		public void share(Activity activity, ShareContent shareContent)
		{
			Intent intent = new Intent(activity, UmengShareActivity.class);
			// The image extra is added only when an image item exists with a non-empty middle URL,
			// so the share screen may receive no imageUrl.
			if(shareContent.mImageItem != null&&!Tool.isEmpty(shareContent.mImageItem.middleImageUrl)){
				intent.putExtra("imageUrl", shareContent.mImageItem.middleImageUrl);
			}
			intent.putExtra("title", shareContent.mTitle);
			intent.putExtra("content", shareContent.mText);
			intent.putExtra("targetUrl", shareContent.mTargetUrl);
			activity.startActivity(intent);
		}
	}

	/**
	 * Every method is a no-op and isEnabled reports false, so community push is registered but
	 * stays inactive.
	 */
	public class UmengPushable implements Pushable{


		@Override
		public void enable(Context context) {
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public void setUserAlias(CommUser commUser) {
		}

		@Override
		public void disable() {
		}

	}

	private void initScreenSize()
	{
		density = app.getResources().getDisplayMetrics().density;
		screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		screenHight = app.getResources().getDisplayMetrics().heightPixels;
		// Swaps the values so that width is the shorter side in any orientation; for example, a
		// landscape 1280x720 display gives screenWidth 720 and screenHight 1280.
		if (screenHight < screenWidth)
		{
			int temp = screenHight;
			screenHight = screenWidth;
			screenWidth = temp;
		}
	}
	/**
	 * 初始化时获取本地缓存用户信息
	 */
	private void initUserInfo()
	{
		UserSharePrefenrence sharePrefenrence = new UserSharePrefenrence(app);
		String id = sharePrefenrence.getUserId();
		String token = sharePrefenrence.getToken();
		// The session is restored only when both the cached id and token are non-empty. Otherwise
		// a lingering community-SDK login is logged out, so it does not outlive the missing local
		// credentials.
		if (!Tool.isEmpty(id) && !Tool.isEmpty(token))
		{
			dLog.i("initUser", "id = " + id);
			initUserTask(id, token);
		}else {
			if (CommonUtils.isLogin(app)) {
				CommunitySDK sdk = CommunityFactory.getCommSDK(app);
					sdk.logout(app, new LoginListener(){
			
						@Override
						public void onStart() {
						}
			
						@Override
						public void onComplete(int stCode, CommUser userInfo) {
						}
			
					});
				}	
		}
	}

	private static void initPhoneInfo()
	{
		TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id falls back to the device id when it is null or blank. If that is also
		// empty, it becomes the current time in milliseconds followed by a random double, so imsi
		// is not left empty.
		imsi = telephonyManager.getSubscriberId();
		imei = telephonyManager.getDeviceId();
		if (imsi == null || imsi.trim().length() == 0)
		{
			imsi = imei;
		}
		if (TextUtils.isEmpty(imsi))
		{
			imsi = String.valueOf(System.currentTimeMillis()) + Math.random();
		}
	}

	// 获取后台用户信息
	private void initUserTask(final String id, final String token)
	{
		String url = "https://api.example/ixingji/iuser/userinfo.json";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", id);
		map.put("token", token);
		// uid and token go into the query string built by HttpUtils.buildURL.
		url = HttpUtils.buildURL(map, url);
		mAQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest()
		{

			@Override
			public void parse(JSONObject json)
			{
				// Only a 200 status changes state; any other response leaves userInfo, token and
				// isLogin as they were.
				if (json.optInt("status") == 200)
				{
					parseBaseConstructure(json);
					// 获取用户信息成功

					dLog.e("userJson", availableJsonObject.toString());
					JSONObject jsonObject = availableJsonObject.optJSONObject("userInfoModel");
					UserInfo.fillUserInfo(jsonObject, userInfo);
					// uid and token are set after fillUserInfo, so the cached values are kept
					// whatever the server model holds.
					userInfo.setUid(id);
					userInfo.setToken(token);

					SolralixSpAppliction.token = token;
					isLogin = true;
					userInfo.setIsLogin(1);
					// The cached token also serves as the IM password here.
					loginBaiChuan(userInfo.getUid(),userInfo.getToken());
					// 初始化任务
					initTask(SolralixSpAppliction.this.callback);
					// The broadcast is sent after userInfo is filled, so receivers of the update
					// intent read the new profile.
					LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.supergo.updatauserinfo"));

					// Community login is attempted only when the community SDK is not already
					// logged in, and it is passed no completion callback.
					if (!CommonUtils.isLogin(SolralixSpAppliction.app)) {
						loginUmengWei(userInfo.getName(), userInfo.getUid(),null);
					}

				}
			}
		});
	}

	/**
	 * 初始化阿里百川
	 */
	private void initAlibaba() {
		TradeConfigs.defaultTaokePid="YOUR_TAOKE_PID";
		// Initialisation is asynchronous: mediaService is set only in onSuccess, and a failure
		// just logs the code and message.
		AlibabaSDK.turnOnDebug();
		AlibabaSDK.asyncInit(app , new InitResultCallback(){

			@Override
			public void onSuccess() {
				dLog.e("initAli", "init success");
				mediaService=AlibabaSDK.getService(MediaService.class);

			}

			@Override
			public void onFailure(int code, String msg) {
				dLog.e("initAli", "init fail, "+msg+", code = "+code);
			}

		});
	}


	public interface UmengWei {
		 void  callBack();
	}

	public interface GetPicMidCallback{
		void callback();
	}

	public GetPicMidCallback picMidCallback;


	 /**
	 * 上传图片
	 * @param file
	 */
	public static void uplodPic(byte[] file,String mid,UploadListener listener) {
		// When the media service is not ready, the upload is dropped with a log line and the
		// listener is not called.
		if (mediaService!=null) {
			UploadOptions options = new UploadOptions.Builder().dir("Dubai").build();  
			mediaService.upload(file, mid,  "solralix", options, listener);
		}else {
			dLog.e("mediaservice", "mediaService is null");
		}
	}

	/**
	 * 先从后台获取图片id，再上传图片
	 * @param file
	 * @param listener
	 */
	public static void uplodPicWithMid(final byte[] file,final UploadListener listener) {
		// Clearing uploadMid first means the ajax callback below judges this request only by the
		// pid it stores.
		uploadMid = null;
		String url="https://api.example/ixingji/u/getpictureid.json";
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("uid", userInfo.getUid());
		map.put("token", token);
		url=HttpUtils.buildSpecialURL(map, url);

		new AQuery(app).ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				// An empty uploadMid is reported to the listener as a failure that carries the
				// HTTP status code and, when a response object exists, its message.
				if (Tool.isEmpty(uploadMid)) {
					listener.onUploadFailed(null, new FailReason(status.getCode(), object == null ? null : object.getMessage()));
				}
			}
		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				String mid="";
				// A non-200 status leaves mid empty, so no upload starts and the failure report is
				// left to the callback above.
				if (status==200) {
					mid=availableJsonObject.optString("pid");
					dLog.i("mid", mid);
					uploadMid = mid;
				}
				if (!Tool.isEmpty(mid)) {
					uplodPic(file, mid, listener);
				}
			}
		});
	}

	public static void uplodPicWithMid(byte[] file,String mid,UploadListener listener) {
		// An empty mid does nothing at all, not even a listener call.
		if (!Tool.isEmpty(mid)) {
			uploadMid = mid;
			uplodPic(file, mid, listener);			
		}
	}
	

	/**
	 * 图片上传成功,调用该接口,将图片写入后台
	 * @param mid
	 * @param h 高
	 * @param w 宽
	 * @param s 大小
	 * @param ext 类型
	 */
	public static void uplodSucceed(String mid,String h,String w,long s,String ext) {
		// Records the uploaded picture's size and type on the server; the result is only logged,
		// so callers get no success signal.
		String url="https://api.example/ixingji/u/updatepicturebyid.json";

		HashMap<String, String> map=new HashMap<String, String>();
		map.put("uid", userInfo.getUid());
		map.put("token", token);
		map.put("pid", mid);
		map.put("h", h);
		map.put("w", w);
		map.put("s", Long.toString(s));
		map.put("ext", ext);
		url=HttpUtils.buildSpecialURL(map, url);

		new AQuery(app).ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				dLog.i("status", status+"");

			}

		});
	}

	
	/**
	 * Sends the same request as uplodSucceed, but callback fires only when the parsed status is
	 * 200.
	 */
	public static void uplodSucceed2(String mid,String h,String w,long s,String ext,final GetPicMidCallback callback) {
		String url="https://api.example/ixingji/u/updatepicturebyid.json";

		HashMap<String, String> map=new HashMap<String, String>();
		map.put("uid", userInfo.getUid());
		map.put("token", token);
		map.put("pid", mid);
		map.put("h", h);
		map.put("w", w);
		map.put("s", Long.toString(s));
		map.put("ext", ext);
		url=HttpUtils.buildSpecialURL(map, url);

		new AQuery(app).ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				dLog.i("status", status+"");
				if (status==200) {
					callback.callback();
				}
			}

		});
	}
	
	// 初始化任务
	public static void initTask(final InitCallback callback)
	{

		String url = "https://api.example/ixingji/init/initsuperbuy.json";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", Constants.PID);
		// Uses the static token, which initUserTask sets before calling this, and the PID that
		// initAppInfo reads from the manifest.
		map.put("uid", userInfo.getUid());
		map.put("token", SolralixSpAppliction.token);
		url = HttpUtils.buildURL(map, url);
		new AQuery(app).ajax(url, InitTaskRequest.class, new AjaxCallback<InitTaskRequest>()
		{
			@Override
			public void callback(String url, InitTaskRequest object, AjaxStatus status)
			{
				super.callback(url, object, status);
				// callback runs only for a parsed response with status 200 and a non-null
				// callback.
				if (object != null && object.getStatus() == 200)
				{
					if (callback != null)
					{
						callback.callback();
					}
				}
			}

		}, new InitTaskRequest());
	}

	public interface InitCallback
	{
		void callback();
	}

	private void initLaunchMid() {
		UserSharePrefenrence usp = new UserSharePrefenrence(app);
		LaunchActivity.LAUNCH_MID=usp.getLaunchMid();
	}

	private void initWeixin() {
		// Creates the WeChat API and registers the app under the same key.
		api = WXAPIFactory.createWXAPI(app, Constants.WEIXIN_KEY, true);
		api.registerApp(Constants.WEIXIN_KEY);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		api.unregisterApp();
	}

	private void initAppInfo() {
		try {

			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			// Reads manifest meta-data. A NameNotFoundException is printed, and the values not yet
			// assigned stay unset.
			String pid=appInfo.metaData.getString("pid");

			// 去掉pid的首字符
			if (!Tool.isEmpty(pid)) {
				// Drops the first character: for example, a meta-data value of "x42" becomes PID
				// "42".
				pid=pid.substring(1, pid.length());
				dLog.e("pid", pid);
				Constants.PID=pid;
			}

			String pName = appInfo.metaData.getString("UMENG_CHANNEL");

			final int versionCod = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
			// The channel name joins an X prefix, the PID, the version code and the channel
			// meta-data; PID "42", version 7 and channel "store" give "X42_7_store".
			String tpName = "X"+Constants.PID+"_"+versionCod+"_"+pName;

			if (Tool.isEmpty(tpName)) {
				Constants.pName = "testChannel";
			}else {
				Constants.pName=tpName;
			}

			dLog.e("channel", Constants.pName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initBaiChanWx() {
		// Binds the chat URL-click and conversation-list customisations to their SDK pointcuts,
		// then initialises the IM SDK with APP_KEY.
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingUrlClick.class);
		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, CommentList.class);
		// 在第一次使用SDK的类之前，设置好AppKey
		YWAPI.init(this, APP_KEY);
		YWAPI.enableSDKLogOutput(true);
		ywimKit = YWAPI.getIMKitInstance();

		//设置在通知栏点击进入的Activity
		ywimKit.setEnableNotification(true);
		ywimKit.setAppName(app.getString(R.string.app_name));
		ywimKit.setResId(R.drawable.icon);
	    // Notification taps open the IM kit's conversation activity.
	    Intent intent = ywimKit.getConversationActivityIntent();
		ywimKit.setNotificationIntent(intent);
	}

	public static void loginBaiChuan(String userId,String passWord){
		String userid = userId;
		String password = passWord;
		try {
			// Replaces the shared ywimKit with a per-user instance, which the push listener later
			// queries for unread counts. Any exception during setup is printed and the login is
			// skipped.
			ywimKit = YWAPI.getIMKitInstance(userId, APP_KEY);
			//开始登录
			IYWLoginService loginService = ywimKit.getLoginService();
			YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
			loginService.login(loginParam, new IWxCallback() {

				@Override
				public void onSuccess(Object... arg0) {
					dLog.i("baichuanYW", "baichuanYW login Success");
					IYWConversationService conversationService = ywimKit.getConversationService();
					// Removing before adding keeps msgPushListener registered once when login
					// succeeds more than once.
					conversationService.removePushListener(msgPushListener);
					conversationService.addPushListener(msgPushListener);
				}

				@Override
				public void onProgress(int arg0) {

				}

				@Override
				public void onError(int errCode, String description) {
					//如果登录失败，errCode为错误码，description是错误的具体描述信息
					dLog.i("baichuanYW", "baichuanYW login faile, errCode = "+errCode+", description: "+description);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void aliLogout(String userId,String passWord, Context context) {
		String url = "http://api.example/ixingji/user/mobilequitlogin.json";

			HashMap<String, String> map=new HashMap<String, String>();
			map.put("uid", userInfo.getUid());
			map.put("pname", Constants.pName);
			// Only uid and the channel name are sent; the response is parsed but nothing acts on
			// it.
			url=HttpUtils.buildURL(map, url);

			new AQuery(context).ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){}, new BaseJsonRequest(){

				@Override
				public void parse(JSONObject json) {
					parseBaseConstructure(json);
				}

			});
		}
	
	 static IYWPushListener msgPushListener = new IYWPushListener() {
        @Override
        public void onPushMessage(IYWContact contact,YWMessage message) {
			// Each one-to-one message triggers a local broadcast that carries the total unread
			// count as newscount; tribe messages are ignored.
			int newsCount = ywimKit.getUnreadCount();
			Intent intent=new Intent();
			intent.putExtra("newscount", newsCount);
			intent.setAction("com.supergo.updatausernews");
			LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }

        @Override
        public void onPushMessage(YWTribe tribe,YWMessage message) { 
        }
    };

	public static void loginUmengWei(String name,String id,final UmengWei umengWei) {
		CommunitySDK sdk = CommunityFactory.getCommSDK(app);
		CommUser user=new CommUser();
		user.name=name;
		user.id=id;
		sdk.loginToUmengServer(app, user, new LoginListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int stCode, CommUser userInfo) {
				dLog.d("tag", "login result is" + stCode);
				// Only status 0 counts as success for the community login, and umengWei may be
				// null, in which case nothing is called.
				if (stCode==0) {
					if (umengWei!=null) {
						umengWei.callBack();
					}
				}
			}
		});
	}

}
