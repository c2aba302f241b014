package com.evvitia.gameserver.msg.processor.common;

/**
 * 标记：由处理器自己检查登录，分发时不检查
 */
public interface INotAuthProcessor {
}
