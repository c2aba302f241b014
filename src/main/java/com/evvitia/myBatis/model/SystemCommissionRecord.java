/*
 * Holds one platform charge: room, kind of charge, base score, percentage, paying account, the
 * amount the platform keeps, and when. SystemCommissionRecordService.insert writes it.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 平台抽成记录（system_commission_record 表）
 */
public class SystemCommissionRecord {
	/** 房间号 */
	private int roomId;
	/** 1 奖池抽成，2 付费延时，3 戳牌费，4 表情 */
	private int type;
	/** 底分 */
	private Double baseScore;
	/** 抽成比例 % */
	private int proportion;
	/** 玩家 ID */
	private int accountUuid;
	/** 平台所得 */
	private Double price;
	/** 时间 */
	private Date createtime;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Double getBaseScore() {
		return baseScore;
	}

	public void setBaseScore(Double baseScore) {
		this.baseScore = baseScore;
	}

	/**
	 * proportion is a whole percentage; for example, a base of 10.0 at proportion 5 implies a
	 * price of 0.5, but this class stores price as given and does not compute it.
	 */
	public int getProportion() {
		return proportion;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
