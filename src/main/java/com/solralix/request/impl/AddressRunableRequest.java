/*
 * When run, turns a three-level address tree in a JSON array into flat DBAddress rows and stores
 * them all with a single DBAddressManager.insertData call. Each node is added before its children,
 * and pid links a row to its parent's id, with 0 for top-level rows. A null or empty array stores
 * nothing and only logs.
 */
package com.solralix.request.impl;

import com.solralix.db.entity.DBAddress;
import com.solralix.db.entity.DBAddressManager;
import com.solralix.x908.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRunableRequest implements Runnable {
	public static final String TAG = "AddressRunableRequest";
	JSONArray jsonArray;

	public AddressRunableRequest(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	@Override
	public void run() {
		ArrayList<DBAddress> adds = new ArrayList<DBAddress>();
		if (null != jsonArray && jsonArray.length() > 0) {
			DBAddress first;
			// Each level draws ids from its own counter, shared across all parents: top level 1,
			// 2, ..., second level from 101, third level from 1001, so ids stay distinct while
			// there are at most 100 top-level and 900 second-level rows.
			int second_id = 100;
			int third_id = 1000;
			int first_id = 0;
			for (int fir = 0; fir < jsonArray.length(); fir++) {
				JSONObject json1 = jsonArray.optJSONObject(fir);
				first = new DBAddress();
				first_id++;
				first.setId(first_id);
				first.setName(json1.optString("name"));
				first.setPid(0);
				first.setRemark(json1.optString("remark"));
				JSONArray jsonsecond = json1.optJSONArray("sub");
				adds.add(first);
				if (null != jsonsecond && jsonsecond.length() > 0) {
					for (int sec = 0; sec < jsonsecond.length(); sec++) {
						DBAddress son = new DBAddress();
						JSONObject json2 = jsonsecond.optJSONObject(sec);
						second_id++;
						son.setId(second_id);
						son.setName(json2.optString("name"));
						// Example: the second child of the first top entry gets id 102 and pid 1.
						son.setPid(first_id);
						son.setRemark(json2.optString("remark"));
						JSONArray jsonthird = json2.optJSONArray("sub");
						adds.add(son);
						if (null != jsonthird && jsonthird.length() > 0) {
							for (int thi = 0; thi < jsonthird.length(); thi++) {
								JSONObject json3 = jsonthird.optJSONObject(thi);
								DBAddress grson = new DBAddress();
								third_id++;
								grson.setId(third_id);
								grson.setName(json3.optString("name"));
								// second_id still holds the id of the current second-level parent,
								// because it only advances in the enclosing loop.
								grson.setPid(second_id);
								grson.setRemark(json3.optString("remark"));
								adds.add(grson);
							}
						}
					}
				}
			}
			DBAddressManager.getInstance().insertData(adds);
		} else {
			dLog.i(TAG, "address is null");
		}

	}

}
