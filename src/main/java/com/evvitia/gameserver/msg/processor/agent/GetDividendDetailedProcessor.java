/*
 * Handles the dividend detail request by reading pagination and grade from a JSON body and passing
 * them, with the checked avatar, to AgentAccountManage.
 */
package com.evvitia.gameserver.msg.processor.agent;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 分红明细协议，body={pagination,grade}
 */
public class GetDividendDetailedProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(request.getString());
		// getIntValue gives 0 for an absent key, so {"grade":2} is handled as pagination 0 and
		// grade 2.
		AgentAccountManage.getInstance().getDividendDetailed(gameSession.getRole(Avatar.class), json.getIntValue("pagination"), json.getIntValue("grade"));
	}
}
