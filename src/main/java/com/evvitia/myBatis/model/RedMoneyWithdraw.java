/*
 * Holds one dividend withdrawal (amount, time, account and a type code), which
 * RedMoneyWithdrawService reads and writes.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 分红提取记录（red_money_withdraw 表）
 */
public class RedMoneyWithdraw {
	/** 提取金额 */
	private double money;
	/** 时间 */
	private Date createTime;
	/** 玩家 ID */
	private int accountUuid;
	/** 类型 */
	private int type;

	/**
	 * RedMoneyWithdrawService.selectMoneyAllByAccountUuid adds up this amount across all of one
	 * account's rows.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
