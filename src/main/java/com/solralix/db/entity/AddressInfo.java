package com.solralix.db.entity;

/**
 * A region read back from db_address for the region picker.
 */
public class AddressInfo {

	private int id;
	private String name;
	private int pid;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
