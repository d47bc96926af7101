package com.solralix.request;

import org.json.JSONObject;

/**
 * A reply object that fills itself from the JSON the server sent.
 */
public interface JsonParseAble {

	/**
	 * Implementations read json into their own fields and return nothing.
	 */
	void parse(JSONObject json);

}
