/*
 * Holds one top-up row (account, amount, time, status and type codes) with plain accessors only.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 充值记录（techargerecord 表，由后台写入）
 */
public class Techargerecord {
	/** 玩家 ID */
	private int accountUuid;
	/** 金额 */
	private int techargeMoney;
	/** 时间 */
	private Date createtime;
	/** 状态 */
	private int status;
	/** 类型 */
	private int type;

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	/**
	 * techargeMoney is an int, unlike the double amounts in other records, so it holds only whole
	 * amounts, and 9.5 cannot be stored.
	 */
	public int getTechargeMoney() {
		return techargeMoney;
	}

	public void setTechargeMoney(int techargeMoney) {
		this.techargeMoney = techargeMoney;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * status and type are bare int codes whose meanings this class does not define; unset, both
	 * read 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
