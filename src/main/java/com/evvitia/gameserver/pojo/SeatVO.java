/*
 * Keeps one seat's state: who sits in it, who holds a reservation on it along with that player's
 * name and head icon, and when the reservation was made. playerSitDown moves a player in and drops
 * the reservation, reserved records a reservation, and initSeatVO empties the seat.
 */
package com.evvitia.gameserver.pojo;

import java.util.Date;

public class SeatVO {
	/** 位置 */
	private int index = -1;
	/** 玩家id */
	private int uuid;
	/** 是否有人坐着 */
	private boolean type;
	/** 预定人id */
	private int reservedUuid;

	private String nickName = "";
	/** 头像 */
	private String headicon = "";

	/**
	 * The reservation time as epoch milliseconds in decimal text; reserved sets it, and
	 * playerSitDown and initSeatVO clear it to empty.
	 */
	private String liuZuoTime = "";

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public int getReservedUuid() {
		return reservedUuid;
	}

	public void setReservedUuid(int reservedUuid) {
		this.reservedUuid = reservedUuid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public String getLiuZuoTime() {
		return liuZuoTime;
	}

	public void setLiuZuoTime(String liuZuoTime) {
		this.liuZuoTime = liuZuoTime;
	}

	/**
	 * Leaves type and index unchanged, so the occupied flag must be set separately.
	 */
	public void playerSitDown(int accountUuid) {
		this.uuid = accountUuid;
		this.reservedUuid = 0;
		this.headicon = "";
		this.nickName = "";
		this.liuZuoTime = "";
	}

	public void reserved(int accountUuid, String accountNickname, String accountHeadicon) {
		this.reservedUuid = accountUuid;
		this.nickName = accountNickname;
		this.headicon = accountHeadicon;
		this.liuZuoTime = new Date().getTime() + "";
	}

	/**
	 * Clears everything except index, so the seat keeps its position.
	 */
	public void initSeatVO() {
		uuid = 0;
		type = false;
		reservedUuid = 0;
		nickName = "";
		headicon = "";
		liuZuoTime = "";
	}
}
