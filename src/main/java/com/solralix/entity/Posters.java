package com.solralix.entity;

import org.json.JSONObject;

/**
 * A banner: its picture address, and what a tap opens (type 0 web page "value" = url,
 * 1 goods and 3 article "value" = id).
 */
public class Posters {

	private String pic;
	private int type;
	private String value;

	public String getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void fillThis(JSONObject json) {
		pic = json.optString("pic");
		type = json.optInt("type");
		// value stays text for every type, so a goods or article id arrives as a string.
		value = json.optString("value");
	}
}
