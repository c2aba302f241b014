/*
 * Adds getRoomLogic for table handlers: once checkAvatar passes, the room is found from the
 * avatar's current room id through RoomManager.
 */
package com.evvitia.gameserver.msg.processor.common;

import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgManage;

/**
 * 牌桌内协议处理器：先取玩家所在的房间
 */
public abstract class RoomMsgProcessor extends MsgProcessor {

	/**
	 * 检查登录并返回玩家所在房间；房间不存在时回复 Error_000005
	 * @return 房间逻辑，不能处理时为 null
	 */
	protected RoomLogic getRoomLogic(GameSession gameSession) {
		if (!checkAvatar(gameSession)) {
			return null;
		}
		Avatar avatar = gameSession.getRole(Avatar.class);
		RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(avatar.getRoomId());
		// In both failure paths a reply has already gone out, either checkAvatar's error or
		// Error_000005 through SendMsgManage. Callers therefore only need to return when they get
		// null.
		if (roomLogic == null) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000005);
		}
		return roomLogic;
	}
}
