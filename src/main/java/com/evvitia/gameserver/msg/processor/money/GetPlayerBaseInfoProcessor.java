/*
 * Looks up a player's base info: after checkAvatar passes, it parses the body as an integer uuid
 * and hands it, with the requesting Avatar, to GiveMoneyManage.getPlayerInfo.
 */
package com.evvitia.gameserver.msg.processor.money;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.GiveMoneyManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 玩家基本信息协议，body=uuid
 */
public class GetPlayerBaseInfoProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// A non-numeric body throws NumberFormatException only after the avatar check has passed.
		GiveMoneyManage.getInstance().getPlayerInfo(gameSession.getRole(Avatar.class), Integer.parseInt(request.getString()));
	}
}
