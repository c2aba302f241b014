/*
 * Inserts result rows and reads them back by account, by room in id order, or by account within a
 * date range whose BETWEEN includes both endpoints.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.Standings;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

import java.util.List;
import java.util.Map;

/**
 * standings 表
 */
public interface StandingsMapper {

	/**
	 * time and type are backquoted because they are SQL keywords.
	 */
	String COLUMNS = "id, account_uuid, name, header_address, dai_ru, ji_fen, pi, `time`, roomid, time_long, createtime, `type`";

	/**
	 * id is not written here; every other column listed in COLUMNS is.
	 */
	@Insert("INSERT INTO standings (account_uuid, name, header_address, dai_ru, ji_fen, pi, `time`, roomid, time_long, createtime, `type`) "
			+ "VALUES (#{accountUuid}, #{name}, #{headerAddress}, #{daiRu}, #{jiFen}, #{pi}, #{time}, #{roomid}, #{timeLong}, "
			+ "#{createtime}, #{type})")
	int insert(Standings standings);

	/** 键 accountUuid、startDate、endDate；日期按字符串绑定 */
	@Select("SELECT " + COLUMNS + " FROM standings WHERE account_uuid = #{accountUuid} "
			+ "AND createtime BETWEEN #{startDate} AND #{endDate}")
	List<Standings> selectByDateAndAccountUuid(Map<String, Object> map);

	@Select("SELECT " + COLUMNS + " FROM standings WHERE account_uuid = #{uuid}")
	List<Standings> selectByAccountUuid(int uuid);

	@Select("SELECT " + COLUMNS + " FROM standings WHERE roomid = #{roomId} ORDER BY id")
	List<Standings> selectByRoomId(int roomId);
}
