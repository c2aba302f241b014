/*
 * Wraps one taken room number, as returned by RoomInfoService.selectRoomId.
 */
package com.evvitia.myBatis.model;

/**
 * 已占用的房间号（room_info 表）
 */
public class RoomInfo {
	/** 房间号 */
	private int roomId;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
