/*
 * Represents one transfer of money between two accounts, holding both sides' ids and nicknames,
 * the amount and the time the database assigns. Every field is a wrapper or reference type, so
 * anything unset is null rather than 0.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 赠送记录（give_money 表）；整个对象发给客户端，getter 即字段名
 */
public class GiveMoney {
	/** 赠送方 ID */
	private Integer sendAccountUuid;
	/** 赠送方昵称 */
	private String sendNickname;
	/** 接收方 ID */
	private Integer reciveAccountUuid;
	/** 接收方昵称 */
	private String reciveNickname;
	/** 金额 */
	private Double money;
	/** 时间（数据库默认值） */
	private Date createTime;

	/**
	 * Leaves every field null, so nothing is filled until a setter runs.
	 */
	public GiveMoney() {
	}

	/**
	 * Fills every field except createTime, which stays null until the stored row, with its
	 * database default time, is read back.
	 */
	public GiveMoney(Integer sendAccountUuid, String sendNickname, Integer reciveAccountUuid, String reciveNickname, Double money) {
		this.sendAccountUuid = sendAccountUuid;
		this.sendNickname = sendNickname;
		this.reciveAccountUuid = reciveAccountUuid;
		this.reciveNickname = reciveNickname;
		this.money = money;
	}

	public Integer getSendAccountUuid() {
		return sendAccountUuid;
	}

	public void setSendAccountUuid(Integer sendAccountUuid) {
		this.sendAccountUuid = sendAccountUuid;
	}

	public String getSendNickname() {
		return sendNickname;
	}

	public void setSendNickname(String sendNickname) {
		this.sendNickname = sendNickname;
	}

	public Integer getReciveAccountUuid() {
		return reciveAccountUuid;
	}

	public void setReciveAccountUuid(Integer reciveAccountUuid) {
		this.reciveAccountUuid = reciveAccountUuid;
	}

	public String getReciveNickname() {
		return reciveNickname;
	}

	public void setReciveNickname(String reciveNickname) {
		this.reciveNickname = reciveNickname;
	}

	/**
	 * money is a boxed Double and may be null, unlike the primitive amounts in several other
	 * records.
	 */
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
