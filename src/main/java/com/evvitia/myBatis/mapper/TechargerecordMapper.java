package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.Techargerecord;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * techargerecord 表（充值记录，由后台写入）
 */
public interface TechargerecordMapper {

	/** 最新的 20 条，按时间倒序 */
	@Select("SELECT account_uuid, techarge_money, createtime, status, type FROM techargerecord "
			+ "WHERE account_uuid = #{uuid} ORDER BY createtime DESC, id DESC LIMIT 20")
	List<Techargerecord> selectNewestTwenty(int uuid);
}
