/*
 * A flat record for a commodity or order: product and price data, poster, like and comment counts,
 * receiver and shipping data, exchange code, stock and flags. fillThis reads all of it from one
 * JSON object. It turns integer flags into booleans and takes the poster fields from a nested
 * userModel object.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CommodityDetail implements Serializable {

	/**
	 * True for any nonzero "hasLaud", not only 1.
	 */
	private boolean hasLaud;
	
	private int headFace;
	/**
	 * Filled from the JSON key "icon".
	 */
	private String headMid;
	// 头像
	private String userImage;
	
	private int uid;
	
	private int id;
	
	private int type;
	
	/**
	 * NaN when "price" is missing, because fillThis uses optDouble; the same holds for giftPrice.
	 */
	private double price;
	
	private String originalPrice;
	
	private double giftPrice;
	
	private int commentCount;
	
	private String nick;
	
	private String progressText;
	
	private String name;
	
	private long createTime;
	private String descrp;
	
	private String tbId;
	
	private int laudCount;
	
	
	private String itemId;
	// 兑换码
	private String exchangeNum;
	// 运单号
	private String orderNum;
	// 电话号码
	private String receiverMobile;
	// name
	private String shortName;
	
	private String propertyResult;
	// 收货人
	private String receiverName;
	// 收货地址
	private String receiverAddress;
	
	private String expressType;
	
	/**
	 * Boxed type, but fillThis always assigns optLong's result, so it is 0 and not null when the
	 * key is missing; orderTime behaves the same way.
	 */
	private Long sendTime;
	
	private Long orderTime;
	
	private String openId;
	
	private int stock;
	
	private int saleCount;
	
	// 是否是虚拟商品
	private int virtual;
	
	private int external;
	
	
	/**
	 * Set from the "veritable" key: true for any nonzero value.
	 */
	private boolean isReal;
	
	/**
	 * True only when "mall" is exactly 1.
	 */
	private boolean isMall;
	
	private int selected;
	
	public int getSelected() {
		return selected;
	}
	
	public int getExternal() {
		return external;
	}
	
	public int getVirtual() {
		return virtual;
	}
	
	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}
	
	public boolean isMall() {
		return isMall;
	}
	
	public void setIsMall(boolean isMall) {
		this.isMall = isMall;
	}
	
	public int getStock() {
		return stock;
	}
	
	public void setStock(int stock) {
		this.stock = stock;
	}
	
	public boolean isReal() {
		return isReal;
	}
	
	public void setIsReal(boolean isReal) {
		this.isReal = isReal;
	}
	
	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}
	
	public int getSaleCount() {
		return saleCount;
	}
	
	
	
	
	public String getUserImage() {
		return userImage;
	}
	
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	
	public String getOrderNum() {
		return orderNum;
	}
	
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
	public String getReceiverMobile() {
		return receiverMobile;
	}
	
	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public String getExchangeNum() {
		return exchangeNum;
	}
	
	public void setExchangeNum(String exchangeNum) {
		this.exchangeNum = exchangeNum;
	}
	
	public String getPropertyResult() {
		return propertyResult;
	}
	
	public void setPropertyResult(String propertyResult) {
		this.propertyResult = propertyResult;
	}
	
	public String getReceiverName() {
		return receiverName;
	}
	
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	
	public String getReceiverAddress() {
		return receiverAddress;
	}
	
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	
	public String getExpressType() {
		return expressType;
	}
	
	public void setExpressType(String expressType) {
		this.expressType = expressType;
	}
	
	public Long getSendTime() {
		return sendTime;
	}
	
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	
	public Long getOrderTime() {
		return orderTime;
	}
	
	public void setOrderTime(Long orderTime) {
		this.orderTime = orderTime;
	}
	
	public String getOpenId() {
		return openId;
	}
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public String getTbId() {
		return tbId;
	}
	
	public void setTbId(String tbId) {
		this.tbId = tbId;
	}
	
	
	public String getHeadMid() {
		return headMid;
	}
	
	public void setHeadMid(String headMid) {
		this.headMid = headMid;
	}
	
	public int getId() {
		return id;
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public String getNick() {
		return nick;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public int getHeadFace() {
		return headFace;
	}
	
	public void setHeadFace(int headFace) {
		this.headFace = headFace;
	}
	
	public boolean isHasLaud() {
		return hasLaud;
	}
	
	public void setHasLaud(boolean hasLaud) {
		this.hasLaud = hasLaud;
	}
	
	public int getLaudCount() {
		return laudCount;
	}
	
	public void setLaudCount(int laudCount) {
		this.laudCount = laudCount;
	}
	
	public double getGiftPrice() {
		return giftPrice;
	}
	
	public void setGiftPrice(double giftPrice) {
		this.giftPrice = giftPrice;
	}
	
	/**
	 * Returns the same id as getId.
	 */
	public int geId() {
		return id;
	}
	
	public String getDescrp() {
		return descrp;
	}
	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public String getProgressText() {
		return progressText;
	}
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public void fillThis(JSONObject json){
		// Any nonzero value counts as liked, so 2 gives true, unlike Comment, where only 1 sets
		// it.
		int num = json.optInt("hasLaud");
		if (num == 0) {
			hasLaud = false;
		}else {
			hasLaud = true;
		}
		laudCount = json.optInt("laudCount");
		id = json.optInt("id");
		type = json.optInt("type");
		price = json.optDouble("price");
		originalPrice = json.optString("originalPrice");
		giftPrice = json.optDouble("giftPrice");
		
		JSONObject obj = json.optJSONObject("userModel");
		// Without userModel, headFace, nick and uid keep their earlier values (0, null, 0 on a new
		// object).
		if (obj != null) {
			headFace = obj.optInt("headFace");
			nick = obj.optString("nick");
			uid = obj.optInt("uid");
		}
		commentCount = json.optInt("commentCount");
		tbId = json.optString("tbId");
		openId = json.optString("openId");
		progressText = json.optString("progressText");
		// headMid is taken from the "icon" key.
		headMid = json.optString("icon");
		name = json.optString("name");
		createTime = json.optLong("createTime");
		descrp = json.optString("descrp");
		
		
		// orderNum is taken from the "expressNum" key.
		orderNum = json.optString("expressNum");
		orderTime = json.optLong("orderTime");
		sendTime = json.optLong("sendTime");
		expressType = json.optString("expressType");
		receiverAddress = json.optString("receiverAddress");
		receiverMobile = json.optString("receiverMobile");
		receiverName = json.optString("receiverName");
		propertyResult = json.optString("propertyResult");
		itemId = json.optString("itemId");
		exchangeNum = json.optString("exchangeNum");
		shortName = json.optString("shortName");
		saleCount = json.optInt("saleCount");
		stock = json.optInt("stock");
		// Read into a local here and turned into isReal after the other fields are set.
		int number = json.optInt("veritable");
		virtual = json.optInt("virtual");
		external = json.optInt("external");
		selected = json.optInt("selected");
		if (number == 0) {
			isReal = false;
		}else {
			isReal = true;
		}
		
		
		int mallNum = json.optInt("mall");
		// Only exactly 1 means mall; 0, 2 or a missing key give false.
		if (mallNum == 1) {
			isMall = true;
		}else {
			isMall = false;
		}
	}
	
	
	
}
