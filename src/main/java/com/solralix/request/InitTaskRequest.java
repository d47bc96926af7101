/*
 * Parses the start-up task reply into static fields that other code reads without holding the
 * request. When the stored versions differ, it starts downloads of the address list and the ft app
 * list. parse acts only on status 200, and each parse overwrites the values of the one before.
 * setPercentProgress clamps a new percent and announces it, and clearInitData resets the task
 * state.
 */
package com.solralix.request;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CommodityDetail;
import com.solralix.request.impl.AddressRunableRequest;
import com.solralix.sp.SharePreferenceUtils;
import com.solralix.x908.SolralixSpAppliction;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitTaskRequest extends BaseJsonRequest {
	public static final String FT_APP_KEY = "ftListKey";


	/**
	 * These Boolean flags stay null until a status-200 parse assigns them. clearInitData resets
	 * only hasTask.
	 */
	public static Boolean hasNewFriend;
	public static Boolean hasTask;
	public static Boolean hasSign;
	public static String commentDouble;
	public static CommodityDetail mCommodity;
	/**
	 * Defaults to true before any reply is parsed.
	 */
	public static boolean hasComment = true;


	public static int useTime;

	public static double percent;


	public static int goodId;

	public static int goodTaskId = 0;


	public static String serviceQQ = "";

	public static String serviceEMAIL = "";

	public static SparseArray<String> expressMap= new SparseArray<String>();


	public static double getPercent() {
		return percent;
	}

	public static void setPercent(double percents) {
		percent = percents;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (status == 200) {
			int num = availableJsonObject.optInt("hasTask");
			// A value other than 0 or 1 leaves hasTask unchanged, unlike hasSign below, where any
			// nonzero value means true.
			if (num == 0) {
				hasTask = false;
			} else if (num == 1) {
				hasTask = true;
			}
			goodTaskId = availableJsonObject.optInt("userItemId");
			percent = availableJsonObject.optDouble("percentDouble");
			int sign = availableJsonObject.optInt("hasSign");
			if(sign == 0){
				hasSign = false;
			}else{
				hasSign = true;
			}

			useTime = availableJsonObject.optInt("useTime");

			int have = availableJsonObject.optInt("hasNewApprentice");
			if(have == 0){
				hasNewFriend = false;
			}else{
				hasNewFriend = true;
			}

			int has = availableJsonObject.optInt("hasComment");
			if(has == 0){
				hasComment = false;
			}else{
				hasComment = true;
			}

			commentDouble = availableJsonObject.optString("commentPercent");

			JSONObject jsonObject = availableJsonObject.optJSONObject("item");
			// A fresh CommodityDetail replaces the old one on every parse, even when "item" is
			// absent. In that case goodId keeps its previous value.
			mCommodity = new CommodityDetail();
			if(jsonObject != null){
				mCommodity.fillThis(jsonObject);
				goodId = mCommodity.getId();
			}



			//更新本地的地址列表缓存
			int version = availableJsonObject.optInt("areaVesion");//地址的版本号
			int localVersion = SharePreferenceUtils.getAddressVersion();
			// Any difference, higher or lower, triggers a refetch; the new version is stored
			// only once the list has arrived, so a failed download is tried again.
			if (version != localVersion) {
				new AQuery(SolralixSpAppliction.app)
						.ajax("http://api.example/ixingji/address/areas.json",
								JSONArray.class,
								new AjaxCallback<JSONArray>() {
									public void callback(
											String url,
											JSONArray jarr,
											AjaxStatus status) {
										if (jarr == null) {
											return;
										}
										SharePreferenceUtils.setAddressVersion(version);
										// The array is processed on its own thread instead of
										// inside the callback.
										new Thread(
												new AddressRunableRequest(jarr))
												.start();
									};
								});

			}

			int ftVersion = availableJsonObject.optInt("ftVesion");
			int ftLocalVersion = SharePreferenceUtils.getFtAppVersion();
			if(ftVersion != ftLocalVersion){
				// The reply is typed as BaseJsonArrayRequest, and an instance is passed whose
				// parse runs only the base parse, reading status, message and the attachment
				// array.
				new AQuery(SolralixSpAppliction.app)
						.ajax("http://api.example/ixingji/export/getapplist.json",
								BaseJsonArrayRequest.class,
								new AjaxCallback<BaseJsonArrayRequest>() {

									@Override
									public void callback(String url,
														 BaseJsonArrayRequest objectArray, AjaxStatus status) {
										super.callback(url, objectArray, status);
										// The stored list and its version are written only when the
										// wrapper parsed with status 200.
										if(objectArray != null && objectArray.getStatus() == 200){
											SharePreferenceUtils.setFtAppVersion(ftVersion);
											JSONArray mJsonArray = objectArray.getAvailableJsonArray();
											SharedPreferences sp = SharePreferenceUtils.mFtAppPreferences;
											SharedPreferences.Editor editor = sp.edit();
											// The array is kept as JSON text under FT_APP_KEY in
											// the ft app preferences. commit writes it
											// synchronously before the callback returns.
											editor.putString(FT_APP_KEY, mJsonArray.toString());
											editor.commit();
										}
									}
								} , new BaseJsonArrayRequest() {
							@Override
							public void parse (JSONObject json){
								parseBaseConstructure(json);
							}
						});
			}
		}
	}

	/**
	 * Clamps the value to the range 0 to 100: 130 becomes 100, -5 becomes 0, and 42.5 stays 42.5.
	 * A null argument changes nothing and sends no broadcast. The parameter shadows the static
	 * field, hence the qualified assignment. Receivers registered with LocalBroadcastManager for
	 * "com.solralix.data.changed" are then notified.
	 */
	public static void setPercentProgress(Double percent) {
		if (percent != null) {
			if (percent >= 100) {
				percent = 100d;
			}
			InitTaskRequest.percent = percent <= 0 ? 0 : percent;
			Intent intent = new Intent();
			intent.setAction("com.solralix.data.changed");
			LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(SolralixSpAppliction.app);
			broadcastManager.sendBroadcast(intent);
		}
	}


	public static int getGoodId(){
		return goodId;
	}


	public static void setGoodId(int goodId){
		InitTaskRequest.goodId = goodId;
	}


	/**
	 * 清除初始化数据
	 */
	public static void clearInitData() {
		// Leaves the other flags, commentDouble, mCommodity and useTime as they are.
		percent = 0;
		hasTask = false;
		goodTaskId =0 ;
		goodId = 0 ;
	}
}
