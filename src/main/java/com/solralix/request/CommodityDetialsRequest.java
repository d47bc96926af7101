/*
 * Parses an order commodity reply by filling one OrderCommodityDetail, created together with the
 * request, from the attachment object.
 */
package com.solralix.request;

import com.solralix.entity.OrderCommodityDetail;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommodityDetialsRequest extends BaseJsonRequest {

	/**
	 * Created once and filled in place, so a reference taken from the getter also sees later
	 * parses.
	 */
	private OrderCommodityDetail mOrderCommodityDetial = new OrderCommodityDetail();
	
	private ArrayList<OrderCommodityDetail> orderList = new ArrayList<OrderCommodityDetail>();
	
	public OrderCommodityDetail getmOrderCommodityDetial() {
		return mOrderCommodityDetial;
	}

	public ArrayList<OrderCommodityDetail> getOrderList() {
		return orderList;
	}
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject != null) {
			mOrderCommodityDetial.fillCommodityDetail(availableJsonObject);
		}
	}
}
