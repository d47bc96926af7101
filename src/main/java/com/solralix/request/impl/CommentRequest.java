/*
 * Parses a response into one Administrivia: after the base parsing, a fresh Administrivia is
 * filled from the inherited availableJsonObject, replacing any earlier one, and is returned by
 * getmAdministrivia.
 */
package com.solralix.request.impl;

import com.solralix.entity.Administrivia;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONObject;

public class CommentRequest extends BaseJsonRequest{
	
	private Administrivia mAdministrivia;

	public Administrivia getmAdministrivia() {
		return mAdministrivia;
	}

	@Override
	public void parse(JSONObject jobj) {
		parseBaseConstructure(jobj);
		mAdministrivia=new Administrivia();
		mAdministrivia.fillThis(availableJsonObject);
	}
	
	

}
