/*
 * Records money sent between accounts and reports, per account, the total sent, the total received
 * and all rows in either direction. Those rows come newest first, with id ordering equal
 * timestamps.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.GiveMoney;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * give_money 表
 */
public interface GiveMoneyMapper {

	/**
	 * Gives 0 for an account that never sent anything.
	 */
	@Select("SELECT COALESCE(SUM(money), 0) FROM give_money WHERE send_account_uuid = #{uuid}")
	double sumSendByAccountUuid(int uuid);

	@Select("SELECT COALESCE(SUM(money), 0) FROM give_money WHERE recive_account_uuid = #{uuid}")
	double sumReciveByAccountUuid(int uuid);

	/** 赠送或接收的记录，最新的在前 */
	@Select("SELECT send_account_uuid, send_nickname, recive_account_uuid, recive_nickname, money, create_time FROM give_money "
			+ "WHERE send_account_uuid = #{uuid} OR recive_account_uuid = #{uuid} ORDER BY create_time DESC, id DESC")
	List<GiveMoney> selectByAccountUuid(int uuid);

	/**
	 * create_time is not supplied, so its value comes from the table definition.
	 */
	@Insert("INSERT INTO give_money (send_account_uuid, send_nickname, recive_account_uuid, recive_nickname, money) "
			+ "VALUES (#{sendAccountUuid}, #{sendNickname}, #{reciveAccountUuid}, #{reciveNickname}, #{money})")
	int insert(GiveMoney giveMoney);
}
