/*
 * Holds one goods item that a user works for with tasks; fillThis copies it once from a server
 * JSON object and the getters read it back.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The goods a user works for with tasks; virtual 1 and 2 mark goods that are not posted.
 */
public class CommodityTask implements Serializable {

	private int id;
	private String name;
	private int icon;
	private String mids;
	private double price;
	private double giftPrice;
	private String descrp;
	private int virtual;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public String getMids() {
		return mids;
	}

	public double getPrice() {
		return price;
	}

	public double getGiftPrice() {
		return giftPrice;
	}

	public String getDescrp() {
		return descrp;
	}

	public int getVirtual() {
		return virtual;
	}

	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		// The icon is read as a number here, while mids stays a string as the server sends it.
		icon = json.optInt("icon");
		mids = json.optString("mids");
		// optDouble gives NaN, not 0, when price or giftPrice is missing or not a number, so code
		// that shows or compares these must expect NaN.
		price = json.optDouble("price");
		giftPrice = json.optDouble("giftPrice");
		descrp = json.optString("descrp");
		virtual = json.optInt("virtual");
	}
}
