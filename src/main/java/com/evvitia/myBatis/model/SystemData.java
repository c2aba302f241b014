/*
 * Holds one system setting as an id and a text value, so a numeric setting has to be parsed from
 * its text.
 */
package com.evvitia.myBatis.model;

/**
 * 系统参数（system_data 表）
 */
public class SystemData {
	/** 参数 ID */
	private int id;
	/** 参数值 */
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
