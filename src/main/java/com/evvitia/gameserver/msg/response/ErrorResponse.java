/*
 * Error reply with status 0, the error protocol number, and the given code as body.
 */
package com.evvitia.gameserver.msg.response;

import com.context.ConnectAPI;

/**
 * 错误响应，消息体为错误提示
 */
public class ErrorResponse extends MsgResponse {
	public ErrorResponse(String code) {
		super(0, ConnectAPI.ERROR_RESPONSE, code);
	}
}
