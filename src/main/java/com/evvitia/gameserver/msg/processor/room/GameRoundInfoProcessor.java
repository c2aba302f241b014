/*
 * Fetches one round's record in the caller's room: it resolves RoomLogic, stops on null, and
 * otherwise passes the Avatar and the round number parsed from the body.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 某一局的记录协议，body=局数
 */
public class GameRoundInfoProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// The body is parsed only after a room is found; for body "3" the room is asked about
		// round 3, and non-numeric text throws NumberFormatException.
		roomLogic.getGameRoundInfo(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
