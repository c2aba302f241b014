/*
 * Running per-room totals for one player. The update methods add a delta and the set methods
 * replace the value. winScores has both kinds, so it can be added to and later reset, while
 * totalWinScores keeps its own sum. Seat absence is tracked by storing the moment of leaving and
 * later folding the elapsed seconds into a total.
 */
package com.evvitia.gameserver.pojo;

import java.util.Date;

/**
 * 玩家在一个房间中的[游戏总计]
 */
public class LumpSumVO {
	/** 玩家ID */
	private int uuId;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String headicon;
	/** 离开座位的时间(未离开为null) */
	private Date leaveSeatTime;
	/** 累计离开座位的时间(秒) */
	private long addUpLeaveSeatTime;
	/** 总带入 */
	private double dragIn;
	/** 局数 */
	private int roundNumber;
	/** 盈利(结算抽水后清零) */
	private double winScores;
	/** 总盈利 */
	private double totalWinScores;
	/** 理论盈利 */
	private double theoryWinScore;
	/** 奖惩分数 */
	private double awardOrPunishmentScores;

	public int getUuId() {
		return uuId;
	}

	public void setUuId(int uuId) {
		this.uuId = uuId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	/**
	 * No getter exists for this field; inside the class only addUpLeaveSeatTime reads it, and
	 * there null means no open absence.
	 */
	public void setLeaveSeatTime(Date leaveSeatTime) {
		this.leaveSeatTime = leaveSeatTime;
	}

	/**
	 * 累加离开座位的时间(离开过座位时)，并清除离开时间
	 */
	public void addUpLeaveSeatTime() {
		if (leaveSeatTime != null) {
			// Example: leaving 90.7 seconds before this call adds 90, because the millisecond
			// difference is divided as longs and truncated. Clearing the time afterwards makes a
			// repeat call add nothing.
			addUpLeaveSeatTime += (new Date().getTime() - leaveSeatTime.getTime()) / 1000;
			leaveSeatTime = null;
		}
	}

	/** 累计离开座位的时间(秒) */
	public long getAddUpLeaveSeatTime() {
		return addUpLeaveSeatTime;
	}

	public double getDragIn() {
		return dragIn;
	}

	public void updateDragIn(double dragIn) {
		this.dragIn += dragIn;
	}

	public int getRoundNumber() {
		return roundNumber;
	}

	public void updateRoundNumber(int roundNumber) {
		this.roundNumber += roundNumber;
	}

	public double getWinScores() {
		return winScores;
	}

	public void setWinScores(double winScores) {
		this.winScores = winScores;
	}

	public void updateWinScores(double winScores) {
		this.winScores += winScores;
	}

	public double getTotalWinScores() {
		return totalWinScores;
	}

	public void setTotalWinScores(double totalWinScores) {
		this.totalWinScores = totalWinScores;
	}

	public void updateTotalWinScores(double totalWinScores) {
		this.totalWinScores += totalWinScores;
	}

	public double getTheoryWinScore() {
		return theoryWinScore;
	}

	public void setTheoryWinScore(double theoryWinScore) {
		this.theoryWinScore = theoryWinScore;
	}

	public double getAwardOrPunishmentScores() {
		return awardOrPunishmentScores;
	}

	public void updateAwardOrPunishmentScores(double awardOrPunishmentScores) {
		this.awardOrPunishmentScores += awardOrPunishmentScores;
	}
}
