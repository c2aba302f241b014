/*
 * Adds dividend withdrawal rows and reads them back for one account, either as a running total or
 * as the newest few, each through one RedMoneyWithdrawMapper call.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.RedMoneyWithdrawMapper;
import com.evvitia.myBatis.model.RedMoneyWithdraw;

import java.util.List;

/**
 * 分红提取记录
 */
public class RedMoneyWithdrawService {
	private static RedMoneyWithdrawService redMoneyWithdrawService;

	public static RedMoneyWithdrawService getInstance() {
		if (redMoneyWithdrawService == null) {
			redMoneyWithdrawService = new RedMoneyWithdrawService();
		}
		return redMoneyWithdrawService;
	}

	/** 累计提取 */
	public double selectMoneyAllByAccountUuid(int uuid) {
		return MyBatisUtil.call(RedMoneyWithdrawMapper.class, m -> m.sumMoneyByAccountUuid(uuid));
	}

	public void insertNewData(RedMoneyWithdraw redMoneyWithdraw) {
		MyBatisUtil.run(RedMoneyWithdrawMapper.class, m -> m.insert(redMoneyWithdraw));
	}

	/** 最新的 number 条 */
	public List<RedMoneyWithdraw> selectSpecifiedNumberDESCByAccountUuid(int uuid, int number) {
		// number caps how many rows come back: with 5 requested and only 3 stored, the list holds
		// those 3, newest first.
		return MyBatisUtil.call(RedMoneyWithdrawMapper.class, m -> m.selectNewestByAccountUuid(uuid, number));
	}
}
