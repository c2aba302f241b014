/*
 * Holds one player's win, loss and draw tallies, a total, a win rate and an update time;
 * PlayRecordService reads it by account and writes it back.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 战绩统计（play_record 表）
 */
public class PlayRecord {
	/** 玩家 ID */
	private int accountUuid;
	/** 胜局 */
	private int winTime;
	/** 负局 */
	private int failTime;
	/** 平局 */
	private int drawnTime;
	/** 总局数 */
	private int total;
	/** 胜率 % */
	private int winRate;
	/** 更新时间 */
	private Date updateTime;

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public int getWinTime() {
		return winTime;
	}

	public void setWinTime(int winTime) {
		this.winTime = winTime;
	}

	public int getFailTime() {
		return failTime;
	}

	public void setFailTime(int failTime) {
		this.failTime = failTime;
	}

	public int getDrawnTime() {
		return drawnTime;
	}

	public void setDrawnTime(int drawnTime) {
		this.drawnTime = drawnTime;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getWinRate() {
		return winRate;
	}

	/**
	 * winRate is an int percentage, so fractions are lost: 2 wins in 3 games is 66.67%, which must
	 * be stored as 66 or 67, depending on how the caller converts it.
	 */
	public void setWinRate(int winRate) {
		this.winRate = winRate;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
