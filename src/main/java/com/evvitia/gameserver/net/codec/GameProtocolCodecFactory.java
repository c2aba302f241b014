/*
 * Supplies the protocol codec filter with this game's message encoder and decoder. One encoder and
 * one decoder are built in the constructor, and both getters ignore the session, so every session
 * shares the same two instances.
 */
package com.evvitia.gameserver.net.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 网络消息编解码工厂
 * 
 */
public class GameProtocolCodecFactory implements ProtocolCodecFactory {
    /**
     * Created once per factory; any state they hold is shared by all sessions.
     */
    private final GameMsgEncoder encoder;
    private final GameMsgDecoder decoder;

    public GameProtocolCodecFactory() {
        this.encoder = new GameMsgEncoder();
        this.decoder = new GameMsgDecoder();
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) {
        return this.decoder;
    }
}
