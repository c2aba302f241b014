/*
 * Replies with the stored total-balance message of a room whose id is given as the request body. A
 * session that is not logged in gets error 000002 and is destroyed. A logged-in session without an
 * avatar gets error 000055. A missing record or message sends nothing.
 */
package com.evvitia.gameserver.msg.processor.totalbalance;

import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.ErrorResponse;
import com.evvitia.myBatis.model.TotalBalance;
import com.evvitia.myBatis.services.TotalBalanceService;

/**
 * 请求战绩协议
 */
public class TotalBalanceProcessor extends MsgProcessor implements INotAuthProcessor{
	
	
	public TotalBalanceProcessor() {
	}
	
	
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		Avatar avatar = gameSession.getRole(Avatar.class) ;
		String roomIdStr = request.getString();
		// The login check runs before the avatar check, so an unauthenticated session is always
		// destroyed even if an avatar is attached.
		if(!gameSession.isLogin()) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000002));
			gameSession.destroyObj();
			return;
		}
		if(avatar == null) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000055));
			return;
		}
		// parseInt throws NumberFormatException on a non-numeric body, and it propagates out of
		// process.
		int roomId = Integer.parseInt(roomIdStr);
		TotalBalance totalBalance = TotalBalanceService.getInstance().selectByRoomId(roomId);
		// The stored message is forwarded as is, without being rebuilt.
		if(totalBalance != null && totalBalance.getMsg() != null) {
			avatar.response(ConnectAPI.GETTOTALBALANCE_RESPONSE, totalBalance.getMsg());
		}
	}
}
