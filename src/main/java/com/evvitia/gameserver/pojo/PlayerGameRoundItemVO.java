/*
 * Holds one player's record for one round: the account, the result, bet, won and pooled scores,
 * four card lists and the openCard value. Every accessor is a plain read or write with no
 * validation.
 */
package com.evvitia.gameserver.pojo;

import com.evvitia.myBatis.model.Account;

import java.util.List;

/**
 * 一个玩家一局的[牌桌记录]
 */
public class PlayerGameRoundItemVO {
	/** 玩家账号 */
	private Account playerBaseInfo;
	/** 本局输赢 */
	private double resultScore;
	/** 下注分数 */
	private double betScore;
	/** 赢的芒果 */
	private double winMangoScore;
	/** 进奖池的分数 */
	private double mangoPool;
	/** 前两张牌 */
	private List<Integer> frontCard;
	/** 后两张牌 */
	private List<Integer> latercard;
	/** 大牌(尾) */
	private List<Integer> bigPoints;
	/** 小牌(头) */
	private List<Integer> smallPoints;
	/** 亮牌(1、2、3) */
	private int openCard;

	public Account getPlayerBaseInfo() {
		return playerBaseInfo;
	}

	/**
	 * The Account is kept by reference, so later changes made to that object elsewhere show up in
	 * this record.
	 */
	public void setPlayerBaseInfo(Account playerBaseInfo) {
		this.playerBaseInfo = playerBaseInfo;
	}

	public double getResultScore() {
		return resultScore;
	}

	public void setResultScore(double resultScore) {
		this.resultScore = resultScore;
	}

	public double getBetScore() {
		return betScore;
	}

	public void setBetScore(double betScore) {
		this.betScore = betScore;
	}

	public double getWinMangoScore() {
		return winMangoScore;
	}

	public void setWinMangoScore(double winMangoScore) {
		this.winMangoScore = winMangoScore;
	}

	public double getMangoPool() {
		return mangoPool;
	}

	public void setMangoPool(double mangoPool) {
		this.mangoPool = mangoPool;
	}

	public List<Integer> getFrontCard() {
		return frontCard;
	}

	/**
	 * Card lists are stored as passed and returned as the same objects, not copies. A null list
	 * stays null, and one list given to two setters makes both fields change together.
	 */
	public void setFrontCard(List<Integer> frontCard) {
		this.frontCard = frontCard;
	}

	public List<Integer> getLatercard() {
		return latercard;
	}

	public void setLatercard(List<Integer> latercard) {
		this.latercard = latercard;
	}

	public List<Integer> getBigPoints() {
		return bigPoints;
	}

	public void setBigPoints(List<Integer> bigPoints) {
		this.bigPoints = bigPoints;
	}

	public List<Integer> getSmallPoints() {
		return smallPoints;
	}

	public void setSmallPoints(List<Integer> smallPoints) {
		this.smallPoints = smallPoints;
	}

	public int getOpenCard() {
		return openCard;
	}

	public void setOpenCard(int openCard) {
		this.openCard = openCard;
	}
}
