/*
 * Writes platform commission rows through SystemCommissionRecordMapper and reports the inserted
 * row count.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.SystemCommissionRecordMapper;
import com.evvitia.myBatis.model.SystemCommissionRecord;

/**
 * 平台抽成记录
 */
public class SystemCommissionRecordService {
	private static SystemCommissionRecordService systemCommissionRecordService;

	public static SystemCommissionRecordService getInstance() {
		if (systemCommissionRecordService == null) {
			systemCommissionRecordService = new SystemCommissionRecordService();
		}
		return systemCommissionRecordService;
	}

	/** @return 1 = 成功 */
	public int insert(SystemCommissionRecord record) {
		// Any result other than 1, including the fallback 0 given to callOrElse, means the row was
		// not inserted.
		return MyBatisUtil.callOrElse(SystemCommissionRecordMapper.class, m -> m.insert(record), 0);
	}
}
