/*
 * Holds one player's result in one room: identity, buy-in, points, pizi, room number, opening
 * time, duration, record time, and whether the player owned the room. StandingsService inserts
 * these rows and reads them back by account, by room, or by account and date range.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 房间战绩（standings 表）；整个对象发给客户端，getter 即字段名
 */
public class Standings {
	/** 主键 */
	private Integer id;
	/** 玩家 ID */
	private int accountUuid;
	/** 昵称 */
	private String name;
	/** 头像 */
	private String headerAddress;
	/** 带入 */
	private double daiRu;
	/** 积分 */
	private double jiFen;
	/** 皮子 */
	private double pi;
	/** 开房时间 */
	private Date time;
	/** 房间号 */
	private int roomid;
	/** 房间时长（分钟） */
	private int timeLong;
	/** 记录时间 */
	private Date createtime;
	/** "1" 房主，"0" 其他 */
	private String type;

	/**
	 * id is an Integer, so it stays null until a value is set.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getAccountUuid() {
		return accountUuid;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderAddress() {
		return headerAddress;
	}

	public void setHeaderAddress(String headerAddress) {
		this.headerAddress = headerAddress;
	}

	public double getDaiRu() {
		return daiRu;
	}

	public void setDaiRu(double daiRu) {
		this.daiRu = daiRu;
	}

	public double getJiFen() {
		return jiFen;
	}

	public void setJiFen(double jiFen) {
		this.jiFen = jiFen;
	}

	public double getPi() {
		return pi;
	}

	public void setPi(double pi) {
		this.pi = pi;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	/**
	 * timeLong holds whole minutes, so a room that lasted 90 seconds is stored as 1 or 2,
	 * depending on how the caller rounds.
	 */
	public int getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(int timeLong) {
		this.timeLong = timeLong;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * type is a String, so the owner check compares the text "1", not the number 1, and an unset
	 * type is null rather than "0".
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
