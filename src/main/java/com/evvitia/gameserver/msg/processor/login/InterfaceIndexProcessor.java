/*
 * Stores the client's current screen index and multiplier type on the session, both parsed from a
 * colon-separated body, and on entering screen 1 asks RoomManager.findSystemRoom to act for the
 * caller's Avatar with that multiplier type.
 */
package com.evvitia.gameserver.msg.processor.login;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 切换界面协议，body="interfaceIndex:beiLvType"；进入大厅(1)时立即发送房间列表
 */
public class InterfaceIndexProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// For body "1:3", msg is {"1","3"}; a body without a colon makes msg[1] throw
		// ArrayIndexOutOfBoundsException before the session is changed.
		String[] msg = request.getString().split(":");
		int interfaceIndex = Integer.parseInt(msg[0]);
		int beiLvType = Integer.parseInt(msg[1]);
		// Both values are saved even when the index is not 1, so the session always reflects the
		// latest screen switch.
		gameSession.setInterfaceIndex(interfaceIndex);
		gameSession.setBeiLvType(beiLvType);
		if (interfaceIndex == 1) {
			RoomManager.getInstance().findSystemRoom(gameSession.getRole(Avatar.class), beiLvType);
		}
	}
}
