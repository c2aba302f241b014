/*
 * Writes robot result rows through RobotRecordMapper and offers no reads.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.RobotRecordMapper;
import com.evvitia.myBatis.model.RobotRecord;

/**
 * 机器人输赢记录
 */
public class RobotRecordService {
	private static RobotRecordService robotRecordService;

	/**
	 * Creates the instance on first use and reuses it afterward.
	 */
	public static RobotRecordService getInstance() {
		if (robotRecordService == null) {
			robotRecordService = new RobotRecordService();
		}
		return robotRecordService;
	}

	public void insert(RobotRecord robotRecord) {
		MyBatisUtil.run(RobotRecordMapper.class, m -> m.insert(robotRecord));
	}
}
