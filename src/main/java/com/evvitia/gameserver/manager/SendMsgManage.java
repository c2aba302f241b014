/*
 * Static helpers that send one protocol message by calling response on each target avatar: one
 * uuid, a list, a list without one uuid, or every avatar in GameServerContext.getAllPlayer().
 */
package com.evvitia.gameserver.manager;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息；离线玩家和机器人不发
 */
public class SendMsgManage {

	public static void sendMsgToOnePlayer(int uuid, int protocol, String msg) {
		// An unknown uuid yields null here, and the message is silently dropped.
		Avatar avatar = GameServerContext.getAvatarFrom(uuid);
		if (avatar != null) {
			avatar.response(protocol, msg);
		}
	}

	public static void sendMsgToSeveralPlayers(List<Avatar> avatarList, int protocol, String msg) {
		// The loop runs over a copy, so the caller's list may change while sending.
		for (Avatar avatar : new ArrayList<Avatar>(avatarList)) {
			avatar.response(protocol, msg);
		}
	}

	public static void sendMsgToSeveralPlayersExceptPlayer(List<Avatar> avatarList, int exceptUuid, int protocol, String msg) {
		for (Avatar avatar : new ArrayList<Avatar>(avatarList)) {
			if (avatar.getUuid() != exceptUuid) {
				avatar.response(protocol, msg);
			}
		}
	}

	public static void sendMsgToAllOnlinePlayers(int protocol, String msg) {
		for (Avatar avatar : GameServerContext.getAllPlayer().values()) {
			avatar.response(protocol, msg);
		}
	}
}
