/*
 * Signs a user in by phone number and SMS code. Tapping the code button checks the number and the
 * network, asks the server to send a code and runs a 60-second countdown on that button. Tapping
 * login checks the agreement flag, the number, the code and the global device id, then sends all
 * of them to the login endpoint. On a 200 reply the user info and token go into the application's
 * static fields and are saved locally, a pending LoginHelp listener runs once, an update broadcast
 * is sent and the screen closes. All feedback goes through one reused toast placed at the top.
 */
package com.solralix.x908;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.UserInfoRequest;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends StatisticsActivity{
	private AQuery mAQuery;
	private TextView mBindButton;
	private TextView mGetCode;
	private TextView mTitle;

	private TextView mAcceptDeal;
	private ImageView mAcceptImage;
	//default receive the dealagreement
	private boolean mIsAccept = true;

	private EditText mPhoneEdit;
	private EditText mCodeEdit;

	private Toast mToast;
	/**
	 * Seconds left in the resend countdown. Each tick lowers it by one, and it is set back to 60
	 * when the countdown ends.
	 */
	private int mOneMin = 60;
	private LinearLayout mGetCodeBg;

	/**
	 * Source tag from the launching intent's "from" extra. It is only passed on with the login
	 * statistics event and may be null.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window calls come before super.onCreate and setContentView, because the no-title
		// feature must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);

		from = getIntent().getStringExtra("from");

		mAQuery = new AQuery(this);
		init();

		mPhoneEdit.setFocusable(true);
		mPhoneEdit.setFocusableInTouchMode(true);
		mPhoneEdit.requestFocus();

		// Runs a one-shot task 500 ms later on the Timer's own thread, which asks the input method
		// to show the keyboard for the phone field that was just given focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mPhoneEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mPhoneEdit, 0);
			}
		}, 500);
	}

	private void init(){
		findView();
		setListener();
	}

	private void findView(){
		mBindButton = (TextView) mAQuery.findView(R.id.login);

		mGetCode = (TextView) mAQuery.findView(R.id.get_v_code);

		mTitle = (TextView) mAQuery.findView(R.id.title);
		mGetCodeBg = (LinearLayout) mAQuery.findView(R.id.get_v_code_bg);

		mTitle.setText(R.string.login_phone);

		mAcceptDeal = (TextView) mAQuery.findView(R.id.accept_argument);
		// Only the text after the accept_arguement prefix is colored theme red. The span starts at
		// the prefix's length and ends at the full length.
		String acceptStr = SolralixSpAppliction.resources.getString(R.string.accept_arguement)+
				SolralixSpAppliction.resources.getString(R.string.arguement);
		SpannableString readAcceptArguementSpanStr = new SpannableString(acceptStr);
		ForegroundColorSpan foregroundColorSpan = 
				new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
		readAcceptArguementSpanStr.setSpan(foregroundColorSpan, SolralixSpAppliction.resources.getString(R.string.accept_arguement).length()
				, acceptStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAcceptDeal.setText(readAcceptArguementSpanStr);

		mAcceptImage = (ImageView) mAQuery.findView(R.id.accept_argument_img);

		mPhoneEdit = (EditText) mAQuery.findView(R.id.tel_num_input);
		mCodeEdit = (EditText) mAQuery.findView(R.id.tel_code_input);
	}

	private void setListener(){
		mBindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure, so only one toast
				// appears: agreement accepted, then a valid number, then a non-empty code.
				if (!mIsAccept) {
					sendToast(R.string.please_aggres_arguement);
					return;
				} else if (!validateNum()){
					sendToast(R.string.please_enter_lawful_phone_num);
					return;
				} else if (Tool.isEmpty(mCodeEdit.getText().toString())){
					sendToast(R.string.please_enter_code);
					return;
				}

				// A null or blank device id blocks login, because that id is sent as the device
				// parameter. The dialog's OK button only closes the dialog.
				if(SolralixSpAppliction.imsi == null||SolralixSpAppliction.imsi.trim().length()<=0){
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
					builder.setTitle(R.string.prompt);
					builder.setMessage(R.string.get_imsi_fail);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					builder.show();

					return;
				}
				
				login();
				// The event is recorded as soon as login() starts the request, so it counts
				// attempts whatever the reply.
				LoginHelp.statisticsEvent(LoginActivity.this, "login",from);
			}
		});

		mGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!validateNum()){
					sendToast(R.string.please_enter_lawful_phone_num);
				} else if (!NetUtil.getInstance(LoginActivity.this)
						.checkNetwork()) {
					sendToast(R.string.check_net);
				} else {
					// The button is disabled and greyed before the request, so another code cannot
					// be asked for until the countdown ends.
					mGetCode.setClickable(false);
					mGetCode.setTextColor(getResources().getColor(R.color.app_gray_font));
					mGetCodeBg.setBackgroundResource(R.drawable.around_line_gray_shape);
					getVerify();

					// Each run fires one second after the last and reschedules itself while
					// seconds remain. On the first tick 60 becomes 59 and the text shows the
					// remain string with @var replaced by 59. After the 60th tick the count
					// reaches 0, the button is restored and enabled again, and the count is reset
					// to 60.
					mGetCode.postDelayed(new Runnable() {

						@Override
						public void run() {
							mOneMin --;
							if (mOneMin > 0) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mGetCode.setText(SolralixSpAppliction.app.getString(R.string.remain).replace("@var", Integer.toString(mOneMin)));
									}
								});
								mGetCode.postDelayed(this, 1000);
							} else {
								mGetCode.setTextColor(getResources().getColor(R.color.app_theme_red));
								mGetCodeBg.setBackgroundResource(R.drawable.around_line_shape);
								mGetCode.setClickable(true);
								mOneMin = 60;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mGetCode.setText(SolralixSpAppliction.app.getString(R.string.get_verify));
									}
								});
							}
						}
					}, 1000);
				}
			}
		});

		mAcceptImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the accept flag and swaps the icon to match the new state. The login
				// handler reads this flag.
				if (mIsAccept) {
					mAcceptImage.setImageResource(R.drawable.unaccept_aggrement);
				} else {
					mAcceptImage.setImageResource(R.drawable.accept_aggrement);
				}

				mIsAccept = !mIsAccept;
			}
		});

		mAcceptDeal.setOnClickListener(new OnClickListener() {

		
			@Override
			public void onClick(View view) {
				// Opens the agreement page in RecommendActivity, passing its URL and a fixed
				// title.
				Intent intent = new Intent(LoginActivity.this, RecommendActivity.class);
				intent.putExtra("url", Constants.AGREEMENT_URL);
				intent.putExtra("no_title", false);
				intent.putExtra("title", "服务协议");
				startActivity(intent);
			}
		});


	}


	private void login(){
		String url = "https://shop.example/api/user/mobilelogin.json";

		// The query carries the phone, the code, the device id and a fixed platform value of 1,
		// all joined onto the URL by HttpUtils.buildURL.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("mobile", mPhoneEdit.getText().toString());
		map.put("code", mCodeEdit.getText().toString());
		map.put("device", SolralixSpAppliction.imsi);
		map.put("platform", "1");

		
		url = HttpUtils.buildURL(map, url);		

		mAQuery.ajax(url, UserInfoRequest.class, new AjaxCallback<UserInfoRequest>() {
			@Override
			public void callback(String url, UserInfoRequest object,
					AjaxStatus status) {
				// A null object or any status other than 200 counts as failure and only shows the
				// login-failed toast.
				if (object != null && object.getStatus() == 200) {
					SolralixSpAppliction.isLogin = true;
					SolralixSpAppliction.userInfo = object.getUserInfo();
					SolralixSpAppliction.token = object.getUserInfo().getToken();
					SolralixSpAppliction.userInfo.setIsLogin(1);
					UserSharePrefenrence uspf = new UserSharePrefenrence(LoginActivity.this);
					uspf.saveUserInfo(SolralixSpAppliction.userInfo.getUid(), SolralixSpAppliction.token);
					SolralixSpAppliction.loginBaiChuan(SolralixSpAppliction.userInfo.getUid(), SolralixSpAppliction.userInfo.getToken());
					// The pending action runs once and is then cleared, so a later login does not
					// repeat it.
					if (LoginHelp.listener != null) {
						LoginHelp.listener.onClick(null);
						LoginHelp.listener = null;
					}
					LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("com.supergo.updatauserinfo"));
					SolralixSpAppliction.initTask(new SolralixSpAppliction.InitCallback() {
						
						@Override
						public void callback() {
							
						}
					});

					finish();
				} else {
					sendToast(R.string.user_login_fail);
				}

			}
		}, new UserInfoRequest());
	}

	//request code from server
	private void getVerify(){
		String url = "https://shop.example/api/message/sendmsm.json";

		HashMap<String,String> map = new HashMap<String, String>();
		// Only the phone number is sent. The callback and the parse step are empty, so the reply
		// does not change the screen and the countdown started by the caller goes on either way.
		map.put("mobile", mPhoneEdit.getText().toString());

		url = HttpUtils.buildURL(map, url);		

		mAQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
		}, new BaseJsonRequest() {
			public void parse(JSONObject json) {
			}
		});
	}

	private boolean validateNum(){
		String value = mPhoneEdit.getText().toString();
		// Empty text or fewer than 11 characters fails before the pattern test. For example,
		// "1381234567" has 10 digits and fails on length.
		return !TextUtils.isEmpty(value) && value.length()>=11 && isMobileNO(value);
	}

	//check the phone number is lawful
	private boolean isMobileNO(String mobiles) {
		// matches() needs the whole string to fit, so a valid number has exactly 11 digits and
		// starts with 1. For example, "13812345678" passes and "138123456789" fails.
		String telRegex = "[1][0123456879]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}

	@SuppressWarnings("static-access")
	private void sendToast(int resId){
		// One toast is kept and reused, so a new message replaces the text of the one already
		// shown.
		if (mToast == null) {
			mToast = mToast.makeText(this, resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		} else {
			mToast.setText(resId);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}
	}
	
	@SuppressWarnings("static-access")
	private void sendToast(String msg){
		// Same reuse as the resource-id version, for text that is already a string.
		if (mToast == null) {
			mToast = mToast.makeText(this, msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		} else {
			mToast.setText(msg);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.show();
		}
	}
}
