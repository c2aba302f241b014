/*
 * Lazily built single instance for room total-settlement rows: insert writes one row through
 * MyBatisUtil.run, and selectByRoomId reads one back through MyBatisUtil.call, both with
 * TotalBalanceMapper.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.TotalBalanceMapper;
import com.evvitia.myBatis.model.TotalBalance;

/**
 * 房间总结算
 */
public class TotalBalanceService {
	private static TotalBalanceService totalBalanceService;

	public static TotalBalanceService getInstance() {
		if (totalBalanceService == null) {
			totalBalanceService = new TotalBalanceService();
		}
		return totalBalanceService;
	}

	public void insert(TotalBalance totalBalance) {
		// run is used here rather than call, so no result of the mapper's insert is passed back to
		// the caller.
		MyBatisUtil.run(TotalBalanceMapper.class, m -> m.insert(totalBalance));
	}

	/** 该房间号最新的总结算，没有时为 null */
	public TotalBalance selectByRoomId(int roomId) {
		return MyBatisUtil.call(TotalBalanceMapper.class, m -> m.selectNewestByRoomId(roomId));
	}
}
