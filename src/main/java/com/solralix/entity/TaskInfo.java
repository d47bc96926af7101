/*
 * Holds one task of a user's goods, filled from a server JSON object by fillThis and read back
 * only through getters.
 */
package com.solralix.entity;

import org.json.JSONObject;

/**
 * One task of a user's goods: its picture (pid), texts, progress in percent, status
 * (0 open, 10 running, 20 done) and type (1-6).
 */
public class TaskInfo {

	private int pid;
	private String taskName;
	private String textOne;
	private String textTwo;
	private double progress;
	private int taskStatus;
	private int type;
	private String prompt;

	public int getPid() {
		return pid;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTextOne() {
		return textOne;
	}

	public String getTextTwo() {
		return textTwo;
	}

	public double getProgress() {
		return progress;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public int getType() {
		return type;
	}

	public String getPrompt() {
		return prompt;
	}

	public void fillThis(JSONObject json) {
		pid = json.optInt("pid");
		taskName = json.optString("taskName");
		textOne = json.optString("textOne");
		textTwo = json.optString("textTwo");
		// A missing or non-numeric progress becomes NaN through optDouble rather than 0, so
		// percent bars built from it must allow for that.
		progress = json.optDouble("progress");
		// A missing taskStatus or type reads as 0; for the status that is the same value the class
		// comment gives for open.
		taskStatus = json.optInt("taskStatus");
		type = json.optInt("type");
		prompt = json.optString("prompt");
	}
}
