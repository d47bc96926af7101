/*
 * Runs the shared base parse, then builds an ApprenticeTaskInfo from the attachment object.
 * getApprenticeInfo stays null when the reply has no attachment object.
 */
package com.solralix.request;

import com.solralix.entity.ApprenticeTaskInfo;

import org.json.JSONObject;

public class ApprenticeRequest extends BaseJsonRequest{
	
	
	private ApprenticeTaskInfo apprenticeInfo;
	
	public ApprenticeTaskInfo getApprenticeInfo() {
		return apprenticeInfo;
	}




	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		
		if (availableJsonObject!=null) {
			apprenticeInfo=new  ApprenticeTaskInfo();
			apprenticeInfo.fillThis(availableJsonObject);
			
		}
	}

}
