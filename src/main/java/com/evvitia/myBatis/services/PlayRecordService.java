/*
 * Loads and saves one player's PlayRecord through PlayRecordMapper, one MyBatisUtil call per
 * method.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.PlayRecordMapper;
import com.evvitia.myBatis.model.PlayRecord;

/**
 * 战绩统计
 */
public class PlayRecordService {
	private static PlayRecordService playRecordService;

	public static PlayRecordService getInstance() {
		if (playRecordService == null) {
			playRecordService = new PlayRecordService();
		}
		return playRecordService;
	}

	/** 没有记录时为 null */
	public PlayRecord selectByStandingsAccountUuid(int uuid) {
		return MyBatisUtil.call(PlayRecordMapper.class, m -> m.selectByAccountUuid(uuid));
	}

	/** 保存计数和更新时间 */
	public void updateByPrimaryKeyWithBLOBs(PlayRecord playRecord) {
		// A PlayRecord built from scratch has primitive counts of 0, so saving one without loading
		// it first writes zeros over the stored tallies.
		MyBatisUtil.run(PlayRecordMapper.class, m -> m.update(playRecord));
	}
}
