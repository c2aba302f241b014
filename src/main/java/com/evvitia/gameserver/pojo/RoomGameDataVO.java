/*
 * A player's chip figures in one room: the room number, the chips on the table and the total
 * brought in.
 */
package com.evvitia.gameserver.pojo;

/**
 * 玩家在一个房间中的筹码数据(发送给客户端)
 */
public class RoomGameDataVO {
	/** 房间号 */
	private int roomId;
	/** 桌上的筹码(带入) */
	private double dustpan;
	/** 总带入 */
	private double totalDustpan;

	/**
	 * 复制(roomGameClone 用)
	 */
	@Override
	public RoomGameDataVO clone() {
		// Builds a new instance field by field instead of using Object.clone, so no Cloneable is
		// needed; all fields are primitives, so the copy shares nothing with the original.
		RoomGameDataVO copy = new RoomGameDataVO();
		copy.roomId = roomId;
		copy.dustpan = dustpan;
		copy.totalDustpan = totalDustpan;
		return copy;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public double getDustpan() {
		return dustpan;
	}

	public void setDustpan(double dustpan) {
		this.dustpan = dustpan;
	}

	public double getTotalDustpan() {
		return totalDustpan;
	}

	public void setTotalDustpan(double totalDustpan) {
		this.totalDustpan = totalDustpan;
	}
}
