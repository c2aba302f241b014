/*
 * Takes decoded requests on each connection, looks up a processor by protocol number and runs it
 * with the connection's GameSession. A request for an unknown protocol gets an ErrorResponse. So
 * does a request from a session that is not logged in, unless its processor needs no login. On
 * disconnect the session is detached from its Avatar, if it has one.
 */
package com.evvitia.gameserver.net;

import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessorRegistry;
import com.evvitia.gameserver.msg.response.ErrorResponse;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * 网络事件：按协议号分发请求给处理器
 */
public class GameServerHandler extends IoHandlerAdapter {

	@Override
	public void sessionCreated(IoSession session) {
		// The GameSession returned here is not kept; the later events call GameSession.of again
		// for the same IoSession.
		GameSession.of(session);
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		GameSession gameSession = GameSession.of(session);
		ClientRequest request = (ClientRequest) message;
		MsgProcessor processor = MsgProcessorRegistry.get(request.getProtocolId());
		if (processor == null) {
			gameSession.sendMsg(new ErrorResponse("未知协议"));
			return;
		}
		// Processors that implement INotAuthProcessor skip the login check; every other protocol
		// needs a logged-in session.
		if (!(processor instanceof INotAuthProcessor) && !gameSession.isLogin()) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000002));
			return;
		}
		try {
			processor.process(gameSession, request);
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the connection stays open and the
			// client gets no reply to this request.
			System.err.println("处理协议 " + request.getProtocolId() + " 出错");
			e.printStackTrace();
		}
	}

	/** 断线：角色留在内存中，只解绑会话（重连后已换会话的不动） */
	@Override
	public void sessionClosed(IoSession session) {
		GameSession gameSession = GameSession.of(session);
		Avatar avatar = gameSession.getRole(Avatar.class);
		if (avatar != null) {
			avatar.dropSession(gameSession);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		System.err.println("连接 " + session.getRemoteAddress() + " 异常: " + cause);
	}
}
