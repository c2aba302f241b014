/*
 * Holds the SQL for withdrawal_record, one annotated statement per method, which runs when that
 * method is called: add a request, list one account's newest twenty, read one row by id, and
 * change a row's status.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.WithdrawalRecord;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.util.List;

/**
 * withdrawal_record 表
 */
public interface WithdrawalRecordMapper {

	/**
	 * Interface fields are implicitly static and final, and both selects build their column list
	 * from this string, so a new column is added here once.
	 */
	String COLUMNS = "id, account_uuid, money, createtime, status";

	/** status、createtime 取数据库默认值 */
	@Insert("INSERT INTO withdrawal_record (account_uuid, money) VALUES (#{accountUuid}, #{money})")
	int insert(WithdrawalRecord withdrawalRecord);

	/** 最新的 20 条 */
	@Select("SELECT " + COLUMNS + " FROM withdrawal_record WHERE account_uuid = #{uuid} "
			+ "ORDER BY createtime DESC, id DESC LIMIT 20")
	List<WithdrawalRecord> selectNewestTwenty(int uuid);

	/**
	 * Returns null when no row has that id, because MyBatis maps an empty single-row result to
	 * null.
	 */
	@Select("SELECT " + COLUMNS + " FROM withdrawal_record WHERE id = #{id}")
	WithdrawalRecord selectById(int id);

	/**
	 * Returns the count of changed rows, which is 0 when no row has that id.
	 */
	@Update("UPDATE withdrawal_record SET status = #{status} WHERE id = #{id}")
	int updateStatus(int id, int status);
}
