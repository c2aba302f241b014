/*
 * An Avatar with no GameSession that isOnLine always reports as online.
 */
package com.evvitia.gameserver;

import com.evvitia.myBatis.model.Account;

/**
 * 机器人：没有会话，始终在线
 */
public class RobotAvatar extends Avatar {

	public RobotAvatar(Account account) {
		super(account);
	}

	@Override
	public boolean isOnLine() {
		return true;
	}
}
