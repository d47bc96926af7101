/*
 * Holds the app's shared settings as static fields. Final fields are fixed in the code. Every
 * other field except WEIXIN_KEY has no initializer, so it is null until code elsewhere assigns it,
 * and readers should expect null before then.
 */
package com.solralix.x908.http;

/**
 * App settings. PID and pName come from the manifest at start (SolralixSpAppliction), most of
 * the others from the init reply (SquareActivity.initApp).
 */
public class Constants {

	public static final String PACKAGENAME = "com.solralix.x908";
	public static final String UMENG_DEFAUL_KEY = "x908umengkey";
	// 手Q加群, the group key is added at the end
	public static final String JOIN_QQ_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

	/**
	 * Both are null until assigned at start; code that builds a request from them must run after
	 * that.
	 */
	public static String PID;
	public static String pName;
	/**
	 * Not final and has a default, so it can be replaced at run time like the fields below.
	 */
	public static String WEIXIN_KEY = "x908weixinkey";

	/**
	 * Support contacts and help-page addresses; each is null until set.
	 */
	public static String KF_EMAIL;
	public static String AGREEMENT_URL;
	public static String KF_WX;
	public static String KF_QQ;
	public static String ServiceQQKey;
	public static String HELP_URL;
	public static String DOWLOAD_URL;
	public static String QUESTION_URL;
	public static String RECOMMENDHELP;
	public static String REASONHELP;
	public static String ALIMAMA_KEY;

	/**
	 * Keys and secrets for sign-in and push services, plus display values; all are null until set.
	 */
	public static String DESCRP;
	public static String QQ_SECRET;
	public static String UMENG_KEY;
	public static String THIRDA_URL;
	public static String FBKEY;
	public static String FB_SECRET;
	public static String TWKEY;
	public static String TWSECRET;
	public static String COVER;
	public static String BCOVER;
	public static String UMENG_PUSH_KEY;
	public static String UMENG_PUSH_SECRET;
	public static String SINA_ID;
	public static String SINA_PASSWORD;
	public static String BAI_CHUAN_KEY;
	public static String WEIBO_ADDRESS;
	public static String START_UP;
	public static String PRE_NAME;
	public static String IDENTIFY;
	public static String EXT_INFO;
	public static String APP_ICON;
	public static String BANNER;
	public static String SINA_KEY;
	public static String SINA_SEC_SECRET;
	public static String QQ_KEY;
	public static String CREATE_TIME;
	public static String STATUS;
	public static String TAG;
	public static String APP_NAME;
}
