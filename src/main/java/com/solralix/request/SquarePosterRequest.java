/*
 * Reads a square poster reply through the shared base parse, which sets status, message and the
 * attachment object.
 */
package com.solralix.request;

import com.solralix.entity.Information;

import java.util.ArrayList;

import org.json.JSONObject;

public class SquarePosterRequest extends BaseJsonRequest{
	private ArrayList<Information> mList;
	
	

	public ArrayList<Information> getmList() {
		return mList;
	}



	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		availableJsonObject.optJSONArray("placardModelList");
		

	}

}
