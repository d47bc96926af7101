/*
 * Read-only figures for one tip level (completion, percent, amount, days, level), all filled from
 * JSON by fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentTipItemDetail implements Serializable {

	private int mComplete;
	private double mPercent;
	private int mAmount;
	private int mDays;
	private int mLevel;
	
	public int getmComplete() {
		return mComplete;
	}

	public int getmLevel() {
		return mLevel;
	}

	public int getmDays() {
		return mDays;
	}

	public int getmAmount() {
		return mAmount;
	}

	public double getmPercent() {
		return mPercent;
	}

	
	public void fillThis(JSONObject object) {
		mComplete = object.optInt("complete");
		// A missing "percent" gives NaN; the int fields give 0.
		mPercent = object.optDouble("percent");
		mAmount = object.optInt("amount");
		mDays = object.optInt("days");
		mLevel = object.optInt("level");
	}
	
}
