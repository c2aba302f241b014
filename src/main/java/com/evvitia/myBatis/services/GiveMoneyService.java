/*
 * Sums, lists and inserts transfer records through GiveMoneyMapper, using one MyBatisUtil call per
 * method; the two sums split an account's activity into what it sent and what it received.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.GiveMoneyMapper;
import com.evvitia.myBatis.model.GiveMoney;

import java.util.List;

/**
 * 赠送记录
 */
public class GiveMoneyService {
	private static GiveMoneyService giveMoneyService;

	public static GiveMoneyService getInstance() {
		// Creates one shared instance on first use.
		if (giveMoneyService == null) {
			giveMoneyService = new GiveMoneyService();
		}
		return giveMoneyService;
	}

	/** 赠送总额 */
	public double selectTotalGiveNumByAccountUuid(int uuid) {
		return MyBatisUtil.call(GiveMoneyMapper.class, m -> m.sumSendByAccountUuid(uuid));
	}

	/** 接收总额 */
	public double selectTotalReciveNumByAccountUuid(int uuid) {
		return MyBatisUtil.call(GiveMoneyMapper.class, m -> m.sumReciveByAccountUuid(uuid));
	}

	/** 赠送或接收的记录，最新的在前 */
	public List<GiveMoney> selectDataByAccountUuid(int uuid) {
		return MyBatisUtil.call(GiveMoneyMapper.class, m -> m.selectByAccountUuid(uuid));
	}

	/** @return 插入的行数，0 = 失败 */
	public int insertData(GiveMoney giveMoney) {
		// Passing 0 to callOrElse makes a fallback result read the same as a failed insert.
		return MyBatisUtil.callOrElse(GiveMoneyMapper.class, m -> m.insert(giveMoney), 0);
	}
}
