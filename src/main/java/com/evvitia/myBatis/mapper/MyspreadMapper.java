/*
 * Loads and inserts invite links between an invited account and its inviter. The daily count uses
 * the database's current date, counts only rows created today, and leaves out rows where an
 * account is its own inviter.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.Myspread;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * myspread 表
 */
public interface MyspreadMapper {

	@Select("SELECT be_invite_player_account_uuid, invite_palyer_account_uuid, invite_code, createtime FROM myspread")
	List<Myspread> selectAll();

	/**
	 * createtime is taken from the object, not from the database clock.
	 */
	@Insert("INSERT INTO myspread (be_invite_player_account_uuid, invite_palyer_account_uuid, invite_code, createtime) "
			+ "VALUES (#{beInvitePlayerAccountUuid}, #{invitePalyerAccountUuid}, #{inviteCode}, #{createtime})")
	int insert(Myspread myspread);

	/** 今天新增的直属下级人数 */
	@Select("SELECT COALESCE(COUNT(*), 0) FROM myspread WHERE invite_palyer_account_uuid = #{uuid} "
			+ "AND be_invite_player_account_uuid <> invite_palyer_account_uuid AND createtime >= CURDATE()")
	int countTodayByInvitePalyerAccountUuid(int uuid);
}
