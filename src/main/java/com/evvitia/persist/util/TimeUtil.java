/*
 * Keeps per-room one-shot timers in two maps, one for destroying a room and one for a hint, all
 * set up through schedule so a room has at most one pending timer of each kind. Scheduling again
 * for a room replaces and cancels its earlier timer; stopAndDestroyRoom cancels both without
 * touching the room. The actions look the room up when they fire, so a room already gone is
 * skipped.
 */
package com.evvitia.persist.util;

import com.evvitia.gameserver.logic.PlayCardsLogic;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.pojo.RoomVO;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 房间定时器（按房间号，每个房间至多一个销毁定时器和一个提示定时器）
 */
public class TimeUtil {

	/**
	 * Concurrent maps, because tasks remove their own entry on timer threads while callers
	 * schedule and cancel on other threads.
	 */
	private static final Map<Integer, Timer> destroyTimerMap = new ConcurrentHashMap<Integer, Timer>();
	private static final Map<Integer, Timer> hintTimerMap = new ConcurrentHashMap<Integer, Timer>();

	/**
	 * ms 毫秒后销毁房间：房间已不在则忽略；正在一局中则本局结束后解散；否则立即总结算并解散
	 */
	public static void delayDestroyRoom(final int roomId, long ms) {
		// A room without play logic is destroyed at once with reason "3"; otherwise the begin flag
		// is read and acted on while holding the PlayCardsLogic lock.
		schedule(destroyTimerMap, roomId, ms, new Runnable() {
			@Override
			public void run() {
				RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomId);
				if (roomLogic == null) {
					return;
				}
				PlayCardsLogic playCardsLogic = roomLogic.getPlayCardsLogic();
				if (playCardsLogic == null) {
					roomLogic.destroyRoomLogic("3");
					return;
				}
				synchronized (playCardsLogic) {
					RoomVO roomVO = roomLogic.getRoomVO();
					if (roomVO.isBegin()) {
						roomVO.setTheRoomOver(true);
					} else {
						playCardsLogic.gameOver(1);
					}
				}
			}
		});
	}

	/**
	 * 取消房间的销毁定时器和提示定时器
	 */
	public static void stopAndDestroyRoom(int roomId) {
		cancel(destroyTimerMap, roomId);
		cancel(hintTimerMap, roomId);
	}

	/**
	 * ms 毫秒后向房间内玩家发送解散提示
	 */
	public static void delayDestroyRoomHint(final int roomId, long ms, final String hint) {
		schedule(hintTimerMap, roomId, ms, new Runnable() {
			@Override
			public void run() {
				RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomId);
				if (roomLogic != null) {
					roomLogic.delayDestroyRoomHint(hint);
				}
			}
		});
	}

	private static void schedule(final Map<Integer, Timer> timerMap, final int roomId, long ms, final Runnable action) {
		// Each call makes its own daemon Timer, which does not keep the JVM alive.
		final Timer timer = new Timer(true);
		// put returns the room's previous timer, which is cancelled so only the newest action can
		// fire.
		Timer old = timerMap.put(roomId, timer);
		if (old != null) {
			old.cancel();
		}
		// The delay is clamped to 0 below, since Timer.schedule throws IllegalArgumentException
		// for a negative delay.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Removes the entry only if it still maps to this timer, so a newer timer put for
				// the room meanwhile stays; cancel then ends this one-shot timer's thread.
				timerMap.remove(roomId, timer);
				timer.cancel();
				// Exceptions are caught and printed so they do not escape into the Timer thread.
				try {
					action.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, Math.max(ms, 0));
	}

	private static void cancel(Map<Integer, Timer> timerMap, int roomId) {
		// A timer that has already fired removed itself, leaving nothing to cancel here.
		Timer timer = timerMap.remove(roomId);
		if (timer != null) {
			timer.cancel();
		}
	}
}
