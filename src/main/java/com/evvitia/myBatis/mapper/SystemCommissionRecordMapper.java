/*
 * Writes one commission row per call; every column, createtime included, is taken from the
 * SystemCommissionRecord passed in.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.SystemCommissionRecord;
import org.apache.ibatis.annotations.Insert;

/**
 * system_commission_record 表
 */
public interface SystemCommissionRecordMapper {

	@Insert("INSERT INTO system_commission_record (room_id, type, base_score, proportion, account_uuid, price, createtime) "
			+ "VALUES (#{roomId}, #{type}, #{baseScore}, #{proportion}, #{accountUuid}, #{price}, #{createtime})")
	int insert(SystemCommissionRecord record);
}
