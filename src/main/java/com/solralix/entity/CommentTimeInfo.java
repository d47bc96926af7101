/*
 * A time window with its id, start and stop strings, a multiplier and gb, all read from JSON by
 * fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentTimeInfo implements Serializable {

	private String stopTime;
	private String startTime;
	private int id;
	private double beishu;
	private int gb;
	
	
	
	public double getBeishu() {
		return beishu;
	}
	
	public int getGb() {
		return gb;
	}

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void fillThis(JSONObject object){
		stopTime = object.optString("stopTime");
		startTime = object.optString("startTime");
		id = object.optInt("id");
		// gb is read from the key "gp", not "gb".
		gb = object.optInt("gp");
		// optDouble gives NaN when "beiShu" is missing or not a number.
		beishu = object.optDouble("beiShu");
	}
	
	
}
