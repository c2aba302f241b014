/*
 * Lazily built single instance that reads a player's recharge records; selectTwenty passes a
 * lambda over TechargerecordMapper to MyBatisUtil.call and returns the selectNewestTwenty list for
 * that uuid.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.TechargerecordMapper;
import com.evvitia.myBatis.model.Techargerecord;

import java.util.List;

/**
 * 充值记录
 */
public class TechargerecordService {
	private static TechargerecordService techargerecordService;

	public static TechargerecordService getInstance() {
		if (techargerecordService == null) {
			techargerecordService = new TechargerecordService();
		}
		return techargerecordService;
	}

	/** 最新的 20 条，按时间倒序 */
	public List<Techargerecord> selectTwenty(int uuid) {
		return MyBatisUtil.call(TechargerecordMapper.class, m -> m.selectNewestTwenty(uuid));
	}
}
