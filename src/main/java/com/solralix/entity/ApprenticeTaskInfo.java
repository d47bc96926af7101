/*
 * Carries the texts of one apprentice-task screen, the hasApprentice flag and a list of item
 * entries. All of these are set from a JSON object by fillThis, which also builds each item
 * through ApprenticeTaskItemInfo.fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprenticeTaskInfo implements Serializable{

	private String mExpectedReward;
	private String mAlreadyAdd;
	private String mTopText;
	private String mFriendAcceptProgress;
	private String mFriendAccept;
	private String mInviteFriend;
	private String mInviteFriendProgress;
	private int mHasApprentice;// 是否有徒弟
	
	/**
	 * Created once; getmDataList returns this same list, so a later fillThis clears the list that
	 * callers already hold.
	 */
	private ArrayList<ApprenticeTaskItemInfo> mDataList = new ArrayList<ApprenticeTaskItemInfo>();

	
	public String getmFriendAcceptProgress() {
		return mFriendAcceptProgress;
	}


	public String getmFriendAccept() {
		return mFriendAccept;
	}


	public String getmInviteFriend() {
		return mInviteFriend;
	}


	public String getmInviteFriendProgress() {
		return mInviteFriendProgress;
	}


	public int getmHasApprentice() {
		return mHasApprentice;
	}


	public String getmExpectedReward() {
		return mExpectedReward;
	}


	public String getmTopText() {
		return mTopText;
	}

	
	public String getmAlreadyAdd() {
		return mAlreadyAdd;
	}


	public ArrayList<ApprenticeTaskItemInfo> getmDataList() {
		return mDataList;
	}
	
	/**
	 * Can be called again on the same object, because the list is cleared first and items never
	 * pile up; missing strings become empty and a missing hasApprentice becomes 0.
	 */
	public void fillThis(JSONObject json) {
		mDataList.clear();
		mExpectedReward = json.optString("expectedReward");
		mAlreadyAdd = json.optString("alreadyAdd");
		mTopText = json.optString("topText");
		mFriendAcceptProgress = json.optString("friendAcceptProgress");
		mFriendAccept = json.optString("friendAccept");
		mInviteFriend = json.optString("inviteFriend");
		mInviteFriendProgress = json.optString("inviteFriendProgress");
		mHasApprentice = json.optInt("hasApprentice");
		
		// A missing or non-array apprenticeModel leaves the list empty, and elements that are not
		// objects are skipped, so an array of an object, the number 5 and another object gives two
		// items.
		JSONArray jsonArray = json.optJSONArray("apprenticeModel");
		if (jsonArray != null) {
			int len = jsonArray.length();
			JSONObject jsonItem;
			ApprenticeTaskItemInfo itemInfo;
			for (int i = 0; i < len; i++) {
				jsonItem = jsonArray.optJSONObject(i);
				if (jsonItem != null) {
					itemInfo = new ApprenticeTaskItemInfo();
					itemInfo.fillThis(jsonItem);
					mDataList.add(itemInfo);
				}
			}
		}
		
	}
	
}
