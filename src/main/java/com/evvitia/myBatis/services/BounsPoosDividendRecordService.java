/*
 * Writes pool dividend records and reads an account's total and last-day dividend sums through
 * BounsPoosDividendRecordMapper, using one MyBatisUtil call per method.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.BounsPoosDividendRecordMapper;

/**
 * 奖池分红记录
 */
public class BounsPoosDividendRecordService {
	private static BounsPoosDividendRecordService bounsPoosDividendRecordService;

	/**
	 * Creates the instance on first use and reuses it afterward.
	 */
	public static BounsPoosDividendRecordService getInstance() {
		if (bounsPoosDividendRecordService == null) {
			bounsPoosDividendRecordService = new BounsPoosDividendRecordService();
		}
		return bounsPoosDividendRecordService;
	}

	public void insert(int uuid, int basics, int money, int proportion) {
		MyBatisUtil.run(BounsPoosDividendRecordMapper.class, m -> m.insert(uuid, basics, money, proportion));
	}

	/** 累计分红 */
	public int selectByDividendMoney(int uuid) {
		// The sum is converted to double and then cast to int, which drops the fraction toward
		// zero: 12.9 becomes 12, and -3.7 becomes -3.
		return (int) (double) MyBatisUtil.call(BounsPoosDividendRecordMapper.class, m -> m.sumDividendMoney(uuid));
	}

	/** 昨天的分红（今天凌晨记入的记录） */
	public int selectByYesterdayDividendMoney(int uuid) {
		// Queries the "today" sum and truncates it to int the same way as the total.
		return (int) (double) MyBatisUtil.call(BounsPoosDividendRecordMapper.class, m -> m.sumTodayDividendMoney(uuid));
	}
}
