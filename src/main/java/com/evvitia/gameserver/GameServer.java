/*
 * Starts the game server. It first reads the port, then initialises database access before any
 * manager loads, because the loads query the database. System data, bonus pools, agent accounts,
 * robots, system rooms and timers are prepared before the socket is bound, so the first client
 * already sees loaded state. main returns after binding, and the acceptor's threads keep the
 * process alive.
 */
package com.evvitia.gameserver;

import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.manager.TimeManage;
import com.evvitia.gameserver.net.GameServerHandler;
import com.evvitia.gameserver.net.codec.GameProtocolCodecFactory;
import com.evvitia.myBatis.MyBatisUtil;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 游戏服务器入口：加载数据后监听端口，main 随即返回（监听线程保持进程）
 */
public class GameServer {

	public static void main(String[] args) throws IOException {
		// Fails here, before any loading, if the port setting is missing or not an integer.
		int port = ServerSettings.getInt("server.port");
		MyBatisUtil.init();
		SystemDataManage.getInstance().load();
		BonusPoolsManage.getInstance().load();
		AgentAccountManage.getInstance().init();
		RobotManage.getInstance().init();
		RoomManager.getInstance().initSystemRoom();
		TimeManage.getInstance().initTime();

		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		// Every message passes through the protocol codec before reaching GameServerHandler.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new GameProtocolCodecFactory()));
		acceptor.setHandler(new GameServerHandler());
		acceptor.bind(new InetSocketAddress(port));
		// Prints the port actually bound, which differs from the setting only when that setting is
		// 0.
		System.out.println("游戏服务器已启动，端口 " + acceptor.getLocalAddress().getPort());
	}
}
