/*
 * Submits the cards a player has chosen: it resolves the caller's room, stops on null, and parses
 * the body as a JSON array of integers for specifyCard.
 */
package com.evvitia.gameserver.msg.processor.table;

import com.alibaba.fastjson.JSONArray;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.RoomMsgProcessor;

/**
 * 指定牌协议，body=牌的JSON数组
 */
public class SpecifyCradProcessor extends RoomMsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		RoomLogic roomLogic = getRoomLogic(gameSession);
		if (roomLogic == null) {
			return;
		}
		// parseArray turns each element into an Integer, so body [3,17,25] becomes a three-element
		// list; a body that is not a JSON array throws during parsing.
		roomLogic.specifyCard(gameSession.getRole(Avatar.class), JSONArray.parseArray(request.getString(), Integer.class));
	}
}
