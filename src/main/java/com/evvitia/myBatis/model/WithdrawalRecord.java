/*
 * Maps one withdrawal_record row. WithdrawalRecordMapper inserts only accountUuid and money but
 * reads every column back, so id, createtime and status are filled only on rows that were read.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 提现记录（withdrawal_record 表）
 */
public class WithdrawalRecord {
	/** 主键 */
	private Integer id;
	/** 玩家 ID */
	private int accountUuid;
	/** 金额 */
	private Double money;
	/** 时间 */
	private Date createtime;
	/** 0 待处理，1 已支付，2 已拒绝 */
	private int status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * status is a primitive int, so an object that was never read from the table reports 0, the
	 * pending code.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
