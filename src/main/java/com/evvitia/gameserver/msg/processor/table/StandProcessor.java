/*
 * Makes the caller stand up or keep their seat: it resolves the room, stops on null, and calls
 * startGameRoundOrStand with the Avatar and a reserved uuid taken from the body.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 起立协议，body=0起立 1留座
 */
public class StandProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		Avatar avatar = gameSession.getRole(Avatar.class);
		// Only the exact body "1" passes the caller's uuid to keep the seat; "0", blank or any
		// other text passes 0.
		int reservedUuid = "1".equals(request.getString()) ? avatar.getUuid() : 0;
		// Both literal 2 arguments are the same for every stand request; only the reserved uuid
		// changes.
		roomLogic.startGameRoundOrStand(2, avatar, reservedUuid, 2);
	}
}
