package com.solralix.entity;

import org.json.JSONObject;

/**
 * The payment the server prepared for an order ("prepay" of the pay call), handed to AlipayTool.
 */
public class PayOrder {

	private String orderNo;
	private String subject;
	private double price;
	private String notifyUrl;

	public void fillThis(JSONObject json) {
		orderNo = json.optString("orderNo");
		subject = json.optString("subject");
		price = json.optDouble("price");
		notifyUrl = json.optString("notifyUrl");
	}

	/** The order as Alipay takes it; Alipay tells the server at notify_url once it is paid. */
	public String getOrderInfo() {
		// Fields are joined as they are, without encoding: a price of 9.9 goes out as
		// total_fee=9.9, a missing one as NaN.
		return "out_trade_no=" + orderNo + "&subject=" + subject + "&total_fee=" + price + "&notify_url=" + notifyUrl;
	}
}
