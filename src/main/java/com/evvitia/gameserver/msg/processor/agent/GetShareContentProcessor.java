/*
 * Handles the share content request by passing the checked avatar to
 * AgentAccountManage.getShareContent.
 */
package com.evvitia.gameserver.msg.processor.agent;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 分享内容协议
 */
public class GetShareContentProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		// The body is unused, and the reply depends only on the avatar.
		if (!checkAvatar(gameSession)) {
			return;
		}
		AgentAccountManage.getInstance().getShareContent(gameSession.getRole(Avatar.class));
	}
}
