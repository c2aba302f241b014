/*
 * Carries one agent commission row: who paid it, who received it, at which grade, how much and
 * when, plus the payer's nickname for display.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 代理分成记录（chou_fen 表）
 */
public class ChouFen {
	/** 时间 */
	private Date createTime;
	/** 获得分成的玩家 ID */
	private int getAccountUuid;
	/** 给出分成的玩家 ID */
	private int giveAccountUuid;
	/** 分成级别 4/3/2/1 */
	private int grade;
	/** 金额 */
	private double money;
	/** 给出分成的玩家昵称 */
	private String giveAccountNickname;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Because the field is named getAccountUuid, its getter reads getGetAccountUuid, and renaming
	 * the field changes the property name that mapping binds to.
	 */
	public int getGetAccountUuid() {
		return getAccountUuid;
	}

	public void setGetAccountUuid(int getAccountUuid) {
		this.getAccountUuid = getAccountUuid;
	}

	public int getGiveAccountUuid() {
		return giveAccountUuid;
	}

	public void setGiveAccountUuid(int giveAccountUuid) {
		this.giveAccountUuid = giveAccountUuid;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	/**
	 * The amount is a primitive double, so an unset record reports 0.0.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getGiveAccountNickname() {
		return giveAccountNickname;
	}

	public void setGiveAccountNickname(String giveAccountNickname) {
		this.giveAccountNickname = giveAccountNickname;
	}
}
