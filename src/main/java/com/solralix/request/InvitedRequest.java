/*
 * Parses the invite page reply from the attachment object. It reads the invite task's pid, name
 * and progress, then adds one InvitedPageEntity for each of "mapIFT", "mapART" and "mapTFT"
 * present under "content", in that order. Finally it reads text and title from "attion".
 */
package com.solralix.request;

import com.solralix.entity.InvitedPageEntity;

import java.util.ArrayList;

import org.json.JSONObject;

public class InvitedRequest extends BaseJsonRequest {
	private String title;

	private int mInvitePid;
	private String mInviteName;
	private Double mProgress;
	private String mText;

	/**
	 * Gains up to three entities per parse. Repeated parses append, so a reused instance
	 * accumulates entries.
	 */
	private ArrayList<InvitedPageEntity> datas =  new ArrayList<InvitedPageEntity>();



	public int getmInvitePid() {
		return mInvitePid;
	}

	public Double getmProgress() {
		return mProgress;
	}

	public String getmInviteName() {
		return mInviteName;
	}

	public String getTitle() {
		return title;
	}

	public String getmText() {
		return mText;
	}

	public ArrayList<InvitedPageEntity> getDatas() {
		return datas;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONObject inviteTaskModelJson  = availableJsonObject.optJSONObject("inviteTaskModel");
			mInvitePid= inviteTaskModelJson.optInt("invitePid");
			mInviteName= inviteTaskModelJson.optString("inviteName");
			// optDouble returns NaN when "progress" is missing, so mProgress is then NaN rather
			// than null.
			mProgress= inviteTaskModelJson.optDouble("progress");

			JSONObject contentJson  = availableJsonObject.optJSONObject("content");
			if(contentJson != null){
				JSONObject mapIFTJson  = contentJson.optJSONObject("mapIFT");
				if(mapIFTJson != null){
					InvitedPageEntity mIpe = new InvitedPageEntity();
					mIpe.fillThis(mapIFTJson);
					datas.add(mIpe);
				}

				JSONObject mapARTJson  = contentJson.optJSONObject("mapART");
				if(mapARTJson != null){
					InvitedPageEntity mIpe = new InvitedPageEntity();
					mIpe.fillThis(mapARTJson);
					datas.add(mIpe);
				}

				JSONObject mapTFTJson  = contentJson.optJSONObject("mapTFT");
				if(mapTFTJson != null){
					InvitedPageEntity mIpe = new InvitedPageEntity();
					mIpe.fillThis(mapTFTJson);
					datas.add(mIpe);
				}

			}

			// Without "attion", mText and title keep their previous values, which are null on the
			// first parse.
			JSONObject actionJson = availableJsonObject.optJSONObject("attion");
			if(actionJson != null){
				mText = actionJson.optString("text");
				title = actionJson.optString("title");
			}


		}
	}
}
