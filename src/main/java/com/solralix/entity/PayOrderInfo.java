/*
 * Holds the data for one payment request: the order id, a description, the price, a notification
 * URL and a pay type code. It has no parsing method, so callers fill it through the setters. It
 * implements Serializable.
 */
package com.solralix.entity;

import java.io.Serializable;

public class PayOrderInfo implements Serializable{
	private String payOrderId;
	private String commodityDescr;
	/**
	 * The price is a float, so amounts with cents carry binary rounding; for example, 0.1f is not
	 * exactly 0.1.
	 */
	private float price;
	private String notifyUrl;
	private int payType;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getPayOrderId() {
		return payOrderId;
	}
	
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
	
	public String getCommodityDescr() {
		return commodityDescr;
	}
	
	public void setCommodityDescr(String commodityDescr) {
		this.commodityDescr = commodityDescr;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
