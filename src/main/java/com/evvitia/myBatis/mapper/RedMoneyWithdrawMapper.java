/*
 * Records red money withdrawals, sums them per account, and lists the newest n ordered by time
 * then id, both descending; an n of 0 returns an empty list.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.RedMoneyWithdraw;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * red_money_withdraw 表
 */
public interface RedMoneyWithdrawMapper {

	/**
	 * COALESCE gives 0 for an account with no withdrawals.
	 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM red_money_withdraw WHERE account_uuid = #{uuid}")
	double sumMoneyByAccountUuid(int uuid);

	@Insert("INSERT INTO red_money_withdraw (account_uuid, money, type, create_time) "
			+ "VALUES (#{accountUuid}, #{money}, #{type}, #{createTime})")
	int insert(RedMoneyWithdraw redMoneyWithdraw);

	/** 最新的 n 条 */
	@Select("SELECT account_uuid, money, type, create_time FROM red_money_withdraw WHERE account_uuid = #{uuid} "
			+ "ORDER BY create_time DESC, id DESC LIMIT #{n}")
	List<RedMoneyWithdraw> selectNewestByAccountUuid(int uuid, int n);
}
