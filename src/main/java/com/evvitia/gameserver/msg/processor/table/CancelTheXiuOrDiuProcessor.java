/*
 * Cancels a preselected xiu or diu choice: it resolves the caller's room, stops on null, and calls
 * cancelTheXiuOrDiu with the Avatar and the integer type from the body.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 取消预选修/丢协议，body=type
 */
public class CancelTheXiuOrDiuProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// The type is parsed but not range-checked here; any integer reaches cancelTheXiuOrDiu,
		// and non-numeric text throws NumberFormatException.
		roomLogic.cancelTheXiuOrDiu(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
