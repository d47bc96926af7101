/*
 * A comment record with its id, creation time, text, like count, whether it has been liked, and
 * author, all filled from JSON by fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable {

	private long time;
	private String content;
	private String cId;
	private int goodNum;
	private UserInfo userInfo;
	private boolean isUp;
	
	public String getcId() {
		return cId;
	}
	
	public void setcId(String cId) {
		this.cId = cId;
	}
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getGoodNum() {
		return goodNum;
	}
	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public boolean isUp() {
		return isUp;
	}
	
	public void setIsUp(boolean isUp) {
		this.isUp = isUp;
	}
	public void fillThis(JSONObject json) {
		cId = json.optString("cid");
		time = json.optLong("createTime");
		content = json.optString("content");
		goodNum = json.optInt("upCount");
		
		// Only 0 and 1 change isUp; any other value, such as 2, keeps the earlier value (false on
		// a new object).
		int isUp = json.optInt("hasLaud");
		if (isUp == 0) {
			this.isUp = false;
		}else if (isUp == 1) {
			this.isUp = true;
		}
		
		JSONObject jsonObject = json.optJSONObject("userModel");
		// A new UserInfo is made on every call, so getUserInfo is not null after fillThis even
		// when userModel is absent.
		userInfo = new UserInfo();
		if (jsonObject != null) {
			userInfo.fillThisForIcon(jsonObject);
		}
		
	}
	
}
