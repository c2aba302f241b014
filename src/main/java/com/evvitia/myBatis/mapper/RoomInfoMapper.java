/*
 * Looks up a room by room_id; the result is null when no row matches.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.RoomInfo;
import org.apache.ibatis.annotations.Select;

/**
 * room_info 表
 */
public interface RoomInfoMapper {

	/**
	 * Only room_id is selected, so the other RoomInfo fields stay unset.
	 */
	@Select("SELECT room_id FROM room_info WHERE room_id = #{roomId}")
	RoomInfo selectByRoomId(int roomId);
}
