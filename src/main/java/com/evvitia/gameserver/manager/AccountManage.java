/*
 * Looks up accounts from the Avatar cached in GameServerContext first and from the database
 * otherwise, so in-memory balances take precedence for online players. A balance change writes the
 * database and then updates the cached Account under its lock. Batch lookups issue one query for
 * all uuids missing from memory and return results in the input order.
 */
package com.evvitia.gameserver.manager;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.AccountMapper;
import com.evvitia.myBatis.mapper.PlayRecordMapper;
import com.evvitia.myBatis.model.Account;
import com.evvitia.persist.util.ArithUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号：内存中角色的账号优先，否则查库
 */
public class AccountManage {

	private static AccountManage accountManage;

	private AccountManage() {
	}

	public static AccountManage getInstance() {
		if (accountManage == null) {
			accountManage = new AccountManage();
		}
		return accountManage;
	}

	/**
	 * 获取账号（离线账号也可）
	 * @param uuid
	 * @return 没有为 null
	 */
	public Account getAccount(int uuid) {
		Avatar avatar = GameServerContext.getAvatarFrom(uuid);
		if (avatar != null) {
			return avatar.getAccount();
		}
		// Gives null when the uuid is neither in memory nor in the database.
		return MyBatisUtil.call(AccountMapper.class, mapper -> mapper.selectByUuid(uuid));
	}

	/**
	 * 按 uuid 列表获取账号，保持列表顺序，不存在的跳过
	 */
	public List<Account> getAccountListByUuid(List<Integer> uuidList) {
		Map<Integer, Account> found = new HashMap<Integer, Account>();
		List<Integer> notInMemory = new ArrayList<Integer>();
		for (Integer uuid : uuidList) {
			Avatar avatar = GameServerContext.getAvatarFrom(uuid);
			if (avatar != null) {
				found.put(uuid, avatar.getAccount());
			} else {
				notInMemory.add(uuid);
			}
		}
		if (!notInMemory.isEmpty()) {
			// A single batched query covers every uuid not found in memory.
			for (Account account : MyBatisUtil.call(AccountMapper.class, mapper -> mapper.selectByUuidList(notInMemory))) {
				found.put(account.getUuid(), account);
			}
		}
		List<Account> accountList = new ArrayList<Account>();
		// Walks the input again to restore its order, dropping unknown uuids. For input [3,1,2],
		// with 1 in memory, 2 in the database and 3 missing, the result is the accounts for 1 and
		// 2, in that order.
		for (Integer uuid : uuidList) {
			Account account = found.get(uuid);
			if (account != null) {
				accountList.add(account);
			}
		}
		return accountList;
	}

	/**
	 * 修改余额：写库，内存中角色的账号同步
	 * @param type 固定为 1
	 */
	public void updateRoomCard(int uuid, double delta, int type) {
		// Writes the database first; unlike Avatar.updateRoomCard, no balance notice is sent to
		// the client.
		MyBatisUtil.run(AccountMapper.class, mapper -> mapper.addRoomcard(uuid, delta));
		Avatar avatar = GameServerContext.getAvatarFrom(uuid);
		if (avatar != null) {
			Account account = avatar.getAccount();
			// Locks the same Account object as Avatar.updateRoomCard, so concurrent changes
			// through either path do not lose an update.
			synchronized (account) {
				account.setRoomcard(ArithUtil.add(account.getRoomcard(), delta));
			}
		}
	}

	/**
	 * 余额文本，不小于 0
	 */
	public String getGoldNotBelowZero(int uuid) {
		Account account = getAccount(uuid);
		double gold = account == null ? 0 : account.getRoomcard();
		// Negative balances are reported as zero: -5 gives "0.0" and 12.5 gives "12.5".
		return String.valueOf(Math.max(0.0, gold));
	}

	/**
	 * 插入战绩统计（已有则忽略）
	 */
	public void insertPlayRecord(int uuid) {
		// Running it twice for one uuid leaves a single record.
		MyBatisUtil.run(PlayRecordMapper.class, mapper -> mapper.insertIgnore(uuid));
	}
}
