/*
 * Places a bet in the caller's room: getRoomLogic resolves the room, a null result stops
 * processing, and otherwise the colon-separated body is split into an action type and a score for
 * shoutScoresOperation.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 下注协议，body="type:score"（0跟 1大 2敲 3休 4丢）
 */
public class ShoutScoresOperationProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// For body "1:20", msg is {"1","20"}, giving type 1 and score 20.0; a body without a colon
		// throws ArrayIndexOutOfBoundsException at msg[1].
		String[] msg = request.getString().split(":");
		roomLogic.shoutScoresOperation(gameSession.getRole(Avatar.class), Integer.parseInt(msg[0]), Double.valueOf(msg[1]));
	}
}
