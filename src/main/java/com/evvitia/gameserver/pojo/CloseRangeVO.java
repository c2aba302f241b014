/*
 * Plain holder for two players, A and B, each with id, nickname and head icon, plus the distance
 * between them. Setters store values unchecked, and nothing here decides which of the two is A.
 */
package com.evvitia.gameserver.pojo;

/**
 * 两个距离过近的玩家(发送给客户端)
 */
public class CloseRangeVO {
	/** 玩家A */
	private int uuidA;
	/** 玩家A昵称 */
	private String nickNameA;
	/** 玩家A头像 */
	private String headiconA;
	/** 玩家B */
	private int uuidB;
	/** 玩家B昵称 */
	private String nickNameB;
	/** 玩家B头像 */
	private String headiconB;
	/** 距离(米) */
	private int distance;

	public int getUuidA() {
		return uuidA;
	}

	public void setUuidA(int uuidA) {
		this.uuidA = uuidA;
	}

	public String getNickNameA() {
		return nickNameA;
	}

	public void setNickNameA(String nickNameA) {
		this.nickNameA = nickNameA;
	}

	public String getHeadiconA() {
		return headiconA;
	}

	public void setHeadiconA(String headiconA) {
		this.headiconA = headiconA;
	}

	public int getUuidB() {
		return uuidB;
	}

	public void setUuidB(int uuidB) {
		this.uuidB = uuidB;
	}

	public String getNickNameB() {
		return nickNameB;
	}

	public void setNickNameB(String nickNameB) {
		this.nickNameB = nickNameB;
	}

	public String getHeadiconB() {
		return headiconB;
	}

	public void setHeadiconB(String headiconB) {
		this.headiconB = headiconB;
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Distance is an int of metres, so a fractional distance must be rounded or cut by the caller
	 * before it is set.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
}
