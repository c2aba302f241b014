/*
 * Reveals cards at the end of a round: it resolves the caller's room, stops on null, and passes
 * the Avatar and the parsed choice to gameOverOpenCard.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 结束亮牌协议，body=1第一张 2第二张 3两张
 */
public class GameOverOpenCardProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// The choice is not checked against 1, 2 or 3 here; any integer is forwarded, and
		// non-numeric text throws NumberFormatException.
		roomLogic.gameOverOpenCard(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
