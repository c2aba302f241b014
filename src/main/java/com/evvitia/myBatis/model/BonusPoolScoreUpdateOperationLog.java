/*
 * Holds one logged back-office change to a pool's score: which pizi, the signed change, whether it
 * has been applied, and when.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 后台修改奖池的操作记录（bonus_pool_score_update_operation_log 表）
 */
public class BonusPoolScoreUpdateOperationLog {
	/** 主键 */
	private int id;
	/** 皮子 */
	private int pizi;
	/** 变动分数（有正负） */
	private double score;
	/** 0 未执行，1 已执行 */
	private int status;
	/** 时间 */
	private Date createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPizi() {
		return pizi;
	}

	public void setPizi(int pizi) {
		this.pizi = pizi;
	}

	/**
	 * This is a change, not a new total: a score of -50.0 records a drop of 50, not a pool value
	 * of -50.
	 */
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
