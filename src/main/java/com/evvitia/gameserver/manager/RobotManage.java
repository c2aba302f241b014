/*
 * Keeps a pool of robot accounts and, on a background timer, adds robots to or removes them from
 * system-created rooms. init loads the robot accounts once, zeroes their in-memory balance,
 * registers each one as an avatar, and starts a daemon timer that runs checkSystemRooms every
 * three seconds. On each tick, rooms where checkNoTruePlayer is true lose their robots, and each
 * other room gains at most one robot. A robot counts as free while its room id is 0.
 */
package com.evvitia.gameserver.manager;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.AccountMapper;
import com.evvitia.myBatis.model.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 机器人：启动时加载机器人账号，定时让机器人坐到有真人玩家的系统房间，没有真人时离开
 */
public class RobotManage {

	private static RobotManage robotManage;

	/** 检查房间的周期(毫秒) */
	private static final long CHECK_PERIOD = 3 * 1000;

	/** 坐下人数少于它时补机器人 */
	private static final int MAX_SEAT_NUM = 4;

	/** 所有机器人 uuid -> RobotAvatar */
	private final Map<Integer, RobotAvatar> robotList = new ConcurrentHashMap<Integer, RobotAvatar>();

	private final Random random = new Random();

	private RobotManage() {
		super();
	}

	public static RobotManage getInstance() {
		if (robotManage == null) {
			robotManage = new RobotManage();
		}
		return robotManage;
	}

	/**
	 * 加载机器人并开始定时检查房间
	 */
	public void init() {
		List<Account> accounts = MyBatisUtil.call(AccountMapper.class, AccountMapper::selectRobots);
		for (Account account : accounts) {
			account.setRoomcard(0); // 带入只在内存中发放，库中余额是历次输赢的累计，不作为起始余额
			RobotAvatar robotAvatar = new RobotAvatar(account);
			robotList.put(account.getUuid(), robotAvatar);
			// Registering in GameServerContext makes robots reachable by uuid the same way as real
			// avatars.
			GameServerContext.addAvatar(robotAvatar);
		}
		// The timer runs on one daemon thread, so ticks never overlap and the timer does not keep
		// the JVM alive.
		Timer timer = new Timer("robot-manage", true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// An exception that escapes run would cancel the java.util.Timer and stop every
				// later check, so it is caught here.
				try {
					checkSystemRooms();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, CHECK_PERIOD, CHECK_PERIOD);
	}

	/**
	 * 是否是机器人
	 *
	 * @param uuid
	 * @return
	 */
	public boolean checkRobot(int uuid) {
		return robotList.containsKey(uuid);
	}

	public Map<Integer, RobotAvatar> getRobotList() {
		return robotList;
	}

	/**
	 * 检查所有系统房间
	 */
	private void checkSystemRooms() {
		// Works on a copy of the room map's values, so rooms created or removed during the loop do
		// not disturb it.
		List<RoomLogic> rooms = new ArrayList<RoomLogic>(RoomManager.getInstance().getAllSystemCreateRoomList().values());
		for (RoomLogic roomLogic : rooms) {
			try {
				if (roomLogic.checkNoTruePlayer()) {
					robotsExitRoom(roomLogic);
				} else {
					robotSitDown(roomLogic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 房间里没有坐下的真人且不在游戏中时，机器人离开房间
	 *
	 * @param roomLogic
	 */
	private void robotsExitRoom(RoomLogic roomLogic) {
		// This unlocked count is only a cheap shortcut. The state is checked again under the room
		// lock, because a player may sit down or a game may start between the two checks.
		if (roomLogic.getRobotNum() == 0) {
			return;
		}
		synchronized (roomLogic) {
			if (roomLogic.getRoomVO().isBegin() || !roomLogic.checkNoTruePlayer()) {
				return;
			}
			for (Avatar avatar : new ArrayList<Avatar>(roomLogic.getPlayerList())) {
				if (avatar instanceof RobotAvatar) {
					roomLogic.exitRoom(avatar);
				}
			}
		}
	}

	/**
	 * 有真人坐下且坐下人数不足时，让一个空闲的机器人进入房间并坐下
	 *
	 * @param roomLogic
	 */
	private void robotSitDown(RoomLogic roomLogic) {
		RoomVO roomVO = roomLogic.getRoomVO();
		double mangoKey = roomVO.getMangoKey();
		// The key is a double compared with whole numbers. For example, key 2 with 3 people
		// carries on, while key 2.5, or key 2 with 4 people, returns.
		if ((mangoKey != 1 && mangoKey != 2 && mangoKey != 5 && mangoKey != 10) // 只有皮子1、2、5、10的房间有机器人
				|| roomLogic.getRoomBaseInfo().getCurrentRommPeopleNum() >= MAX_SEAT_NUM) {
			return;
		}
		RobotAvatar robot = getFreeRobot();
		if (robot == null) {
			return;
		}
		// A failed join is detected only by the robot's room id afterwards. The take is credited
		// after that check, so a failed join has nothing to undo.
		RoomManager.getInstance().joinInRoom(robot, roomVO.getRoomId());
		if (robot.getRoomId() != roomVO.getRoomId()) {
			return;
		}
		double takeScore = roomLogic.getRobotTakeScore();
		Account account = robot.getAccount();
		synchronized (account) {
			account.setRoomcard(account.getRoomcard() + takeScore);
		}
		// The seat is picked uniformly from 0 to peopleNumber-1, for example 0..5 for 6 seats. A
		// taken seat gives a result other than 1, and the credit is then reversed.
		int resultType = roomLogic.sitDown(robot.getUuid(), random.nextInt(roomVO.getPeopleNumber()), takeScore);
		if (resultType != 1) { // 没坐下则收回带入并离开
			synchronized (account) {
				account.setRoomcard(account.getRoomcard() - takeScore);
			}
			synchronized (roomLogic) {
				roomLogic.exitRoom(robot);
			}
		}
	}

	/**
	 * 随机取一个不在房间中的机器人
	 *
	 * @return 没有时为null
	 */
	private RobotAvatar getFreeRobot() {
		List<RobotAvatar> freeRobots = new ArrayList<RobotAvatar>();
		for (RobotAvatar robot : robotList.values()) {
			if (robot.getRoomId() == 0) {
				freeRobots.add(robot);
			}
		}
		if (freeRobots.isEmpty()) {
			return null;
		}
		return freeRobots.get(random.nextInt(freeRobots.size()));
	}
}
