/*
 * Parses a poster list reply whose attachment is an object, appending one Posters for each element
 * of its "placardModelList". When the attachment is an array, the base parse stores it and nothing
 * is added.
 */
package com.solralix.request;

import com.solralix.entity.Posters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterRequest extends BaseJsonArrayRequest{

	private ArrayList<Posters> mLists = new ArrayList<Posters>();
	
	public ArrayList<Posters> getmLists() {
		return mLists;
	}

	/**
	 * After a replacement, later parses append to the new list.
	 */
	public void setmLists(ArrayList<Posters> mLists) {
		this.mLists = mLists;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null){
			// Without an "attachment" object holding "placardModelList" (an error reply) the list
			// stays empty.
			JSONObject attachment = json.optJSONObject("attachment");
			JSONArray jsonArray = attachment == null ? null : attachment.optJSONArray("placardModelList");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				Posters fc = new Posters();
				fc.fillThis(obj);
				mLists.add(fc);
			}
		}
	}
}
