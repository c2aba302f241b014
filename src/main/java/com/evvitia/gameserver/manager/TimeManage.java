/*
 * Starts two java.util.Timer background jobs when initTime is called. The first pushes the bonus
 * pool and the system room lists to connected players every 9 seconds; the second runs the
 * agent-account dividend once a day. The static bonusPools field holds the last pool value pushed,
 * so the pool message goes out only when BonusPoolsManage reports a different number.
 */
package com.evvitia.gameserver.manager;

import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.persist.util.DateUtil;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeManage {

	private static TimeManage timeManage;
	private static double bonusPools = 0; 
	
	private TimeManage(){
		super();
	}
	
	public static TimeManage getInstance(){
		if (timeManage==null) {
			timeManage = new TimeManage();
		}
		return timeManage;
	}
	
	public void initTime(){
		refreshDataTime();
		startBounsPoosDividendTime();
	}

	private void startBounsPoosDividendTime(){
		// The first run is at the Date DateUtil.getScheduleTime(0, 0, 1) returns, then every
		// 86,400,000 ms (24 h); a date already past makes Timer run it at once.
		Date date = DateUtil.getScheduleTime(0, 0, 1);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					AgentAccountManage.getInstance().bounsPoosDividend();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		long period = 1000 * 60 * 60 * 24;
		timer.schedule(task, date,period);
	}
	
	private void refreshDataTime(){
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Catching here keeps the Timer thread alive, because an exception escaping a
				// TimerTask cancels the whole Timer. A failure in refreshBonusPools also skips
				// refreshRoomList for that tick.
				try {
					refreshBonusPools();
					refreshRoomList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		long delay = 3 * 1000;  //延迟3秒钟
		long period = 9 * 1000;  // 每9秒刷新一次
		timer.schedule(task,delay,period);//安排指定的任务在指定的时间开始进行重复的固定延迟执行。
	}
	
	
	private void refreshBonusPools(){
		double bPools = BonusPoolsManage.getInstance().getBonus();
		Map<Integer, Avatar> avatarMap = GameServerContext.getAllPlayer();
		// Returns without storing bPools, so a change made while nobody is online is still pushed
		// once a player appears.
		if (avatarMap==null || avatarMap.size()==0){
			return;
		}
		if(bonusPools==bPools){
			return;
		}
		for (Map.Entry<Integer, Avatar> entry : avatarMap.entrySet()) {
			Avatar avatar = entry.getValue();
			if (avatar.getSession()==null){
				continue;
			}
			// Only players on interface 1 or seated in a room receive the pool value.
			if (avatar.getSession().getInterfaceIndex()==1 || avatar.getRoomId()!=0) {
				SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.SELECTMONEYPOOL_RESPONSE,bPools+"");
			}
		}
		bonusPools=bPools;
	}
	private void refreshRoomList(){
		Map<Integer, Avatar> avatarMap = GameServerContext.getAllPlayer();
		if (avatarMap==null || avatarMap.size()==0){
			return;
		}
		for (Map.Entry<Integer, Avatar> entry : avatarMap.entrySet()) {
			GameSession gSession = entry.getValue().getSession();
			// Each player on interface 1 gets the system room list filtered by the beiLvType saved
			// on their session.
			if(gSession!=null&&gSession.getInterfaceIndex()==1){
				RoomManager.getInstance().findSystemRoom(entry.getValue(),gSession.getBeiLvType());	
			}
		}
	}
}
