/*
 * Immutable reply that GameMsgEncoder writes out. Status, protocol number and body are fixed at
 * construction, and the encoder sends a null body as an empty one.
 */
package com.evvitia.gameserver.msg.response;

/**
 * 服务器响应：状态、协议号、消息体
 */
public class MsgResponse {
	private final int status;
	private final int msgCode;
	private final String body;

	public MsgResponse(int status, int msgCode, String body) {
		this.status = status;
		this.msgCode = msgCode;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public String getBody() {
		return body;
	}
}
