/*
 * Reports that the caller's chip stack is short: getRoomLogic resolves the room, a null result
 * ends processing, and otherwise dustpanNotEnough runs for the Avatar.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 带入不足协议
 */
public class DustpanNotEnoughProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// No amount or other data is read from the body; the Avatar is the sole argument.
		roomLogic.dustpanNotEnough(gameSession.getRole(Avatar.class));
	}
}
