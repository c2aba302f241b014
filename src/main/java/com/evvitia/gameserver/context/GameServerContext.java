/*
 * Process-wide registry of every Avatar held in memory, keyed by uuid, including robots and
 * players whose session has dropped.
 */
package com.evvitia.gameserver.context;

import com.evvitia.gameserver.Avatar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存中的所有角色（在线、掉线、机器人），按 uuid
 */
public class GameServerContext {

	private static final Map<Integer, Avatar> ALL_PLAYER = new ConcurrentHashMap<Integer, Avatar>();

	/** 内存中的角色，没有为 null */
	public static Avatar getAvatarFrom(int uuid) {
		return ALL_PLAYER.get(uuid);
	}

	/** 在线的角色，不在线为 null */
	public static Avatar getAvatarFromOn(int uuid) {
		Avatar avatar = ALL_PLAYER.get(uuid);
		// Robots override isOnLine to return true, so they are returned here too.
		return avatar != null && avatar.isOnLine() ? avatar : null;
	}

	public static Map<Integer, Avatar> getAllPlayer() {
		return ALL_PLAYER;
	}

	public static void addAvatar(Avatar avatar) {
		ALL_PLAYER.put(avatar.getUuid(), avatar);
	}
}
