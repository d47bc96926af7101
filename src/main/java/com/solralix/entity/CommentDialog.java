/*
 * Plain holder for dialog data (an icon, a day count, and the current and next progress texts),
 * set through the setters or from JSON by fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentDialog implements Serializable {

	private String icon;
	private int days;
	private String nextProgress;
	private String nowProgress;
	
	
	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public int getDays() {
		return days;
	}


	public void setDays(int days) {
		this.days = days;
	}


	public String getNextProgress() {
		return nextProgress;
	}


	public void setNextProgress(String nextProgress) {
		this.nextProgress = nextProgress;
	}


	public String getNowProgress() {
		return nowProgress;
	}


	public void setNowProgress(String nowProgress) {
		this.nowProgress = nowProgress;
	}


	public void fillThis(JSONObject json) {
		icon = json.optString("icon");
		days = json.optInt("days");
		// The key is spelled "nextPrrogress" and must match the JSON exactly; a missing key gives
		// an empty string.
		nextProgress = json.optString("nextPrrogress");
		nowProgress = json.optString("nowProgress");
	}
	
}
