/*
 * Holds one content item's text, timestamps and image ids as strings, plus the author as a nested
 * UserInfo. The caller creates an instance and passes a parsed JSON object to fillThis, which
 * overwrites every string field. The getters and setters then expose the fields for display or
 * serialization.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ContentDetail implements Serializable{

	private String createTime;
	private String icon;
	private String mids;
	private UserInfo userInfo;
	private String progressText;
	private String title;
	private String content;
	

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMids() {
		return mids;
	}
	public void setMids(String mids) {
		this.mids = mids;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getProgressText() {
		return progressText;
	}
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * optString turns a missing string key into an empty string. userInfo is replaced only when
	 * "userModel" is a JSON object, so refilling an instance without that key keeps the earlier
	 * author.
	 */
	public void fillThis(JSONObject josn){
		this.content = josn.optString("content");
		this.icon = josn.optString("icon");
		this.createTime = josn.optString("createTime");
		this.icon = josn.optString("icon");
		this.mids = josn.optString("mids");
		JSONObject userJson = josn.optJSONObject("userModel");
		if(userJson != null){
			this.userInfo = new UserInfo();
			userInfo.fillThis(userJson);
		}
		progressText = josn.optString("progressText");
		title = josn.optString("title");
	}
	
}
