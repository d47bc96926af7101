package com.solralix.db.entity;

/**
 * A row of the region table db_address: a province (pid 0), city or county.
 */
public class DBAddress {

	/**
	 * pid holds the id of the enclosing region's row; 0 marks a province, which has none above it.
	 */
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

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
