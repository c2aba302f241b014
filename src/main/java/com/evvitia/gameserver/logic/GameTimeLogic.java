/*
 * Runs 120-second reserved-seat timers for one room on a single daemon Timer shared by all rooms.
 * Each seat holds at most one pending task. Starting a new one cancels the old, and every map
 * change happens under this object's lock. When a task fires, it first confirms it is still the
 * registered task, then calls reservedEnd while holding the RoomLogic lock but not this one.
 */
package com.evvitia.gameserver.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 留座计时：每个房间一个，座位留座120秒后结束留座
 */
public class GameTimeLogic {

	/** 留座时间(毫秒)，与客户端倒计时一致 */
	private static final long RESERVED_TIME = 120 * 1000;

	/** 所有房间共用的留座定时器 */
	private static final Timer TIMER = new Timer("reserved-seat", true);

	/** 所属房间 */
	private final RoomLogic roomLogic;

	/** 座位 -> 未到期的留座任务 */
	private final Map<Integer, TimerTask> reservedTasks = new HashMap<Integer, TimerTask>();

	public GameTimeLogic(RoomLogic roomLogic) {
		this.roomLogic = roomLogic;
	}

	/**
	 * 开始留座计时，到期后结束留座
	 *
	 * @param seat
	 *            座位
	 */
	public synchronized void reservedAvatar(final int seat) {
		removeReservedAvatar(seat);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				synchronized (GameTimeLogic.this) {
					// A task that fired after being replaced or cancelled finds a different map
					// entry or none, and returns without ending the seat.
					if (reservedTasks.get(seat) != this) {
						return;
					}
					reservedTasks.remove(seat);
				}
				try {
					// The GameTimeLogic lock has been released by now, so this thread holds only
					// the room lock while reservedEnd runs.
					synchronized (roomLogic) {
						roomLogic.reservedEnd(seat);
					}
				} catch (Exception e) {
					// The exception is caught because an uncaught exception would kill the shared
					// Timer thread, stopping every room's timers.
					e.printStackTrace();
				}
			}
		};
		reservedTasks.put(seat, task);
		TIMER.schedule(task, RESERVED_TIME);
	}

	/**
	 * 取消座位的留座计时(没有时不做任何事)
	 *
	 * @param seat
	 *            座位
	 */
	public synchronized void removeReservedAvatar(int seat) {
		TimerTask task = reservedTasks.remove(seat);
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * 取消所有留座计时(房间销毁)
	 */
	public synchronized void removeReservedAvatarAll() {
		for (TimerTask task : reservedTasks.values()) {
			task.cancel();
		}
		reservedTasks.clear();
	}
}
