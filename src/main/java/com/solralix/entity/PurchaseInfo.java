package com.solralix.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One line of the recent-purchases ticker: who (mobile), when (createTime, ms) and what (content).
 * fillThis(JSONArray) fills the list of lines instead.
 */
public class PurchaseInfo {

	private String mobile;
	private long createTime;
	private String content;
	private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<PurchaseInfo>();

	public String getMobile() {
		return mobile;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<PurchaseInfo> getPurchaseInfos() {
		return purchaseInfos;
	}

	/**
	 * Lines go into this object's list, not its own fields, and a second call appends. Every entry
	 * must be an object; otherwise optJSONObject gives null and the next line fails.
	 */
	public void fillThis(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			PurchaseInfo info = new PurchaseInfo();
			info.mobile = json.optString("mobile");
			info.createTime = json.optLong("createTime");
			info.content = json.optString("content");
			purchaseInfos.add(info);
		}
	}
}
