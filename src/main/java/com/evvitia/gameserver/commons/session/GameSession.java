/*
 * Wraps one MINA IoSession with connection state: a login flag, a bound role object, and the
 * interfaceIndex and beiLvType values. One instance is stored as an IoSession attribute and
 * reached through of(), so every caller for the same connection shares it. destroyObj unbinds the
 * Avatar through dropSession, so a newer session from a reconnect stays bound, then closes the
 * connection once queued writes are flushed.
 */
package com.evvitia.gameserver.commons.session;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.msg.response.MsgResponse;
import org.apache.mina.core.session.IoSession;

/**
 * 客户端会话：包装 IoSession，保存登录状态、角色和当前界面
 */
public class GameSession {

	private static final String KEY = "gameSession";

	private final IoSession ioSession;
	private volatile boolean login;
	private volatile Object role;
	/** 1 = 大厅 */
	private volatile int interfaceIndex;
	/** 房间列表的底注筛选，0 = 全部 */
	private volatile int beiLvType;

	public GameSession(IoSession ioSession) {
		this.ioSession = ioSession;
	}

	/** IoSession 对应的 GameSession，第一次调用时创建 */
	public static GameSession of(IoSession ioSession) {
		GameSession gameSession = (GameSession) ioSession.getAttribute(KEY);
		if (gameSession == null) {
			GameSession created = new GameSession(ioSession);
			// setAttributeIfAbsent returns the value already stored, or null if ours was stored.
			// Two threads racing here therefore both end up with the same instance.
			gameSession = (GameSession) ioSession.setAttributeIfAbsent(KEY, created);
			if (gameSession == null) {
				gameSession = created;
			}
		}
		return gameSession;
	}

	public IoSession getIoSession() {
		return ioSession;
	}

	/** 绑定的角色，类型不符或未绑定为 null */
	public <T> T getRole(Class<T> type) {
		Object r = role;
		// isInstance is false for null, so an unbound session returns null for any type.
		return type.isInstance(r) ? type.cast(r) : null;
	}

	public void setRole(Object role) {
		this.role = role;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void sendMsg(MsgResponse msgResponse) {
		ioSession.write(msgResponse);
	}

	/** 发完待发消息后关闭连接，解绑角色 */
	public void destroyObj() {
		Avatar avatar = getRole(Avatar.class);
		if (avatar != null) {
			avatar.dropSession(this);
		}
		role = null;
		login = false;
		// closeOnFlush lets queued messages go out before the connection closes.
		ioSession.closeOnFlush();
	}

	public int getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

	public int getBeiLvType() {
		return beiLvType;
	}

	public void setBeiLvType(int beiLvType) {
		this.beiLvType = beiLvType;
	}
}
