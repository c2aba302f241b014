/*
 * Handles a host notice about a withdrawal record. The record id and new status go to
 * SystemDataManage, and its integer result is returned to the sender as text.
 */
package com.evvitia.gameserver.msg.processor.host;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.MsgResponse;

public class HostWithdrawalNoticeMsgProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		JSONObject json = JSONObject.parseObject(request.getString());

		// Missing keys read as 0 through fastjson's getIntValue, so the call still runs with id or
		// status 0.
		int withdrawalRecordId = json.getIntValue("withdrawalRecordId");
		int status = json.getIntValue("status");

		int resultType = SystemDataManage.getInstance().hostWithdrawalRecordInform(withdrawalRecordId, status);

		gameSession.sendMsg(new MsgResponse(1, 1, resultType + ""));
	}

}
