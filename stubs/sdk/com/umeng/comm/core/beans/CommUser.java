// Stand-in for the Umeng community SDK's CommUser: a community user.
package com.umeng.comm.core.beans;

public class CommUser {

	public String id;
	public String name;
	public Source source;
	public Gender gender;

	public enum Gender {
		FEMALE
	}

	public CommUser() {
	}

	public CommUser(String id) {
		this.id = id;
	}
}
