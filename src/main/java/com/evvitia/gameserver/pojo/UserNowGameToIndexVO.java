/*
 * One room entry for the lobby list. It carries the seated count, rule switches as booleans, the
 * owner's nickname and head icon, and the room number and capacity. It also carries the duration
 * and remaining minutes, a mango amount and whether play has begun. It holds data only, and every
 * setter stores its argument unchanged.
 */
package com.evvitia.gameserver.pojo;

/**
 * 大厅房间列表中的一个房间(发送给客户端)
 */
public class UserNowGameToIndexVO {
	/** 坐下的人数 */
	private int currentRommPeopleNum;
	/** 地九王 */
	private boolean diWang;
	/** GPS定位 */
	private boolean GPS;
	/** 全芒 */
	private boolean quanMang;
	/** 三花 */
	private boolean sanHua;
	/** 休芒和走芒 */
	private boolean xiuAndZouMang;
	/** 房主头像 */
	private String icoAddress;
	/** 房间号 */
	private String roomId;
	/** 房间人数 */
	private String numPerple;
	/** 房主昵称 */
	private String userName;
	/** 房间时长(分钟) */
	private int roomTime;
	/** 剩余时间(分钟) */
	private int leftTime;
	/** 芒果 */
	private double mango;
	/** 是否已开局 */
	private boolean begin;

	public int getCurrentRommPeopleNum() {
		return currentRommPeopleNum;
	}

	public void setCurrentRommPeopleNum(int currentRommPeopleNum) {
		this.currentRommPeopleNum = currentRommPeopleNum;
	}

	public boolean isDiWang() {
		return diWang;
	}

	public void setDiWang(boolean diWang) {
		this.diWang = diWang;
	}

	/**
	 * The accessor names follow the upper-case field, giving isGPS and setGPS, so JavaBeans
	 * introspection reports the property as GPS.
	 */
	public boolean isGPS() {
		return GPS;
	}

	public void setGPS(boolean GPS) {
		this.GPS = GPS;
	}

	public boolean isQuanMang() {
		return quanMang;
	}

	public void setQuanMang(boolean quanMang) {
		this.quanMang = quanMang;
	}

	public boolean isSanHua() {
		return sanHua;
	}

	public void setSanHua(boolean sanHua) {
		this.sanHua = sanHua;
	}

	public boolean isXiuAndZouMang() {
		return xiuAndZouMang;
	}

	public void setXiuAndZouMang(boolean xiuAndZouMang) {
		this.xiuAndZouMang = xiuAndZouMang;
	}

	public String getIcoAddress() {
		return icoAddress;
	}

	public void setIcoAddress(String icoAddress) {
		this.icoAddress = icoAddress;
	}

	public String getRoomId() {
		return roomId;
	}

	/**
	 * The room number is a String here while RoomGameDataVO keeps it as an int, so values moved
	 * between the two need converting.
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getNumPerple() {
		return numPerple;
	}

	public void setNumPerple(String numPerple) {
		this.numPerple = numPerple;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRoomTime() {
		return roomTime;
	}

	public void setRoomTime(int roomTime) {
		this.roomTime = roomTime;
	}

	public int getLeftTime() {
		return leftTime;
	}

	/**
	 * Nothing ties leftTime to roomTime; a value above roomTime or below zero is stored as given.
	 */
	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}

	public double getMango() {
		return mango;
	}

	public void setMango(double mango) {
		this.mango = mango;
	}

	public boolean isBegin() {
		return begin;
	}

	public void setBegin(boolean begin) {
		this.begin = begin;
	}
}
