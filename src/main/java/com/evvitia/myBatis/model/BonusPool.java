/*
 * Models one bonus_pool row, keyed by pizi, holding the pool score and its burst rate; it has
 * plain accessors only.
 */
package com.evvitia.myBatis.model;

/**
 * 奖池（bonus_pool 表，每个皮子一行）
 */
public class BonusPool {
	/** 皮子 */
	private int pizi;
	/** 奖池分数 */
	private double score;
	/** 爆池率 0..100 */
	private int burstRate;

	public int getPizi() {
		return pizi;
	}

	public void setPizi(int pizi) {
		this.pizi = pizi;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	/**
	 * burstRate is a whole-number percentage, so 37 means 37 out of 100.
	 */
	public int getBurstRate() {
		return burstRate;
	}

	public void setBurstRate(int burstRate) {
		this.burstRate = burstRate;
	}
}
