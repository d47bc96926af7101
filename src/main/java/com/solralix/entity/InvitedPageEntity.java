/*
 * Carries the title, subtitle and body text of an invitation page; there are no setters, so only
 * fillThis writes the three strings, which are empty when their keys are absent.
 */
package com.solralix.entity;

import org.json.JSONObject;

public class InvitedPageEntity {
	private String title;
	private String subTitle;
	private String text;
	public InvitedPageEntity() {
	}
	
	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public void fillThis(JSONObject jo){
		subTitle = jo.optString("subTitle");
		text = jo.optString("text");
		title = jo.optString("title");
	}
}
