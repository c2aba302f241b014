/*
 * Holds the state of one game room (player list, an eight-seat array, banker, sit-down order and
 * per-player hand counts) and drives it from creation through sitting, standing, round start,
 * round continuation and destruction. Client requests enter through public methods such as
 * sitDown, exitRoom, midwayAddDustpan and xiuOrDiu; card-level work goes to PlayCardsLogic, totals
 * go to GameRecordLogic, and every result is pushed to clients through SendMsgManage.
 * playerCreateRoom must run first, because it builds seatVOArray, uuidList, gameRecordLogic and
 * playCardsLogic, which nearly every other method dereferences. Round start and standing are
 * serialized through the synchronized startGameRoundOrStand, and sitDown locks on playCardsLogic;
 * several paths sleep the calling thread or start timers and threads that call back into this
 * object.
 */
package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.context.GameConfig;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.PlayerInformManage;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgManage;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.pojo.CloseRangeVO;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RobotPlayerVO;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.gameserver.pojo.UserNowGameToIndexVO;
import com.evvitia.myBatis.model.Account;
import com.evvitia.myBatis.model.HandNumber;
import com.evvitia.myBatis.model.RobotRecord;
import com.evvitia.myBatis.services.HandNumberService;
import com.evvitia.myBatis.services.RobotRecordService;
import com.evvitia.persist.util.ArithUtil;
import com.evvitia.persist.util.LocationUtil;
import com.evvitia.persist.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 房间逻辑
 */
public class RoomLogic {

	public int testFlag=0;
	
	/** 开始游戏标识 */
	public boolean  startGameFlag = false;

	/** 第一次操作*/
	private boolean firstOperation=true;

	/** 机器人每局获取筹码次 */
	private Map<Integer, int[]> robotMaxTakeNum = new HashMap<Integer, int[]>();

	/** 房间中所有的玩家 */
	private List<Avatar> playerList = new ArrayList<Avatar>();

	/** 房间的创建者,不一定是房主 */
	private Avatar createAvatar;

	/** 庄家 */
	private int bankerUuid;

	/** 坐下且按顺序排序 */
	private List<Integer> sitDownAndOrder = new ArrayList<Integer>();

	/** 房间的信息 */
	private RoomVO roomVO;

	/** 座位VO数组 */
	private SeatVO[] seatVOArray;// 座位数组

	/** 记录类 */
	private GameRecordLogic gameRecordLogic;

	/** 发牌逻辑 */
	private PlayCardsLogic playCardsLogic;

	/** 游戏是否中止 */
	private boolean theGamePlayToStop = false;

	/** 附近的玩家信息 */
	private List<CloseRangeVO> closeRangeList = new ArrayList<CloseRangeVO>();

	//拥有透视牌特权的玩家标识
	private String special="9"; 

	/** 坐下玩家流座时间逻辑 */
	private GameTimeLogic gameTimeLogic;
	
	/**房间所有玩家的uuid**/
	private List<Integer> uuidList;
	
	/** 芒果池明细 **/
	private Map<String,Double> mangGuoDetailMap;

	/** 玩家的手数 **/
	private Map<Integer,Integer> playerHandNum=new HashMap<Integer, Integer>();

	/** 下局玩家要切的牌（开始游戏发牌时改变） **/
	private List<Integer> nextGameQieCard=new ArrayList<>();

	/** 玩家牌局中全开 **/
	private List<Integer> openFourCardList = new ArrayList<>();

	/** 记录玩家下几个芒**/
	private Map<String, Integer> playerBetMango = new HashMap<>();

	/** 开始游戏倒计时 */
	private int startGameTimerNum;


	public GameRecordLogic getGameRecordLogic() {
		return gameRecordLogic;
	}

	public void setGameRecordLogic(GameRecordLogic gameRecordLogic) {
		this.gameRecordLogic = gameRecordLogic;
	}

	/**
	 * Returns the live list, not a copy; nextGameCards clears it at the start of each round in
	 * which it was non-empty.
	 */
	public List<Integer> getNextGameQieCard() {
		return nextGameQieCard;
	}

	/**
	 * Returns the field itself, so callers that change the map change this room's state.
	 */
	public Map<String, Integer> getPlayerBetMango() {
		return playerBetMango;
	}

	public void setPlayerBetMango(Map<String, Integer> playerBetMango) {
		this.playerBetMango = playerBetMango;
	}

	public List<Integer> getOpenFourCardList() {
		return openFourCardList;
	}

	public void setOpenFourCardList(List<Integer> openFourCardList) {
		this.openFourCardList = openFourCardList;
	}

	public Map<Integer, Integer> getPlayerHandNum() {
		return playerHandNum;
	}

	public void setPlayerHandNum(Map<Integer, Integer> playerHandNum) {
		this.playerHandNum = playerHandNum;
	}

	public List<Integer> getUuidList() {
		return uuidList;
	}

	public RoomVO getRoomVO() {
		return roomVO;
	}

	public List<Avatar> getPlayerList() {
		return playerList;
	}

	public void setPlayerList(List<Avatar> playerList) {
		this.playerList = playerList;
	}

	public int getBankerUuid() {
		return bankerUuid;
	}

	public void setBankerUuid(int bankerUuid) {
		this.bankerUuid = bankerUuid;
	}

	public Avatar getCreateAvatar() {
		return createAvatar;
	}

	/**
	 * 得到发牌逻辑
	 * @return
	 */
	public PlayCardsLogic getPlayCardsLogic() {
		return playCardsLogic;
	}

	/**
	 * Keeps each uuid at most once; exitRoomDetail takes the uuid out again when the player
	 * leaves.
	 */
	public void addOpenFourCardList(int accountUuid) {
		if (!openFourCardList.contains(accountUuid)) {
			openFourCardList.add(accountUuid);
		}
	}

	/**
	 * 用户现在的游戏房间信息
	 */
	public UserNowGameToIndexVO getRoomBaseInfo() {
		// Builds the lobby summary of this room; the time left is reported in whole minutes.
		UserNowGameToIndexVO baseInfo = new UserNowGameToIndexVO();
		baseInfo.setCurrentRommPeopleNum(getSeatAvatarNum());
		baseInfo.setDiWang(roomVO.isDiWang());
		baseInfo.setGPS(roomVO.isGPS());
		// Both branches start with an empty icon; only a real owner id whose account is found
		// replaces it with that account's head icon.
		if (roomVO.getHouseOwner() == -1) {
			baseInfo.setIcoAddress("");
		} else {
			baseInfo.setIcoAddress("");
			Account account = AccountManage.getInstance().getAccount(
					roomVO.getHouseOwner());
			if (account != null) {
				baseInfo.setIcoAddress(account.getHeadicon());
			}
		}
		baseInfo.setQuanMang(roomVO.isQuanMang());
		baseInfo.setRoomId(roomVO.getRoomId() + "");
		baseInfo.setRoomTime(roomVO.getRoomTime());
		baseInfo.setSanHua(roomVO.isSanHua());
		baseInfo.setNumPerple(roomVO.getPeopleNumber() + "");
		baseInfo.setUserName(roomVO.getNickName());
		baseInfo.setXiuAndZouMang(roomVO.isXiuAndZouMang());
		baseInfo.setMango(roomVO.getMango());
		if (roomVO.getGameStartDate() == null) {
			baseInfo.setLeftTime(roomVO.getRoomTime());
			baseInfo.setBegin(false);
		} else {
			// Milliseconds since the first round began, which initPlayCardsLogic records.
			Long detatime = (new Date()).getTime()
					- roomVO.getGameStartDate().getTime();
			// Integer division truncates to whole minutes: with roomTime 60 and 125000 ms elapsed,
			// 125000/60000 = 2, so 58 minutes are left.
			int l = (int) (roomVO.getRoomTime() - detatime / 60000);
			// Clamped so a room past its time reports 0 rather than a negative value.
			if (l < 0) {
				l = 0;
			}
			baseInfo.setLeftTime(l);
			baseInfo.setBegin(true);
		}
		return baseInfo;
	}

	public void setPlayCardsLogic(PlayCardsLogic playCardsLogic) {
		this.playCardsLogic = playCardsLogic;
	}

	/**
	 * Only stores the room and creates the seat-reservation timer logic; the seat array, record
	 * logic and card logic stay null until playerCreateRoom runs.
	 */
	public RoomLogic(RoomVO roomVO) {
		this.roomVO = roomVO;
		this.gameTimeLogic = new GameTimeLogic(this);
	}

	/**
	 * 创建房间时调用
	 *
	 * @param avatar
	 */
	public void playerCreateRoom(Avatar avatar) {
		// The room always has eight seats; every seat loop in this class iterates over this
		// array's length.
		seatVOArray = new SeatVO[8];
		// 房间逻辑中的数据初始化
		playerList = new ArrayList<Avatar>();
		uuidList=new ArrayList<Integer>();
		gameRecordLogic = new GameRecordLogic();
		// 芒果池
		mangGuoDetailMap = new HashMap<String,Double>();

		// 牌逻辑
		playCardsLogic = new PlayCardsLogic(roomVO, seatVOArray, playerList,
				gameRecordLogic);
		// The card logic is built over the same seat array, player list and record logic objects,
		// so later changes to them are seen by PlayCardsLogic as well.
		playCardsLogic.initPlayCardsLogic();
		// 设置没有座位的玩家
		if (null != avatar) {
			// 添加创建房间的玩家
			this.createAvatar = avatar;
			// The contains check stops the creator from being listed twice if it is already
			// present.
			if (!this.playerList.contains(avatar)) {
				this.playerList.add(avatar);
			}
			roomVO.setHouseOwner(avatar.getUuid());
			roomVO.setNickName(avatar.getAccount().getNickname());

			uuidList.add(avatar.getUuid());

			// 1800000 ms is 30 minutes; a sit-down before the first round replaces this timer with
			// a 10-minute one, and the first round replaces it with the full room time.
			TimeUtil.delayDestroyRoom(roomVO.getRoomId(), 1800000); // 30分钟开局销毁房间

			avatar.setRoomId(roomVO.getRoomId());
			// Per-room game data is created only when none exists for this room id, so data
			// already held by the avatar is kept.
			if (avatar.getRoomGame().get(roomVO.getRoomId() + "") == null) {
				if (avatar.getRoomGame().get(roomVO.getRoomId() + "") == null) {
					RoomGameDataVO roomGameVO = new RoomGameDataVO();
					roomGameVO.setRoomId(roomVO.getRoomId());
					avatar.setRoomGameMap(roomGameVO);
				}
			}
		}
		// 座位数组
		for (int i = 0; i < this.seatVOArray.length; i++) {
			// Uuid 0 marks a vacant seat; the code elsewhere treats getUuid() > 0 as occupied and
			// 0 as free.
			this.seatVOArray[i] = new SeatVO();
			this.seatVOArray[i].setIndex(i);
			this.seatVOArray[i].setUuid(0);
		}
	}

	/**
	 * 判断玩家是否在房间里
	 *
	 * @param uuid
	 * @return
	 */
	public boolean judgePlayerInRoom(int uuid) {
		// Linear scan by uuid; returns false when the list is null or holds no avatar with that
		// uuid.
		if (playerList != null) {
			for (int i = 0; i < playerList.size(); i++) {
				if (playerList.get(i).getUuid() == uuid) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 进入房间
	 *
	 * @return 1:成功 2:房间满了 3:已在房间中
	 */
	public int intoRoom(Avatar avatar) {
		// Result codes are 1 joined, 2 full and 3 already present; only code 1 changes any state.
		int resultType = 1;
		// 房间满了
		if (playerList.size() >= roomVO.getPeopleNumber() + 20) {
			// The cap is peopleNumber + 20, so spectators can join beyond the seats; with
			// peopleNumber 8 the room holds at most 28 avatars.
			resultType = 2;
		} else if (checkIsInTheRoom(avatar.getUuid())) {// 房间里有这个用户
			resultType = 3;
		} else {
			// Same rule as in playerCreateRoom: room game data is created once per room id and
			// then reused.
			if (avatar.getRoomGame().get(roomVO.getRoomId() + "") == null) {
				RoomGameDataVO roomGameVO = new RoomGameDataVO();
				roomGameVO.setRoomId(roomVO.getRoomId());
				avatar.setRoomGameMap(roomGameVO);
			}
			// 放入PlayVO 在房间不销毁前简单说明用户还在房间
			if (RobotManage.getInstance().checkRobot(avatar.getUuid())) { // 机器人
				// The kind of player VO depends on whether RobotManage lists this uuid as a robot;
				// in both cases the VO is bound to this room id.
				avatar.setPlayerVO(new RobotPlayerVO(avatar.getUuid(), roomVO
						.getRoomId()));
			} else { // 玩家
				avatar.setPlayerVO(new PlayerVO(avatar.getUuid(), roomVO
						.getRoomId()));
			}
			avatar.setRoomId(roomVO.getRoomId());

			// addPlayerList replaces any stale avatar that has the same uuid, so a player who
			// reconnects with a new Avatar object is not listed twice.
			addPlayerList(avatar);
		}
		return resultType;
	}

	/**
	 * 检查是否在房间中
	 *
	 * @param accountUuid
	 *            账号ID
	 * @return
	 */
	public boolean checkIsInTheRoom(int accountUuid) {
		// Same scan as judgePlayerInRoom but without the null guard, so playerList must be
		// non-null.
		for (int i = 0; i < playerList.size(); i++) {
			if (playerList.get(i).getUuid() == accountUuid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加入房间的玩家
	 *
	 * @param avatar
	 */
	private void addPlayerList(Avatar avatar) {
		// If this exact object is absent but another Avatar with the same uuid is present, the old
		// one is removed first, so uuids stay unique in playerList.
		if (!playerList.contains(avatar)) {
			for (int i = 0; i < playerList.size(); i++) {
				if (playerList.get(i).getUuid() == avatar.getUuid()) {
					playerList.remove(i);
					break;
				}
			}
			playerList.add(avatar);
		}
		// uuidList only grows in this class; removeRoomGame later uses it to reach every player
		// who ever joined, including those who have left.
		if (!uuidList.contains(avatar.getUuid())) {
			uuidList.add(avatar.getUuid());
		}

	}

	/**
	 * 检查入房时间，小于10分钟不盛许加入
	 *
	 * @return true:不能进入 false:可以进入
	 */
	private boolean checkJoinRoomTime(int accountUuid) {
		// 房间还没开始玩游戏时,不检查
		if (roomVO.getGameStartDate() == null) {
			// Returns true to block entry; no check applies before the first round has started.
			return false;
		}
		// 已经玩过游戏的玩家不检查
		if (gameRecordLogic.checkIsPlayedGames(accountUuid)) {
			return false;
		}
		// Minutes left = (start + roomTime*60000 - now) / 60000, truncated: with roomTime 60 and
		// 52.5 minutes elapsed, 7.5 becomes 7, which is below 10, so the player is blocked.
		long date = roomVO.getGameStartDate().getTime();
		date += roomVO.getRoomTime() * 60 * 1000;
		date -= new Date().getTime();
		date = date / 60 / 1000;
		if (10 > date) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 进入房间时
	 */
	public JSONObject getIntoRoomJS() {
		// Snapshot for a client entering the room, tagged type 0; it needs playCardsLogic to be
		// non-null, so it cannot be used after destroyRoomLogic.
		JSONObject json = new JSONObject();
		json.put("type", 0);
		json.put("room", roomVO.gainRoom());
		// 座位信息
		json.put("seatVOArray", seatVOArray);
		// 玩家流座时间
		json.put("liuZuoTimeRemaining", this.getAllLiuZuoTimeRemaining());
		json.put("playerList", playCardsLogic.getPlayerDataList());
		json.put("playerBetsScore", playCardsLogic.getPlayerBetsScore());
		json.put("currentGamePlayerInfo",
				playCardsLogic.getCurrentOperatorPlayerInfo());
		return json;
	}

	/**
	 * 玩家坐下操作
	 *
	 * @param uuid
	 * @param seatIndex
	 * @param addDustpanCount
	 * @return 返回值类型(1:坐下成功 2:玩家不在该房间 3:没有空位 4:该对象已经坐下 5:积分不足 6:有留座
	 *         7:房间不足十分钟，没有过游戏的玩家不能坐下 9:带入分数不足)
	 */
	public int sitDown(int uuid, int seatIndex, Double addDustpanCount) {
		// Returns codes 1 to 9 as listed above; only code 1 changes seats. The lock on
		// playCardsLogic serializes concurrent sit-downs, including the delayed robot threads
		// started by addRobotTakeScore.
		int resultType = 1;
		synchronized (playCardsLogic) {
			// Looks in playerList first and then in RobotManage's robot list; the avatar must be
			// found, because the next lines dereference it.
			Avatar avatar = getAvatarByUuid(uuid);
			// seatIndex must be between 0 and 7; any other value throws here, before any check
			// runs.
			SeatVO seatVO = seatVOArray[seatIndex];
			// 如果是机器人,并且变换房间
			if (RoomManager.getInstance().getRoomId(avatar.getUuid()) != roomVO
					.getRoomId()) {
				// The avatar is registered to another room, so code 2 is returned at once, without
				// the error message that other failures send.
				System.out.println("机器人加入房间失败：" + roomVO.getRoomId());
				System.out.println("机器人" + avatar.getAccount().getNickname());
				return 2;
			}
			// -1 视为 0
			if (addDustpanCount == -1) {
				// A count of -1 is treated as bringing no points.
				addDustpanCount = 0.0;
			}
			// 如果座位已经有人,顺延到下一个空座位
			if (seatVO.getUuid() > 0
					|| (seatVO.getReservedUuid() != 0 && seatVO
							.getReservedUuid() != avatar.getUuid())) {
				// A seat that is taken, or reserved for someone else, moves the request to the
				// next vacant seat, wrapping around; -1 means none is free and becomes code 3.
				seatIndex = getNextVacancySeatIndex(seatIndex);
			}
			// 判断
			resultType = erroneousJudgementSitDown(avatar, seatIndex,
					addDustpanCount);
			// 错误响应
			if (resultType != 1) {
				// Each failure is reported to the requester before returning, so no state changes
				// for codes 3 to 9.
				erroneousResponseSitDown(avatar.getUuid(), resultType);
				return resultType;
			}
			// 坐下实现
			implementSitDown(avatar, seatIndex, addDustpanCount);
			// 离线玩家起立
			this.offlinePlayerStand();
			// 坐下游戏没开始时，房间十分钟内没开局销毁
			if (roomVO.getGameStartDate() == null) {
				// Each sit-down before the first round resets the destroy timer to 600000 ms,
				// which is 10 minutes.
				TimeUtil.stopAndDestroyRoom(roomVO.getRoomId());
				TimeUtil.delayDestroyRoom(roomVO.getRoomId(), 600000); // 10分钟开局销毁房间
			}
			// 坐下并且类型 游戏没有开始
			if (roomVO.getGameStartDate() == null && getSeatAvatarNum() >= 4
					&& !roomVO.isBegin()) {
				// The first round starts on its own once four or more are seated; afterwards,
				// resetGames restarts play only if an earlier continuation stopped for lack of
				// players.
				this.startGameRoundOrStand(1, null, -1, -1);
			} else {
				this.resetGames();
			}
		}
		return resultType;
	}

	/**
	 * 获取下一个空座位
	 *
	 * @return
	 */
	private int getNextVacancySeatIndex(int seatIndex) {
		// Checks the eight seats after the given one in a circle, ending with the given seat
		// itself: from seat 7 it checks 0, 1, ..., 6 and then 7.
		for (int i = 0; i < seatVOArray.length; i++) {
			seatIndex++;
			if (seatIndex >= seatVOArray.length) {
				seatIndex = 0;
			}
			// Vacant means no occupant and no reservation.
			if (seatVOArray[seatIndex].getUuid() == 0
					&& seatVOArray[seatIndex].getReservedUuid() == 0) {
				break;
			}
			if (i == (seatVOArray.length - 1)) {
				// The last of the eight checks also failed, so -1 reports that no seat is free.
				seatIndex = -1;
			}
		}
		return seatIndex;
	}

	/**
	 * 判断
	 *
	 * @param avatar
	 * @param seatIndex
	 * @param addDustpanCount
	 */
	private int erroneousJudgementSitDown(Avatar avatar, int seatIndex,
			Double addDustpanCount) {
		// The checks run in a fixed order and the first failure decides the code.
		int resultType = 1;
		// 判断庄家赔率为准
		double piZi = ArithUtil.add(ArithUtil.mul(roomVO.getMangoKey(), 2)
				, roomVO.gainMaxMango());
		// 总积分
		double dustpan = addDustpanCount
				+ avatar.gainDustpan(roomVO.getRoomId() + "")
				+ avatar.getMidwaydustpan();
		// 没有空座位
		if (seatIndex == -1) {
			resultType = 3;
		}
		// 是否已经坐下
		else if (avatar.getSitDownIndex() != -1) {
			resultType = 4;
		}
		// 账户积分不足
		else if (addDustpanCount > (avatar.getAccount().getRoomcard()
				- avatar.gainDustpanAll() - avatar.getMidwaydustpan())) {
			resultType = 5;
		}
		// 是否留座
		else if (!isReservedAvatar(avatar.getUuid(), seatIndex)) {
			resultType = 6;
		}
		// 房间剩余时间小于10分钟
		else if (this.checkJoinRoomTime(avatar.getUuid())
				&& this.gameRecordLogic.getPlayerGameCount(avatar.getUuid()) == 0) {
			resultType = 7;
		}
		// 玩家带入分数小于皮子
		else if (piZi > dustpan) {
			resultType = 9;
		}
		return resultType;
	}

	/**
	 * 坐下错误响应
	 *
	 * @param resultType
	 */
	private void erroneousResponseSitDown(int accountUuid, int resultType) {
		// Maps each failure code to a message; a code without a case, such as 1, sends nothing.
		switch (resultType) {
		case 2:
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "未开定位，不能坐下");
			break;
		case 3:
			// 没有空座位
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "没有空位");
			break;
		case 4:
			// 该对象已经坐下
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "玩家已经座位上不能重复坐下");
			break;
		case 5:
			// 账户积分不足
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "积分不足 请充值");
			break;
		case 6:
			// 是否留座
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "有留座");
			break;
		case 7:
			// 剩余房间时间小于10分钟
			SendMsgManage
					.sendMsgToOnePlayer(accountUuid, ConnectAPI.ERROR_RESPONSE,
							"房间不足十分钟，没有进行过游戏的玩家不能坐下");
			break;
		case 8:
			// 玩家与其他坐下玩家距离过近
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, "与其他坐下玩家距离过近");
			break;
		case 9:
			// 带入分数不足
			SendMsgManage
					.sendMsgToOnePlayer(accountUuid, ConnectAPI.ERROR_RESPONSE,
							"带入分数不足");
			break;
		}
	}

	/**
	 * 坐下实现
	 *
	 * @param avatar
	 * @param seatIndex
	 * @param addDustpanCount
	 */
	private void implementSitDown(Avatar avatar, int seatIndex,
			Double addDustpanCount) {
		// 坐下数据
		seatVOArray[seatIndex].playerSitDown(avatar.getUuid());

		// 删除预留座位
		gameTimeLogic.removeReservedAvatar(seatIndex);
		// 并且坐下
		sitDownAndOrder.add(avatar.getUuid());
		// 总结算初始化
		gameRecordLogic.addLumpSumMap(avatar.getUuid(), avatar.getAccount()
				.getNickname(), avatar.getAccount().getHeadicon());
		// 坐下数据
		avatar.setSitDownAndHave(true);
		// Stores the seat on the avatar; implementStand reads this index later to find the seat to
		// clear.
		avatar.setSitDownIndex(seatIndex);
		// 玩家局数芒果贡献初始化
		avatar.getPlayerVO().initMango();
		// The broadcast shows the new balance as the current room points plus the added count,
		// computed before addDustpan actually updates the balance.
		JSONObject json = new JSONObject();
		json.put("uuid", avatar.getUuid());
		json.put("seatIndex", seatIndex);
		json.put("dustpan",
				ArithUtil.add(avatar.gainDustpan(roomVO.getRoomId() + "")
						, addDustpanCount));
		// During a round, clients also get the current operator's index from the card logic;
		// otherwise 0.
		if (roomVO.isBegin()) {
			json.put("begin", 1);
			json.put("currentOperateUuid",
					this.playCardsLogic.getCurrentOperateAvatarIndex());
		} else {
			json.put("begin", 0);
			json.put("currentOperateUuid", 0);
		}
		// Every avatar in the room, seated or not, receives the sit-down.
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.SITDOWN_RESPONSE, json.toString());
		// addDustpan re-checks the same balance limit as erroneousJudgementSitDown, then queues
		// the points as midway during a round or applies them directly otherwise.
		addDustpan(avatar, addDustpanCount);
		// 更换庄家
		updateBankerStandOrSitDown(avatar.getUuid(), 2);
		// Lobby notifications about seat counts are sent only before the first round.
		if (roomVO.getGameStartDate() == null) {
			PlayerInformManage.getInstance().playerSitDownInform(roomVO.getMangoKey(),
					roomVO.getRoomId(), this.getSeatAvatarNum());
		}
	}

	/**
	 * 得到所有亮过牌的人 发给客户端
	 *
	 * @param avatar
	 */
	public void getAllHaveCardPlayers(Avatar avatar) {
		// Collects the uuids of seated players whose card array is non-empty; empty seats have
		// uuid 0 and are skipped when no avatar is found for them.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < seatVOArray.length; i++) {
			Avatar avatar2 = getAvatarByUuid(seatVOArray[i].getUuid());
			if (avatar2== null || avatar2.getPlayerVO().getPaiArray()==null ||
					avatar2.getPlayerVO().getPaiArray().size()<=0 ) {
				continue;
			}
			jsonArray.add(seatVOArray[i].getUuid());
		}
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_ALL_HAVE_CARD_PLAYER_RESPONSE, jsonArray.toString());
	}

	/**
	 * 取消留座
	 *
	 * @param avatar
	 */
	public void cancelReserved(Avatar avatar) {
		// -100 is the sentinel from getReservedSeatIndex for "holds no reservation".
		int seatIndex = this.getReservedSeatIndex(avatar.getUuid());
		if (seatIndex == -100) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, "你不是留座玩家");
		} else {
			// The reservation timer is stopped before the seat is cleared and the change
			// broadcast.
			this.gameTimeLogic.removeReservedAvatar(seatIndex);
			reservedEnd(seatIndex);
		}
	}

	/**
	 * 起立
	 *
	 * @param avatar
	 * @param reservedUuid
	 * @param type
	 */
	private void stand(Avatar avatar, int reservedUuid, int type) {
		// The seat is fetched before implementStand clears it, because the same SeatVO is then
		// reserved for this player.
		SeatVO seatVO = this.getSeatByAccountUuid(avatar.getUuid());
		// Codes: 1 may stand, 2 not seated, 3 still playing in a running round.
		int resultType = erroneousJudgementStand(avatar.getUuid());
		if (resultType != 1) {
			// 一局结束起立
			if (resultType == 3 && reservedUuid == 0) {
				// A stand during a round is deferred: flag 1 means stand and flag 2 means stand
				// but keep the seat, and isGamblersLoseOut acts on the flag at the next
				// continuation.
				avatar.setStandUp(1); // 1:起立
			} else if (resultType == 3) {
				avatar.setStandUp(2); // 2:留座
			}
			// The client is still told that it cannot stand yet.
			erroneousResponseStand(avatar.getUuid(), resultType);
		} else {
			// type is 1 for insufficient points or offline and 2 for a voluntary stand; it is
			// passed on to clients.
			implementStand(avatar.getUuid(), reservedUuid, type);
			// A non-zero reservedUuid keeps the seat for this avatar and starts its reservation
			// timer; getAllLiuZuoTimeRemaining reports a 120 second window for it.
			if (reservedUuid != 0) {
				seatVO.reserved(avatar.getUuid(), avatar.getAccount()
						.getNickname(), avatar.getAccount().getHeadicon());
				gameTimeLogic.reservedAvatar(seatVO.getIndex());
			}
			// After the seat is freed: leave time is recorded, the sit order is pruned, the banker
			// is reassigned, and the round ends if only one seated player is left.
			gameRecordLogic.updateLeaveSeatTime(avatar.getUuid(),
					roomVO.getGameStartDate());
			// 移除无效坐下顺序
			this.removeInvalidSitDownAndOrder();
			// 更新庄家
			updateBankerStandOrSitDown(avatar.getUuid(), 1);
			// 检查游戏是否结束
			checkIsEndSendInfos();
		}
	}

	/**
	 * 起立判断
	 *
	 * @param accountUuid
	 * @return
	 */
	private int erroneousJudgementStand(int accountUuid) {
		// A player is blocked only when a round is running, the seat's type flag is set and the
		// player's current type is not 4.
		int resultType = 1;
		SeatVO seat = this.getSeatByAccountUuid(accountUuid);
		Avatar avatar = getThePlayerByUuid(accountUuid);
		// 该玩家没坐下
		if (avatar == null || seat == null) {
			resultType = 2;
		} else if (roomVO.isBegin() && seat.isType()
				&& avatar.getPlayerVO().getCurrentType() != 4) {
			resultType = 3;
		}
		return resultType;
	}

	/**
	 * 起立错误响应
	 *
	 * @param accountUuid
	 * @param resultType
	 */
	private void erroneousResponseStand(int accountUuid, int resultType) {
		// Codes without a case send nothing.
		switch (resultType) {
		case 2:
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000035);
			break;
		case 3:
			SendMsgManage.sendMsgToOnePlayer(accountUuid,
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000047);
			break;
		}
	}

	/**
	 * 执行起立
	 *
	 * @param accountUuid
	 * @param reservedUuid
	 * @param type
	 *            1:积分不足或离线 2:主动起立
	 */
	private void implementStand(int accountUuid, int reservedUuid, int type) {
		// The avatar must be seated; its sit index is read before it is reset to -1 below.
		Avatar avatar = getThePlayerByUuid(accountUuid);
		SeatVO seatVO = seatVOArray[avatar.getSitDownIndex()];
		// The minimum is always computed with the seat-type flag set to true, whatever the seat's
		// actual type.
		double gameMinScore = this.getGameMinScore(avatar, true);
		// Tells clients whether the player's room points plus queued midway points are below that
		// minimum.
		boolean insufficientScore = (avatar.gainDustpan(roomVO.getRoomId()
				+ "") + avatar.getMidwaydustpan()) < gameMinScore;
		int seatIndex = avatar.getSitDownIndex();
		JSONObject json = new JSONObject();
		// Resetting the avatar's index and the seat together keeps the two views of seating
		// consistent.
		avatar.setSitDownIndex(-1);
		seatVO.initSeatVO();
		json.put("uuid", avatar.getUuid());
		json.put("seatIndex", seatIndex);
		json.put("reserved", reservedUuid);
		json.put("type", type);
		json.put("insufficientScore", insufficientScore);
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.STAND_RESPONSE, json.toString());
	}

	/**
	 * 发送牌给玩家(登陆到房间时)
	 */
	private void sendAvatarCardInfo() {
		// Pushes each player its own card view while a round runs; for other seated players, the
		// first two cards are masked.
		if (!roomVO.isBegin())
			return;
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			JSONArray jsonArray = getAvatarCardArr(avatar.getUuid());
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.LOGIN_RETURN_CARD_RESPONSE, jsonArray.toString());
		}
	}

	/**
	 * 更换庄家
	 *
	 * @param accountUuid
	 * @param standOrSitDownType
	 *            1:起立 2:坐下
	 */
	private void updateBankerStandOrSitDown(int accountUuid,
			int standOrSitDownType) {
		// Banker rules: if the banker stands, the earliest remaining sitter takes over (or 0 if
		// nobody is seated); if someone sits while there is no banker, they become banker; every
		// other case returns without a broadcast.
		Avatar avatar = getThePlayerByUuid(accountUuid);
		if (avatar == null) {
			return;
		}
		// 起立是否为庄家
		if (standOrSitDownType == 1 && bankerUuid == accountUuid) {
			// 移除无效坐下顺序
			this.removeInvalidSitDownAndOrder();
			if (sitDownAndOrder.size() > 0) {
				bankerUuid = sitDownAndOrder.get(0);
			} else {
				bankerUuid = 0;
			}
		} else if (standOrSitDownType == 2 && bankerUuid == 0) {
			if (bankerUuid == 0) {
				bankerUuid = avatar.getUuid();
			}
		} else {
			return;
		}
		// Clients learn the new banker with type 2; when bankerUuid is 0 the lookup finds no
		// avatar and the card logic gets null.
		JSONObject json = new JSONObject();
		json.put("bankerUuid", bankerUuid);
		json.put("type", 2);
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.BANKER_STARTGAME_RESPONSE, json.toString());
		playCardsLogic.setBankerAvatar(getThePlayerByUuid(bankerUuid));
	}

	/**
	 * 删除无效的坐下及顺序
	 */
	private void removeInvalidSitDownAndOrder() {
		// Drops uuids whose avatar has left or no longer has a seat, keeping the order of the
		// rest.
		for (int i = 0; i < sitDownAndOrder.size(); i++) {
			int uuid = sitDownAndOrder.get(i);
			Avatar avatar = this.getThePlayerByUuid(uuid);
			if (avatar == null || avatar.getSitDownIndex() == -1) {
				sitDownAndOrder.remove(i);
				// Stepping i back after a removal makes the element that shifted into slot i get
				// checked: in [5, 6, 7], removing 5 at 0 leaves 6 at 0, which is checked next.
				i--;
			}
		}
	}

	/**
	 * 游戏结束发送数据(只剩下一个庄家)
	 */
	private void checkIsEndSendInfos() {
		// Acts only after the room has been flagged as over, for example by dissolveRoom during a
		// round.
		if (!roomVO.isTheRoomOver()) {
			return;
		}
		int count = 0;
		for (int i = 0; i < seatVOArray.length; i++) {
			Avatar avatar = this.getThePlayerByUuid(seatVOArray[i].getUuid());
			if (avatar == null || seatVOArray[i].getUuid() <= 0) {
				continue;
			}
			count++;
		}
		// Two or more seated players present means play can go on; fewer ends the game with code
		// 100.
		if (count >= 2) {
			return;
		}
		if (playCardsLogic == null) {
			return;
		}
		playCardsLogic.gameOver(100);
	}

	/**
	 * 实时记录
	 *
	 * @param avatar
	 */
	public void realTimeRecord(Avatar avatar) {
		// Sends the requester one row per player in the lump-sum records, including players who
		// have left, plus a list of unseated spectators.
		JSONObject realTimeRecord = new JSONObject();
		JSONArray playerDataLists = new JSONArray();
		JSONArray noSeatePlayerList = new JSONArray();
		Date time = new Date();
		Map<Integer, LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		for (Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()) {
			LumpSumVO lump = entry.getValue();
			Avatar ava = getThePlayerByUuid(lump.getUuId());
			JSONObject gamePlayer = new JSONObject();
			// A player who has left shows the recorded drag-in figure only.
			if (ava == null) {
				gamePlayer.put("takeIn", lump.getDragIn());
			} else {
				// minusDustpan is negative only between addDustpan recording a loss and the next
				// round start: with points 50 and minus -20, takeIn is 50 - (-20) = 70.
				if (0 > ava.getMinusDustpan()) {
					gamePlayer.put(
							"takeIn",
							ava.gainDustpan(roomVO.getRoomId() + "")
									- ava.getMinusDustpan());
				} else {
					gamePlayer.put("takeIn",
							lump.getDragIn() + ava.getMidwaydustpan());
				}
			}
			// Players who never played a round have no entry and show 0 hands.
			if (playerHandNum.get(lump.getUuId()) != null) {
				gamePlayer.put("handNumber", playerHandNum.get(lump.getUuId()));
			} else {
				gamePlayer.put("handNumber", 0);
			}
			gamePlayer.put("inTheRoom", ava != null);
			gamePlayer.put("nickname", lump.getNickname());
			gamePlayer.put("currentScore", lump.getTotalWinScores());
			playerDataLists.add(gamePlayer);
		}
		for (int i = 0; i < playerList.size(); i++) {
			Avatar ava = playerList.get(i);
			if (ava.getSitDownIndex() == -1) {
				JSONObject watchPlayer = new JSONObject();
				watchPlayer.put("nickName", ava.getAccount().getNickname());
				watchPlayer.put("headPath", ava.getAccount().getHeadicon());
				noSeatePlayerList.add(watchPlayer);
			}
		}
		// Remaining time in seconds = roomTime*60 - seconds elapsed; before the first round it is
		// the full room time.
		if (roomVO.getGameStartDate() != null) {
			realTimeRecord.put("begin", true);
			realTimeRecord.put(
					"suspendTime",
					roomVO.getRoomTime() * 60 - (time.getTime() - roomVO.getGameStartDate()
							.getTime()) / 1000);
		} else {
			realTimeRecord.put("begin", false);
			realTimeRecord.put("suspendTime", roomVO.getRoomTime() * 60);
		}
		// The bonus pool shown is its score total minus what has been consumed.
		realTimeRecord.put("bonusPools", roomVO.getBonusPoolsScores()
				- roomVO.getBonusPoolsConsume());
		realTimeRecord.put("noSeatePlayerList", noSeatePlayerList);
		realTimeRecord.put("playerDataLists", playerDataLists);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.REALTIMERECORD_RESPONSE, realTimeRecord.toString());
	}

	/**
	 * 离开房间
	 */
	public void exitRoom(Avatar avatar) {
		// A seated player cannot leave during a round; that player only gets an error.
		if (avatar.getSitDownIndex() != -1 && roomVO.isBegin()) { // 坐下游戏开始时
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000043);
		} else {
			// A seated player is first stood up as a voluntary stand without reservation, before
			// being removed from the room.
			if (avatar.getSitDownIndex() != -1) { // 坐下起立前结算
				this.startGameRoundOrStand(2, avatar, 0, 2);
			}
			exitRoomDetail(avatar);
			// Clears any reservation the player still holds on another seat and tells the room.
			this.exitRoomReservedEnd(avatar.getUuid());
		}
	}

	/**
	 * 房主解散房间
	 */
	public void dissolveRoom(Avatar avatar) {
		// Only the house owner can dissolve; anyone else gets Error_000031.
		if (avatar.getUuid() == roomVO.getHouseOwner()) {
			if (this.playCardsLogic == null) {
				// Without card logic the room is destroyed at once with type "4".
				this.destroyRoomLogic("4");
			} else {
				// With no round running the game ends now; during a round the room is only flagged
				// as over and ends at the next continuation or when too few players remain.
				if (!roomVO.isBegin()) {
					playCardsLogic.gameOver(1);
				} else {
					roomVO.setTheRoomOver(true);
				}
			}
		} else {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000031);
		}
		// The room card is refunded only when the owner dissolves before any round has started.
		if (avatar.getUuid() == roomVO.getHouseOwner() && roomVO.getGameStartDate() == null) { // 房主解散且没开局则返还房卡
			returnRoomCard(roomVO.getHouseOwner(), roomVO.getRoomCard());
		}
	}

	/*
	 * 玩家断线后，重回游戏
	 */
	public void returnBackAction(Avatar avatar) {
		// The returning player receives the full state; the others are told of the return twice,
		// the second time after a 1 second sleep on the calling thread.
		JSONObject json = this.playCardsLogic.returnBackAction(avatar);
		json.put("liuZuoTimeRemaining", this.getAllLiuZuoTimeRemaining());
		SendMsgManage.sendMsgToSeveralPlayersExceptPlayer(playerList,
				avatar.getUuid(), ConnectAPI.OTHER_BACK_LOGIN_RESPONSE,
				avatar.getUuid() + "");
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.BACK_LOGIN_RESPONSE, json.toString());
		// 延时后再次通知其他玩家
		try {
			Thread.sleep(1000);
			SendMsgManage.sendMsgToSeveralPlayersExceptPlayer(playerList,
					avatar.getUuid(), ConnectAPI.OTHER_BACK_LOGIN_RESPONSE,
					avatar.getUuid() + "");
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 销毁房间
	 *
	 * @param str
	 */
	public void destroyRoomLogic(String str) {
		// Teardown order: clean each avatar, broadcast, spawn a replacement system room if this
		// one never started, charge the system cut, remove room game data, drop the card logic,
		// clear reservation timers and unregister. Methods that use playCardsLogic without a null
		// check will throw afterwards.
		JSONObject json = new JSONObject();
		json.put("type", str);
		for (int i = 0; i < playerList.size(); i++) {
			playerList.get(i).destroyRoomClean();
		}
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.DISSOLVE_ROOM_RESPONSE, json.toString());
		newRoom(roomVO.getRoomType(), roomVO.getMangoKey(),
				roomVO.getGameStartDate(), roomVO.getRoomTime(),
				roomVO.isDiWang());
		// 扣除系统抽水
		this.deductSystemCost();
		removeRoomGame();
		playCardsLogic = null;
		gameTimeLogic.removeReservedAvatarAll();
		RoomManager.getInstance().destroyRoom(roomVO);
	}

	/**
	 * 移除房间游戏
	 */
	private void removeRoomGame() {
		// Uses uuidList, so players who already left also lose this room's game data, provided the
		// server context still holds their avatar.
		for (int i = 0; i < uuidList.size(); i++) {
			Avatar ava = GameServerContext.getAvatarFrom(uuidList.get(i));
			if (ava != null) {
				ava.removeRoomGame(roomVO.getRoomId() + "");
			}
		}
	}

	/**
	 * 离开房间细节
	 *
	 * @param avatar
	 */
	private void exitRoomDetail(Avatar avatar) {
		// The broadcast goes out before the avatar is removed from playerList, so the leaving
		// player receives it too.
		avatar.exitTheRoomClean();
		JSONObject json = new JSONObject();
		json.put("accountName", avatar.getAccount().getNickname());
		json.put("status_code", "0");
		json.put("uuid", avatar.getUuid());
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.OUT_ROOM_RESPONSE, json.toString());
		// The index from indexOf is passed to remove, so the list element is removed by position
		// rather than the int uuid being read as a position.
		if (this.openFourCardList.contains(avatar.getUuid())) {
			this.openFourCardList.remove(this.openFourCardList.indexOf(avatar
					.getUuid()));
		}
		playerList.remove(avatar);
	}

	/*
	 * 出门
	 */
	public void shoutScoresOperation(Avatar avatar, int type,
			Double shoutScores) {
		// Passes mode 2 to the card logic; a true result means the step is complete and play moves
		// on to dealing, splitting or settling.
		boolean flag = this.playCardsLogic.shoutScoresOperation(avatar, type,
				shoutScores, 2);
		if (flag) { // 发牌或者结算
			playCardsLogic.sendCardOrSeparateCardOrEndGame();
		}
	}

	/**
	 * 亮牌或者亮四张
	 *
	 * @param avatar
	 * @param orders
	 */
	public void disassemble(Avatar avatar, String orders) {
		// Pure delegation to the card logic.
		playCardsLogic.disassemble(avatar, orders);
	}

	/**
	 * Balance is checked before seating, so a player short of points gets Error_000052 even if
	 * they are not seated.
	 */
	public void midwayAddDustpan(Avatar avatar, Double addDustpanCount) {
		// 账户积分不足
		if (addDustpanCount > (avatar.getAccount().getRoomcard()
				- avatar.gainDustpanAll() - avatar.getMidwaydustpan())) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000052);
			return;
		}
		if (avatar.getSitDownIndex() == -1) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000035);
			return;
		}
		// Accepted requests take effect at once between rounds, or are queued during a round.
		controlAddDustpanNO(avatar, addDustpanCount);
	}

	/**
	 * 加入积分
	 *
	 * @param avatar
	 * @param addDustpanCount
	 */
	private void controlAddDustpanNO(Avatar avatar, Double addDustpanCount) {
		// 正在游戏中点加入
		if (roomVO.isBegin()) {
			// During a round the points are only queued as midway, and the requester is sent
			// Error_000041; addMidwaydustpan applies them at the next continuation.
			avatar.updateMidwaydustpan(addDustpanCount);
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000041);
		} else {
			// Between rounds the total carried, the room points and the lump-sum drag-in all grow
			// at once.
			avatar.setTotalDustpan(roomVO.getRoomId()
					+ "",
					ArithUtil
							.add(addDustpanCount, avatar
									.gainTotalDustpan(roomVO
											.getRoomId() + "")));
			//总携带记录
			avatar.updateDustpan(roomVO.getRoomId() + "", addDustpanCount);
			gameRecordLogic.updateLumpSumDragIn(avatar.getUuid(), addDustpanCount);
			// Broadcast as "uuid:points:seat", for example "1001:150.0:3".
			String code = avatar.getUuid()
					+ ":"
					+ avatar.gainDustpan(roomVO.getRoomId() + "") + ":"
					+ avatar.getSitDownIndex();
			SendMsgManage.sendMsgToSeveralPlayers(playerList, ConnectAPI.ADDDUSTPAN_RESPONSE, code);
		}
	}

	/**
	 * 加入积分
	 *
	 * @param avatar
	 * @param addDustpanCount
	 */
	private void addDustpan(Avatar avatar, Double addDustpanCount) {
		// 总结算实实在在携带分散
		LumpSumVO lumpSumVO = gameRecordLogic
				.getLumpSumVOByAccountUuid(avatar.getUuid());
		// 可用房卡
		double roomCard = ArithUtil.sub(avatar.getAccount().getRoomcard()
				, avatar.gainDustpanAll());
		// Same limit as the sit-down check: room card - points held in all rooms - queued midway.
		roomCard = ArithUtil.sub(roomCard, avatar.getMidwaydustpan());
		if (addDustpanCount > roomCard) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000052);
		} else {
				// 游戏已开始时暂存为分散
			if (roomVO.isBegin()) {
				// As in controlAddDustpanNO, points added during a round wait as midway points.
				avatar.updateMidwaydustpan(addDustpanCount);
			} else {
				// Total carried into this room grows by the new amount.
				avatar.setTotalDustpan(roomVO.getRoomId() + "",
								ArithUtil.add(addDustpanCount,
										avatar.gainTotalDustpan(roomVO.getRoomId() + "")));
				// Only the new amount goes to the lump-sum drag-in here; queued midway points
				// folded in below reach the drag-in at the next round through notBeginDustpan.
				double dustpan = addDustpanCount;
				gameRecordLogic.updateLumpSumDragIn(avatar.getUuid(), addDustpanCount);
				// 是否扣抽水(输光情况)
				double totalWinScores = lumpSumVO.getTotalWinScores();
				// A negative lifetime result is stored as minusDustpan; startGameRound resets it
				// to 0, and realTimeRecord uses it meanwhile.
				if (0 > totalWinScores) { // 亏钱在起局后再扣抽水
					avatar.setMinusDustpan(totalWinScores);
				}
				// 分散更新
				if (avatar.getMidwaydustpan() > 0) {
					// Queued midway points are folded in: adding 50 with 20 queued raises room
					// points by 70, clears the queue and records 20 as notBeginDustpan.
					double midway = avatar.getMidwaydustpan();
					dustpan = ArithUtil.add(dustpan, midway);
					avatar.setMidwaydustpan(0.0);
					avatar.setTotalDustpan(roomVO.getRoomId() + "", ArithUtil.add(midway, avatar.gainTotalDustpan(roomVO.getRoomId() + "")));
					avatar.addNotBeginDustpan(midway);
				}
				// Room points grow by the combined amount in a single update.
				avatar.updateDustpan(roomVO.getRoomId() + "", dustpan);
			}
		}
	}

	/**
	 * 积分不足
	 *
	 * @param avatar
	 */
	public void dustpanNotEnough(Avatar avatar) {
		// Bets already placed this round count as points still held.
		double score = 0;
		if (avatar.getPlayerVO() != null) {
			score = avatar.getPlayerVO().getCurrentRoundBottomPours();
		}
		// 获取修改分数
		double dustpan = ArithUtil.add(avatar.gainDustpanAll(), score);
		// 获取扣抽水的分数
		double totalDustpan = avatar.gainTotalDustpanAll();
		// winOrLose = (points held + bet) - total carried in.
		double winOrLose = ArithUtil.sub(dustpan, totalDustpan);
		double availableScore = ArithUtil.sub(avatar.getAccount().getRoomcard(),
				totalDustpan);
		// Simplifies to room card - total carried - result: with card 500, carried 200 and 150
		// held plus 5 bet, the result is -45 and 345 is available.
		availableScore = ArithUtil.sub(availableScore, winOrLose);
		// Below 50 times mangoKey (100 when the key is 2) the player is told points are
		// insufficient; otherwise the client is offered the available amount to bring in.
		if (availableScore < ArithUtil.mul(roomVO.getMangoKey(), 50)) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000014);
		} else {
			// 带入
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.DUSTPANNOTENOUGH_RESPONSE, availableScore + "");
		}

	}

	/**
	 * 开始新的一局
	 */
	private void startGameRound() {
		// The check and setBegin run together under the lock, so only one caller starts a round; a
		// room no longer registered in RoomManager never starts.
		synchronized (this) {
			if (roomVO.isBegin()
					|| RoomManager.getInstance().getRoomLogicByRoomId(
							roomVO.getRoomId()) == null) { // 游戏已经开始
				return;
			}
			roomVO.setBegin(true);
		}
		// 发送选择奖池
		double bonus = BonusPoolsManage.getInstance().getBonus();
		// Every avatar in the room receives the bonus value from BonusPoolsManage.
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.SELECTMONEYPOOL_RESPONSE, bonus + "");
		// 下局切牌
		nextGameCards();
		// 初始牌逻辑
		initPlayCardsLogic();
		// 加入芒果池
		addMangGuoChi();
		// 初始芒果池明细
		mangGuoDetailMap = new HashMap<String, Double>();

		// score sums each seated player's bottom bet and becomes the round's starting pot.
		double score = 0;
		StringBuffer dustpanInfo = new StringBuffer();

		// 发送机器人表情
		this.sendRobotEmoji();

		//扣除底注、累计玩家手数
		Avatar bankerAvatar = playCardsLogic.getBankerAvatar();
		// Only seated avatars pay the bottom bet and count a hand; spectators are skipped.
		for (int i = 0; i < playerList.size(); i++) {
			if (playerList.get(i).getSitDownIndex() != -1) {

				// Counts a hand for this player before the bet is taken.
				this.handNumber(playerList.get(i).getAccount());
				Avatar ava = playerList.get(i);
				// 记录局数
				try {
					// A failure in the record updates is printed and the loop continues, so the
					// bet is still taken.
					gameRecordLogic.updateLumpSumRoundNumber(ava.getUuid(), 1);
					// Midway points folded in by addDustpan before this round reach the drag-in
					// only here.
					gameRecordLogic.updateLumpSumDragIn(ava.getUuid(), ava.getNotBeginDustpan());
				} catch (Exception e) {
					System.out.println(ava.getAccount().getNickname() + ":"
							+ roomVO.getRoomId());
					e.printStackTrace();
				}
				// 扣除底注
				double piZi = roomVO.getMangoKey();
				// The loss marker set in addDustpan is cleared once a new round starts.
				if (0 > ava.getMinusDustpan()) {
					ava.setMinusDustpan(0.0);
				}
				// Cleared after being added to the drag-in just above, so it is counted once.
				ava.setNotBeginDustpan(0.0);
				// Each seated player pays mangoKey as the bottom bet.
				ava.updateDustpan(roomVO.getRoomId() + "", ArithUtil.sub(0, piZi));
				ava.getPlayerVO().setCurrentRoundBottomPours(piZi);
				// One entry per player, "uuid:points:bet:mango,", such as "1001:95.0:1.0:2.0,".
				dustpanInfo.append(ava.getUuid()
						+ ":"
						+ ava.gainDustpan(roomVO.getRoomId() + "")
						+ ":"
						+ piZi
						+ ":"
						+ ava.getPlayerVO().getMangoContribute()
						+ ",");
				// With three seated players and mangoKey 1, the pot starts at 3.
				score = ArithUtil.add(score, piZi);
			}
		}
		//开始游戏
		playCardsLogic.startGame(score);

		JSONObject json = new JSONObject();
		json.put("diuFenChi", playCardsLogic.getAllDie());
		json.put("operationBig", 2);
		json.put("effectiveBet", roomVO.getMangGuoChi());
		// Strips the trailing comma; with no seated player the buffer is empty and substring
		// throws, so at least one player must be seated.
		json.put("xiaZhu", dustpanInfo.substring(0, dustpanInfo.length() - 1));
		json.put("scorePool", score);
		json.put("mangGuo", roomVO.getMangGuoChi());
		json.put("mangGuoDetailMap", mangGuoDetailMap);
		json.put("operationUuid", bankerAvatar.getUuid());
		json.put("bankerId",bankerAvatar.getUuid());
		json.put("mangoPool", playCardsLogic.getMangoNumber());
		json.put("firstFapaiUuid", bankerAvatar.getUuid());
		// The same JSON object is reused and only paiArray changes per recipient, so each player
		// gets its own cards.
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			json.put("paiArray", avatar.getPlayerVO().getPaiArray());
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.STARTGAME_DEH_RESPONSE,
					json.toString());
		}
		// 根据多少人玩来自动发牌
		float sleepTime = (float) (0.4 * this.getSeatAvatarNum() + 2.0);
		// Waits 0.4 s per seated player plus 2 s before play starts: five seated players give 4 s,
		// on the calling thread while the lock from startGameRoundOrStand is held.
		try {
			Thread.sleep((long) (sleepTime * 1000));
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		// 开始游戏
		playCardsLogic.buttonToNotify();
		// 透视牌               全透
		this.perspectiveResAll();
	}

	/**
	 * 初始化发牌逻辑
	 */
	private void initPlayCardsLogic() {
		// On the first round only, newRoom is called while the start date is still null, which is
		// the condition it needs to create a replacement system room.
		playCardsLogic.initPlayCardsLogic();
		// 第一次开始游戏 房间定时清除
		if (roomVO.getGameStartDate() == null) {
			newRoom(roomVO.getRoomType(), roomVO.getMangoKey(),
					roomVO.getGameStartDate(), roomVO.getRoomTime(), roomVO.isDiWang());
			roomVO.setStartGame(true);
			// Setting the start date marks the room as started for every later time calculation
			// and check.
			roomVO.setGameStartDate(new Date());
			TimeUtil.stopAndDestroyRoom(roomVO.getRoomId());
			// Replaces the pre-start timer with the full room time; with roomTime 60 the room is
			// destroyed after 3600000 ms and a warning goes out at (60-3)*60000 = 3420000 ms.
			TimeUtil.delayDestroyRoom(roomVO.getRoomId(),
					roomVO.getRoomTime() * 60 * 1000);
			TimeUtil.delayDestroyRoomHint(roomVO.getRoomId(),
					(roomVO.getRoomTime() - 3) * 60 * 1000, ErrorCode.Error_000051);
		}
	}

	/**
	 * @category 计算玩家的芒果贡献。修或者芝麻，以及所有人先交出全芒
	 */
	private void addMangGuoChi() {
		/** 修或者芝麻 */
		double maxMango = 0;
		// 修或者芝麻
		for (int i = 0; i < seatVOArray.length; i++) {
			// First pass: seats whose type flag is set pay their own amount, and the largest
			// amount is tracked.
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			// 坐下
			if (avatar == null || !seatVO.isType()) {
				continue;
			}
			// Each payment is taken from both room points and the room card, recorded on the
			// player VO, added to the pool and itemized by uuid.
			double mangGuo = this.getAvatarMangGuo(avatar);
			avatar.updateDustpan(roomVO.getRoomId() + "",
					ArithUtil.sub(0, mangGuo));
			avatar.updateRoomCard(ArithUtil.sub(0, mangGuo));
			avatar.getPlayerVO().setMangoContribute(mangGuo);
			roomVO.updateMangGuoChi(mangGuo);
			this.addMangGuoDetailMap(avatar.getUuid() + "", mangGuo);
			if (mangGuo > maxMango) {
				maxMango = mangGuo;
			}
		}
		// 没有选修或者芝麻
		for (int i = 0; i < seatVOArray.length; i++) {
			// Second pass: seats without the flag pay the largest first-pass amount; if the first
			// seats paid 2 and 4, each of these pays 4.
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			// 坐下
			if (avatar == null || seatVO.isType()) {
				continue;
			}
			// When nobody paid in the first pass, the first of these seats pays its own amount,
			// which then becomes the running max for the seats after it.
			double mangGuo = maxMango;
			if (mangGuo == 0) {
				mangGuo = this.getAvatarMangGuo(avatar);
			}
			avatar.updateDustpan(roomVO.getRoomId() + "",
					ArithUtil.sub(0, mangGuo));
			avatar.updateRoomCard(ArithUtil.sub(0, mangGuo));
			avatar.getPlayerVO().setMangoContribute(mangGuo);
			roomVO.updateMangGuoChi(mangGuo);
			this.addMangGuoDetailMap(avatar.getUuid() + "", mangGuo);
			if (mangGuo > maxMango) {
				maxMango = mangGuo;
			}
		}
	}

	/*
	 * 获取玩家芒果贡献
	 */
	private Double getAvatarMangGuo(Avatar avatar) {
		// Pot mango value when the quan-mang option is on, plus the player's own xiu amount: 2 + 1
		// gives 3.
		Double mangGuo = 0.0;
		// 全芒
		if (roomVO.isQuanMang()) {
			mangGuo = ArithUtil.add(mangGuo, roomVO.getMangoValue());
		}
		// 修及修或者及双修或者
		mangGuo = ArithUtil.add(mangGuo,
				avatar.getPlayerVO().getXiuAndZouMango());
		return mangGuo;
	}

	/**
	 * 继续游戏
	 */
	public void continueTheGame() {
		// Four ticks, the first after 500 ms and then one each second, on a Timer thread. Tick 2
		// tops up robots, applies midway points and stands players; tick 3 ends a room flagged as
		// over; tick 4 starts the next round or pauses.
		startGameTimerNum = 4;
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Stops at 0 so later ticks cannot go negative.
				if (startGameTimerNum > 0) {
					startGameTimerNum--;
				}

				// The room is over: the timer is cancelled and the game ends with code 1, so no
				// later tick runs.
				if (startGameTimerNum == 1 && roomVO.isTheRoomOver()) {
					timer.cancel();
					playCardsLogic.gameOver(1);
				}
				if (startGameTimerNum == 2) {
					// 机器人加筹码
					addRobotTakeScore();
					// 分散加入
					addMidwaydustpan();
					// 积分不足起立
					isGamblersLoseOut();
				}
				if (startGameTimerNum <= 0) {
					timer.cancel();
					if (getSeatAvatarNum() < 2) {
						// Too few players: play pauses until a sit-down calls resetGames.
						theGamePlayToStop = true;
					} else {
						startGameRoundOrStand(1, null, -1, -1);
					}
				}
			}
		};
		timer.schedule(task, 500, 1000);
	}

	/**
	 * 机器人分数不足时延时加筹码
	 */
	private void addRobotTakeScore() {
		Random ran = new Random();

		// Minimum = 2*mangoKey plus the pot mango value when quan-mang is on; with key 1 and value
		// 2 that is 4, before each robot's own xiu amount is added.
		double minScore = roomVO.getMangoKey() * 2
				+ (roomVO.isQuanMang() ? roomVO.getMangoValue() : 0);

		for (final Avatar avatar : playerList) {
			// Only RobotAvatar instances are topped up.
			if (!(avatar instanceof RobotAvatar)) { // 不是机器人
				continue;
			}
			// 游戏当前分数
			double currentScore = avatar.gainDustpan(roomVO.getRoomId() + "");
			final double minScoreTemp = minScore
					+ avatar.getPlayerVO().getXiuAndZouMango();
			if (currentScore < minScoreTemp) {
				// A false result returns from the whole method, so the robots after this one are
				// skipped as well.
				if (!checkRobotHaveTakeNum(avatar.getUuid(), true)) { // 如果还有可带入次数
					return;
				}
				// Each robot tops up on its own thread after 2000 to 11999 ms, so its actions
				// arrive at a random later time.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(ran.nextInt(10000) + 2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The robot's room card is raised first, so the balance checks in sitDown
						// or controlAddDustpanNO pass for this amount.
						double num = getRobotTakeScore();
						double roomcard = avatar.getAccount().getRoomcard();
						avatar.getAccount().setRoomcard(roomcard + num);
						// A robot that was stood up with a reservation sits back into the seat
						// reserved for it; one without a reservation stays standing.
						if (avatar.getSitDownIndex() == -1) { // 去坐下
							int downIndex = -1;
							for (int i = 0; i < seatVOArray.length; i++) {
								SeatVO seatVO = seatVOArray[i];
								if (avatar.getUuid() == seatVO
										.getReservedUuid()) {
									downIndex = i;
									break;
								}
							}
							if (downIndex >= 0) {
								sitDown(avatar.getUuid(), downIndex, num);
							}
						} else {
							// A seated robot adds the points; during a round they are queued as
							// midway.
							controlAddDustpanNO(avatar, num);
						}

					}
				});
				t.start();
			}
		}
	}

	/**
	 * Returns true for every uuid and flag; robotMaxTakeNum is not read here.
	 */
	private boolean checkRobotHaveTakeNum(int uuId, boolean addFlag) {
		return true;
	}

	/**
	 * 分数
	 *
	 * @return
	 */
	public double getRobotTakeScore() {
		// Base plus a random extra from GameConfig for mangoKey 1, 2, 5 or 10; any other key
		// leaves 0 and prints an error.
		Random random = new Random();
		double mangoKey = roomVO.getMangoKey();
		double num = 0;
		if (mangoKey == 1) {
			num = GameConfig.ONE_ODDS_ROBOT_TAKE_SCORE
					+ random.nextInt(GameConfig.ONE_ODDS_ROBOT_RAN_TAKE_SCORE);
		} else if (mangoKey == 2) {
			num = GameConfig.TWO_ODDS_ROBOT_TAKE_SCORE
					+ random.nextInt(GameConfig.TWO_ODDS_ROBOT_RAN_TAKE_SCORE);
		} else if (mangoKey == 5) {
			num = GameConfig.FIVE_ODDS_ROBOT_TAKE_SCORE
					+ random.nextInt(GameConfig.FIVE_ODDS_ROBOT_RAN_TAKE_SCORE);
		} else if (mangoKey == 10) {
			num = GameConfig.TEN_ODDS_ROBOT_TAKE_SCORE
					+ random.nextInt(GameConfig.TEN_ODDS_ROBOT_RAN_TAKE_SCORE);
		} else {
			System.out.println("机器人带分错误");
		}
		// 一次不能带入50皮子
		if (num > 50 * roomVO.getMangoKey()) {
			// 除50芒
			num = (int) (num / (50 * roomVO.getMangoKey()));
			// Amounts over 50 times mangoKey are rounded down to a multiple of it: with key 2 and
			// 230, 230/100 truncates to 2, giving 200.
			num = (int) (num * 50 * roomVO.getMangoKey());
		}
		return num;
	}

	/**
	 * 沿着定时器完成接下来的游戏
	 */
	private void resetGames() {
		// Acts only when a continuation paused for lack of players and no round is running; it is
		// called from sitDown under the playCardsLogic lock.
		if (theGamePlayToStop && !roomVO.isBegin()) {
			theGamePlayToStop = false;
			this.isGamblersLoseOut();
			if (roomVO.isTheRoomOver()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// A room flagged as over ends here after a 1 second sleep, instead of starting a
				// round.
				playCardsLogic.gameOver(1);
				return;
			}
			if (getSeatAvatarNum() < 2) {
				// Still fewer than two players, so the pause is kept for the next sit-down.
				theGamePlayToStop = true;
			} else {
				startGameRoundOrStand(1, null, -1, -1);
			}
		}
	}

	/**
	 * 得到坐下玩家数量
	 *
	 * @return
	 */
	private int getSeatAvatarNum() {
		// Counts seats with a uuid above 0, whether or not that avatar is still in playerList.
		int seatAvatarNum = 0;
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			if (seatVO.getUuid() > 0) {
				seatAvatarNum++;
			}
		}
		return seatAvatarNum;
	}

	/**
	 * 赌徒积分不足 起立
	 */
	private void isGamblersLoseOut() {
		// Runs between rounds and decides, seat by seat, whether each player stands.
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar == null) {
				continue;
			}
			// 要减去的最小分散
			double score = this.getGameMinScore(avatar, seatVO.isType());
			// 积分不足 或者点起立
			if (avatar.getStandUp() == 1) {
				// A deferred voluntary stand: stand without keeping the seat.
				this.startGameRoundOrStand(2, avatar, 0, 2);
			} else if (avatar.getStandUp() == 2) {
				// A deferred stand with the seat kept for the same player.
				this.startGameRoundOrStand(2, avatar, avatar.getUuid(), 2);
			} else if (avatar
					.gainDustpan(roomVO.getRoomId() + "") < 3){
				// Below a fixed 3 points the player stands with the seat reserved and is told
				// points are insufficient.
				this.startGameRoundOrStand(2, avatar, avatar.getUuid(), 1);
				SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000046);
			} else if (avatar.gainDustpan(roomVO.getRoomId()
					+ "") + avatar.getMidwaydustpan() < score || !avatar.isOnLine()) {

				this.startGameRoundOrStand(2, avatar, avatar.getUuid(), 1);
				SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000046);
			}
			// The deferred flag is reset for every player checked, whether or not they stood.
			avatar.setStandUp(0);
		}
	}

	/**
	 * 到最小分数为止。
	 *
	 * @return
	 */
	private double getGameMinScore(Avatar avatar, boolean seatType) {
		// Seats with the type flag need 2*mangoKey plus their own mango (key 1 and mango 3 give
		// 5); other seats need the room's max mango.
		double score = 0.0;
		// 修或者芝麻，则判断赔率
		if (seatType) {
			score = ArithUtil.add(ArithUtil.mul(roomVO.getMangoKey(), 2),
					this.getAvatarMangGuo(avatar));
		} else { // 亮四
			score = roomVO.gainMaxMango();
		}
		return score;
	}

	/**
	 * 重新登陆发送牌信息
	 *
	 * @param avatar
	 */
	public void loginReturnCard(Avatar avatar) {
		// Outside a round there are no cards to resend.
		if (!roomVO.isBegin())
			return;
		JSONArray jsonArray = getAvatarCardArr(avatar.getUuid());
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.LOGIN_RETURN_CARD_RESPONSE, jsonArray.toString());
	}

	/**
	 * 获取玩家手牌信息
	 *
	 * @param uuid
	 * @return
	 */
	private JSONArray getAvatarCardArr(int uuid) {
		// Only seats with the type flag set are included; the requester sees its own cards and
		// masked cards for the others.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < seatVOArray.length; i++) {
			Avatar avatar = getAvatarByUuid(seatVOArray[i].getUuid());
			if (!seatVOArray[i].isType() || avatar == null) {
				continue;
			}
			if (avatar.getUuid() == uuid) { // 当前客户端玩家
				jsonArray.add(getAvatarCard(avatar));
			} else {
				jsonArray.add(getAvatarCardLater(avatar));
			}
		}
		return jsonArray;
	}

	/**
	 * 获取玩家的牌信息
	 *
	 * @param avatar
	 * @return
	 */
	private String getAvatarCard(Avatar avatar) {
		// Format "uuid:front,...,behind,...", with zero-valued behind cards skipped, for example
		// "1001:12,34,5".
		String str = avatar.getUuid() + ":";
		List<Integer> paiListA = avatar.getPlayerVO().getBehindSendOfCardList();
		List<Integer> paiListB = avatar.getPlayerVO().getFrontSendOfCardList();
		for (int i = 0; i < paiListB.size(); i++) {
			str += paiListB.get(i) + ",";
		}
		for (int i = 0; i < paiListA.size(); i++) {
			if (paiListA.get(i) == 0) {
				continue;
			}
			str += paiListA.get(i) + ",";
		}
		// Drops the trailing comma; with no cards at all it drops the colon instead.
		return str.substring(0, str.length() - 1);
	}

	/**
	 * 获取玩家当前的牌信息
	 *
	 * @param avatar
	 * @return
	 */
	private String getAvatarCardLater(Avatar avatar) {
		// The first two cards are always sent as -2, for example "1001:-2,-2,7,9".
		String str = avatar.getUuid() + ":";
		List<Integer> paiList = avatar.getPlayerVO()
				.getBehindSendOfCardList();
		str += "-2,-2,";// 前两张没有亮
		for (int i = 0; i < paiList.size(); i++) {
			str += paiList.get(i) + ",";
		}
		return str.substring(0, str.length() - 1);
	}

	/**
	 * 重连玩家进入
	 *
	 * @param avatar
	 */
	public void LoginReturnInfo_DEH(Avatar avatar) {
		// Outside a round, or after teardown, the client gets only type 0.
		JSONObject json = new JSONObject();
		if (!roomVO.isBegin() || playCardsLogic == null) {
			json.put("type", 0);
		} else {
			json = this.playCardsLogic.LoginReturnInfo_DEH(avatar);
			// Also sends the perspective result if this account matches the special field.
			this.perspectiveRes(avatar);
		}
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.RETURN_ONLINE_RESPONSE, json.toString());
		/**
		 * 重连后判断之前是否已分牌，若分牌，发送distributional=1,告诉客户端已分牌。
		 * */
		if (avatar.getPlayerVO().getDistributional() == 1) {
			// The split notice follows the state after a 1 second sleep on the calling thread; the
			// player VO must be non-null here.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.BEGINDISASSEMBLE_RESPONSE, "1");
		}
	}

	/**
	 * 获取所有留座时间
	 *
	 * @return
	 */
	public JSONArray getAllLiuZuoTimeRemaining() {
		// Reservations last 120 seconds; one taken 45 seconds ago reports 75.
		int timeCount = 120;
		Date date = new Date();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			JSONObject json = new JSONObject();
			// Seats with no reservation are skipped, which also skips the empty liuZuoTime string
			// left by reservedEnd that parseLong would reject.
			if (seatVO == null || seatVO.getReservedUuid() == 0) {
				continue;
			}
			// liuZuoTime holds epoch milliseconds as a string.
			long liuZuoTime = Long.parseLong(seatVO.getLiuZuoTime());
			int time = timeCount - (int) ((date.getTime() - liuZuoTime) / 1000);
			json.put("reservedUuid", seatVO.getReservedUuid());
			json.put("liuZuoTime", time);
			json.put("seatInxex", i);
			jsonArray.add(json);
		}
		return jsonArray;
	}

	/*
	 * 通过id获取avatar
	 */
	public Avatar getThePlayerByUuid(int uuid) {
		// Searches playerList only; unlike getAvatarByUuid it has no robot fallback.
		for (int i = 0; i < playerList.size(); i++) {
			if (playerList.get(i).getUuid() == uuid) {
				return playerList.get(i);
			}
		}
		return null;
	}

	/**
	 * 游戏结束结算更新积分
	 */
	private void deductSystemCost() {
		// Settles each lump-sum entry's pending winScores once, at destruction.
		Map<Integer, LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		for (Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()) {
			LumpSumVO lumpSumVO = entry.getValue();
			Integer uuid = entry.getKey();
			Avatar ava = GameServerContext.getAvatarFrom(uuid);
			double winScores = lumpSumVO.getWinScores();
			//系统抽水
			double systemCost = Math.abs(ArithUtil.mul(winScores, 0.025));//获取系统抽水
			// Robots get two ranking rows from the same record object: type 1 with the total
			// result, and type 2 with the award-pool draw (0 if none).
			if (RobotManage.getInstance().getRobotList().containsKey(uuid)) { // 机器人
				//排行榜
				RobotRecord robotRecord = new RobotRecord();
				robotRecord.setDifen(roomVO.getMangoKey());
				robotRecord.setGameTime(new Date());
				robotRecord.setRoomId(roomVO.getRoomId());
				robotRecord.setWinScore(lumpSumVO.getTotalWinScores());
				robotRecord.setType(1);
				RobotRecordService.getInstance().insert(robotRecord);
				//盈亏榜
				Double awardPoolDrawScore = roomVO.getAwardPoolDrawScore().get(uuid);
				if (awardPoolDrawScore == null) {
					awardPoolDrawScore = 0.0;
				}
				robotRecord.setWinScore(awardPoolDrawScore);
				robotRecord.setType(2);
				RobotRecordService.getInstance().insert(robotRecord);
			} else { // 玩家
				// A player with no avatar in the server context is skipped entirely, including the
				// agent bonus and the reset below.
				if (ava == null) {
					continue;
				}
				// Winners lose 5% of their win from the room card, rounded to 2 places: 123.45
				// gives 6.17.
				if (winScores > 0) {
					//系统回扣
					double theSystemCost = ArithUtil.round(winScores * 0.05, 2);//获取系统返回
					//更新账户信息
					ava.updateRoomCard(ArithUtil.sub(0, theSystemCost));
				}
			}
			//向代理返回红利
			AgentAccountManage.getInstance().calculateRedMoney(ava.getUuid(), systemCost);
			// Zeroing winScores stops a second settlement from charging the same amount again.
			lumpSumVO.setWinScores(0.0);
		}
	}

	/*
	 * 通知附近玩家的信息
	 */
	public void getDistance(Avatar avatar) {
		// Sends the current contents of the closeRangeList field.
		JSONObject json = new JSONObject();
		json.put("data", closeRangeList);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.CLOSERANGE_RESPONSE, json.toString());
	}

	/*
	 * 获取所有玩家的位置
	 */
	private boolean getAllDistance(Avatar avatar) {
		// True when no other seated player is within 30 of this avatar.
		List<CloseRangeVO> cRangeVOs = getAvatarDistance(avatar, 0);// 获取玩家的位置
		if (cRangeVOs.size() > 0) { // 有距离过近的玩家时返回false
			return false;
		}
		return true;
	}

	/*
	 * 获取与该玩家距离30米以内的坐下玩家
	 */
	private List<CloseRangeVO> getAvatarDistance(Avatar avatar, int index) {
		// Scans seats from index onward, skipping the avatar itself and any pair where either side
		// lacks a latitude.
		List<CloseRangeVO> closeRangeList = new ArrayList<CloseRangeVO>();
		for (int i = index; i < seatVOArray.length; i++) {
			Avatar ava = getThePlayerByUuid(seatVOArray[i].getUuid());
			if (ava == null || seatVOArray[i].getUuid() <= 0) {
				continue;
			}
			if (avatar.getUuid() != seatVOArray[i].getUuid()
					&& avatar.getLatitude() != null
					&& !avatar.getLatitude().equals("") && ava.getLatitude() != null
					&& !ava.getLatitude().equals("")) {
				int distance = LocationUtil.getDistance(
						avatar.getLatitude(),
						avatar.getLongitude(),
						ava.getLatitude(),
						ava.getLongitude());
				// A distance of 30 or less, as returned by LocationUtil, counts as too close and
				// adds a pair record.
				if (30 >= distance) {
					CloseRangeVO cR = new CloseRangeVO();
					cR.setUuidA(avatar.getUuid());
					cR.setNickNameA(avatar.getAccount().getNickname());
					cR.setHeadiconA(avatar.getAccount().getHeadicon());
					cR.setUuidB(ava.getUuid());
					cR.setNickNameB(ava.getAccount().getNickname());
					cR.setHeadiconB(ava.getAccount().getHeadicon());
					cR.setDistance(distance);
					closeRangeList.add(cR);
				}
			}
		}
		return closeRangeList;
	}

	/**
	 * 提示解散房间
	 *
	 * @param str
	 */
	public void delayDestroyRoomHint(String str) {
		// Sends the given text to everyone in the room as an error-channel message.
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.ERROR_RESPONSE, str);
	}

	/**
	 * 还房卡
	 *
	 * @param accountId
	 */
	private static void returnRoomCard(int accountId, Double roomCard) {
		// An online avatar is credited in memory; otherwise the account is updated through
		// AccountManage with flag 1.
		Avatar avatar = GameServerContext.getAvatarFromOn(accountId);
		if (avatar != null) {
			avatar.updateRoomCard(roomCard);
		} else {
			AccountManage.getInstance().updateRoomCard(accountId, roomCard, 1);
		}
	}

	public void perspectiveResAll() {
		// Sends the card logic's perspective data to the avatars listed by getSpecial, if there
		// are any.
		List<Avatar> specialList = this.playCardsLogic.getSpecial();
		if (specialList.size() > 0) {
			JSONArray jsonArray = playCardsLogic.getPerspectivePai();
			SendMsgManage
					.sendMsgToSeveralPlayers(specialList,
							ConnectAPI.PERSPECTIVERES_RESPONSE,
							jsonArray.toString());
		}
	}

	/**
	 * 向拥有透视牌特权的玩家返回透视到的牌
	 */
	private void perspectiveRes(Avatar avatar) {
		// Acts only when the account's isGame value equals the special field.
		if (avatar.getAccount().getIsGame().equals(special) ) {
			JSONArray jsonArray = playCardsLogic.getPerspectivePai();
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.PERSPECTIVERES_RESPONSE, jsonArray.toString());
		}
	}

	/**
	 * 玩家获取某次特定牌型出现的提示
	 */
	public void specifyCardHint(Avatar avatar) {
		// Same account gate as perspectiveRes; the hint comes from the card logic.
		if (avatar.getAccount().getIsGame().equals(special)) {
			JSONObject json = playCardsLogic.specifyCardHint(avatar);
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.SPECIFY_CRAD_HINT_RESPONSE, json.toString());
		}
	}

	/**
	 * 玩家指定牌型出现
	 *
	 * @param avatar
	 * @param paiList
	 */
	public void specifyCard(Avatar avatar, List<Integer> paiList) {
		// Same account gate; the result code from the card logic is sent back as text.
		if (avatar.getAccount().getIsGame().equals(special)) {
			int resultType = playCardsLogic.specifyCard(avatar, paiList);
			SendMsgManage
					.sendMsgToOnePlayer(avatar.getUuid(),
							ConnectAPI.SPECIFY_CRAD_RESPONSE,
							resultType + "");
		}
	}

	private void exitRoomReservedEnd(int accountUuid) {
		// Does nothing for a player who holds no reservation.
		int seatIndex = this.getReservedSeatIndex(accountUuid);
		if (seatIndex != -100) {
			this.gameTimeLogic.removeReservedAvatar(seatIndex);
			reservedEnd(seatIndex);
		}
	}

	/**
	 * 过时返回数据
	 *
	 * @param sitIndex
	 */
	public void reservedEnd(int sitIndex) {
		// The reserved uuid is read before it is cleared, so clients learn whose reservation
		// ended.
		JSONObject json = new JSONObject();
		json.put("seatIndex", sitIndex);
		json.put("uuid", seatVOArray[sitIndex].getReservedUuid());
		seatVOArray[sitIndex].setReservedUuid(0);
		seatVOArray[sitIndex].setNickName("");
		seatVOArray[sitIndex].setHeadicon("");
		seatVOArray[sitIndex].setLiuZuoTime("");
		SendMsgManage.sendMsgToSeveralPlayers(playerList,
				ConnectAPI.RESERVEDEND_RESPONSE, json.toString());

		// 刷新手牌
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			JSONArray jsonArray = getAvatarCardArr(avatar.getUuid());
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.LOGIN_RETURN_CARD_RESPONSE, jsonArray.toString());
		}
	}

	/**
	 * 判断留座玩家uuid
	 *
	 * @param uuid
	 * @param seatIndex
	 * @return
	 */
	private boolean isReservedAvatar(int uuid, int seatIndex) {
		// The first reservation matching uuid decides: true if it is on this seat, false if it is
		// on another; true when the player has none.
		for (int i = 0; i < seatVOArray.length; i++) {
			if (seatVOArray[i].getReservedUuid() == uuid) {
				if (i == seatIndex) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 操作延时
	 *
	 * @param avatar
	 */
	public void operationTimeDelay(Avatar avatar, int type) {
		// price comes from SystemDataManage; the request is charged only if it succeeds.
		int number = 0;
		double price = SystemDataManage.getInstance()
				.getDelayValue(1);
		boolean flag = false;
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("uuid", avatar.getUuid());
		json.put("nickname", avatar.getAccount().getNickname());
		// Free points (room card minus points held in rooms) below the price give number -100 and
		// no charge.
		if (avatar.getAccount().getRoomcard() - avatar.gainDustpanAll() < price) {
			json.put("number", -100);
		} else if (type == 1) {// 加延时
			// Type 1 succeeds when the card logic grants a positive count.
			number = playCardsLogic.operationTimeDelay(avatar);
			json.put("number", number);
			if (number > 0) {
				flag = true;
			}
		} else if (type == 2) {// 加分牌一局
			// Type 2 succeeds unless the VO returns -3 or -4.
			number = avatar.getPlayerVO().fenPaiDelay();
			json.put("number", number);
			if (number != -3 && number != -4) {
				flag = true;
			}
			if (this.playCardsLogic != null) {
				// The card logic's overtime counter is raised for every type 2 request that passes
				// the balance check, whether or not it succeeded.
				this.playCardsLogic.addFenPaiOverTimerNum();
			}
		}
		if (flag) {// 减分
			// The charge is taken from the room card and recorded as a system commission of kind
			// 2.
			avatar.updateRoomCard(ArithUtil.sub(0, price));

			AgentAccountManage.getInstance().insertSystemCommissionRecord(
					roomVO.getRoomId(), 2, price, avatar.getUuid());
		}
		// Only a successful type 1 delay is broadcast; every other outcome goes to the requester
		// alone.
		if (type == 1 && flag) { // 全体广播
			SendMsgManage.sendMsgToSeveralPlayers(playerList,
					ConnectAPI.OPERATIONTIMEDELAY_RESPONSE, json.toString());
		} else {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.OPERATIONTIMEDELAY_RESPONSE, json.toString());
		}
	}

	/**
	 * 修或者丢
	 *
	 * @param avatar
	 */
	public void xiuOrDiu(Avatar avatar, int type) {
		// Type 1 and type 2 go to different card-logic choices; any other type sends flag 0.
		JSONObject json = new JSONObject();
		int flag = 0;
		if (type == 1) {
			flag = playCardsLogic.chooseXiuOrDiu(avatar);
		} else if (type == 2) {
			flag = playCardsLogic.chooseAutomaticXiu(avatar);
		}
		json.put("type", type);
		json.put("flag", flag);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.XIUORDIU_RESPONSE, json.toString());
	}

	/**
	 * 取消修或者丢
	 *
	 * @param avatar
	 * @param type
	 */
	public void cancelTheXiuOrDiu(Avatar avatar, int type) {
		// flag 1 means a set choice was cleared; 0 means it was not set or the type is unknown.
		JSONObject json = new JSONObject();
		int flag = 0;
		// 修或者丢
		if (type == 1 && avatar.getPlayerVO().getXiuOrDiu() == 1) {
			avatar.getPlayerVO().setXiuOrDiu(0);
			flag = 1;
		}
		// 自动修
		else if (type == 2 && avatar.getPlayerVO().getAutomaticXiu() == 1) {
			avatar.getPlayerVO().setAutomaticXiu(0);
			flag = 1;
		}
		json.put("type", type);
		json.put("flag", flag);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.CANCELTHEXIUORDIU_RESPONSE, json.toString());
	}

	/**
	 * 添加积分(分散)
	 */
	private void addMidwaydustpan() {
		// Moves each seated player's queued midway points into room points, the lump-sum drag-in
		// and the total carried, then clears the queue.
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar ava = getThePlayerByUuid(seatVO.getUuid());
			if (ava == null || seatVO.getUuid() <= 0) {
				continue;
			}
			if (ava.getMidwaydustpan() > 0) {
				double addDustpanCount = ava.getMidwaydustpan();
				ava.updateDustpan(roomVO.getRoomId() + "", addDustpanCount);
				gameRecordLogic.updateLumpSumDragIn(ava.getUuid(), addDustpanCount);
				// 统计总带入记录
				ava.setTotalDustpan(
						roomVO.getRoomId() + "",
						ArithUtil.add(addDustpanCount,
								ava.gainTotalDustpan(roomVO.getRoomId()
										+ "")));
				ava.setMidwaydustpan(0.0);
			}
		}
	}

	/**
	 * 通过uuid获取avatar
	 *
	 * @param uuid
	 * @return
	 */
	private Avatar getAvatarByUuid(int uuid) {
		// An empty room returns null before the robot fallback is tried.
		if (playerList == null || playerList.size() == 0) {
			return null;
		}
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			if (avatar.getUuid() == uuid) {
				return avatar;
			}
		}
		//去机器人当中找一下
		return RobotManage.getInstance().getRobotList().get(uuid);
	}

	/**
	 * 增加芒果池明细
	 *
	 * @param uuid
	 * @param mangGuo
	 */
	private void addMangGuoDetailMap(String uuid, Double mangGuo) {
		// Accumulates per uuid: 2 then 3 gives 5.
		if (mangGuoDetailMap.containsKey(uuid)) {
			mangGuo = mangGuo + mangGuoDetailMap.get(uuid);
		}
		mangGuoDetailMap.put(uuid, mangGuo);
	}

	/**
	 * 聊天广播
	 *
	 * @param avatar
	 * @param code
	 */
	public void messageBox(Avatar avatar, String code) {
		// Free points = room card minus points held in all rooms.
		double roomCard = avatar.getRoomcard() - avatar.gainDustpanAll();
		boolean isRobot = RobotManage.getInstance().checkRobot(
				avatar.getUuid());
		// code must be JSON with a "type" key, or the equals call fails.
		JSONObject json = JSONObject.parseObject(code);
		boolean isEmoji = json.getString("type").equals("emoji");
		// Real players need at least 0.01 free points to send an emoji; robots and non-emoji
		// messages are not checked.
		if (!isRobot && isEmoji && roomCard < 0.01) { // 积分不足
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.ERROR_RESPONSE,
					ErrorCode.Error_000014);
		} else {
			if (!isRobot && isEmoji) { // 玩家扣积分
				// Each player emoji costs 0.1 from the room card, recorded as a system commission
				// of kind 4.
				avatar.updateRoomCard(-0.1);
				// 记录系统流水
				AgentAccountManage.getInstance().insertSystemCommissionRecord(
						roomVO.getRoomId(), 4, 0.1, avatar.getUuid());
			}
			SendMsgManage.sendMsgToSeveralPlayers(playerList,
					ConnectAPI.MessageBox_Notice, code);
		}
	}

	/**
	 * 随机去房间里面找一个坐下的其他玩家
	 *
	 * @param num
	 * @param sendUuid
	 * @return
	 */
	protected int getRanDownUuid(int num, int sendUuid) {
		// 最多递归1000次
		if (num > 999) {
			// At most 1000 random picks, each one a recursive call; -1 means no other seated
			// player was found.
			return -1;
		}
		num++;
		Random r = new Random();
		// Picks one of the eight seats at random and retries if it is empty or belongs to the
		// sender.
		int index = r.nextInt(seatVOArray.length);
		int i = 0;
		for (SeatVO seatVO : seatVOArray) {
			// 角标
			if (i == index) {
				int uuid = seatVO.getUuid();
				if (uuid > 0 && uuid != sendUuid) {
					return uuid;
				} else {
					return getRanDownUuid(num, sendUuid);
				}
			}
			i++;
		}
		return -1;
	}

	/**
	 * 发送机器人表情
	 */
	public void sendRobotEmoji() {
		// Pieces of an emoji message, such as
		// {"type":"emoji","index":5,"uuid":2002,"sendUuid":1001,"str":"5","userName":null}.
		final String msg1 = "{\"type\":\"emoji\",\"index\":";
		final String msg1_2 = ",\"uuid\":";
		final String msg2 = ",\"sendUuid\":";
		final String msg3 = ",\"str\":\"";
		final String msg4 = "\",\"userName\":null}";

		Random ran = new Random();

		for (final Avatar avatar : playerList) {
			// Only robots send, each with a 1 in 10 chance per round.
			if ((!(avatar instanceof RobotAvatar)) || ran.nextInt(10) != 0) { // 有十分之一的可能
				continue;
			}
			final String sendUuid = avatar.getUuid() + "";
			final int ranDownUuid = getRanDownUuid(0, avatar.getUuid());
			final String uuid = ranDownUuid + "";
			// With no other seated player the method returns, so the robots after this one send
			// nothing.
			if (ranDownUuid < 0) {
				return;
			}
			// Emoji index is from 1 to 12.
			final String index = (ran.nextInt(12) + 1) + "";
			// Each emoji is sent from its own thread after 1000 to 8999 ms through messageBox,
			// which does not charge robots.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String code = msg1 + index + msg1_2 + uuid + msg2
							+ sendUuid + msg3 + index + msg4;
					try {
						Thread.sleep(ran.nextInt(8000) + 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					messageBox(avatar, code);
				}
			});
			thread.start();
		}
	}

	/**
	 * 获取留座座位
	 *
	 * @param uuid
	 *            账号ID
	 * @return
	 */
	public int getReservedSeatIndex(int uuid) {
		// Returns -100 when the uuid holds no reservation.
		for (int i = 0; i < seatVOArray.length; i++) {
			if (seatVOArray[i].getReservedUuid() == uuid) {
				return i;
			}
		}
		return -100;
	}

	/*
	 * 获取座位数据
	 */
	public SeatVO getSeatByAccountUuid(int accountUuid) {
		for (int i = 0; i < seatVOArray.length; i++) {
			if (seatVOArray[i].getUuid() == accountUuid) {
				return seatVOArray[i];
			}
		}
		return null;
	}

	/**
	 * 离线玩家起立
	 */
	private void offlinePlayerStand() {
		// Offline seated players who are not winners in gameRecordLogic stand, with the seat kept
		// for them.
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null && !avatar.isOnLine()
					&& !gameRecordLogic.checkIsWinner(avatar.getUuid())) {
				this.startGameRoundOrStand(2, avatar, avatar.getUuid(), 1);
			}
		}
	}

	/**
	 * 创建新房间
	 *
	 * @param gStarDate
	 * @param time
	 */
	private void newRoom(int roomType, Double mangoKey, Date gStarDate,
			int time, Boolean diwang) {
		// Only system rooms (type 1) that have never started spawn a replacement with the same
		// key, time and di-wang setting.
		if (roomType == 1 && gStarDate == null) {
			RoomManager.getInstance().systemCreateRoom(mangoKey, time, diwang);
		}
	}

	/**
	 * 玩家坐下起立操作
	 *
	 * @param avatar
	 */
	public synchronized void startGameRoundOrStand(int typeWay, Avatar avatar,
			int reservedUuid, int type) {
		// typeWay 1 starts a round and 2 stands a player; any other value does nothing. The method
		// lock also covers the sleeps inside startGameRound.
		if (typeWay == 1) {
			this.startGameRound();
		} else if (typeWay == 2) {
			this.stand(avatar, reservedUuid, type);
		}
	}

	/**
	 * 得到游戏轮数信息
	 */
	public void getGameRoundInfo(Avatar avatar, int currentGameRound) {
		// Round details come from the record logic for the requested round number.
		JSONObject json = gameRecordLogic.getGameRoundInfo(avatar.getUuid(),
				currentGameRound);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
				ConnectAPI.GAMEROUNDINFO_RESPONSE, json.toString());
	}

	/**
	 * 检查玩家在线状态
	 */
	public void checkPlayerOnLineStatus(Avatar avatar) {
		// Joins online uuids with ';', such as "1001;1002"; nothing is sent when nobody is online.
		String uuidStr = "";
		List<Integer> uuidList = getOnLinePlayerUuid();
		if (uuidList == null || uuidList.size() == 0) {
			return;
		}
		for (int i = 0; i < uuidList.size(); i++) {
			uuidStr += uuidList.get(i) + ";";
			// The last pass strips the trailing separator.
			if (i == uuidList.size() - 1 && uuidStr.length() > 0) {
				uuidStr = uuidStr.substring(0, uuidStr.length() - 1);
			}
		}
		if (uuidStr.length() > 0) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
					ConnectAPI.CHECK_PLAYER_ON_LINE_STATUS_RESPONSE, uuidStr);
		}
	}

	/**
	 * 得到在线玩家uuid
	 *
	 * @return
	 */
	private List<Integer> getOnLinePlayerUuid() {
		// A local list built from playerList, separate from the uuidList field.
		List<Integer> uuidList = new ArrayList<Integer>();
		for (int i = 0; i < playerList.size(); i++) {
			if (playerList.get(i).isOnLine()) {
				uuidList.add(playerList.get(i).getUuid());
			}
		}
		return uuidList;
	}

	/**
	 * 计算玩家手数
	 *
	 * @param account
	 */
	private void handNumber(Account account) {

		// The first round sets the count to 1; each later round adds one. realTimeRecord reports
		// this count.
		if (playerHandNum.get(account.getUuid()) == null) {
			playerHandNum.put(account.getUuid(), 1);
		} else {
			Integer num = playerHandNum.get(account.getUuid());
			num++;
			playerHandNum.put(account.getUuid(), num);
		}
	}

	/**
	 * 房主下局切牌
	 */
	private void nextGameCards() {
		// Only runs while card logic exists.
		if (this.getPlayCardsLogic() == null) {
			return;
		}
		// When cut cards were queued, clients are notified and the thread sleeps 2.3 s before the
		// list is cleared for the new round.
		if (nextGameQieCard.size() != 0) {
			SendMsgManage.sendMsgToSeveralPlayers(playerList,
					ConnectAPI.ROOM_PLAYCARD_QIECARD_RESPONSE, "");
			try {
				Thread.sleep(2300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			nextGameQieCard.clear();
		}
	}

	/**
	 * 更新 翻牌统计信息
	 *
	 * @param accountUuid
	 * @param hasFanpai
	 * @param hasWin
	 */
	public void updateFanpaiInfo(int accountUuid, boolean hasFanpai,
			boolean hasWin) {
		// Players with no stored record are skipped.
		HandNumber handNumber = HandNumberService.getInstance()
				.selectByAccountUuid(accountUuid);
		double pizi = roomVO.getMangoKey();
		if (handNumber == null) {
			return;
		}
		if (hasFanpai) {
			handNumber.setFanpaiCount(handNumber.getFanpaiCount() + 1);
		}
		// A win counts only together with a flop.
		if (hasWin && hasFanpai) {
			handNumber.setFanpaiWinCount(handNumber.getFanpaiWinCount() + 1);
		}
		// The bucket for the current key grows by a fixed step: key 1 adds 1, 2 adds 2, 5 adds 3,
		// 10 adds 4, 20 adds 5 and 50 adds 6; other keys change no bucket.
		if (pizi == 1) {
			int onePizi = handNumber.getOnePizi();
			onePizi++;
			handNumber.setOnePizi(onePizi);
		} else if (pizi == 2) {
			int twoPizi = handNumber.getTwoPizi();
			twoPizi = twoPizi + 2;
			handNumber.setTwoPizi(twoPizi);
		} else if (pizi == 5) {
			int fivePizi = handNumber.getFivePizi();
			fivePizi = fivePizi + 3;
			handNumber.setFivePizi(fivePizi);
		} else if (pizi == 10) {
			int tenPizi = handNumber.getTenPizi();
			tenPizi = tenPizi + 4;
			handNumber.setTenPizi(tenPizi);
		} else if (pizi == 20) {
			int twentyPizi = handNumber.getTwentyPizi();
			twentyPizi = twentyPizi + 5;
			handNumber.setTwentyPizi(twentyPizi);
		} else if (pizi == 50) {
			int fiftyPizi = handNumber.getFiftyPizi();
			fiftyPizi = fiftyPizi + 6;
			handNumber.setFiftyPizi(fiftyPizi);
		}
		// The record is saved even when only a bucket changed.
		HandNumberService.getInstance().updateHandNumber(handNumber);
	}

	/**
	 * 游戏结束后亮出玩家的牌
	 *
	 * @param avatar
	 * @param type
	 *            1:第一张 2:第二张 3:两张都亮
	 */
	public void gameOverOpenCard(Avatar avatar, int type) {
		// Types 4 and 5 do nothing; type 2 or 3 needs at least two cards in the player's list.
		if (playCardsLogic == null || type == 4 || type == 5) {
			return;
		}
		List<Integer> cardList = playCardsLogic.getAvatarCardMap().get(
				avatar.getUuid());
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// The reveal is recorded in the round record and broadcast to the whole room; a type
		// outside 1 to 3 sends an empty card list.
		if (cardList != null) {
			if (type == 1) {
				jsonArray.add(cardList.get(0));
			} else if (type == 2) {
				jsonArray.add(cardList.get(1));
			} else if (type == 3) {
				jsonArray.add(cardList.get(0));
				jsonArray.add(cardList.get(1));
			}
			json.put("uuid", avatar.getUuid());
			json.put("type", type);
			json.put("cardList", jsonArray);
			this.gameRecordLogic.updatePlayerGameRoundItemOpenCard(
					avatar.getUuid(), type);
			SendMsgManage.sendMsgToSeveralPlayers(playerList,
					ConnectAPI.GAME_OVER_OPEN_CARD_RESPONSE, json.toString());
		}
	}

	/**
	 * 获取房间中的机器人数量
	 *
	 * @return
	 */
	public int getRobotNum() {
		// Counts RobotAvatar instances in playerList, spectators included.
		int num = 0;
		for (Avatar avatar : playerList) {
			if (avatar instanceof RobotAvatar) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 判断房间中是否都是机器人
	 *
	 * @return
	 */
	public boolean checkNoTruePlayer() {
		// A missing or empty seat array counts as having no real players.
		if (this.seatVOArray == null || this.seatVOArray.length <= 0) {
			return true;
		}
		for (SeatVO seatVO : seatVOArray) {
			if (seatVO == null) {
				continue;
			}
			int uuidTemp = seatVO.getUuid();
			// Judged by RobotManage's robot registry, not by the avatar's class; any seated uuid
			// not listed there is a real player.
			if (uuidTemp > 0
					&& (!RobotManage.getInstance().getRobotList()
							.containsKey(uuidTemp))) {
				return false;
			}
		}
		return true;
	}

}
