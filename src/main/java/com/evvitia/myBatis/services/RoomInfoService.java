/*
 * Reports whether a room number is taken, through one RoomInfoMapper call.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.RoomInfoMapper;
import com.evvitia.myBatis.model.RoomInfo;

/**
 * 房间号占用
 */
public class RoomInfoService {
	private static RoomInfoService roomInfoService;

	public static RoomInfoService getInstance() {
		if (roomInfoService == null) {
			roomInfoService = new RoomInfoService();
		}
		return roomInfoService;
	}

	/** 房间号未被占用时为 null */
	public RoomInfo selectRoomId(int roomId) {
		// Testing the result for null is how a free number is told apart from a taken one.
		return MyBatisUtil.call(RoomInfoMapper.class, m -> m.selectByRoomId(roomId));
	}
}
