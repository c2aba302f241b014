/*
 * Carries one account row between MyBatis and the game code, with a plain getter and setter for
 * each field and no logic of its own.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 账号（account 表）；整个对象发给客户端，getter 即字段名
 */
public class Account {
	/** 主键 */
	private Integer id;
	/** 玩家 ID */
	private Integer uuid;
	/** 昵称 */
	private String nickname;
	/** 头像地址，可为空 */
	private String headicon;
	/** 余额 */
	private double roomcard;
	/** "9" = 可看所有手牌、可预选牌 */
	private String isGame;
	/** 最后登录时间 */
	private Date lastlogintime;

	/**
	 * id and uuid are Integer wrappers, so they stay null until set, unlike the primitive balance.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUuid() {
		return uuid;
	}

	public void setUuid(Integer uuid) {
		this.uuid = uuid;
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
	 * The balance is a primitive double, so an object that never had it set reports 0.0 rather
	 * than null.
	 */
	public double getRoomcard() {
		return roomcard;
	}

	public void setRoomcard(double roomcard) {
		this.roomcard = roomcard;
	}

	public String getIsGame() {
		return isGame;
	}

	public void setIsGame(String isGame) {
		this.isGame = isGame;
	}

	public Date getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(Date lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
}
