/*
 * Reads account rows by player id, one at a time or for a list, and lists robot accounts. It
 * changes roomcard by a delta inside the UPDATE, so concurrent changes add up instead of
 * overwriting each other. An empty id list turns the WHERE into FALSE, which returns an empty list
 * instead of building an empty IN ().
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.Account;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.util.List;

/**
 * account 表
 */
public interface AccountMapper {

	/**
	 * robot is not among these columns, so selectRobots filters on it without returning it.
	 */
	String COLUMNS = "id, uuid, nickname, headicon, roomcard, is_game, lastlogintime";

	/** 按玩家 ID 查询，没有时为 null */
	@Select("SELECT " + COLUMNS + " FROM account WHERE uuid = #{uuid}")
	Account selectByUuid(int uuid);

	/** 按玩家 ID 列表查询（顺序不定） */
	@Select("<script>SELECT " + COLUMNS + " FROM account WHERE "
			+ "<choose><when test='list.isEmpty()'>FALSE</when><otherwise>uuid IN "
			+ "<foreach collection='list' item='uuid' open='(' separator=',' close=')'>#{uuid}</foreach>"
			+ "</otherwise></choose></script>")
	List<Account> selectByUuidList(List<Integer> list);

	/** 余额增减 */
	@Update("UPDATE account SET roomcard = roomcard + #{delta} WHERE uuid = #{uuid}")
	int addRoomcard(int uuid, double delta);

	/** 所有机器人账号 */
	@Select("SELECT " + COLUMNS + " FROM account WHERE robot = 1")
	List<Account> selectRobots();
}
