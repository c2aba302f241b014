/*
 * Base type for request handlers. Subclasses implement process and call checkAvatar first, to stop
 * sessions that are not logged in or have no Avatar role.
 */
package com.evvitia.gameserver.msg.processor.common;

import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.msg.response.ErrorResponse;

/**
 * 协议处理器
 */
public abstract class MsgProcessor {

	public abstract void process(GameSession gameSession, ClientRequest request) throws Exception;

	/** 检查是否登录并有角色 */
	protected boolean checkAvatar(GameSession gameSession) {
		// A session that is not logged in gets Error_000002 and is destroyed. A logged-in session
		// without an Avatar gets Error_000055 but stays open.
		if (!gameSession.isLogin()) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000002));
			gameSession.destroyObj();
			return false;
		}
		if (gameSession.getRole(Avatar.class) == null) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000055));
			return false;
		}
		return true;
	}
}
