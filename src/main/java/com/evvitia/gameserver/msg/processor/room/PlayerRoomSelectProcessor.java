/*
 * After checkAvatar passes, asks RoomManager.findPlayerEnterRoom for the player rooms the caller's
 * Avatar has entered.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 我进入过的玩家房间列表协议
 */
public class PlayerRoomSelectProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// The request body is unused, and no current room is required because RoomManager is
		// called directly.
		RoomManager.getInstance().findPlayerEnterRoom(gameSession.getRole(Avatar.class));
	}
}
