/*
 * Win, loss and draw tallies per account. insertIgnore lets callers make sure a row exists before
 * reading it and writing it back whole.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.PlayRecord;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * play_record 表
 */
public interface PlayRecordMapper {

	/** 没有时插入一行（计数为 0） */
	@Insert("INSERT IGNORE INTO play_record (account_uuid) VALUES (#{accountUuid})")
	int insertIgnore(int accountUuid);

	@Select("SELECT account_uuid, win_time, fail_time, drawn_time, total, win_rate, update_time "
			+ "FROM play_record WHERE account_uuid = #{uuid}")
	PlayRecord selectByAccountUuid(int uuid);

	/**
	 * win_rate and total are stored as the object holds them; the SQL does not derive them from
	 * the counts.
	 */
	@Update("UPDATE play_record SET win_time = #{winTime}, fail_time = #{failTime}, drawn_time = #{drawnTime}, "
			+ "total = #{total}, win_rate = #{winRate}, update_time = #{updateTime} WHERE account_uuid = #{accountUuid}")
	int update(PlayRecord playRecord);
}
