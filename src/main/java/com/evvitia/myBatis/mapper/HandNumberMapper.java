/*
 * Keeps per-account hand counts for each pizi value, plus flip counts. insertIgnore uses INSERT
 * IGNORE, which skips a duplicate key instead of failing. PIZI_COLUMN picks the count column used
 * both to filter and to order the top twenty: pizi 5 ranks by five_pizi > 0, and pizi 3 falls back
 * to pi_zi_all, with ties ordered by account_uuid. update recomputes pi_zi_all from the six values
 * it binds, so any total the object carries is not used.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.HandNumber;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.util.List;

/**
 * hand_number 表
 */
public interface HandNumberMapper {

	/**
	 * Shared by both SELECTs, so a column added here is returned by both.
	 */
	String COLUMNS = "account_uuid, one_pizi, two_pizi, five_pizi, ten_pizi, twenty_pizi, fifty_pizi, "
			+ "pi_zi_all, fanpai_count, fanpai_win_count";

	/** 没有时插入一行（计数为 0） */
	@Insert("INSERT IGNORE INTO hand_number (account_uuid) VALUES (#{accountUuid})")
	int insertIgnore(int accountUuid);

	@Select("SELECT " + COLUMNS + " FROM hand_number WHERE account_uuid = #{uuid}")
	HandNumber selectByAccountUuid(int uuid);

	/** 总手数，没有记录时为 0 */
	@Select("SELECT COALESCE((SELECT pi_zi_all FROM hand_number WHERE account_uuid = #{uuid}), 0)")
	int selectPiZiAll(int uuid);

	/** 皮子对应的手数列；1/2/5/10/20/50 以外为总手数 */
	String PIZI_COLUMN = "<choose>"
			+ "<when test='pizi == 1'>one_pizi</when>"
			+ "<when test='pizi == 2'>two_pizi</when>"
			+ "<when test='pizi == 5'>five_pizi</when>"
			+ "<when test='pizi == 10'>ten_pizi</when>"
			+ "<when test='pizi == 20'>twenty_pizi</when>"
			+ "<when test='pizi == 50'>fifty_pizi</when>"
			+ "<otherwise>pi_zi_all</otherwise>"
			+ "</choose>";

	/** 按皮子对应的手数取前 20，只排在这个皮子打过的 */
	@Select("<script>SELECT " + COLUMNS + " FROM hand_number WHERE " + PIZI_COLUMN + " > 0 ORDER BY " + PIZI_COLUMN
			+ " DESC, account_uuid LIMIT 20</script>")
	List<HandNumber> selectTopTwentyByPizi(int pizi);

	/** 更新六个皮子和翻牌计数，总手数 = 六个皮子之和 */
	@Update("UPDATE hand_number SET one_pizi = #{onePizi}, two_pizi = #{twoPizi}, five_pizi = #{fivePizi}, "
			+ "ten_pizi = #{tenPizi}, twenty_pizi = #{twentyPizi}, fifty_pizi = #{fiftyPizi}, "
			+ "pi_zi_all = #{onePizi} + #{twoPizi} + #{fivePizi} + #{tenPizi} + #{twentyPizi} + #{fiftyPizi}, "
			+ "fanpai_count = #{fanpaiCount}, fanpai_win_count = #{fanpaiWinCount} WHERE account_uuid = #{accountUuid}")
	int update(HandNumber handNumber);
}
