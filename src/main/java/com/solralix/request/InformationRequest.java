package com.solralix.request;

import com.solralix.entity.Information;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationRequest extends BaseJsonRequest {

	private ArrayList<Information> mList = new ArrayList<Information>();

	public ArrayList<Information> getmList() {
		return mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// Assumes both the attachment object and "starpointModelList" exist; either missing throws
		// NullPointerException. Items append to mList, so parsing twice duplicates them.
		JSONArray array = availableJsonObject.optJSONArray("starpointModelList");
		for(int i=0;i<array.length();i++){
			JSONObject jsonObject = array.optJSONObject(i);
			Information information = new Information();
			information.fillThis(jsonObject);
			mList.add(information);
		}
	}

}
