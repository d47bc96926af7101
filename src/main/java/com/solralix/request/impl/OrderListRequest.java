/*
 * Reads the "myorders" array of a response into OrderInfo objects. parse runs the base parsing,
 * then, when availableJsonObject is set, fills one OrderInfo per element and appends it to orders;
 * when it is null only a debug line is logged.
 */
package com.solralix.request.impl;

import com.solralix.entity.OrderInfo;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x908.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListRequest extends BaseJsonRequest{
	/**
	 * Not cleared between parse calls, so entries accumulate.
	 */
	private ArrayList<OrderInfo> orders=new ArrayList<>();
	
	

	public ArrayList<OrderInfo> getOrders() {
		return orders;
	}

	@Override
	public void parse(JSONObject jobj) {
		parseBaseConstructure(jobj);
		if (null==availableJsonObject) {
			dLog.d("OrderListRequest", "availableJsonObject is null");
		}else {
			
			JSONArray jOrders=availableJsonObject.optJSONArray("myorders");
			JSONObject jOrder;
			OrderInfo info;
			// Without "myorders" (optJSONArray gives null) orders stays empty.
			for (int i = 0; jOrders != null && i < jOrders.length(); i++) {
				jOrder=jOrders.optJSONObject(i);
				info=new OrderInfo();
				info.fillThis(jOrder);
				orders.add(info);
			}
			
			
		}
	}

}
