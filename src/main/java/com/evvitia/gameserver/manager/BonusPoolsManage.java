/*
 * Caches one BonusPool row per pizi and keeps cache and database in step. Every change goes
 * through addScore, which writes the database before the cached score. Payouts are a fixed
 * multiple of the pizi for three special head/tail rank combinations, capped at the pool's current
 * score. Admin adjustments apply a logged score at most once, by flagging the log row before
 * touching the pool. The public methods that read or change the map are synchronized on the single
 * instance.
 */
package com.evvitia.gameserver.manager;

import com.evvitia.gameserver.Avatar;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.BonusPoolMapper;
import com.evvitia.myBatis.model.BonusPool;
import com.evvitia.myBatis.model.BonusPoolScoreUpdateOperationLog;
import com.evvitia.persist.util.ArithUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 奖池：每个皮子一行 bonus_pool，启动时缓存，修改时同时写库
 */
public class BonusPoolsManage {

	private static BonusPoolsManage bonusPoolsManage;

	/** 天皇 */
	private static final int TIAN_HUANG = 0;
	/** 朵皇 */
	private static final int DUO_HUANG = 1;
	/** 朵朵 */
	private static final int DUO_DUO = 2;

	/** 牌型返点：皮子的倍数(天皇、朵皇、朵朵) */
	private static final int[] REBATE_MULTIPLE = { 50, 20, 10 };

	/** 丁二皇的牌型等级 */
	private static final int RANK_DING_ER_HUANG = 0;
	/** 天对的牌型等级 */
	private static final int RANK_TIAN_PAIR = 1;
	/** 对子牌型等级的上限 */
	private static final int RANK_PAIR_MAX = 8;

	/** 皮子 -> 奖池 */
	private final Map<Integer, BonusPool> bonusPoolMap = new HashMap<Integer, BonusPool>();

	private BonusPoolsManage() {
		super();
	}

	public static BonusPoolsManage getInstance() {
		if (bonusPoolsManage == null) {
			bonusPoolsManage = new BonusPoolsManage();
		}
		return bonusPoolsManage;
	}

	/**
	 * 加载奖池
	 */
	public synchronized void load() {
		// Replaces the whole cache with the current rows, dropping any pizi no longer in the
		// table.
		List<BonusPool> list = MyBatisUtil.call(BonusPoolMapper.class, BonusPoolMapper::selectAll);
		bonusPoolMap.clear();
		for (BonusPool bonusPool : list) {
			bonusPoolMap.put(bonusPool.getPizi(), bonusPool);
		}
	}

	/**
	 * 奖池总额
	 *
	 * @return
	 */
	public synchronized double getBonus() {
		double bonus = 0;
		for (BonusPool bonusPool : bonusPoolMap.values()) {
			bonus = ArithUtil.add(bonus, bonusPool.getScore());
		}
		return bonus;
	}

	/**
	 * 更新皮子的奖池
	 *
	 * @param bonus
	 *            增加的分数(负数为减少)
	 * @param mangoKey
	 *            皮子
	 */
	public synchronized void updateBonus(double bonus, double mangoKey) {
		// mangoKey is truncated to int to find the row, so 2.9 uses pizi 2.
		addScore(bonusPoolMap.get((int) mangoKey), bonus);
	}

	/**
	 * 皮子的奖池爆炸率(%)
	 *
	 * @param pizi
	 * @return 0..100
	 */
	public synchronized int getBonusPoolBurstRate(int pizi) {
		return bonusPoolMap.get(pizi).getBurstRate();
	}

	/**
	 * 牌型返点：天皇、朵皇、朵朵按皮子的固定倍数从奖池中返还(不超过该皮子的奖池)，并从奖池中扣除
	 *
	 * @param avatar
	 * @param headRank
	 *            头的牌型等级
	 * @param tailRank
	 *            尾的牌型等级
	 * @param mangoKey
	 *            皮子
	 * @return 返点分数，不是奖池牌型为0
	 */
	public synchronized double cardTypeRebate(Avatar avatar, Integer headRank, Integer tailRank, double mangoKey) {
		int cardType = getRebateCardType(headRank, tailRank);
		if (cardType < 0) {
			return 0;
		}
		BonusPool bonusPool = bonusPoolMap.get((int) mangoKey);
		// An empty or negative pool pays nothing, even for a qualifying card type.
		if (bonusPool.getScore() <= 0) {
			return 0;
		}
		// For example, at pizi 5 a 天皇 is worth 5 × 50 = 250; if the pool holds only 180, the
		// payout is 180 and the pool drops to 0.
		double rebate = Math.min(ArithUtil.mul(mangoKey, REBATE_MULTIPLE[cardType]), bonusPool.getScore());
		addScore(bonusPool, ArithUtil.sub(0, rebate));
		return rebate;
	}

	/**
	 * 奖池牌型
	 *
	 * @param headRank
	 *            头的牌型等级
	 * @param tailRank
	 *            尾的牌型等级
	 * @return 0:天皇 1:朵皇 2:朵朵 -1:不是
	 */
	public int getRebateCardType(Integer headRank, Integer tailRank) {
		// The order of the two ranks does not matter. (3,0) gives 朵皇, (0,1) gives 天皇, (2,5) gives
		// 朵朵 and (0,9) gives -1.
		int small = Math.min(headRank, tailRank);
		int big = Math.max(headRank, tailRank);
		// Checked first because (0,1) also meets the 朵皇 test below.
		if (small == RANK_DING_ER_HUANG && big == RANK_TIAN_PAIR) {
			return TIAN_HUANG;
		}
		if (small == RANK_DING_ER_HUANG && big <= RANK_PAIR_MAX) {
			return DUO_HUANG;
		}
		if (small >= RANK_TIAN_PAIR && big <= RANK_PAIR_MAX) {
			return DUO_DUO;
		}
		return -1;
	}

	/**
	 * 后台修改奖池：把操作记录的分数加到它的皮子上(只做一次)
	 *
	 * @param logId
	 *            操作记录ID
	 * @return 1:成功 2:记录不存在或已处理
	 */
	public synchronized int hostUpdateBonusPools(int logId) {
		BonusPoolScoreUpdateOperationLog log = MyBatisUtil.call(BonusPoolMapper.class, m -> m.selectLogById(logId));
		if (log == null) {
			return 2;
		}
		BonusPool bonusPool = bonusPoolMap.get(log.getPizi());
		if (bonusPool == null) {
			return 2;
		}
		// 只标记一次(status 0 -> 1)：已处理的记录不再变动奖池
		int count = MyBatisUtil.call(BonusPoolMapper.class, m -> m.markLogApplied(logId));
		if (count == 0) {
			return 2;
		}
		addScore(bonusPool, log.getScore());
		return 1;
	}

	/**
	 * 修改奖池分数(缓存和数据库)
	 */
	private void addScore(BonusPool bonusPool, double delta) {
		// The database is updated before the cache, so a failed write leaves the cached score
		// unchanged.
		MyBatisUtil.run(BonusPoolMapper.class, m -> m.addScore(bonusPool.getPizi(), delta));
		bonusPool.setScore(ArithUtil.add(bonusPool.getScore(), delta));
	}
}
