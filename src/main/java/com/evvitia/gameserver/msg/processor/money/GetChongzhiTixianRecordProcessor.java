/*
 * Returns early when checkAvatar fails; otherwise it passes the session's Avatar to
 * WithdrawalRecordManage.selectTwenty.
 */
package com.evvitia.gameserver.msg.processor.money;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.WithdrawalRecordManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 充值提现记录协议
 */
public class GetChongzhiTixianRecordProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// No request body is read, so the Avatar alone determines whose records are fetched.
		WithdrawalRecordManage.getInstance().selectTwenty(gameSession.getRole(Avatar.class));
	}
}
