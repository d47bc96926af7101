/*
 * Holds one entry of the apprentice task list: its texts, button labels, integer flags and push
 * URL from JSON. It also holds a master user and an order detail, which are built only when the
 * userModel and orderModel objects are present.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ApprenticeTaskItemInfo implements Serializable {

	private String mBtnSiXin;
	private String mBtnPush;
	private String mText;
	private String mProgress;
	private int mIsTeacherOrAtice;
	private int mIsComment;
	private String mPushMessageUrl;
	private int newApprentice;
	private OrderCommodityDetail mOrderCommodityDetail;
	private ApprenticeMasterInfo mApprenticeInfo ;
	
	public String getmBtnSiXin() {
		return mBtnSiXin;
	}


	public int getNewApprentice() {
		return newApprentice;
	}


	public String getmBtnPush() {
		return mBtnPush;
	}


	public String getmPushMessageUrl() {
		return mPushMessageUrl;
	}


	public int getmIsComment() {
		return mIsComment;
	}

	public String getmText() {
		return mText;
	}

	public String getmProgress() {
		return mProgress;
	}

	public int getmIsTeacherOrAtice() {
		return mIsTeacherOrAtice;
	}

	
	public ApprenticeMasterInfo getmApprenticeInfo() {
		return mApprenticeInfo;
	}
	public OrderCommodityDetail getmOrderCommodityDetail() {
		return mOrderCommodityDetail;
	}
	

	/**
	 * The key for mIsTeacherOrAtice is spelled "isTcherOrAtice" and must match the JSON exactly;
	 * otherwise the field is 0.
	 */
	public void fillThis(JSONObject json) {

		mText = json.optString("text");
		mProgress = json.optString("progress");
		mIsTeacherOrAtice = json.optInt("isTcherOrAtice");
		mIsComment = json.optInt("isComment");
		mPushMessageUrl = json.optString("pushMessageUrl");
		mBtnSiXin = json.optString("btnSiXin");
		mBtnPush = json.optString("btnPush");
		newApprentice = json.optInt("newApprentice");
		// On a reused object, a missing userModel or orderModel keeps the earlier nested object,
		// and on a new object it leaves the field null.
		JSONObject jsonUser = json.optJSONObject("userModel");
		if (jsonUser != null) {
			mApprenticeInfo = new ApprenticeMasterInfo();
			mApprenticeInfo.fillThis(jsonUser);
		}
		JSONObject jsonOrder = json.optJSONObject("orderModel");
		if (jsonOrder != null) {
			mOrderCommodityDetail = new OrderCommodityDetail();
			mOrderCommodityDetail.fillCommodityDetail(jsonOrder);
		}
	}

}
