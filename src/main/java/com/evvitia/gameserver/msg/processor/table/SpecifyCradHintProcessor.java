/*
 * Requests a hint for a specified hand: getRoomLogic resolves the caller's room, a missing room
 * ends the request, and otherwise specifyCardHint runs for the Avatar.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 指定牌型提示协议
 */
public class SpecifyCradHintProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// No body is read; the caller's Avatar is the only argument.
		roomLogic.specifyCardHint(gameSession.getRole(Avatar.class));
	}
}
