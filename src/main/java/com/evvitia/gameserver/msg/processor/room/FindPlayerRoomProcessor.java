/*
 * After checkAvatar passes, parses the body as a room number and passes it, with the caller's
 * Avatar, to RoomManager.findPlayerRoom.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 按房间号查找玩家房间并进入协议，body=房间号
 */
public class FindPlayerRoomProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// Integer.parseInt throws NumberFormatException on a blank or non-numeric body and drops
		// leading zeros, so "0123" looks up room 123.
		RoomManager.getInstance().findPlayerRoom(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
