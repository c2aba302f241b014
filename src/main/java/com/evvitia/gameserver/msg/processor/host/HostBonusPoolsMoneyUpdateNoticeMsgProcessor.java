/*
 * Handles a host notice that a bonus-pool score change was logged. The log id is passed to
 * BonusPoolsManage, and the manager's integer result is returned to the sender as text. Then the
 * current bonus amount is broadcast to every online player.
 */
package com.evvitia.gameserver.msg.processor.host;

import com.context.ConnectAPI;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.SendMsgManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.MsgResponse;

import net.sf.json.JSONObject;

public class HostBonusPoolsMoneyUpdateNoticeMsgProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		JSONObject json = JSONObject.fromObject(request.getString());
		
		// A missing or non-integer id makes net.sf.json throw, so nothing is updated or sent.
		int bonusPoolScoreUpdateOperationLogId = json.getInt("bonusPoolScoreUpdateOperationLogId");

		int resultType = BonusPoolsManage.getInstance().hostUpdateBonusPools(bonusPoolScoreUpdateOperationLogId);
		
		gameSession.sendMsg(new MsgResponse(1, 1, resultType + ""));

		double bonus = BonusPoolsManage.getInstance().getBonus();
		// The broadcast is sent whatever resultType the update returned.
		SendMsgManage.sendMsgToAllOnlinePlayers(ConnectAPI.SELECTMONEYPOOL_RESPONSE,bonus+"");
	}

}
