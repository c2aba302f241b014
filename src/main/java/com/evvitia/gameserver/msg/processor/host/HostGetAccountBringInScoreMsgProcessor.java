package com.evvitia.gameserver.msg.processor.host;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.MsgResponse;

import net.sf.json.JSONObject;

/**
 * Returns to the host the total score an online account has brought in across all rooms, as a
 * whole number in a text reply.
 */
public class HostGetAccountBringInScoreMsgProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		JSONObject json = JSONObject.fromObject(request.getString());
		
		// net.sf.json getInt throws if accountUuid is missing, so no reply is sent.
		int accountUuid = json.getInt("accountUuid");

		Avatar avatar = GameServerContext.getAvatarFrom(accountUuid);
		double bringInScore = 0;
		// An account with no avatar on this server reports 0.
		if(avatar !=null){
			bringInScore = avatar.gainDustpanAll();
		}
		// The cast truncates toward zero, so 150.7 is sent as "150".
		gameSession.sendMsg(new MsgResponse(1, 1, (int)bringInScore + ""));
	}

}
