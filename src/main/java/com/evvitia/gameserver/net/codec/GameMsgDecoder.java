/*
 * Splits the incoming bytes into ClientRequest frames. It waits until a whole frame has arrived,
 * then reads the protocol number and the UTF-8 body, and it closes the connection when the length
 * is out of range.
 */
package com.evvitia.gameserver.net.codec;

import com.evvitia.gameserver.commons.message.ClientRequest;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import java.nio.charset.StandardCharsets;

/**
 * 请求解码：长度(int) + 协议号(int) + UTF-8 消息体，长度不含自身；等到整帧才解码，长度非法则断开
 */
public class GameMsgDecoder extends CumulativeProtocolDecoder {

	/** 帧长度上限 1 MiB */
	private static final int MAX_LENGTH = 1024 * 1024;

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (in.remaining() < 4) {
			return false;
		}
		// This absolute read leaves the position where it was, so an incomplete frame stays
		// buffered whole until the next call.
		int length = in.getInt(in.position());
		// A length below 4 cannot hold the protocol number; moving to the limit drops the buffered
		// bytes before the close.
		if (length < 4 || length > MAX_LENGTH) {
			in.position(in.limit());
			session.closeNow();
			return false;
		}
		// Example: a length of 10 needs 14 buffered bytes, and the body is then 10 - 4 = 6 bytes.
		if (in.remaining() < 4 + length) {
			return false;
		}
		in.getInt();
		int protocolId = in.getInt();
		byte[] body = new byte[length - 4];
		in.get(body);
		out.write(new ClientRequest(protocolId, new String(body, StandardCharsets.UTF_8)));
		return true;
	}
}
