/*
 * Keeps one room's final settlement as JSON text in msg, together with the room number and time.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 房间总结算（total_balance 表）
 */
public class TotalBalance {
	/** 房间号 */
	private int roomId;
	/** 时间 */
	private Date createtime;
	/** 总结算 JSON */
	private String msg;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * msg is stored and returned as an unparsed String.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
