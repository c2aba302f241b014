/*
 * Handles a host request to dissolve a room. It reads roomId from the JSON body, hands it with the
 * session to RoomManager, and replies with the returned integer as text.
 */
package com.evvitia.gameserver.msg.processor.host;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.MsgResponse;

public class HostDissolutionRoomMsgProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		JSONObject json = JSONObject.parseObject(request.getString());

		// fastjson's getIntValue yields 0 when roomId is absent, so a missing key still reaches
		// the manager as room 0.
		int roomId = json.getIntValue("roomId");

		int resultType = RoomManager.getInstance().HostDissolutionRoom(gameSession, roomId);

		gameSession.sendMsg(new MsgResponse(1, 1, resultType + ""));
	}

}
