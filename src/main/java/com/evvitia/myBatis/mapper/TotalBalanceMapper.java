/*
 * Stores room settlement messages and returns the newest one for a room, or null if there is none.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.TotalBalance;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

/**
 * total_balance 表
 */
public interface TotalBalanceMapper {

	/**
	 * createtime comes from the object; the lookup orders by it, then by id for equal times.
	 */
	@Insert("INSERT INTO total_balance (room_id, msg, createtime) VALUES (#{roomId}, #{msg}, #{createtime})")
	int insert(TotalBalance totalBalance);

	/** 房间号会重复，取最新一条 */
	@Select("SELECT room_id, msg, createtime FROM total_balance WHERE room_id = #{roomId} "
			+ "ORDER BY createtime DESC, id DESC LIMIT 1")
	TotalBalance selectNewestByRoomId(int roomId);
}
