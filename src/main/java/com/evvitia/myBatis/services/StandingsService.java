/*
 * Inserts room result rows and reads them back by account, by room, or by account and date range,
 * each through one StandingsMapper call.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.StandingsMapper;
import com.evvitia.myBatis.model.Standings;

import java.util.List;
import java.util.Map;

/**
 * 房间战绩
 */
public class StandingsService {
	private static StandingsService standingsService;

	public static StandingsService getInstance() {
		if (standingsService == null) {
			standingsService = new StandingsService();
		}
		return standingsService;
	}

	public void save(Standings standings) {
		MyBatisUtil.run(StandingsMapper.class, m -> m.insert(standings));
	}

	/** 键 accountUuid、startDate、endDate（日期字符串） */
	public List<Standings> selectByDateOrAccountUuid(Map<String, Object> map) {
		// The map goes to the mapper unchanged, so its keys must use exactly the names in the note
		// for the query to find them.
		return MyBatisUtil.call(StandingsMapper.class, m -> m.selectByDateAndAccountUuid(map));
	}

	public List<Standings> selectByAccountUuidAll(int uuid) {
		return MyBatisUtil.call(StandingsMapper.class, m -> m.selectByAccountUuid(uuid));
	}

	public List<Standings> selectByRoomId(int roomId) {
		return MyBatisUtil.call(StandingsMapper.class, m -> m.selectByRoomId(roomId));
	}
}
