/*
 * Handles the subordinate list request by reading pagination and an optional search text from a
 * JSON body and passing them, with the checked avatar, to AgentAccountManage.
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
 * 我的下级协议，body={pagination,searchContent}
 */
public class GetMySubordinatePlayerProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(request.getString());
		// An absent searchContent is replaced by an empty string below, so the manager never gets
		// null here. An absent pagination becomes 0.
		String searchContent = json.getString("searchContent");
		AgentAccountManage.getInstance().getMySubordinatePlayer(gameSession.getRole(Avatar.class), json.getIntValue("pagination"),
				searchContent == null ? "" : searchContent);
	}
}
