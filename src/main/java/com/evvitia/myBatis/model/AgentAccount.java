/*
 * Holds one agent row with its level, invite code and two dividend amounts, exposed through plain
 * getters and setters.
 */
package com.evvitia.myBatis.model;

/**
 * 代理账号（agent_account 表）
 */
public class AgentAccount {
	/** 玩家 ID */
	private int accountUuid;
	/** 代理等级：1 全民代理，下级 = 上级 + 1，6 不能再开代理 */
	private int type;
	/** 邀请码 */
	private int inviteCode;
	/** 可提取分红 */
	private double redMoney;
	/** 历史分红 */
	private double historyRedMoney;

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	/**
	 * Primitive fields default to 0, so an unset type reads 0, which none of the levels in the
	 * field note can produce, since they start at 1.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(int inviteCode) {
		this.inviteCode = inviteCode;
	}

	public double getRedMoney() {
		return redMoney;
	}

	/**
	 * AgentAccountService.insert starts both dividend amounts at 0.0, and updateRedMoney saves
	 * them together.
	 */
	public void setRedMoney(double redMoney) {
		this.redMoney = redMoney;
	}

	public double getHistoryRedMoney() {
		return historyRedMoney;
	}

	public void setHistoryRedMoney(double historyRedMoney) {
		this.historyRedMoney = historyRedMoney;
	}
}
