/*
 * Holds one delivery address of the user, filled from a server JSON object by fillThis and read
 * back through getters. Only fillThis and setIsDefalut change the fields, and Serializable lets
 * the object be written with Java serialization.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A delivery address of the user; isDefalut is 1 for the default address.
 */
public class Address implements Serializable {

	private int id;
	private String name;
	private String telNum;
	private String provice;
	private String city;
	private String county;
	private String addressDetail;
	private int isDefalut;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getProvice() {
		return provice;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public int getIsDefalut() {
		return isDefalut;
	}

	public void setIsDefalut(int isDefalut) {
		this.isDefalut = isDefalut;
	}

	/**
	 * The keys are the ones the address add/update calls send.
	 */
	public void fillThis(JSONObject json) {
		// Missing keys leave 0 for the numbers and an empty string for the texts, as optInt and
		// optString give. The JSON keys differ from the fields: mobile fills telNum, location
		// fills addressDetail and type fills isDefalut.
		id = json.optInt("id");
		name = json.optString("name");
		telNum = json.optString("mobile");
		provice = json.optString("province");
		city = json.optString("city");
		county = json.optString("county");
		addressDetail = json.optString("location");
		isDefalut = json.optInt("type");
	}
}
