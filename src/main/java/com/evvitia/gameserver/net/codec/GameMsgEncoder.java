/*
 * Turns each MsgResponse into a frame of length, protocol number, status and UTF-8 body. The
 * length counts the eight header bytes after it plus the body.
 */
package com.evvitia.gameserver.net.codec;

import com.evvitia.gameserver.msg.response.MsgResponse;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import java.nio.charset.StandardCharsets;

/**
 * 响应编码：长度(int) + 协议号(int) + 状态(int) + UTF-8 消息体，长度不含自身
 */
public class GameMsgEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		MsgResponse response = (MsgResponse) message;
		byte[] body = response.getBody() == null ? new byte[0] : response.getBody().getBytes(StandardCharsets.UTF_8);
		// Example: the body "ok" is 2 bytes, so the buffer holds 14 bytes and the length field is
		// 10; a null body gives a length of 8.
		IoBuffer buffer = IoBuffer.allocate(12 + body.length);
		buffer.putInt(8 + body.length);
		buffer.putInt(response.getMsgCode());
		buffer.putInt(response.getStatus());
		buffer.put(body);
		buffer.flip();
		out.write(buffer);
	}
}
