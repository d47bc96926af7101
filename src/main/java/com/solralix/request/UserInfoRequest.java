/*
 * Creates a fresh UserInfo on each parse and fills it from the attachment object found by the base
 * parse.
 */
package com.solralix.request;

import com.solralix.entity.UserInfo;

import org.json.JSONObject;

public class UserInfoRequest extends BaseJsonRequest {

	private UserInfo userInfo;
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		userInfo =new UserInfo();
		userInfo.fillThis(availableJsonObject);
	}

}
