/*
 * Saves agent commission rows and answers sum queries over them through ChouFenMapper: the flow
 * between two accounts, and all-time, today and yesterday totals for one receiver.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.ChouFenMapper;
import com.evvitia.myBatis.model.ChouFen;

/**
 * 代理分成记录
 */
public class ChouFenService {
	private static ChouFenService chouFenService;

	/**
	 * Creates one shared instance on first use.
	 */
	public static ChouFenService getInstance() {
		if (chouFenService == null) {
			chouFenService = new ChouFenService();
		}
		return chouFenService;
	}

	public void save(ChouFen chouFen) {
		MyBatisUtil.run(ChouFenMapper.class, m -> m.insert(chouFen));
	}

	/** giveAccountUuid 给 getAccountUuid 的分成总额 */
	public double selectTotalContributionOfPlayersToPlayers(int giveAccountUuid, int getAccountUuid) {
		// Argument order matters: the giver comes first and the receiver second, as in
		// sumByGiveAndGet, so swapping them sums the flow in the opposite direction.
		return MyBatisUtil.call(ChouFenMapper.class, m -> m.sumByGiveAndGet(giveAccountUuid, getAccountUuid));
	}

	/** 获得的分成总额（agentType 不作筛选） */
	public double selectTotalRevenueByGrade(int uuid, int agentType) {
		return MyBatisUtil.call(ChouFenMapper.class, m -> m.sumByGetAccountUuid(uuid));
	}

	/** 今天获得的分成（agentType 不作筛选） */
	public double selectTodayRevenueByGrade(int uuid, int agentType) {
		return MyBatisUtil.call(ChouFenMapper.class, m -> m.sumTodayByGetAccountUuid(uuid));
	}

	/** 昨天获得的分成 */
	public double selectDayBeforeMoney(int uuid) {
		return MyBatisUtil.call(ChouFenMapper.class, m -> m.sumYesterdayByGetAccountUuid(uuid));
	}
}
