/*
 * Reads id and value pairs, either all of them in id order or one by id, which gives null when
 * absent.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.SystemData;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * system_data 表
 */
public interface SystemDataMapper {

	@Select("SELECT id, `value` FROM system_data ORDER BY id")
	List<SystemData> selectAll();

	@Select("SELECT id, `value` FROM system_data WHERE id = #{id}")
	SystemData selectById(int id);
}
