/*
 * Handles a withdrawal request: once checkAvatar passes, fastjson binds the JSON body onto a
 * WithdrawalRecord, which is handed with the Avatar to WithdrawalRecordManage.remainingSum.
 */
package com.evvitia.gameserver.msg.processor.money;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.WithdrawalRecordManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.myBatis.model.WithdrawalRecord;

/**
 * 提现协议，body={money}
 */
public class RemainingSumProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// fastjson sets only the properties whose names match JSON keys; unmatched keys are
		// ignored, and properties the body omits keep their default values.
		WithdrawalRecord withdrawalRecord = JSONObject.parseObject(request.getString(), WithdrawalRecord.class);
		WithdrawalRecordManage.getInstance().remainingSum(gameSession.getRole(Avatar.class), withdrawalRecord);
	}
}
