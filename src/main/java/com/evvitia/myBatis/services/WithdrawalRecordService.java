/*
 * Lazily built single instance for withdrawal records: insert writes one row and selectTwenty
 * reads a player's latest twenty, each through MyBatisUtil with WithdrawalRecordMapper.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.WithdrawalRecordMapper;
import com.evvitia.myBatis.model.WithdrawalRecord;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawalRecordService {
	private static WithdrawalRecordService withdrawalRecordService;

	public static WithdrawalRecordService getInstance() {
		if (withdrawalRecordService == null) {
			withdrawalRecordService = new WithdrawalRecordService();
		}
		return withdrawalRecordService;
	}

	/** @return 插入的行数，0 = 失败 */
	public int insert(WithdrawalRecord withdrawalRecord) {
		// callOrElse is given 0 as its fallback value, the same value the return contract uses for
		// failure, so a caller can simply test the result against 0.
		return MyBatisUtil.callOrElse(WithdrawalRecordMapper.class, m -> m.insert(withdrawalRecord), 0);
	}

	/** 最新的 20 条 */
	public List<WithdrawalRecord> selectTwenty(int uuid) {
		return MyBatisUtil.call(WithdrawalRecordMapper.class, m -> m.selectNewestTwenty(uuid));
	}
}
