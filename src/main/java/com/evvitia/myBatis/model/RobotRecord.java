/*
 * Holds one robot result row for a room: base score, time, the score, and whether it is the
 * overall win or loss or a pool deduction.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 机器人输赢记录（robot_record 表）
 */
public class RobotRecord {
	/** 底分 */
	private double difen;
	/** 时间 */
	private Date gameTime;
	/** 房间号 */
	private int roomId;
	/** 分数 */
	private Double winScore;
	/** 1 总输赢，2 奖池抽取分 */
	private int type;

	public double getDifen() {
		return difen;
	}

	public void setDifen(double difen) {
		this.difen = difen;
	}

	public Date getGameTime() {
		return gameTime;
	}

	public void setGameTime(Date gameTime) {
		this.gameTime = gameTime;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * winScore is a boxed Double and can be null, while difen is a primitive that reads 0.0 when
	 * unset.
	 */
	public Double getWinScore() {
		return winScore;
	}

	public void setWinScore(Double winScore) {
		this.winScore = winScore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
