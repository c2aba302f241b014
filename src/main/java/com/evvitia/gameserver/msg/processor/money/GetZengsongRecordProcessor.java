/*
 * After checkAvatar passes, forwards the session's Avatar to GiveMoneyManage.getPlayerGiveRecord;
 * nothing from the request body is used.
 */
package com.evvitia.gameserver.msg.processor.money;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.GiveMoneyManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 赠送记录协议
 */
public class GetZengsongRecordProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// The Avatar is the only input, so the result depends solely on which player sent the
		// request.
		GiveMoneyManage.getInstance().getPlayerGiveRecord(gameSession.getRole(Avatar.class));
	}
}
