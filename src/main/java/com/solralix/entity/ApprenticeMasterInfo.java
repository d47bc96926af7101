package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a master user's nickname, uid and avatar index, which fillThis overwrites from a JSON user
 * object; absent keys give 0 or an empty string.
 */
public class ApprenticeMasterInfo implements Serializable {

	private String masterNick;
	private int masterUid;
	private int masterHeadFace;
	public String getMasterNick() {
		return masterNick;
	}
	public int getMasterUid() {
		return masterUid;
	}
	public int getMasterHeadFace() {
		return masterHeadFace;
	}
	
	public void fillThis(JSONObject jsonObject) {
		masterHeadFace = jsonObject.optInt("headFace");
		masterUid = jsonObject.optInt("uid");
		masterNick = jsonObject.optString("nick");
	}
	
	
}
