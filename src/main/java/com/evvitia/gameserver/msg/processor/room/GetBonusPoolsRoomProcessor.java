/*
 * Once checkAvatar passes, calls RoomManager.getBonusPoolsRoom with the caller's Avatar; the
 * request body is not used.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 查看房间奖池协议
 */
public class GetBonusPoolsRoomProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// The call goes to RoomManager rather than a RoomLogic, so this handler does not require
		// the caller to be in a room.
		RoomManager.getInstance().getBonusPoolsRoom(gameSession.getRole(Avatar.class));
	}
}
