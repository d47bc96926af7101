/*
 * Base class for replies whose "attachment" is a JSON array. Subclasses call parseBaseConstructure
 * first in parse, which reads status, message and that array.
 */
package com.solralix.request;

import com.solralix.x908.utils.dLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonArrayRequest implements JsonParseAble {

	public static final String LOGTAG = "BaseJsonRequest";

	protected int status;

	protected String message;

	protected JSONArray availableJsonArray;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JSONArray getAvailableJsonArray() {
		return availableJsonArray;
	}

	protected void parseBaseConstructure(JSONObject json) {
		if (json == null) {
			dLog.e(LOGTAG, "JsonObject is null");
		} else {
			dLog.i(LOGTAG, json.toString());
			status = json.optInt("status");
			message = json.optString("message");
			// optJSONArray returns null when "attachment" is an object, and subclasses such as
			// CommodityRequest use that null to read the object instead.
			availableJsonArray = json.optJSONArray("attachment");
		}
	}


}
