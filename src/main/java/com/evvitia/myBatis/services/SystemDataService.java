/*
 * Hands out one lazily built SystemDataService and reads a single system parameter row by id,
 * passing a lambda over SystemDataMapper to MyBatisUtil.call and returning what it gives back.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.SystemDataMapper;
import com.evvitia.myBatis.model.SystemData;

/**
 * 系统参数
 */
public class SystemDataService {
	private static SystemDataService systemDataService;

	public static SystemDataService getInstance() {
		if (systemDataService == null) {
			systemDataService = new SystemDataService();
		}
		return systemDataService;
	}

	public SystemData selectById(int id) {
		return MyBatisUtil.call(SystemDataMapper.class, m -> m.selectById(id));
	}
}
