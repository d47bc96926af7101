/*
 * Models one list entry parsed from JSON: its title, its comment and like counts, whether the
 * current user liked it, its HTML content reduced to plain text, an avatar string and a list of
 * integer image ids. fillThis is the only code here that derives values; the rest are plain
 * accessors.
 */
package com.solralix.entity;

import android.text.Html;

import com.solralix.x908.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Information implements Serializable{
	
	private String id;
	private String title;
	private int commen;
	private ArrayList<Integer> imageId;
	private int upCount;
	private boolean isUp;
	private String content;
	private String headFace;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommen() {
		return commen;
	}

	public void setCommen(int commen) {
		this.commen = commen;
	}

	public ArrayList<Integer> getImageId() {
		return imageId;
	}

	public void setImageId(ArrayList<Integer> imageId) {
		this.imageId = imageId;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIsUp(boolean isUp) {
		this.isUp = isUp;
	}

	public String getHeadFace() {
		return headFace;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	public void fillThis(JSONObject json){
		id = json.optString("id");
		title = json.optString("title");
		commen = json.optInt("commentCount");
		upCount = json.optInt("upCount");
		// hasLaud maps 0 to false and 1 to true. Any other value leaves isUp at its earlier value,
		// which is false on a fresh object.
		int num = json.optInt("hasLaud");
		if(num==0){
			isUp = false;
		}else if(num==1){
			isUp = true;
		}
		// Html.fromHtml strips tags and decodes entities; the leftover "&nbsp" text and runs of
		// non-breaking spaces are then removed before trimming.
		String cStr = Html.fromHtml(json.optString("content")).toString().replace("&nbsp", "");
		cStr = cStr.replace("\u00a0 \u00a0 \u00a0 ", "");
		cStr = cStr.trim();
		content = cStr;
		headFace = json.optString("icon");
		String mids = json.optString("mids");
		// imageId is rebuilt only when Tool.isEmpty rejects mids; otherwise the previous list is
		// kept, which is null on a fresh object. For "3,15" the split gives ["3","15"] and the
		// list becomes [3, 15]. A piece that is not a plain integer, such as " 15", makes
		// Integer.parseInt throw NumberFormatException out of fillThis.
		if(!Tool.isEmpty(mids)){
			String[] mid = mids.split(",");
			imageId = new ArrayList<Integer>();
			if(mid!=null&&mid.length>0){
				for(int i = 0;i<mid.length;i++){
					imageId.add(Integer.parseInt(mid[i]));
				}
			}
		}
		
	}
}
