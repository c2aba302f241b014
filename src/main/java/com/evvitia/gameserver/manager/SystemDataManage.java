/*
 * Caches system_data rows as id-to-string values and parses them when they are read. It also holds
 * the fixed leaderboard reward table and applies admin decisions on withdrawal records. load has
 * to run before the getters, since they read only the map.
 */
package com.evvitia.gameserver.manager;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.SystemDataMapper;
import com.evvitia.myBatis.mapper.WithdrawalRecordMapper;
import com.evvitia.myBatis.model.SystemData;
import com.evvitia.myBatis.model.WithdrawalRecord;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统数据(system_data，启动时缓存)
 */
public class SystemDataManage {

	private static SystemDataManage systemDataManage;

	/** 手数排行榜第1..20名的奖励 */
	private static final String[] LEADERBOARD_REWARDS = {
			"888积分", "588积分", "388积分", "288积分", "188积分",
			"168积分", "128积分", "108积分", "88积分", "68积分",
			"58积分", "48积分", "38积分", "28积分", "28积分",
			"18积分", "18积分", "18积分", "8积分", "8积分" };

	/** id -> value */
	private final Map<Integer, String> systemDataMap = new ConcurrentHashMap<Integer, String>();

	private SystemDataManage() {
		super();
	}

	public static SystemDataManage getInstance() {
		if (systemDataManage == null) {
			systemDataManage = new SystemDataManage();
		}
		return systemDataManage;
	}

	/**
	 * 加载系统数据
	 */
	public void load() {
		List<SystemData> list = MyBatisUtil.call(SystemDataMapper.class, SystemDataMapper::selectAll);
		// Clearing before refilling means that, during a reload, a reader may briefly find an id
		// missing.
		systemDataMap.clear();
		for (SystemData systemData : list) {
			systemDataMap.put(systemData.getId(), systemData.getValue());
		}
	}

	/**
	 * 整数系统数据(2:奖池抽成中平台的比例% 3:代理奖池分红的比例%)
	 *
	 * @param id
	 * @return
	 */
	public int getSystemDataValue(int id) {
		// A missing id makes trim throw a NullPointerException, and a non-integer value throws a
		// NumberFormatException. Surrounding spaces are allowed, so " 30 " gives 30.
		return Integer.parseInt(systemDataMap.get(id).trim());
	}

	/**
	 * 延时的价格(1)
	 *
	 * @param id
	 * @return
	 */
	public double getDelayValue(int id) {
		return Double.parseDouble(systemDataMap.get(id).trim());
	}

	/**
	 * 手数排行榜的奖励
	 *
	 * @param ranking
	 *            名次(1开始)
	 * @return 20名以外为""
	 */
	public String getLeaderboardRewardsByRanking(int ranking) {
		// Ranking 1 maps to index 0. Zero, negative rankings and rankings from 21 upward give an
		// empty string.
		if (ranking < 1 || ranking > LEADERBOARD_REWARDS.length) {
			return "";
		}
		return LEADERBOARD_REWARDS[ranking - 1];
	}

	/**
	 * 后台处理提现申请的通知
	 *
	 * @param withdrawalRecordId
	 *            提现记录ID
	 * @param status
	 *            1:已打款 2:驳回(退回积分)
	 * @return 1:成功 2:记录不存在或已处理
	 */
	public synchronized int hostWithdrawalRecordInform(int withdrawalRecordId, int status) {
		// Only records still in status 0 are processed. Because the method is synchronized, a
		// second notice for the same record in this process sees the updated status and returns 2,
		// so a rejection refunds once.
		WithdrawalRecord record = MyBatisUtil.call(WithdrawalRecordMapper.class,
				m -> m.selectById(withdrawalRecordId));
		if (record == null || record.getStatus() != 0) {
			return 2;
		}
		MyBatisUtil.run(WithdrawalRecordMapper.class, m -> m.updateStatus(withdrawalRecordId, status));
		if (status == 2) {
			int uuid = record.getAccountUuid();
			double money = record.getMoney();
			// Status 1 only updates the record. On rejection, an online avatar is credited in
			// memory, and otherwise the refund goes through AccountManage.
			Avatar avatar = GameServerContext.getAvatarFromOn(uuid);
			if (avatar != null) {
				// 更新并通知玩家(ROOMCARDCHANGER_RESPONSE)
				avatar.updateRoomCard(money);
			} else {
				AccountManage.getInstance().updateRoomCard(uuid, money, 1);
			}
		}
		return 1;
	}
}
