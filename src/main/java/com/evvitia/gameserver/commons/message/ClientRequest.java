/*
 * Immutable pair of a protocol number and its raw text body, read back through getString().
 */
package com.evvitia.gameserver.commons.message;

/**
 * 客户端请求：协议号和消息体
 */
public class ClientRequest {
	private final int protocolId;
	private final String body;

	public ClientRequest(int protocolId, String body) {
		this.protocolId = protocolId;
		this.body = body;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public String getString() {
		return body;
	}
}
