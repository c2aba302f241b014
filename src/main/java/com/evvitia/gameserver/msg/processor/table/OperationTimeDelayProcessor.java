/*
 * Asks for extra time on a table action: it resolves the caller's room, stops on null, and passes
 * the Avatar and the parsed delay type to operationTimeDelay.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 操作延时协议，body=1下注延时 2分牌延时
 */
public class OperationTimeDelayProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// Only integers parse; "1" or "2" are documented, but any other integer is forwarded
		// unchanged, and non-numeric text throws NumberFormatException.
		roomLogic.operationTimeDelay(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
