/*
 * Inserts share records and sums money by receiver, by giver and receiver pair, or for today or
 * yesterday on the database clock. Yesterday is a half-open range: a row at 23:59 of the previous
 * day counts, but one at 00:00 today does not. Every sum returns 0 instead of null when no row
 * matches.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.ChouFen;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

/**
 * chou_fen 表
 */
public interface ChouFenMapper {

	@Insert("INSERT INTO chou_fen (give_account_uuid, give_account_nickname, get_account_uuid, grade, money, create_time) "
			+ "VALUES (#{giveAccountUuid}, #{giveAccountNickname}, #{getAccountUuid}, #{grade}, #{money}, #{createTime})")
	int insert(ChouFen chouFen);

	/** give 给 get 的分成总额 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM chou_fen WHERE give_account_uuid = #{give} AND get_account_uuid = #{get}")
	double sumByGiveAndGet(int give, int get);

	/** uuid 获得的分成总额 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM chou_fen WHERE get_account_uuid = #{uuid}")
	double sumByGetAccountUuid(int uuid);

	/** uuid 今天获得的分成 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM chou_fen WHERE get_account_uuid = #{uuid} AND create_time >= CURDATE()")
	double sumTodayByGetAccountUuid(int uuid);

	/** uuid 昨天获得的分成 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM chou_fen WHERE get_account_uuid = #{uuid} "
			+ "AND create_time >= CURDATE() - INTERVAL 1 DAY AND create_time < CURDATE()")
	double sumYesterdayByGetAccountUuid(int uuid);
}
