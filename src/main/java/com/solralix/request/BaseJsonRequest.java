/*
 * Base class for replies whose "attachment" is a JSON object. Subclasses call
 * parseBaseConstructure first in parse, then read availableJsonObject.
 */
package com.solralix.request;

import com.solralix.x908.utils.dLog;

import org.json.JSONObject;

public abstract class BaseJsonRequest implements JsonParseAble {

	public static final String LOGTAG = "BaseJsonRequest";

	protected int status;

	protected String message;

	protected JSONObject availableJsonObject;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getAvailableJsonObject() {
		return availableJsonObject;
	}

	protected void parseBaseConstructure(JSONObject json) {
		// A null reply assigns nothing, so status stays 0 and message and availableJsonObject stay
		// null.
		if (json == null) {
			dLog.e(LOGTAG, "JsonObject is null");
		} else {
			dLog.i(LOGTAG, json.toString());
			status = json.optInt("status");
			message = json.optString("message");
			availableJsonObject = json.optJSONObject("attachment");
		}
	}


}
