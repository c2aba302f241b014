/*
 * Tells whether a game session has logged in by asking the session itself; a null session throws
 * NullPointerException.
 */
package com.evvitia.persist.util;

import com.evvitia.gameserver.commons.session.GameSession;

/**
 * 全局校验
 */
public class GlobalUtil {

	/** 会话是否已登录 */
	public static boolean checkIsLogin(GameSession gameSession) {
		return gameSession.isLogin();
	}
}
