/*
 * Holds a user's id, nickname, avatar, token, mobile number, gender, order count and login flag.
 * Four parsers fill it from JSON objects whose key names differ. fillThis reads the avatar from
 * "head", while fillThisForIcon and the static fillUserInfo read "headFace". parseThis also reads
 * "head", reads "redPoint" into orderCount, and leaves uid untouched. getUid and getToken turn a
 * null or empty value into "" and store it.
 */
package com.solralix.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

	/**
	 * 登录
	 */
	public static final int LOGIN = 1;
	/**
	 * 初始状态
	 */
	public static final int LOGOUT = 0;

	public static int getLogin(){
		return LOGIN;
	}

	public static int getLogout(){
		return LOGOUT;
	}

	public String getUid() {
		// TextUtils.isEmpty is true for null or length 0. A fresh object therefore returns "", and
		// the field itself is set to "", so it is never null afterwards.
		if(TextUtils.isEmpty(uid)){
			uid="";
		}
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String uid;
	private String name;
	private String headFace;
	private String token;
	private String telphoneNum;
	private int gender;
	private int orderCount;

	public String getTelphoneNum() {
		return telphoneNum;
	}

	public void setTelphoneNum(String telphoneNum) {
		this.telphoneNum = telphoneNum;
	}
	public UserInfo() {
	}

	/**
	 * 登录状态 0：表示未登录 其他值：已登录.
	 */
	public int isLogin = LOGOUT;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}


	public String getHeadFace() {
		return headFace;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void fillThis(JSONObject jo){
		uid = jo.optString("uid");
		name = jo.optString("nick");
		headFace = jo.optString("head");
		token = jo.optString("token");
		telphoneNum = jo.optString("mobile");

	}

	public  void fillThisForIcon(JSONObject jo){
		uid = jo.optString("uid");
		name = jo.optString("nick");
		headFace = jo.optString("headFace");
		token = jo.optString("token");
		telphoneNum = jo.optString("mobile");

	}

	/**
	 * Writes into the given instance instead of creating a new one, so a null userInfo throws
	 * NullPointerException. Gender, orderCount and isLogin are left untouched.
	 */
	public static void fillUserInfo(JSONObject jo, UserInfo userInfo){
		userInfo.uid = (jo.optString("uid"));
		userInfo.name =(jo.optString("nick"));
		userInfo.headFace = (jo.optString("headFace"));
		userInfo.token = jo.optString("token");
		userInfo.telphoneNum = (jo.optString("mobile"));

	}

	public String getToken() {

		if(TextUtils.isEmpty(token)){
			token="";
		}
		return token;
	}

	public void parseThis(JSONObject json) {
		token = json.optString("token");
		headFace = json.optString("head");
		name = json.optString("nick");
		telphoneNum = json.optString("mobile");
		orderCount = json.optInt("redPoint");

	}

}
