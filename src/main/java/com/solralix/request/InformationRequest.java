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
		// Without the attachment object or "starpointModelList" (an error reply) mList stays empty.
		// Items append to mList, so parsing twice duplicates them.
		JSONArray array = availableJsonObject == null ? null : availableJsonObject.optJSONArray("starpointModelList");
		for(int i=0;array!=null&&i<array.length();i++){
			JSONObject jsonObject = array.optJSONObject(i);
			Information information = new Information();
			information.fillThis(jsonObject);
			mList.add(information);
		}
	}

}
