/*
 * Sends table state after a reconnect: it resolves the caller's room with getRoomLogic, returns if
 * none is found, and calls LoginReturnInfo_DEH with the Avatar.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 断线重连牌桌信息协议
 */
public class ReturnOnlineProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// No body is read; the resolved room and the caller's Avatar are the only inputs.
		roomLogic.LoginReturnInfo_DEH(gameSession.getRole(Avatar.class));
	}
}
