/*
 * Loads every agent_account row, inserts one, and overwrites the red money fields for one account
 * uuid.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.AgentAccount;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.util.List;

/**
 * agent_account 表
 */
public interface AgentAccountMapper {

	@Select("SELECT account_uuid, type, invite_code, red_money, history_red_money FROM agent_account")
	List<AgentAccount> selectAll();

	@Insert("INSERT INTO agent_account (account_uuid, type, invite_code, red_money, history_red_money) "
			+ "VALUES (#{accountUuid}, #{type}, #{inviteCode}, #{redMoney}, #{historyRedMoney})")
	int insert(AgentAccount agentAccount);

	/**
	 * Writes absolute values, not deltas, so the object must already hold the new red_money and
	 * history_red_money; it returns 0 when no row has that uuid.
	 */
	@Update("UPDATE agent_account SET red_money = #{redMoney}, history_red_money = #{historyRedMoney} "
			+ "WHERE account_uuid = #{accountUuid}")
	int updateRedMoney(AgentAccount agentAccount);
}
