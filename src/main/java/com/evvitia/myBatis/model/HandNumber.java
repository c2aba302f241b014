/*
 * Holds one player's hand counts for each pizi (1, 2, 5, 10, 20, 50), their total, and the flip
 * and flip-win counts, through plain getters and setters. HandNumberService reads these rows for
 * one player or as top-twenty rankings, and saves them through updateHandNumber, where the total
 * is summed again.
 */
package com.evvitia.myBatis.model;

/**
 * 手数统计（hand_number 表）
 */
public class HandNumber {
	/** 玩家 ID */
	private Integer accountUuid;
	/** 皮子 1 手数 */
	private int onePizi;
	/** 皮子 2 手数 */
	private int twoPizi;
	/** 皮子 5 手数 */
	private int fivePizi;
	/** 皮子 10 手数 */
	private int tenPizi;
	/** 皮子 20 手数 */
	private int twentyPizi;
	/** 皮子 50 手数 */
	private int fiftyPizi;
	/** 总手数 = 六个皮子之和 */
	private int piZiAll;
	/** 翻牌次数 */
	private int fanpaiCount;
	/** 翻牌胜利次数 */
	private int fanpaiWinCount;

	public Integer getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(Integer accountUuid) {
		this.accountUuid = accountUuid;
	}

	public int getOnePizi() {
		return onePizi;
	}

	public void setOnePizi(int onePizi) {
		this.onePizi = onePizi;
	}

	public int getTwoPizi() {
		return twoPizi;
	}

	public void setTwoPizi(int twoPizi) {
		this.twoPizi = twoPizi;
	}

	public int getFivePizi() {
		return fivePizi;
	}

	public void setFivePizi(int fivePizi) {
		this.fivePizi = fivePizi;
	}

	public int getTenPizi() {
		return tenPizi;
	}

	public void setTenPizi(int tenPizi) {
		this.tenPizi = tenPizi;
	}

	public int getTwentyPizi() {
		return twentyPizi;
	}

	public void setTwentyPizi(int twentyPizi) {
		this.twentyPizi = twentyPizi;
	}

	public int getFiftyPizi() {
		return fiftyPizi;
	}

	public void setFiftyPizi(int fiftyPizi) {
		this.fiftyPizi = fiftyPizi;
	}

	public int getPiZiAll() {
		return piZiAll;
	}

	/**
	 * Nothing in this class keeps piZiAll equal to the six counts, so changing one count leaves
	 * the total stale until it is saved through HandNumberService.updateHandNumber. For example,
	 * onePizi 3 plus fivePizi 4 with the other counts at 0 gives a total of 7.
	 */
	public void setPiZiAll(int piZiAll) {
		this.piZiAll = piZiAll;
	}

	public int getFanpaiCount() {
		return fanpaiCount;
	}

	public void setFanpaiCount(int fanpaiCount) {
		this.fanpaiCount = fanpaiCount;
	}

	public int getFanpaiWinCount() {
		return fanpaiWinCount;
	}

	public void setFanpaiWinCount(int fanpaiWinCount) {
		this.fanpaiWinCount = fanpaiWinCount;
	}
}
