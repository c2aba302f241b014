/*
 * Plain holder for one top-up or withdrawal entry sent to the client: amount, creation time in
 * milliseconds, status and type. No setter checks its value.
 */
package com.evvitia.gameserver.pojo;

/**
 * 充值/提现记录的一条(发送给客户端)
 */
public class ChongZhiTixianRecordItemVo {
	/** 金额 */
	private double money;
	/** 时间(毫秒) */
	private long createTime;
	/** 状态 */
	private int status;
	/** 类型(1:充值 3:其他充值 2:提现) */
	private int type;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted; nothing here limits it to the listed types.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
