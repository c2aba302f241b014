/*
 * Seats the caller with a buy-in: it resolves the room, stops on null, and splits the body into a
 * seat index and an amount, which go to sitDown with the Avatar's uuid.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 带入坐下协议，body="seatIndex:amount"
 */
public class SitDownProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// For body "3:500", the seat index is 3 and the amount 500.0; a missing colon throws
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] msg = request.getString().split(":");
		roomLogic.sitDown(gameSession.getRole(Avatar.class).getUuid(), Integer.parseInt(msg[0]), Double.valueOf(msg[1]));
	}
}
