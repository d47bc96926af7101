/*
 * Parses a commodity list reply whose attachment is an object. The base parse finds no array, so
 * parse reads the object directly and appends one Posters per "newhelp" element and one
 * CommodityDetail per "itemModelList" element. If the attachment is an array, nothing is read.
 */
package com.solralix.request;

import com.solralix.entity.CommodityDetail;
import com.solralix.entity.Posters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityRequest extends BaseJsonArrayRequest{

	private ArrayList<CommodityDetail> mLists = new ArrayList<CommodityDetail>();
	private ArrayList<Posters> mListPosters= new ArrayList<Posters>();

	public ArrayList<CommodityDetail> getmLists() {
		return mLists;
	}
	
	public ArrayList<Posters> getmListPosters() {
		return mListPosters;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// The base parse sets availableJsonArray only when "attachment" is an array, so null here
		// means the attachment is an object or is absent.
		if(availableJsonArray == null){
			JSONObject availableJsonObject = json.optJSONObject("attachment");
			// Without "attachment" (an error reply) both lists stay empty.
			if(availableJsonObject == null){
				return;
			}
			JSONArray helpJsonArray = availableJsonObject.optJSONArray("newhelp");
			if(helpJsonArray!=null){
				// Items are appended rather than replaced, so parsing twice on one instance
				// duplicates them.
				for (int i = 0; i < helpJsonArray.length(); i++) {
					JSONObject jsonObject=helpJsonArray.optJSONObject(i);
					Posters posters=new Posters();
					posters.fillThis(jsonObject);
					mListPosters.add(posters);
				}
			}
			
			JSONArray jsonArray = availableJsonObject.optJSONArray("itemModelList");
			if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					CommodityDetail cd = new CommodityDetail();
					cd.fillThis(obj);
					mLists.add(cd);
				}
			}
		}
	}

}
