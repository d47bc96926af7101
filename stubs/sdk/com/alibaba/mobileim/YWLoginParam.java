// Stand-in for the Alibaba IM SDK's YWLoginParam: a user id and password to log in with (the stand-in login checks neither).
package com.alibaba.mobileim;

public class YWLoginParam {

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam();
	}
}
