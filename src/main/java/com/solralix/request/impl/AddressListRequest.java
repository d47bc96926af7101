/*
 * Builds a list of Address objects from a response: parse runs the base parsing when the object is
 * non-null, then fills one Address from each element of the inherited availableJsonArray and
 * appends it.
 */
package com.solralix.request.impl;

import com.solralix.entity.Address;
import com.solralix.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressListRequest extends BaseJsonArrayRequest {

	
	/**
	 * Never cleared, so a second parse call appends to the entries of the first.
	 */
	ArrayList<Address> list=new ArrayList<>();



	public ArrayList<Address> getList() {
		return list;
	}

	@Override
	public void parse(JSONObject jobj) {
		if (jobj!=null) {
			parseBaseConstructure(jobj);
		}
		Address address;
		if (availableJsonArray!=null) {
			for (int i = 0; i < availableJsonArray.length(); i++) {
				address=new Address();
				address.fillThis(availableJsonArray.optJSONObject(i));
				list.add(address);
			}
		}

	}

}
