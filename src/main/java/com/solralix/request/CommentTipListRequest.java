/*
 * Parses the comment tip reply: after the base parse it reads a hasComment flag, a day count,
 * mBeiShu and an invite percent, then builds two entity lists from the "dayList" and
 * "commentRDModels" arrays. Each list is cleared and refilled only when its array is present and
 * non-empty. A missing or empty array therefore keeps the items from an earlier parse of the same
 * instance.
 */
package com.solralix.request;

import com.solralix.entity.CommentTimeInfo;
import com.solralix.entity.CommentTipItemDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentTipListRequest extends BaseJsonRequest {

	private int mCommentDay;
	private double mBeiShu;
	private String  mInvitePercent;
	/**
	 * Stays null until a reply carries a non-empty "hasComment". The text "0" maps to false and
	 * any other text, such as "1" or "2", maps to true.
	 */
	private Boolean isComment;
	private ArrayList<CommentTipItemDetail> mData = new ArrayList<CommentTipItemDetail>();

	 private ArrayList<CommentTimeInfo> mTimeData = new ArrayList<CommentTimeInfo>();


	public String getmInvitePercent() {
		return mInvitePercent;
	}


	public double getmBeiShu() {
		return mBeiShu;
	}




	public ArrayList<CommentTimeInfo> getmTimeData() {
		return mTimeData;
	}


	public ArrayList<CommentTipItemDetail> getmData() {
		return mData;
	}

	public Boolean getIsComment() {
		return isComment;
	}

	public int getmCommentDay() {
		return mCommentDay;
	}





	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			String mHasComment = availableJsonObject.optString("hasComment");
			if(!mHasComment.isEmpty()){
				if(mHasComment.equals("0")){
					isComment=false;
				}else{
					isComment=true;
				}
			}
			
			mCommentDay = availableJsonObject.optInt("commentDay");
			// optDouble returns NaN when "beiShu" is missing or not numeric, while optInt returns
			// 0 for a missing "commentDay".
			mBeiShu = availableJsonObject.optDouble("beiShu");
			mInvitePercent = availableJsonObject.optString("invitePercent");
			JSONArray jsonArray;
			jsonArray = availableJsonObject.optJSONArray("dayList");
			if(jsonArray != null){
				if(jsonArray.length() > 0){
					mData.clear();
					for(int i = 0; i < jsonArray.length(); i ++){
						CommentTipItemDetail itemDetail = new CommentTipItemDetail();
						itemDetail.fillThis(jsonArray.optJSONObject(i));
						mData.add(itemDetail);
					}
				}
			}

			jsonArray = availableJsonObject.optJSONArray("commentRDModels");
			if(jsonArray != null){
				if(jsonArray.length() > 0){
					mTimeData.clear();
					for(int i = 0; i < jsonArray.length(); i ++){
						CommentTimeInfo itemDetail = new CommentTimeInfo();
						itemDetail.fillThis(jsonArray.optJSONObject(i));
						mTimeData.add(itemDetail);
					}
				}
			}
		}
	}
}
