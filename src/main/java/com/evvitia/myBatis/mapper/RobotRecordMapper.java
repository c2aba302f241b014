/*
 * Inserts one robot_record row per call, with all five values taken from the RobotRecord object.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.RobotRecord;
import org.apache.ibatis.annotations.Insert;

/**
 * robot_record 表
 */
public interface RobotRecordMapper {

	@Insert("INSERT INTO robot_record (type, room_id, difen, win_score, game_time) "
			+ "VALUES (#{type}, #{roomId}, #{difen}, #{winScore}, #{gameTime})")
	int insert(RobotRecord robotRecord);
}
