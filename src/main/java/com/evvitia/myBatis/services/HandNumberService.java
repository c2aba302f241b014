/*
 * Reads and saves HandNumber rows through HandNumberMapper: one player's total, one player's row,
 * top-twenty rankings by pizi or overall, and updates. Two of the methods share the same total
 * lookup.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.HandNumberMapper;
import com.evvitia.myBatis.model.HandNumber;

import java.util.List;

/**
 * 手数统计
 */
public class HandNumberService {
	private static HandNumberService handNumberService;

	public static HandNumberService getInstance() {
		if (handNumberService == null) {
			handNumberService = new HandNumberService();
		}
		return handNumberService;
	}

	/** 总手数，没有记录时为 0 */
	public int selectPiZiAllNumByAccountUuid(int uuid) {
		return MyBatisUtil.call(HandNumberMapper.class, m -> m.selectPiZiAll(uuid));
	}

	/** 该皮子手数前 20 名；1/2/5/10/20/50 以外按总手数 */
	public List<HandNumber> selectOneWeekMax(int pizi) {
		return MyBatisUtil.call(HandNumberMapper.class, m -> m.selectTopTwentyByPizi(pizi));
	}

	/** 总手数前 20 名 */
	public List<HandNumber> selectMaxArticleTwenty() {
		// Passes 0, which is none of the six pizi values, so the ranking falls back to total hand
		// count, as described for selectOneWeekMax.
		return MyBatisUtil.call(HandNumberMapper.class, m -> m.selectTopTwentyByPizi(0));
	}

	/** 没有记录时为 null */
	public HandNumber selectByAccountUuid(int uuid) {
		return MyBatisUtil.call(HandNumberMapper.class, m -> m.selectByAccountUuid(uuid));
	}

	/** 保存六个皮子和翻牌计数，总手数重新求和 */
	public void updateHandNumber(HandNumber handNumber) {
		MyBatisUtil.run(HandNumberMapper.class, m -> m.update(handNumber));
	}

	/** 总手数，没有记录时为 0 */
	public int sumHandNumberByAccountUuid(int uuid) {
		// Delegates to selectPiZiAllNumByAccountUuid, so both methods return the same value.
		return selectPiZiAllNumByAccountUuid(uuid);
	}
}
