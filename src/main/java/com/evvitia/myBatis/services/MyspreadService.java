/*
 * Lists and inserts invitation links and counts an agent's new direct invitees for today, each
 * through one MyspreadMapper call.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.MyspreadMapper;
import com.evvitia.myBatis.model.Myspread;

import java.util.List;

/**
 * 推荐关系
 */
public class MyspreadService {
	private static MyspreadService myspreadService;

	/**
	 * Creates one shared instance on first use.
	 */
	public static MyspreadService getInstance() {
		if (myspreadService == null) {
			myspreadService = new MyspreadService();
		}
		return myspreadService;
	}

	public List<Myspread> selectAll() {
		return MyBatisUtil.call(MyspreadMapper.class, MyspreadMapper::selectAll);
	}

	public void insert(Myspread myspread) {
		MyBatisUtil.run(MyspreadMapper.class, m -> m.insert(myspread));
	}

	/** 今天新增的直属下级人数 */
	public int selectSubordinateAddTodayAllCountByInvitePalyerAccountUuid(int uuid) {
		// uuid is the inviting agent's id, matched against invitePalyerAccountUuid, not the
		// invited player's id.
		return MyBatisUtil.call(MyspreadMapper.class, m -> m.countTodayByInvitePalyerAccountUuid(uuid));
	}
}
