/*
 * Transfers money to another player: after checkAvatar, it reads uuid and jine from the JSON body
 * and passes them with the sender's Avatar to GiveMoneyManage.givePlayerMoney.
 */
package com.evvitia.gameserver.msg.processor.money;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.GiveMoneyManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;

/**
 * 赠送协议，body={uuid,jine}
 */
public class ZengsongProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(request.getString());
		// getIntValue and getDoubleValue return 0 for a missing key, so a body without uuid or
		// jine reaches givePlayerMoney with zero instead of failing here.
		GiveMoneyManage.getInstance().givePlayerMoney(gameSession.getRole(Avatar.class), json.getIntValue("uuid"), json.getDoubleValue("jine"));
	}
}
