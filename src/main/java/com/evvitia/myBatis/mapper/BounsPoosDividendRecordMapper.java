/*
 * Inserts dividend records and sums dividend_money per account, either in total or since the start
 * of the database server's current day. COALESCE turns an empty sum into 0, which the primitive
 * double return type needs.
 */
package com.evvitia.myBatis.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

/**
 * bouns_poos_dividend_record 表（奖池分红记录）
 */
public interface BounsPoosDividendRecordMapper {

	@Insert("INSERT INTO bouns_poos_dividend_record (account_uuid, dividend_basics, dividend_money, dividend_proportion) "
			+ "VALUES (#{uuid}, #{basics}, #{money}, #{proportion})")
	int insert(int uuid, int basics, int money, int proportion);

	/** 累计分红 */
	@Select("SELECT COALESCE(SUM(dividend_money), 0) FROM bouns_poos_dividend_record WHERE account_uuid = #{uuid}")
	double sumDividendMoney(int uuid);

	/** 今天记入的分红（每天凌晨结算昨天） */
	@Select("SELECT COALESCE(SUM(dividend_money), 0) FROM bouns_poos_dividend_record "
			+ "WHERE account_uuid = #{uuid} AND create_time >= CURDATE()")
	double sumTodayDividendMoney(int uuid);
}
