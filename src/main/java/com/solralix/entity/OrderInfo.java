/*
 * Models one buyer order as returned in JSON. It holds the ids, the item name and icon number, the
 * price, a status code, receiver and shipping details, the chosen properties, timestamps, the
 * buyer as a UserInfo, and the state of shared photos. fillThis copies every field from one JSON
 * object, mostly under keys that match the field names; the rest are plain accessors. The
 * ORDER_INFO_STATE_* constants are five int codes from 100 to 180 that can be compared with
 * getStatus().
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 买家订单
 */
public class OrderInfo implements Serializable {
    /**
     * 下单
     */
    public static final int ORDER_INFO_STATE_START = 100;

    /**
     * 商家确认
     */
    public static final int ORDER_INFO_STATE_AFFIRM_ORDEER = 160;
    /**
     * The value 150 lies between ORDER_INFO_STATE_START (100) and ORDER_INFO_STATE_AFFIRM_ORDEER
     * (160), so in ascending order the codes run 100, 150, 160, 170, 180.
     */
    public static final int ORDER_INFO_STATE_PLACE_ORDER = 150;

    /**
     * 发货
     */
    public static final int ORDER_INFO_STATE_DELIVER_GOODS = 170;

    /**
     * 交易成功
     */
    public static final int ORDER_INFO_STATE_HANDER_OVER = 180;

    /**
     * Read with optInt from "id"; it is 0 when the key is missing or not numeric.
     */
    private int id;

    /**
     * 要兑换的商品id
     */
    private int goodIds;

    /**
     * 名字
     */
    private String name;

    /**
     * 标题图片
     */
    private int icon;

    /**
     * 官价
     */
    private int officialPrice;

    /**
     * 状态
     */
    private int status;

    /**
     * The receiver fields are plain strings from "receiverName" and "receiverMobile", empty when
     * absent.
     */
    private String receiverName;

    private String receiverMobile;

    /**
     * These are the names of the two property dimensions. propertyResult is copied as a single
     * string from "propertyResult", with no parsing.
     */
    private String propertyName1;

    private String propertyName2;

    private String propertyResult;

    /**
     * 快递单号
     */
    private String expressNum;

    /**
     * 完成时间
     */
    private long doneTime;

    /**
     * 物流
     */
    private int expressType;

    /**
     * 订单创建时间
     */
    private long orderTime;

    /**
     * Copied as an int from "virtual"; it is 0 when absent.
     */
    private int virtual;

    /**
     * The buyer id is an int here, while UserInfo keeps uid as a String.
     */
    private int uid;

    /**
     * This is never null after fillThis, which always creates a new UserInfo even when "user" is
     * missing.
     */
    private UserInfo user;

    /**
     * 咸蛋
     */
    private String exchangeNum;

    /**
     * 是否晒好了
     */
    private boolean baskState;

    /**
     * 晒图的状态
     */
    private int shaiStatus;

    /**
     * Read as a string from "itemId", separately from the int goodIds.
     */
    private String itemId;

    private String logistics;//物流

    /**
     * 礼物价格
     */
    private String giftPrice;

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getGoodIds() {
        return goodIds;
    }

    public void setGoodIds(int goodIds) {
        this.goodIds = goodIds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(String exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getOfficialPrice() {
        return officialPrice;
    }

    public void setOfficialPrice(int officialPrice) {
        this.officialPrice = officialPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPropertyName1() {
        return propertyName1;
    }

    public void setPropertyName1(String propertyName1) {
        this.propertyName1 = propertyName1;
    }

    public String getPropertyName2() {
        return propertyName2;
    }

    public void setPropertyName2(String propertyName2) {
        this.propertyName2 = propertyName2;
    }

    public String getPropertyResult() {
        return propertyResult;
    }

    public void setPropertyResult(String propertyResult) {
        this.propertyResult = propertyResult;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(long doneTime) {
        this.doneTime = doneTime;
    }

    public int getExpressType() {
        return expressType;
    }

    public void setExpressType(int expressType) {
        this.expressType = expressType;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }

    public int getVirtual() {
        return virtual;
    }

    public void setBaskState(boolean baskState) {
        this.baskState = baskState;
    }

    public boolean isBaskState() {
        return baskState;
    }

    public void setShaiStatus(int shaiStatus) {
        this.shaiStatus = shaiStatus;
    }

    public int getShaiStatus() {
        return shaiStatus;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public void fillThis(JSONObject jo) {
        id = jo.optInt("id");
        uid = jo.optInt("uid");
        name = jo.optString("name");
        icon = jo.optInt("icon");
        officialPrice = jo.optInt("officialPrice");
        // status is the raw int code. It is 0 when absent, which matches none of the
        // ORDER_INFO_STATE_* constants.
        status = jo.optInt("status");
        propertyName1 = jo.optString("propertyName1");
        propertyName2 = jo.optString("propertyName2");
        propertyResult = jo.optString("propertyResult");
        expressNum = jo.optString("expressNum");
        // doneTime and orderTime are copied as longs with no unit conversion; each is 0 when
        // absent.
        doneTime = jo.optLong("doneTime");
        expressType = jo.optInt("expressType");
        // goodIds comes from the key "goodsId", not "goodIds".
        goodIds = jo.optInt("goodsId");
        orderTime = jo.optLong("orderTime");
        virtual = jo.optInt("virtual");
        logistics = jo.optString("logistics");
        // exchangeNum is kept as a string and not converted to a number.
        exchangeNum = jo.optString("exchangeNum");
        JSONObject ju = jo.optJSONObject("user");
        // A fresh UserInfo replaces user on every call. parseThis fills it only when "user" is a
        // JSON object, so a missing key leaves an empty UserInfo whose getUid and getToken return
        // "".
        user = new UserInfo();
        if (ju != null) {
            user.parseThis(ju);
        }
        receiverName = jo.optString("receiverName");
        receiverMobile = jo.optString("receiverMobile");
        baskState = jo.optBoolean("shaied");  //只是用来表示是否晒过
        shaiStatus = jo.optInt("shaiStatus"); //用来表示晒图的状态
        // The JSON key is lowercase "giftprice", unlike the field name.
        giftPrice = jo.optString("giftprice");
        itemId = jo.optString("itemId");
    }
}
