/*
 * Logs a player in from a numeric account uuid. It loads the Account and rejects a missing account
 * or a robot uuid with error 000055. Otherwise it reuses the Avatar cached in GameServerContext or
 * creates and registers a new one. It then links avatar and session both ways and marks the
 * session logged in. Finally it ensures a hand_number row, replies with the account as JSON, and,
 * if the avatar still carries a room id whose room exists, calls that room's returnBackAction to
 * resume play.
 */
package com.evvitia.gameserver.msg.processor.login;

import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.msg.response.ErrorResponse;
import com.evvitia.gameserver.msg.response.MsgResponse;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.AccountMapper;
import com.evvitia.myBatis.mapper.HandNumberMapper;
import com.evvitia.myBatis.model.Account;

/**
 * 登录协议（代替平台登录），body=账号uuid；断线重连时接管内存中的角色并回到房间
 */
public class LoginProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		// A non-numeric body throws NumberFormatException here, before any database access.
		int uuid = Integer.parseInt(request.getString());
		Account account = MyBatisUtil.call(AccountMapper.class, mapper -> mapper.selectByUuid(uuid));
		// 账号不存在，机器人不能登录
		if (account == null || RobotManage.getInstance().checkRobot(uuid)) {
			gameSession.sendMsg(new ErrorResponse(ErrorCode.Error_000055));
			return;
		}
		// A cached Avatar keeps its in-memory state, including its room id, across reconnects; a
		// new Avatar is built from the Account only when none is cached.
		Avatar avatar = GameServerContext.getAvatarFrom(uuid);
		if (avatar == null) {
			avatar = new Avatar(account);
			GameServerContext.addAvatar(avatar);
		} else {
			// 断线重连接管内存中的角色；旧连接仍在时顶掉它
			GameSession oldSession = avatar.getSession();
			// The identity check avoids destroying the current connection when the same session
			// sends login twice.
			if (oldSession != null && oldSession != gameSession) {
				oldSession.destroyObj();
			}
		}
		// The links are set before any reply or room rejoin, so both use the new connection.
		avatar.setSession(gameSession);
		gameSession.setRole(avatar);
		gameSession.setLogin(true);
		// 手数排行直接读取 hand_number，缺行时补上
		MyBatisUtil.run(HandNumberMapper.class, mapper -> mapper.insertIgnore(uuid));
		// The reply carries code 1 and the serialized Account, and it goes out before the room
		// rejoin below.
		gameSession.sendMsg(new MsgResponse(1, ConnectAPI.LOGIN_REQUEST, JSONObject.toJSONString(avatar.getAccount())));
		// A room id of 0 means no room; a non-zero id whose room is no longer found is skipped
		// without error.
		if (avatar.getRoomId() != 0) {
			RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(avatar.getRoomId());
			if (roomLogic != null) {
				roomLogic.returnBackAction(avatar);
			}
		}
	}
}
