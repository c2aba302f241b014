/*
 * Keeps one player's in-memory state: the shared Account, the current GameSession (null when
 * offline), room and seat position, and buy-in amounts. Buy-ins are kept per room in a map keyed
 * by the room id as text, plus scalar amounts for the current room. Sending goes through
 * response(), which silently drops messages while offline. Balance changes lock the Account
 * object, update the cached value, write the database and push a balance notice. Available balance
 * is the balance minus the buy-ins held across every room. Leaving or dissolving a room resets the
 * room and seat fields but leaves the per-room buy-in map alone.
 */
package com.evvitia.gameserver;

import com.context.ConnectAPI;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.msg.response.MsgResponse;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.AccountMapper;
import com.evvitia.myBatis.model.Account;
import com.evvitia.persist.util.ArithUtil;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 玩家角色：每个 uuid 一个，保存在 GameServerContext，连线时绑定 GameSession
 */
public class Avatar {

	/**
	 * The Account object is shared with AccountManage, which locks the same instance when it
	 * changes roomcard, so both update paths serialize on it.
	 */
	private final Account account;
	/** null = 离线 */
	private volatile GameSession session;
	/** 0 = 不在房间 */
	private volatile int roomId;
	private volatile PlayerVO playerVO;
	/** 座位 0..7，-1 = 站着 */
	private volatile int sitDownIndex = -1;
	private volatile boolean sitDownAndHave;
	/** 0 无，1 本局后站起，2 站起留座 */
	private volatile int standUp;
	/** 各房间的带入，key = 房间号 */
	private final Map<String, RoomGameDataVO> roomGame = new ConcurrentHashMap<String, RoomGameDataVO>();
	/** 牌局中申请的补充带入，下局生效 */
	private double midwaydustpan;
	/**
	 * Zeroed by resetRoomState together with midwaydustpan and notBeginDustpan.
	 */
	private double minusDustpan;
	private double notBeginDustpan;

	public Avatar(Account account) {
		this.account = account;
	}

	public int getUuid() {
		return account.getUuid();
	}

	public Account getAccount() {
		return account;
	}

	public GameSession getSession() {
		return session;
	}

	/** 绑定会话，null = 离线 */
	public synchronized void setSession(GameSession session) {
		this.session = session;
	}

	/** 仅当仍绑定该会话时解绑（重连可能已换了会话） */
	public synchronized void dropSession(GameSession gameSession) {
		// Compares by identity: if a reconnect has already bound a newer session, destroying the
		// old one leaves the new binding in place.
		if (this.session == gameSession) {
			this.session = null;
		}
	}

	/** 发送消息，离线时不发 */
	public void response(int protocolId, String body) {
		// Reads the volatile field once, so a concurrent setSession(null) between the null check
		// and the send cannot cause a null dereference.
		GameSession gameSession = session;
		if (gameSession != null) {
			gameSession.sendMsg(new MsgResponse(1, protocolId, body));
		}
	}

	public boolean isOnLine() {
		return session != null;
	}

	/** 客户端地址，离线为空串 */
	public String getIp() {
		GameSession gameSession = session;
		if (gameSession == null) {
			return "";
		}
		// The cast relies on the IoSession coming from a socket transport, whose remote address is
		// an InetSocketAddress.
		return ((InetSocketAddress) gameSession.getIoSession().getRemoteAddress()).getAddress().getHostAddress();
	}

	/** 定位：客户端不上报，为 null */
	public String getLatitude() {
		return null;
	}

	public String getLongitude() {
		return null;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public PlayerVO getPlayerVO() {
		return playerVO;
	}

	public void setPlayerVO(PlayerVO playerVO) {
		this.playerVO = playerVO;
	}

	public int getSitDownIndex() {
		return sitDownIndex;
	}

	public void setSitDownIndex(int sitDownIndex) {
		this.sitDownIndex = sitDownIndex;
	}

	public boolean isSitDownAndHave() {
		return sitDownAndHave;
	}

	public void setSitDownAndHave(boolean sitDownAndHave) {
		this.sitDownAndHave = sitDownAndHave;
	}

	public int getStandUp() {
		return standUp;
	}

	public void setStandUp(int standUp) {
		this.standUp = standUp;
	}

	public Map<String, RoomGameDataVO> getRoomGame() {
		return roomGame;
	}

	/** 各房间带入的深拷贝 */
	public synchronized Map<String, RoomGameDataVO> roomGameClone() {
		// Each value is replaced by its own clone(), so callers of the copy do not write into the
		// live map.
		Map<String, RoomGameDataVO> clone = new HashMap<String, RoomGameDataVO>();
		for (Map.Entry<String, RoomGameDataVO> entry : roomGame.entrySet()) {
			clone.put(entry.getKey(), entry.getValue().clone());
		}
		return clone;
	}

	public synchronized void setRoomGameMap(RoomGameDataVO roomGameDataVO) {
		// Uses the same String.valueOf key form as roomGameOf, so entries made either way address
		// the same slot.
		roomGame.put(String.valueOf(roomGameDataVO.getRoomId()), roomGameDataVO);
	}

	public synchronized void removeRoomGame(String roomId) {
		roomGame.remove(roomId);
	}

	/** 该房间的带入记录，没有则新建 */
	private RoomGameDataVO roomGameOf(String roomId) {
		RoomGameDataVO vo = roomGame.get(roomId);
		if (vo == null) {
			vo = new RoomGameDataVO();
			// The key must parse as an int, or NumberFormatException is thrown before anything is
			// stored. The new entry stays in the map so that later set and update calls build on
			// it.
			vo.setRoomId(Integer.parseInt(roomId));
			roomGame.put(roomId, vo);
		}
		return vo;
	}

	/** 该房间桌上的分，没有为 0 */
	public synchronized Double gainDustpan(String roomId) {
		RoomGameDataVO vo = roomGame.get(roomId);
		return vo == null ? 0.0 : vo.getDustpan();
	}

	public synchronized void setDustpan(String roomId, double dustpan) {
		roomGameOf(roomId).setDustpan(dustpan);
	}

	public synchronized void updateDustpan(String roomId, double delta) {
		RoomGameDataVO vo = roomGameOf(roomId);
		vo.setDustpan(ArithUtil.add(vo.getDustpan(), delta));
	}

	/**
	 * Delegates to the String overload, passing roomId as decimal text; playerList is not read.
	 */
	public void updateDustpan(List<Avatar> playerList, double delta, int roomId) {
		updateDustpan(String.valueOf(roomId), delta);
	}

	/** 所有房间桌上的分之和（不含补充带入） */
	public synchronized double gainDustpanAll() {
		// Sums the dustpan of every room, not just the current one. gainAvailableRoomCard uses
		// this to subtract all buy-ins still held.
		double all = 0;
		for (RoomGameDataVO vo : roomGame.values()) {
			all = ArithUtil.add(all, vo.getDustpan());
		}
		return all;
	}

	public synchronized Double gainTotalDustpan(String roomId) {
		RoomGameDataVO vo = roomGame.get(roomId);
		return vo == null ? 0.0 : vo.getTotalDustpan();
	}

	public synchronized void setTotalDustpan(String roomId, double totalDustpan) {
		roomGameOf(roomId).setTotalDustpan(totalDustpan);
	}

	public synchronized double gainTotalDustpanAll() {
		double all = 0;
		for (RoomGameDataVO vo : roomGame.values()) {
			all = ArithUtil.add(all, vo.getTotalDustpan());
		}
		return all;
	}

	public synchronized double getMidwaydustpan() {
		return midwaydustpan;
	}

	public synchronized void setMidwaydustpan(double midwaydustpan) {
		this.midwaydustpan = midwaydustpan;
	}

	public synchronized void updateMidwaydustpan(double delta) {
		this.midwaydustpan = ArithUtil.add(midwaydustpan, delta);
	}

	public synchronized double getMinusDustpan() {
		return minusDustpan;
	}

	public synchronized void setMinusDustpan(double minusDustpan) {
		this.minusDustpan = minusDustpan;
	}

	public synchronized double getNotBeginDustpan() {
		return notBeginDustpan;
	}

	public synchronized void setNotBeginDustpan(double notBeginDustpan) {
		this.notBeginDustpan = notBeginDustpan;
	}

	public synchronized void addNotBeginDustpan(double delta) {
		this.notBeginDustpan = ArithUtil.add(notBeginDustpan, delta);
	}

	public double getRoomcard() {
		return account.getRoomcard();
	}

	/** 余额变动：改缓存、写库、通知客户端 */
	public void updateRoomCard(double delta) {
		// Locks the Account rather than this Avatar, matching AccountManage.updateRoomCard. The
		// database write and the notice run outside the lock.
		synchronized (account) {
			account.setRoomcard(ArithUtil.add(account.getRoomcard(), delta));
		}
		int uuid = getUuid();
		MyBatisUtil.run(AccountMapper.class, mapper -> mapper.addRoomcard(uuid, delta));
		// The balance text comes from AccountManage, which returns this same cached Account while
		// the avatar is in GameServerContext, so it already includes the delta just applied.
		response(ConnectAPI.ROOMCARDCHANGER_RESPONSE, AccountManage.getInstance().getGoldNotBelowZero(uuid));
	}

	/** 可用余额 = 余额 - 各桌上的分 */
	public double gainAvailableRoomCard() {
		// For example, a balance of 500 with 100 in one room and 50 in another gives 350
		// available.
		return ArithUtil.sub(getRoomcard(), gainDustpanAll());
	}

	/** 离开房间：重置房间状态，桌上的分留在房间直到房间销毁 */
	public synchronized void exitTheRoomClean() {
		resetRoomState();
	}

	/** 房间解散：重置房间状态（带入另行移除） */
	public synchronized void destroyRoomClean() {
		resetRoomState();
	}

	/**
	 * Not synchronized itself; both callers hold this Avatar's lock while it runs. The roomGame
	 * map is untouched, so a room's buy-in still counts against the available balance after
	 * leaving.
	 */
	private void resetRoomState() {
		roomId = 0;
		sitDownIndex = -1;
		standUp = 0;
		sitDownAndHave = false;
		midwaydustpan = 0;
		minusDustpan = 0;
		notBeginDustpan = 0;
	}
}
