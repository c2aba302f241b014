/*
 * Adds chips to a seated player mid-game: it resolves the caller's room, stops on null, and passes
 * the Avatar with the amount parsed from the body to midwayAddDustpan.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 中途补充带入协议，body=金额
 */
public class AddDustpanProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// Double.valueOf accepts forms such as "100", "100.5" and "1e2", and also "NaN" and
		// "Infinity"; blank or non-numeric text throws NumberFormatException.
		roomLogic.midwayAddDustpan(gameSession.getRole(Avatar.class), Double.valueOf(request.getString()));
	}
}
