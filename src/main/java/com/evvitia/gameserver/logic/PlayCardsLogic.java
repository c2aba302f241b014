/*
 * Runs one table's hand of a card game: startGame marks seated players and deals two cards each,
 * shoutScoresOperation applies each follow, raise, knock, rest or drop and picks the next actor,
 * and sendCardOrSeparateCardOrEndGame then deals another card, opens card splitting, or settles
 * early. After every splitter calls disassemble, processorScores pays the best remaining hand from
 * the losers and pools, and gameOver records the hand and either starts the next one or closes the
 * room. The pot, raise level, current actor and bet lists are shared between request threads, two
 * Timer threads and a robot pool; initPlayCardsLogic clears them between hands.
 */
package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgManage;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.pojo.GameRoundInfoItemVO;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.PlayerGameRoundItemVO;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.Account;
import com.evvitia.myBatis.model.PlayRecord;
import com.evvitia.myBatis.model.Standings;
import com.evvitia.myBatis.model.TotalBalance;
import com.evvitia.myBatis.services.PlayRecordService;
import com.evvitia.myBatis.services.StandingsService;
import com.evvitia.myBatis.services.TotalBalanceService;
import com.evvitia.persist.util.ArithUtil;
import com.evvitia.persist.util.DingErHongUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayCardsLogic {

    /**
     * Runs the delayed robot decisions submitted by robotOperation; threads are created on demand
     * and reused, so a burst of robot turns does not each start a raw thread.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	/**
	 * Per robot uuid, caches {pickCardRound, best two-card cardType value} so
	 * getMaxCardType(RobotAvatar) rates a hand only once per deal round; a cached entry from an
	 * earlier round is ignored and overwritten. Cleared in initPlayCardsLogic.
	 */
	Map<Integer,int[]> firstCardTypeTemp = new HashMap<>();
	
	/**
	 * Per robot uuid, caches the {lower, higher} pair of cardType values chosen for the final
	 * betting round; unlike firstCardTypeTemp it carries no round number and is cleared only in
	 * initPlayCardsLogic, so the split is computed once per hand.
	 */
	Map<Integer,int[]> firstCardTypeRound3Temp= new HashMap<>();
	
	/**
	 * True until the first extra card is dealt or a robot has acted; robotOperation waits
	 * 2500–4999 ms while it is true and 600–2099 ms afterwards.
	 */
	private boolean firstOperation = true;
	
	/**
	 * Per robot uuid, {raises allowed, raises made} for the current deal round; read by haveDaNum,
	 * incremented by addDaNum, and cleared whenever a card round is dealt so each round starts
	 * with fresh limits.
	 */
	Map<Integer,int[]> daNum=new HashMap<>();
	
	/**
	 * Per robot uuid, {follows allowed, follows made} for the current deal round; written by
	 * robotGen and cleared together with daNum on each deal.
	 */
	Map<Integer,int[]> genNum=new HashMap<>();

	/************ 车旋需要的字段  *************/
	/** 需要观察的数据 */
	public double getCurrentPool() {
		return currentPool;
	}
	
	public void setCurrentPool(double currentPool) {
		this.currentPool = currentPool;
	}
	public double getScorePool() {
		return scorePool;
	}
	public void setScorePool(double scorePool) {
		this.scorePool = scorePool;
	}

	public int getCurrentType() {
		return currentType;
	}
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	/**
	 * Highest per-player bet level reached this round through raise or knock; startGame seeds it
	 * with the room's MangGuoChi value, and getDaFen derives the minimum raise and the reported
	 * effective bet from it.
	 */
	private double currentPool;//当前操作对应的分池

	/**
	 * Chips currently in the pot: every follow, raise and knock adds to it, a SanHua drop takes
	 * its bet back out, and each settlement payout subtracts from it; checkProcessorScores stops
	 * further payouts once it is not positive.
	 */
	private double scorePool;//底池
	/**
	 * Type of the last accepted action (0 follow, 1 raise, 2 knock, 3 rest, 4 drop, -1 none since
	 * the last deal); checkPickCardIsOver reads it to decide whether the betting round has
	 * finished.
	 */
	private int currentType;//当前操作类型

	/** 当前需要操作的操作人 服务器算好赋值*/
	private int currentOperateAvatarIndex;

	/**
	 * Holds a uuid rather than a seat index: the account whose action was accepted last, set in
	 * updateShoutScoresOperationType. The value 0 left by initPlayCardsLogic means no action yet,
	 * which getWillOperatePlayerNum checks.
	 */
	private int curAvatarIndex;//上一个操作的avtar
	
	/**
	 * currentOperateAvatarIndex likewise holds the uuid of the player due to act, not a seat
	 * index; -1 means nobody is pending, and the turn timer, checkCanOperate and robot logic all
	 * read it.
	 */
	public int getCurrentOperateAvatarIndex() {
		return currentOperateAvatarIndex;
	}
	public void setCurrentOperateAvatarIndex(int currentOperateAvatarIndex) {
		this.currentOperateAvatarIndex = currentOperateAvatarIndex;
	}
	public int getCurAvatarIndex() {
		return curAvatarIndex;
	}
	public void setCurAvatarIndex(int curAvatarIndex) {
		this.curAvatarIndex = curAvatarIndex;
	}
	public String getCurrentOperations() {
		return currentOperations;
	}
	public void setCurrentOperations(String currentOperations) {
		this.currentOperations = currentOperations;
	}
	/**
	 * Option codes offered to the current actor, e.g. "0,2,1,4"; robot strategies and the turn
	 * timer test it with contains, and LoginReturnInfo_DEH sends it, with "-1" treated there as
	 * the signal for the detached flag.
	 */
	private String currentOperations;//当前可操作类型，以逗号分隔
	
	
	public List<Avatar> getPlayerList() {
		return playerList;
	}
	public void setPlayerList(List<Avatar> playerList) {
		this.playerList = playerList;
	}

	public Avatar getBankerAvatar() {
		return bankerAvatar;
	}
	public void setBankerAvatar(Avatar bankerAvatar) {
		this.bankerAvatar = bankerAvatar;
	}
	
	public RoomVO getRoomVO() {
		return roomVO;
	}
	public void setRoomVO(RoomVO roomVO) {
		this.roomVO = roomVO;
	}
	public SeatVO[] getSeatVOArray() {
		return seatVOArray;
	}
	public void setSeatVOArray(SeatVO[] seatVOArray) {
		this.seatVOArray = seatVOArray;
	}

	private RoomVO roomVO;
	private SeatVO[] seatVOArray;
	private List<Avatar> playerList;
	/**
	 * PlayerVO of every avatar seated when startGame ran; settlement, loss assignment and
	 * xiaZhuScore freezing all loop over this list rather than the seats, and startGame only
	 * appends to it, relying on initPlayCardsLogic to replace it.
	 */
	private List<PlayerVO> playerVOList;
	/**
	 * Banker for the hand; when it is null at deal time sendPokerCard makes the first occupied
	 * seat banker, and initGame moves it to the next eligible seat after every hand.
	 */
	private Avatar bankerAvatar;

	/** 需要观察的数据结束  */
	public int getPickCardRound() {
		return pickCardRound;
	}
	public void setPickCardRound(int pickCardRound) {
		this.pickCardRound = pickCardRound;
	}
	public double getGenScore() {
		return genScore;
	}
	public void setGenScore(double genScore) {
		this.genScore = genScore;
	}
	public double getDaScore() {
		return daScore;
	}
	public void setDaScore(double daScore) {
		this.daScore = daScore;
	}

	/**
	 * Deck and card-selection state for this table; startGame resets it through startNewRound, and
	 * every dealt card, selected card and revealed follow-up card comes from it.
	 */
	private ChexuanCardsUtil cardsUtil;

	/**
	 * Room-wide running totals per account (LumpSumVO map) and the list of per-hand records;
	 * dealing, settlement, runaway penalties and the final summary all read or write it.
	 */
	private GameRecordLogic gameRecordLogic;

	/** 当前发到第几轮*/
	private int pickCardRound;
	/** 构成的分数  */
	private double genScore;
	/** 搭构成的分数 */
	private double daScore;

	/** 闹钟  */
	private Timer automaticOperationTimer;

	/** 闹钟剩余时间  */
	private int automaticOperationTime;

	/** 玩家超时操作 key accountUuid   value 操作的次数*/
	private Map<Integer, Integer> automaticOperationNumMap;

	/** 是否分牌 */
	private boolean fenPaiFlag;
	/** 计时器 */
	private Timer separateCardsOverTimer;
	/** 分牌结束时间 */
	private int separateCardsOverTime;
	/** 分牌是否延迟  */
	private boolean separateCardsDelay;
	
	/************ 车旋需要的字段结束  *************/
	
	private boolean eatMango;
	/**
	 * 是否梭了
	 */
	private boolean operationBig;
	/**
	 * Number of following card groups selectNextThreeCards reveals after a hand; values above 3
	 * are clamped to 3 there and 0 turns the reveal off.
	 */
	private int openThreeCardLists;
	
	/**
	 * Uuids that were dealt at least one extra card this hand, added once each by saveFanPaiPlayer
	 * and passed to RoomLogic.updateFanpaiInfo during settlement together with whether the player
	 * won.
	 */
	private List<Integer> fanpaiPlayerList;
	/**
	 * 翻牌第一个操作对应的座位index
	 */
	private int firstFapaiSeatIndex;
	/** 庄家座位id */
	private int bankerSeatIndex;

	/**
	 * 发到最后一轮，在服务器中保存所有玩家的牌
	 */
	private Map<Integer,List<Integer>> avatarCardMap;
	/**
	 * 构成牌人所有的下注分
	 */
	private double maxCardAvatarXiaZhu;

	/**
	 * 用于发牌为4张的动画时的角标
	 */
	private int openFourNum;

	/**
	 * 是否执行结算
	 */
	private boolean isStampCard;
	
	/** 用于最后一发牌操作的第一个操作玩家*/
	private int firstOperateSeatIndex;
	
	public Timer getAutomaticOperationTimer() {
		return automaticOperationTimer;
	}
	public void setAutomaticOperationTimer(Timer automaticOperationTimer) {
		this.automaticOperationTimer = automaticOperationTimer;
	}
	public int getAutomaticOperationTime() {
		return automaticOperationTime;
	}
	public void setAutomaticOperationTime(int automaticOperationTime) {
		this.automaticOperationTime = automaticOperationTime;
	}
	public Timer getSeparateCardsOverTimer() {
		return separateCardsOverTimer;
	}
	public void setSeparateCardsOverTimer(Timer separateCardsOverTimer) {
		this.separateCardsOverTimer = separateCardsOverTimer;
	}
	public int getSeparateCardsOverTime() {
		return separateCardsOverTime;
	}
	public void setSeparateCardsOverTime(int separateCardsOverTime) {
		this.separateCardsOverTime = separateCardsOverTime;
	}
	public boolean isSeparateCardsDelay() {
		return separateCardsDelay;
	}
	public void setSeparateCardsDelay(boolean separateCardsDelay) {
		this.separateCardsDelay = separateCardsDelay;
	}
	public boolean isEatMango() {
		return eatMango;
	}
	public void setEatMango(boolean eatMango) {
		this.eatMango = eatMango;
	}
	public boolean isOperationBig() {
		return operationBig;
	}
	public void setOperationBig(boolean operationBig) {
		this.operationBig = operationBig;
	}
	public int getOpenThreeCardLists() {
		return openThreeCardLists;
	}
	public void setOpenThreeCardLists(int openThreeCardLists) {
		this.openThreeCardLists = openThreeCardLists;
	}
	public List<Integer> getFanpaiPlayerList() {
		return fanpaiPlayerList;
	}
	public void setFanpaiPlayerList(List<Integer> fanpaiPlayerList) {
		this.fanpaiPlayerList = fanpaiPlayerList;
	}
	public int getFirstFapaiSeatIndex() {
		return firstFapaiSeatIndex;
	}
	public void setFirstFapaiSeatIndex(int firstFapaiSeatIndex) {
		this.firstFapaiSeatIndex = firstFapaiSeatIndex;
	}
	public int getBankerSeatIndex() {
		return bankerSeatIndex;
	}
	public void setBankerSeatIndex(int bankerSeatIndex) {
		this.bankerSeatIndex = bankerSeatIndex;
	}
	public Map<Integer, List<Integer>> getAvatarCardMap() {
		return avatarCardMap;
	}
	public void setAvatarCardMap(Map<Integer, List<Integer>> avatarCardMap) {
		this.avatarCardMap = avatarCardMap;
	}
	public double getMaxCardAvatarXiaZhu() {
		return maxCardAvatarXiaZhu;
	}
	public void setMaxCardAvatarXiaZhu(double maxCardAvatarXiaZhu) {
		this.maxCardAvatarXiaZhu = maxCardAvatarXiaZhu;
	}
	public int getOpenFourNum() {
		return openFourNum;
	}
	public void setOpenFourNum(int openFourNum) {
		this.openFourNum = openFourNum;
	}
	public int getFirstOperateSeatIndex() {
		return firstOperateSeatIndex;
	}
	public void setFirstOperateSeatIndex(int firstOperateSeatIndex) {
		this.firstOperateSeatIndex = firstOperateSeatIndex;
	}

	/**
	 * 玩家对应的操作
	 */
	public Map<Integer, Integer> getPlayerOperation() {
		return playerOperation;
	}
	public void setPlayerOperation(Map<Integer, Integer> playerOperation) {
		this.playerOperation = playerOperation;
	}

	/** 每个玩家的操作 key => accountUuid*/
	private Map<Integer,Integer> playerOperation;

	public boolean isFenPaiFlag() {
		return fenPaiFlag;
	}

	public void setFenPaiFlag(boolean fenPaiFlag) {
		this.fenPaiFlag = fenPaiFlag;
	}

	/** 已经下注的玩家 */
	private List<Integer> betsAlreadyPlayerList;

	/** 统计推筒子次数 */
	private int processorScoresCount;

	/**
	 * JSON array of the last hand's per-player results as broadcast by singleBureauSettlement; the
	 * getter lets it be read again after the broadcast.
	 */
	private String settlementData;
	
	public List<Integer> getBetsAlreadyPlayerList() {
		return betsAlreadyPlayerList;
	}

	public void setBetsAlreadyPlayerList(List<Integer> betsAlreadyPlayerList) {
		this.betsAlreadyPlayerList = betsAlreadyPlayerList;
	}

	public int getProcessorScoresCount() {
		return processorScoresCount;
	}

	public void setProcessorScoresCount(int processorScoresCount) {
		this.processorScoresCount = processorScoresCount;
	}

	public ChexuanCardsUtil getCardsUtil() {
		return cardsUtil;
	}

	public void setCardsUtil(ChexuanCardsUtil cardsUtil) {
		this.cardsUtil = cardsUtil;
	}

	public String getSettlementData() {
		return settlementData;
	}

	public void setSettlementData(String settlementData) {
		this.settlementData = settlementData;
	}

	/**
	 * Stores the room's RoomVO, seat array and player list as references, so seat and player
	 * changes made elsewhere are seen here. initPlayCardsLogic must run before startGame because
	 * playerOperation, betsAlreadyPlayerList, fanpaiPlayerList and automaticOperationNumMap are
	 * only created there.
	 */
	public PlayCardsLogic(RoomVO roomVO, SeatVO[] seatVOArray, List<Avatar> playerList,GameRecordLogic gameRecordLogic) {
		this.roomVO = roomVO;
		this.seatVOArray = seatVOArray;
		this.playerList = playerList;
		cardsUtil = new ChexuanCardsUtil();
		this.gameRecordLogic = gameRecordLogic;
		this.playerVOList = new ArrayList<>();
	}

	/**
	 * 清空游戏中产生的数据
	 */
	public void initPlayCardsLogic() {
		// 停止定时器
		endAutomaticOperationTimer();
		// Both timers are cancelled before any field is reset, so a tick from the previous hand
		// cannot act on half-cleared state.
		endSeparateCardsOverTimer();

		// 清空游戏中的数据
		clearAvatarGameData();

		// 基本属性初始化
		this.playerVOList = new ArrayList<>();

		// Sentinels: -1 for type and actor means nothing pending, -1 seat indexes mean unset, and
		// curAvatarIndex 0 means no action has been accepted yet this hand.
		this.currentPool = 0;
		this.scorePool = 0;

		this.currentType = -1;
		this.currentOperateAvatarIndex = -1;
		this.curAvatarIndex = 0;
		this.currentOperations = "";

		this.pickCardRound = 0;
		this.genScore = 0;
		this.daScore = 0;

		this.fenPaiFlag = false;

		this.separateCardsDelay = false;

		this.eatMango = false;
		this.operationBig = false;
		this.openThreeCardLists = 0;
		this.fanpaiPlayerList = new ArrayList<>();
		this.firstFapaiSeatIndex = -1;
		this.bankerSeatIndex = -1;
		this.avatarCardMap = new HashMap<>();
		this.maxCardAvatarXiaZhu = 0;

		this.openFourNum = 0;
		this.isStampCard = false;
		
		this.firstOperateSeatIndex = -1;
		
		this.playerOperation = new HashMap<>();
		this.betsAlreadyPlayerList = new ArrayList<>();
		// Caps the recursion in processorScores: each pass decrements it on entry, so starting
		// from 50 at most 50 nested passes run before the hand is forced to its final payout.
		this.processorScoresCount = 50;
		this.settlementData = "";
		automaticOperationNumMap = new HashMap<>();

		// Robot rating caches and raise/follow counters are emptied so nothing computed from last
		// hand's cards is reused.
		this.firstCardTypeTemp.clear();
		this.firstCardTypeRound3Temp.clear();
		this.daNum.clear();
		this.genNum.clear();
		this.firstOperation = true;
	}

	/**
	 * Starts a hand with scorePool already in the pot: flags each seat whose uuid resolves to an
	 * avatar as in play, deals two cards to each, starts the turn timer with the opening length
	 * (-1), and gives the banker the first turn. The banker is offered codes 2, 3 and 4 (knock,
	 * rest, drop), plus 1 (raise) under the condition below.
	 */
	public void startGame(Double scorePool) {
		//标记参与游戏的座位
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null) {
				playerVOList.add(avatar.getPlayerVO());//每个参与游戏的玩家分别赋值
				seatVO.setType(true);
			}
		}

		//重置卡牌
		cardsUtil.startNewRound();
		//发牌
		sendPokerCard();
		//开启闹钟
		startAutomaticOperationTimer(-1);
		// Raise (",1") is appended only when the banker's dustpan is strictly above the room's
		// MangGuoChi value; e.g. 100 against 80 adds it, 80 against 80 does not.
		String currentOperations = "";
		//判断是否有资格吃皮子
		if(bankerAvatar.gainDustpan(roomVO.getRoomId()+"") > roomVO.getMangGuoChi()) {
			currentOperations = ",1";
		}
		// The first-to-act seat, the banker seat and the first operating seat all start at the
		// banker; initGame later rotates the banker from bankerSeatIndex, and nextOperateAvatar
		// orders seats from firstOperateSeatIndex.
		firstFapaiSeatIndex = bankerAvatar.getSitDownIndex();
		bankerSeatIndex = bankerAvatar.getSitDownIndex();
		//保存分池 和 当前进行的操作
		this.scorePool = scorePool;
		// currentPool starts at the MangGuoChi value, so until someone raises or knocks getDaFen
		// reports exactly that amount as the effective bet.
		this.currentPool = roomVO.getMangGuoChi();
		this.currentOperations = "2,3,4"+currentOperations;
		
		currentOperateAvatarIndex = bankerAvatar.getUuid();
		this.firstOperateSeatIndex = bankerAvatar.getSitDownIndex();
	}

	/**
	 * 超时自动站起 例如超时的玩家拒绝将座位给别人
	 */
	private void automaticOperationPlayerStand() {
	// Stands up every seated player whose turn ran out at least twice; a non-timeout action
	// removes the player's entry in shoutScoresOperation, and initPlayCardsLogic recreates the
	// map, so only consecutive timeouts within one hand count. setStandUp(2) is the flag applied.
	if (automaticOperationNumMap == null || automaticOperationNumMap.size() == 0) {
			return ;
		}
		for (Map.Entry<Integer, Integer> entry : automaticOperationNumMap.entrySet()) {
			Avatar avatar = getThePlayerByUuid(entry.getKey());
			if (avatar != null && avatar.getSitDownIndex() != -1 && entry.getValue() >= 2) {
				// 主动站起
				avatar.setStandUp(2);
			}
		}
	}

	/**
	 * 每次游戏开始 清空上次游戏的牌 status
	 */
	private void clearAvatarGameData() {
		// Clears per-hand card state for every avatar in playerList that has a PlayerVO, including
		// players who were not seated in the hand.
		for (int i = 0; i < playerList.size(); i++) {
			PlayerVO playerVO = playerList.get(i).getPlayerVO();
			if (playerVO != null) {
				// 遍历所有参与游戏的玩家
				playerList.get(i).getPlayerVO().clearGame();
			}
		}
	}
	/**
	 * 发以上牌
	 */
	private void sendPokerCard() {

		// Deals two cards to each seat whose uuid resolves to an avatar, in seat order, and resets
		// its open-card flags to 0. With no banker yet the first such seat becomes banker;
		// otherwise the existing banker is marked main and given the first turn when its seat is
		// reached.
		for (int k = 0; k < seatVOArray.length; k++) {
			Avatar avatar = getThePlayerByUuid(seatVOArray[k].getUuid());
			if (avatar != null) {
				if (bankerAvatar == null || bankerAvatar.getUuid() == seatVOArray[k].getUuid()) {
					// 设置庄的状态
					avatar.getPlayerVO().setMain(true);
					bankerAvatar = avatar;
					//第一轮 庄先操作
					currentOperateAvatarIndex = bankerAvatar.getUuid();
				}
				List<Integer> cardList = cardsUtil.pickTwoCard();
				// 每个成员加牌
				avatar.getPlayerVO().putCardInList(cardList.get(0));
				avatar.getPlayerVO().putCardInList(cardList.get(1));
			
				avatar.getPlayerVO().setOpenCard(0);
				avatar.getPlayerVO().setOpenCardFlag(0);
			}
		}
	}
	
	/**
	 * 断线重连 重新回到房间获取所有的基本数据 表数据
	 * @param avatar
	 * @return
	 */
	public JSONObject returnBackAction(Avatar avatar) {
		// Reconnect snapshot: a clone of the room, the live seat array, every player's data from
		// getPlayerDataList, and the caller's uuid so the client can find itself.
		JSONObject json=new JSONObject();
		RoomVO room = roomVO.clone();
		json.put("roomVO", room);
		json.put("seatVOArray", seatVOArray);
		json.put("playerList", getPlayerDataList());
		json.put("uuid", avatar.getUuid());
		return json;
	}
	
	/**
	 * 断线后重新回到房间获取游戏的需要基本信息
	 * @param avatar
	 * @return
	 */
	public JSONObject LoginReturnInfo_DEH(Avatar avatar) {
		// Rebuilds the in-hand view for a reconnecting player from the live fields: action type,
		// offered codes, pot, raise level, timers, split time remaining and the mango level from
		// getMangoNumber.
		JSONObject json = new JSONObject();
		
		Avatar operatingAvatar = getThePlayerByUuid(this.currentOperateAvatarIndex);
		double genScoreTemp = operatingAvatar == null ? 0.0: operatingAvatar.gainDustpan(roomVO.getRoomId()+"");
		// genScore is capped by the current actor's dustpan truncated to an integer: with genScore
		// 30 and a dustpan of 25.6 the reply carries 25; with no actor the cap is 0.
		genScoreTemp = this.genScore > genScoreTemp ? (int) genScoreTemp : this.genScore;
		//判断托管
		if(this.currentOperations.equals("-1") && !avatar.getPlayerVO().isDetached() && avatar.getPlayerVO().getCurrentType() != 4) {
			// detached is "1" only when the offered operations are exactly "-1" and the player has
			// neither been marked detached nor dropped (type 4).
			json.put("detached", "1");
		}else {
			json.put("detached", "0");
		}
		// operationBig is sent as 1 once any raise or knock has happened this hand and 2 before
		// that; getOperationNoticeJSON uses the same coding.
		if(!this.operationBig) {
			json.put("operationBig", 2);
		}else {
			json.put("operationBig", 1);
		}
		json.put("type", 1);
		json.put("diu", getAllDie());
		json.put("daScore", this.daScore);
		json.put("genScore", genScoreTemp);
		json.put("xiaZhu", getPlayerBetsScore());
		json.put("timerNumber", this.automaticOperationTime);
		json.put("opreateType", this.currentType);
		json.put("operations", this.currentOperations);
		json.put("lastYazhuScore", this.currentPool);
		json.put("dichiScore", this.scorePool);
		json.put("preOperateAvatarIndex", this.curAvatarIndex);
		json.put("fenPaiTimeRemaining", getSeparateCardsTime());
		json.put("mangGuoAndPiZi", roomVO.getMangGuoChi());
		json.put("mangoPool", getMangoNumber());
		json.put("effectiveBet", this.currentPool);			
		json.put("currentOperateAvatarIndex", this.currentOperateAvatarIndex);		
		
		return json;
	}
	
	/**
	 * Builds per-player JSON from each avatar's roomGameClone map for this room, leaving out
	 * players without a PlayerVO or without data for this room.
	 */
	public JSONArray getPlayerDataList() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			PlayerVO player = avatar.getPlayerVO();
			//获取房间游戏数据
			Map<String, RoomGameDataVO> roomGame = avatar.roomGameClone();
			RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId()+"");
			if (player != null && roomGameDataVO != null) {
				JSONObject json = player.getPlayerData();
				// The midway dustpan is added into the dustpan of the map returned by
				// roomGameClone, so the value sent includes it; the avatar's own getRoomGame map
				// is not touched by this line.
				roomGameDataVO.setDustpan(roomGameDataVO.getDustpan() + avatar.getMidwaydustpan());
				json.put("account", avatar.getAccount());
				json.put("onLine", avatar.isOnLine());
				json.put("sitDownIndex", avatar.getSitDownIndex());
				//json需要存放RoomGameDataVO信息，,ip，,account，onLine，sitDownIndex
				json.put("roomGame", roomGame);
				json.put("ip", avatar.getIp());
				json.put("midwaydustpan", avatar.getMidwaydustpan());
				jsonArray.add(json);
			}
		}
		return jsonArray;
	}
	
	/**
	 * Returns an empty object when the uuid is unknown; otherwise player data plus account, online
	 * state, seat, ip and the map from getRoomGame, without the midway dustpan added as
	 * getPlayerDataList does.
	 */
	public JSONObject getPlayerData(int accountUuid) {
		JSONObject json = new JSONObject();
		Avatar avatar = getThePlayerByUuid(accountUuid);
		if (avatar == null) {
			return json;
		}
		PlayerVO player = avatar.getPlayerVO();
		json = player.getPlayerData(); 
		json.put("account", avatar.getAccount());
		json.put("onLine", avatar.isOnLine());
		json.put("sitDownIndex", avatar.getSitDownIndex());
		json.put("roomGame", avatar.getRoomGame());
		json.put("ip", avatar.getIp());
		return json;
	}
	
	/**
	 * Lists the account of every avatar in playerList, seated or not, in list order.
	 */
	public List<Account> getAccountList() {
		List<Account> accountList = new ArrayList<>();
		for (int i = 0; i < playerList.size(); i++) {
			accountList.add(playerList.get(i).getAccount());
		}

		return accountList;
	}
	
	/**
	 * Like getPlayerDataList but uses getRoomGame directly, sends no account or midway dustpan,
	 * and keeps players who have no data for this room; players without a PlayerVO are skipped.
	 */
	public JSONArray getAccountGameDataList() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < playerList.size(); i++) {
			Avatar avatar = playerList.get(i);
			PlayerVO player = avatar.getPlayerVO();
			if (avatar == null || player == null) {
				continue;
			}
			JSONObject json = player.getPlayerData();
			json.put("onLine", avatar.isOnLine());
			json.put("sitDownIndex", avatar.getSitDownIndex());
			//json需要存放RoomGameDataVO信息，ip，onLine，sitDownIndex
			json.put("roomGame", avatar.getRoomGame());
			json.put("ip", avatar.getIp());
			jsonArray.add(json);
		}
		return jsonArray;
	}
	/**
	 * Encodes each in-play seat's current-round bet as "uuid:amount" joined by commas, e.g.
	 * "101:20.0,205:40.0"; the trailing comma is cut off, and an empty string comes back when no
	 * seat is in play.
	 */
	public String getPlayerBetsScore() {
		StringBuffer betsText = new StringBuffer();

		for (int i = 0; i < this.seatVOArray.length; i++) {
			SeatVO seatVO = this.seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			PlayerVO playerVO = avatar != null ? avatar.getPlayerVO() : null;
			if (avatar != null && seatVO.isType() && playerVO != null) {
				betsText.append(playerVO.getAccountUuid() + ":" + playerVO.getCurrentRoundBottomPours() + ",");
			}
		}

		if (betsText.length() > 0) {
			return betsText.substring(0, betsText.length() - 1);
		} else {
			return "";
		}
	}

	/**
	 * 获取下一个操作的玩家
	 * @param seatIndex
	 * @return 下个玩家uuid
	 */
	public int getNextOperationAvatarUuid(int seatIndex) {
		
		// Walks forward from the seat after seatIndex, wrapping past the last seat, and returns
		// the first in-play, non-dropped player with a non-zero dustpan; with 6 seats and
		// seatIndex 5 it checks 0, 1, …, 5, so the starting seat is tried last. A knocked player
		// has dustpan 0 and is skipped. Returns -1 when no seat qualifies.
		for (int i = 0; i < seatVOArray.length; i++) {
			seatIndex++;
			if (seatIndex >= seatVOArray.length) {
				seatIndex = 0;
			}
			SeatVO seat = seatVOArray[seatIndex];
			Avatar avatar = getThePlayerByUuid(seat.getUuid());
			
			//玩家是否存在，是否玩家加入游戏（坐下），是否没有弃牌
			if (avatar != null && seat.isType() && avatar.getPlayerVO().getCurrentType() != 4 && avatar.gainDustpan(roomVO.getRoomId()+"").doubleValue() != 0) {
				return avatar.getUuid();
			}
		}
		return -1;
	}
	/**
	 * Counts timeouts per uuid: absent means 0, so the first timeout stores 1 and the next 2, the
	 * threshold automaticOperationPlayerStand uses.
	 */
	private void addAutomaticOperationNumMap(int accountUuid) {
		Integer number = automaticOperationNumMap.get(accountUuid);

		if (number == null) {
			number = 1;
		} else {
			number = number + 1;
		}

		automaticOperationNumMap.put(accountUuid, number);
	}

	/**
	 * 当前操作玩家的信息
	 */
	public JSONObject getCurrentOperatorPlayerInfo() {
		// When no actor is pending or the uuid no longer resolves, all three fields are reported
		// as -1.
		JSONObject json = new JSONObject();
		Avatar avatar = getThePlayerByUuid(this.currentOperateAvatarIndex);
		if (avatar != null) {
			json.put("operAvatarUuid", avatar.getUuid());
			json.put("operAvatarSeatIndex", avatar.getSitDownIndex());
			json.put("automaticOperationTime", this.automaticOperationTime);
		} else {
			json.put("operAvatarUuid", -1);
			json.put("operAvatarSeatIndex", -1);
			json.put("automaticOperationTime", -1);
		}
		return json;
	}

	/**
	 * 玩家喊分操作，operationState为1时计一次超时操作
	 */
	public boolean shoutScoresOperation(Avatar avatar, int type, Double score, int operationState) {
		// Order matters: the type is corrected and recorded first, then applied to the chips, then
		// the next actor and their genScore/daScore are computed, and only then is the notice
		// built, because it reads those results. Returns false with nothing changed when
		// checkCanOperate rejects the caller; on true the timer path follows with
		// sendCardOrSeparateCardOrEndGame to advance the hand.
		if (!checkCanOperate(avatar)) {
			return false;
		}
		// operationState 1 marks a timeout and adds to the player's count; any other state,
		// including robot and forced SanHua drops (state 2), clears it.
		if (operationState == 1) {
			addAutomaticOperationNumMap(avatar.getUuid());
		} else {
			automaticOperationNumMap.remove(avatar.getUuid());
		}
		updateShoutScoresOperationType(avatar, type, score);
		implementShoutScoresOperation(avatar, currentType, score);
		updateNextOperationAvatarType(avatar.getSitDownIndex());
		sendShoutScoresOperation(avatar, currentType);
		return true;
	}

	/**
	 * 判断玩家当前是否可以操作，可以则标记为已操作并停止闹钟
	 */
	private boolean checkCanOperate(Avatar avatar) {
		// Runs under the object lock so that of two requests for the same turn only the first sees
		// isOperation false; that one sets the flag and stops the turn timer. A player passes only
		// if not dropped, not already acted, it is their turn or they hold a SanHua hand,
		// splitting has not started, and the room is begun.
		synchronized (this) {
			boolean flag = true;
			PlayerVO player = avatar.getPlayerVO();
			if (avatar != null && player != null && player.getCurrentType() != 4 && !player.isOperation()) {
				if (!avatar.getPlayerVO().isSanHua() && avatar.getUuid() != currentOperateAvatarIndex) {
					flag = false;
				} else if (fenPaiFlag) {
					flag = false;
				} else if (roomVO.isBegin() && roomVO.isBegin()) {
					player.setOperation(true);
					endAutomaticOperationTimer();
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
			return flag;
		}
	}


    private void updateShoutScoresOperationType(Avatar avatar, int currentType,
                                                Double score) {

        // Applies operationCorrection, stores the result as currentType and on the player, makes
        // the caller curAvatarIndex, and clears the delay and both rest presets. Follow, raise and
        // knock add the player to betsAlreadyPlayerList once; knock is also kept in
        // playerOperation for checkLicensingDiscards. The first raise or knock sets operationBig
        // for the rest of the hand.
        PlayerVO player = avatar.getPlayerVO();
        // 纠正操作类型
        currentType = operationCorrection(currentType, score, avatar.gainDustpan(roomVO.getRoomId()+""), player.getCurrentRoundBottomPours());

        // The parameter shadows the field; shoutScoresOperation passes this.currentType on to
        // implementShoutScoresOperation, so the corrected type is what moves chips.
        this.currentType = currentType;
        this.curAvatarIndex = avatar.getUuid();

        player.setDelay(false);
        player.setXiuOrDiu(2);
        player.setAutomaticXiu(2);
        player.setCurrentType(currentType);


        // 更新玩家操作的状态
        if(currentType == 2){
            playerOperation.put(avatar.getUuid(), currentType);
        }


        // 记录该局已下注的玩家（跟、大、敲）
        if (currentType == 0 || currentType == 1 || currentType == 2) {
            if(!betsAlreadyPlayerList.contains(avatar.getUuid())){
                betsAlreadyPlayerList.add(avatar.getUuid());
            }
        }
        //Update the operation level mark
        if (!operationBig) {
            if (currentType == 1 || currentType == 2) {
                operationBig = true;
            }
        }
    }


    /**
     * 操作纠正
     *
     * @param type        操作
     * @param score       下注分
     * @param avatarScore 玩家粮饷
     * @param avatarBetsScore 玩家实际下注分
     * @return 纠正后的操作
     */
    private int operationCorrection(int type, Double score, Double avatarScore, Double avatarBetsScore){

        // A follow becomes a knock when the amount needed to reach the top bet is at least the
        // dustpan, and a raise becomes a knock when the raise is larger than the dustpan. Example:
        // top bet 50, own bet 20, dustpan 25 — 30 is needed, 30 ≥ 25, so type 0 becomes 2. Other
        // types pass through unchanged.
        double maxBets = getMaxBets();

        double genScore = ArithUtil.sub(maxBets,avatarBetsScore);

        if(type == 0 && genScore >= avatarScore){ // 余额不够跟注，改为敲
            type = 2;
        }else if(type == 1 && score > avatarScore){
            type = 2;
        }
        return type;
    }

    // 开始操作
    private void implementShoutScoresOperation(Avatar avatar,
                                               int currentType, Double score) {

        // Type 3 (rest) has no case: it moves no chips, and only the type already recorded on the
        // player and in currentType matters afterwards.
        switch (currentType) {// 0跟 1大 2敲 4扔牌
            case 0:

                follow(avatar, currentType);
                break;
            case 1:// 大
                raise(avatar, score, currentType);
                break;
            case 2:// 敲
                knock(avatar, currentType);
                break;
            case 4: // 扔牌
                drop(avatar, currentType);
                break;
        }

    }

    /**
     * Pays the gap to the highest in-play bet: with a top bet of 40 and 15 already in, 25 leaves
     * the dustpan, enters the pot and is added to the player's round bet through
     * updateCurrentRoundBottomPours. currentPool is not changed by a follow.
     */
    private void follow(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        double score = getMaxBets();
        //实际下注,需要补齐的差额
        double followScore = ArithUtil.sub(score, player.getCurrentRoundBottomPours());

        scorePool = ArithUtil.add(scorePool, followScore);
        avatar.updateDustpan(roomVO.getRoomId()+"", ArithUtil.sub(0, followScore));

        player.updateCurrentRoundBottomPours(followScore);
    }

    /**
     * score is the amount added on top of the player's existing round bet; the new total becomes
     * both the player's bet and currentPool. With 20 already in and a raise of 30, currentPool
     * becomes 50, the pot grows by 30 and the dustpan shrinks by 30.
     */
    private void raise(Avatar avatar, double score, int type) {
        PlayerVO player = avatar.getPlayerVO();

        double xiaZhu = score;
        currentPool = ArithUtil.add(xiaZhu, player.getCurrentRoundBottomPours());
        scorePool = ArithUtil.add(scorePool, xiaZhu);
        player.setCurrentRoundBottomPours(currentPool);
        avatar.updateDustpan(roomVO.getRoomId()+"", ArithUtil.sub(0, xiaZhu));

    }

    /**
     * Puts the whole dustpan, truncated to an integer, into the pot and then sets the dustpan to
     * 0. currentPool rises only when bet plus knock exceeds it; otherwise error 000067 is
     * broadcast and the chips still go in. Example: 10 in, dustpan 35.7 — 35 is added, and
     * currentPool becomes 45 if it was below 45.
     */
    private void knock(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        double score = avatar.gainDustpan(roomVO.getRoomId()+"");
        score = (int) score;
        if (currentPool < ArithUtil.add(player.getCurrentRoundBottomPours(), score)) {
            currentPool = ArithUtil.add(player.getCurrentRoundBottomPours(), score);
        } else {
            SendMsgManage.sendMsgToSeveralPlayers(playerList, ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000067);
        }

        scorePool = ArithUtil.add(scorePool, score);
        player.updateCurrentRoundBottomPours(score);
        avatar.setDustpan(roomVO.getRoomId()+"", 0.0);

    }

    /** 扔牌 */
    private void drop(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        if (player.isSanHua()) {// 散花玩家扔牌，退回本轮下注分
            double score = player.getCurrentRoundBottomPours();
            scorePool = ArithUtil.sub(scorePool, score);
            avatar.updateDustpan(roomVO.getRoomId()+"", score);
            player.setOpenCardFlag(3);

        }
        player.setXiuOrDiu(2);
        player.setAutomaticXiu(2);
        updateRoomThrow();// 房间用户扔牌信息
        player.setDetached(true);// 扔牌的人标记为已拆牌
    }

    /** 更新下一个操作人的操作信息 */
    private void updateNextOperationAvatarType(int seatIndex) {
        // Moves the turn to the next eligible seat after the actor and clears that player's
        // operation flag so checkCanOperate will admit them; genScore and daScore are recomputed
        // for them, or both set to 0 when no seat qualifies.
        currentOperateAvatarIndex = getNextOperationAvatarUuid(seatIndex);
        Avatar nextOperationAva = getThePlayerByUuid(currentOperateAvatarIndex);
        if(nextOperationAva != null){
            PlayerVO player = nextOperationAva.getPlayerVO();
            player.setOperation(false);// 该玩家进入操作状态
            getGenAndDaScore(nextOperationAva.gainDustpan(roomVO.getRoomId()+""), player.getCurrentRoundBottomPours());
        }else{
            genScore = 0;
            daScore = 0;
        }
    }

    // 计算
    private void getGenAndDaScore(double dustpan, double currentRoundBottomPours){
        // daScore is the integer part of the dustpan minus getDaFen of the player's bet; genScore
        // is what is still needed to reach the top bet once operationBig is set, else the room's
        // MangoValue minus the bet. Example with operationBig, currentPool 40, top bet 40, own bet
        // 10, dustpan 200.5: daFen 80 − 10 = 70, daScore 200 − 70 = 130, genScore 30.
        dustpan = (int)dustpan;
        daScore = ArithUtil.sub(dustpan, getDaFen(currentRoundBottomPours));   // 大分
        if (operationBig) {                                 // 标识已大
            double score = getMaxBets();                    // 最高下注额
            genScore = ArithUtil.sub(score, currentRoundBottomPours);     // 可以跟注的额度
        } else {
            genScore = ArithUtil.sub(roomVO.getMangoValue(), currentRoundBottomPours);
        }
    }

    /** 操作通报 */
    private void sendShoutScoresOperation(Avatar avatar, int currentType) {
        // The next actor's options are built with type 2, so they come back empty if the hand
        // should end or the betting round is already over; they are stored in currentOperations
        // before the broadcast so reconnects, robots and the timer see the same list.
        JSONObject json = getOperationNoticeJSON(avatar, currentType);

        //获取下个操作玩家可操作的类型
        Avatar nextOperationAvatar = getThePlayerByUuid(currentOperateAvatarIndex);
        String operationMsg = getNextAvatarOperation(nextOperationAvatar, 2);
        currentOperations = operationMsg;
        json.put("operations", operationMsg);

        SendMsgManage.sendMsgToSeveralPlayers(playerList,
                ConnectAPI.SHOUT_SCORES_OPERATION_RESPONSE, json.toString());
    }

    /**
     * 获取操作通报信息
     *
     * @param avatar
     * @param type
     * @return
     */
    private JSONObject getOperationNoticeJSON(Avatar avatar, int type){
        // If the actor is still marked as next (nobody else qualified), currentOperateAvatarIndex
        // is cleared to -1 here and reported as nextAvatarUuid -1, a change the rest of the turn
        // handling then sees. genScore is capped by the next actor's integer dustpan, as in
        // LoginReturnInfo_DEH.
        JSONObject json = new JSONObject();
        if(currentOperateAvatarIndex == avatar.getUuid()){
            currentOperateAvatarIndex = -1;
        }
        Avatar avatar2 = getThePlayerByUuid(currentOperateAvatarIndex);

        double genScoreTemp = avatar2 == null ? 0.0
                : avatar2.gainDustpan(roomVO.getRoomId()+"").doubleValue();

        genScoreTemp = genScore > genScoreTemp ? (int)genScoreTemp : genScore;

        if (!operationBig) {
            json.put("operationBig", 2); // 未大操作
        } else {
            json.put("operationBig", 1); // 已大操作
        }
        json.put("diu", getAllDie()); // 记录玩家放弃的操作
        json.put("daScore", daScore);// 多出 钱粮
        json.put("opreateType", type);
        json.put("genScore", genScoreTemp);// 可以下
        json.put("avatarUuid", avatar.getUuid());
        // With operationBig and currentPool 40, the effective bet is 40 × 2 − 40 = 40; before any
        // raise or knock it is currentPool itself.
        json.put("effectiveBet", getDaFen(currentPool)); // 有效下注分
        // 当前操作的人的额度
        json.put("dustpan", avatar.gainDustpan(roomVO.getRoomId()+""));
        json.put("nextAvatarUuid", currentOperateAvatarIndex); // 下个玩家UUID
        json.put("scorePool", scorePool); // 奖池
        json.put("currentRoundBottomPours", avatar.getPlayerVO().getCurrentRoundBottomPours());
        return json;
    }
    /** 判断是继续发牌还是执行分牌 */
    public void sendCardOrSeparateCardOrEndGame() {

        // 获取刚操作完毕的人
        Avatar previousOperationAvatar = getThePlayerByUuid(curAvatarIndex);
        // Called after each accepted action. It first settles early when one non-dropped player is
        // left or everyone left has rested. Otherwise, once betting is over, it either deals the
        // remaining rounds at once or one more card. Splitting starts after an all-at-once deal or
        // when the round-2 checks say so; else the rest presets, buttons and turn timer are
        // refreshed for the next actor.
        boolean isSanHuaDrop = false;
        int sendCardsNum = 0;
        boolean isSendCardsAll = false;
        boolean isPickCardIsOver = true;

        //检查是否散局，散局则游戏结束
        if (this.gameHalfwayEnd()) {
            return;
        }

        //判断当前的局中操作是否结束
        //若没结束，则不需要进入下面的判断
        if (!checkPickCardIsOver()) {
            isPickCardIsOver = false;
        } else {
            //判断当前玩家是否还需要继续发牌
            if (checkIsSendCardsAll()) {

                //全盘发牌
                isSendCardsAll = true;
                // Dealing everything at once is followed by force-dropping SanHua hands, which can
                // leave a single player, so the early-end check is repeated below before
                // splitting.
                sendCardsNum = sendCardsAll();
                //结算三花玩家
                isSanHuaDrop = sanHuaDrop();
            } else if (checkIsSendACard()){
                sendCardsNum = 1;
                pickCard_DEH();
            }
        }

        // 散花扔牌后再检查是否散局
        if (isSanHuaDrop && this.gameHalfwayEnd()) {
            return;
        }
        //不需要继续发牌，则进入拆牌操作。
        if (isSendCardsAll || (isPickCardIsOver && this.checkIsSeparateCards())) {
            // Pauses before splitting, per remaining player 700 ms after one card and 350 ms after
            // two, none otherwise; e.g. 4 players after one card wait 2.8 s. The pause is skipped
            // when fourCardOpen already waited, which it marks with isStampCard.
            if (!isStampCard) {
                int timer = 0;
                if (sendCardsNum == 1) {
                    timer = 700;
                } else if (sendCardsNum == 2) {
                    timer = 350;
                }
                try {
                    Thread.sleep(this.gamePlayerCount() * timer);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 进入拆牌逻辑
            this.beginDisassembleRsp();
            // 定时
            this.fenPaiTimer();
        } else {
            // 游戏未结束,直接通报

            // 设置下一个需要操作的玩家
            if (roomVO.isBegin() && !fenPaiFlag) {// fenPaiFlag为分牌锁
                // The player who just acted has their rest presets cleared and is told the buttons
                // again; with no previous actor every eligible seat is reset and notified. Nothing
                // is re-armed while splitting is under way or the room has stopped.
                if(previousOperationAvatar != null){
                    //把操作改成休息或取消
                    this.resetAvatarXiuOrDiu(previousOperationAvatar);
                    //通知操作按钮
                    this.buttonToNotify(previousOperationAvatar);
                }else{
                    this.resetAvatarXiuOrDiu();
                    this.buttonToNotify();
                }
                // 定时------
                this.startAutomaticOperationTimer(sendCardsNum);
            }
        }
    }

    /**
     * 检查散局 或者 剩余操作玩家≤1
     *
     * @return false 继续游戏/true 结束游戏
     */
    private boolean gameHalfwayEnd() {
        // 1 means a lone non-dropped player collects through processorScores_onlyOne; 2 means
        // everyone still in rested, so bets are returned through processorScores_back. Either way
        // gameOver(0) runs and true tells the caller to stop.
        int isHalfwayEnd = this.checkIsHalfwayEnd();
        if (isHalfwayEnd == 1) {
            this.processorScores_onlyOne();
        } else if (isHalfwayEnd == 2) {
            this.processorScores_back();
        }
        if (isHalfwayEnd == 0) {
            return false;
        } else {
            this.gameOver(0);
            return true;
        }
    }

    /**
     * Largest current-round bet among in-play seats, dropped players included, since their chips
     * stay counted; 0 when no seat is in play.
     */
    private double getMaxBets() {
        double score = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seat = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seat.getUuid());
            if (avatar != null && seat.isType()) {
                if (avatar.getPlayerVO().getCurrentRoundBottomPours() > score) {
                    score = avatar.getPlayerVO().getCurrentRoundBottomPours();
                }
            }
        }
        return score;
    }

    /**
     * 获取对应账号与分数的操作
     * <p>
     * 分数对应的操作 0：跟，1：大，2：敲，3：休，4：扔牌
     *
     * @param avatar
     * @param type 1 发牌前判断按钮  2:发牌后判断按钮
     * @return
     */
    private String getNextAvatarOperation(Avatar avatar, int type) {

        // Option codes for the next actor: 3 (rest) when nobody has bet this round, else 0
        // (follow); then 2 and 1 if checkIsHugeOrKnock allows, 1 only when the minimum raise is
        // below the dustpan; 4 (drop) last. Example: bets exist, allowed, minimum 70 < dustpan 200
        // gives "0,2,1,4". SanHua players and those whose presets make isCaoZuo true get an empty
        // string.
        StringBuffer operations = new StringBuffer();
        if (avatar == null || avatar.getPlayerVO().isSanHua()) {
            return operations.toString();
        } else {
            if(isCaoZuo(avatar, this.currentType)){
                return operations.toString();
            }
            //无人下注时可休，否则可跟
            if(betsAlreadyPlayerList.size() == 0){
                operations.append(",3");
            }else{
                operations.append(",0");
            }

            if (this.checkIsHugeOrKnock(avatar.getUuid(), this.genScore)) {
                operations.append(",2");
                if(getDaFen(avatar.getPlayerVO().getCurrentRoundBottomPours()) < avatar.gainDustpan(roomVO.getRoomId()+"")){
                    operations.append(",1");
                }
            }

            //操作按钮中添加弃牌操作
            operations.append(",4");
            //如果发牌前判断可以操作按钮，但是已经检测判断应该结束的时候，则清空按钮。
            if(type == 2 && (this.checkIsHalfwayEnd() != 0 || this.checkPickCardIsOver())){
                // With type 2 the options are blanked when the hand should end or the betting
                // round is already over, so no buttons are sent for a turn that will not happen.
                return "";
            }
            return operations.substring(1, operations.length());
        }
    }

    /** 发完牌之后检查下一轮的操作是否能进行 */
    private boolean checkPickCardIsOver() {
        // Betting continues while someone still owes an action: after follow, raise, knock or drop
        // that means a player not level with the top bet; after rest it means a player with no
        // action since the deal (type -1). With no known last actor, or type -1, it reports the
        // round over.
        boolean isOver = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        int noOperationPlayerNum = this.getNoOperationPlayerNum();
        Avatar avatar = getThePlayerByUuid(curAvatarIndex);
        if(avatar == null){
            return isOver;
        }
        if (currentType == 0 && willOperatePlayerNum > 0) {// 跟
            isOver = false;
        } else if (currentType == 1 && willOperatePlayerNum > 0) {// 大
            isOver = false;
        } else if (currentType == 2 && willOperatePlayerNum > 0) {// 敲
            isOver = false;
        } else if (currentType == 3 && noOperationPlayerNum > 0) {// 休
            isOver = false;
        }else if(currentType == 4 && willOperatePlayerNum > 0){//弃牌操作后  继续正常操作

            isOver = false;
        }
        return isOver;
    }

    /** 单独发牌时判断是否还需要发牌 */
    private boolean checkIsSendACard() {
        // One more card is dealt only before the second deal round and only when nobody still has
        // to act.
        boolean isSendACard = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        if (pickCardRound >= 2) {// 发牌轮数大于等于2，不需要发牌
            isSendACard = false;
        } else if (willOperatePlayerNum > 0) {// 有需要操作的人数，不需要发牌
            isSendACard = false;
        }
        return isSendACard;
    }

    /** 全盘发牌时检查是否还需要发牌 */
    private boolean checkIsSendCardsAll() {
        // Deals all remaining rounds at once before round 2 when a knock happened and all others
        // rested in round 1 (checkLicensingDiscards(1)), or when at most one player still has to
        // act and at most one still has chips and has not dropped — e.g. three left, two knocked
        // down to 0.
        boolean isSendCardsAll = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        int sureBetsPlayerNum = this.getSureBetsPlayerNum();

        if (pickCardRound >= 2) {// 发牌轮数大于等于2，不需要发牌
            isSendCardsAll = false;
        } else if (!checkLicensingDiscards(1) && willOperatePlayerNum > 1) {// 仍有多名玩家需要操作，不全盘发牌
            isSendCardsAll = false;
        } else if (!checkLicensingDiscards(1) && sureBetsPlayerNum > 1) {
            isSendCardsAll = false;
        }
        return isSendCardsAll;
    }

    /**
     * 检查是否散局
     *
     * @return 0 继续游戏/ 1有一个人没扔牌直接赢/2所有未扔牌的玩家都休息（退回下注）
     */
    private int checkIsHalfwayEnd() {
        // gamePlayerCount counts non-dropped seats, so 2 means every remaining player chose rest;
        // e.g. 3 left and 3 resting. A single survivor takes precedence and gives 1.
        int isHalfwayEnd = 0;
        int noDropCardPlayerNum = this.getNoDropCardPlayerNum();
        int gamePlayerCount = this.gamePlayerCount();
        int restPlayerNumber = this.getRestPlayerNumber();

        if (noDropCardPlayerNum == 1) {
            isHalfwayEnd = 1; // 游戏中用户只有一个 那么该用户赢了
        } else if (gamePlayerCount == restPlayerNumber) {
            isHalfwayEnd = 2; // 游戏中所有未扔牌的玩家都休息
        }
        return isHalfwayEnd;
    }

    /** 判断是是否需要拆牌 */
    private boolean checkIsSeparateCards() {
        // Splitting starts after the second deal round once betting has settled: with no bets when
        // at most one player still has to act, with bets when nobody has to act, or whenever
        // checkLicensingDiscards(2) holds in round 2.
        boolean isSeparateCards = false;
        int willOperatePlayerNum = getWillOperatePlayerNum();
        if (pickCardRound == 2 && betsAlreadyPlayerList.size() == 0 && willOperatePlayerNum < 2) {
            // 发牌次数第２次，无人下注，且剩余的操作人数小于2时，拆牌
            isSeparateCards = true;
        } else if (pickCardRound == 2 && betsAlreadyPlayerList.size() > 0 && willOperatePlayerNum == 0) {
            // 发牌次数第２次，有人下注且剩余的操作人数为0时，拆牌
            isSeparateCards = true;
        } else if (checkLicensingDiscards(2)) {
            isSeparateCards = true;
        }
        return isSeparateCards;
    }

    /** 获取将要进行操作的玩家数量 */
    private int getWillOperatePlayerNum() {
        // Counts players who still owe an action: in play, not dropped, with chips, and not
        // already level with the top bet. Being level counts as done only once someone has bet
        // this round, or once an action exists and exactly one player remains in the operating
        // pool. Example: after a raise to 40, bets 40, 20 and 40 give 1.
        int willOperatePlayerNum = 0;
        double maxBets = this.getMaxBets();// 最大的一个下注分
        int operationPlayerNum = this.getOperationPlayerNumber();

        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null
                    && seatVO.isType()
                    && avatar.getPlayerVO().getCurrentType() != 4//放弃操作的用户 没有操作权
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && !(betsAlreadyPlayerList.size() > 0 && avatar.getPlayerVO().getCurrentRoundBottomPours() == maxBets)  //如果当前已经有人下注，在用户下注额等于MAX的情况下则表示已操作
                    && !(curAvatarIndex != 0 && operationPlayerNum == 1 && avatar.getPlayerVO().getCurrentRoundBottomPours() == maxBets)) {  //如果当前只剩最后一位玩家未操作，该玩家下注额等于MAX，则认为已操作
                    // 有效玩家
            	willOperatePlayerNum++;
            }
        }
        return willOperatePlayerNum;
    }

    /** 获取当次未操作的玩家数量 */
    private int getNoOperationPlayerNum() {
        // In-play players with chips who have not acted since the last deal (type -1); used when
        // the last action was rest.
        int noOperationPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && avatar.getPlayerVO().getCurrentType() == -1) {
            	// 有效玩家
            	noOperationPlayerNum++;
            }
        }
        return noOperationPlayerNum;
    }

    /** 获取当次有余额且未扔牌的玩家数量 */
    private int getSureBetsPlayerNum() {
        // In-play players with chips who have not dropped, knocked players excluded by their empty
        // dustpan.
        int sureBetsPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && avatar.getPlayerVO().getCurrentType() != 4) {	//没有弃牌

                sureBetsPlayerNum++;
            }// 有效玩家
        }
        return sureBetsPlayerNum;
    }

    /**
     * 检查是否有人敲过，且仍可操作的玩家都已休息
     *
     * @param type 1全盘发牌时判断（第1轮），2拆牌时判断（第2轮）
     * @return
     */
    private boolean checkLicensingDiscards(int type) {
        // True only when someone knocked this hand (playerOperation is cleared per hand), the deal
        // round matches the type (1 → round 1, 2 → round 2), and every player still in the betting
        // has rested, i.e. the operating count equals the resting count.
        boolean flag = true;
        int operationPlayerNumber = this.getOperationPlayerNumber();
        int restPlayerNumber = this.getRestPlayerNumber();
        if (!playerOperation.containsValue(2)) {// 没有人敲过
            flag = false;
        } else if (type == 1 && pickCardRound != 1) {// 全盘发牌
            flag = false;
        } else if (type == 2 && pickCardRound != 2) {// 推牌
            flag = false;
        } else if (operationPlayerNumber != restPlayerNumber) {
            flag = false;
        }
        return flag;
    }

    /** 获取游戏玩家居数 */
    public int gamePlayerCount() {
        // In-play seats that have not dropped; used for early-end checks, pause lengths and
        // turn-time scaling.
        int gamePlayerCount = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVOArray[i].isType() && avatar.getPlayerVO().getCurrentType() != 4) { // 未扔牌
                gamePlayerCount++;
            }
        }
        return gamePlayerCount;
    }

    /** 获取操作的玩家的数目 */
    private int getOperationPlayerNumber() {
        // Players still in the betting: in play, not knocked, not dropped, and not a no-action
        // player with an empty dustpan. Rested players are included, which lets
        // checkLicensingDiscards compare this with the resting count.
        int number = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            Avatar avatar = getThePlayerByUuid(seatVOArray[i].getUuid());
            if (avatar != null
                    && seatVOArray[i].getUuid() > 0
                    && seatVOArray[i].isType()
                    && avatar.getPlayerVO().getCurrentType() != 2 // 敲
                    && avatar.getPlayerVO().getCurrentType() != 4 //弃牌
                    && !(avatar.getPlayerVO().getCurrentType() == -1 && avatar.gainDustpan(roomVO.getRoomId() + "") == 0)) {    //-1操作，余额为0时
                number++;
            }
        }
        return number;
    }

    /** 获取已经弃牌的玩家数量 */
    private int getDropCardPlayerNum() {
        int dropCardPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && avatar.getPlayerVO().getCurrentType() == 4) {//扔牌
                dropCardPlayerNum++;
            }// 有效玩家
        }
        return dropCardPlayerNum;
    }

    /** 获取仍旧参与游戏的玩家数量 */
    private int getNoDropCardPlayerNum() {
        // In-play seats not dropped; 1 is the lone-survivor signal in checkIsHalfwayEnd.
        int noDropCardPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && (avatar.getPlayerVO().getCurrentType() != 4)) {//未扔牌
                noDropCardPlayerNum++;
            }// 有效玩家
        }
        return noDropCardPlayerNum;
    }

    /** 获取休息的玩家的数目 */
    private int getRestPlayerNumber() {
        // In-play seats whose last action is rest (type 3).
        int number = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVO.isType() && avatar.getPlayerVO().getCurrentType() == 3) {
                number++;
            }
        }
        return number;
    }

    /** 结算三花玩家 */
    private boolean sanHuaDrop() {
        // Forces a drop for every in-play SanHua hand through shoutScoresOperation with state 2,
        // clearing each one's operation flag first so checkCanOperate accepts the call. Drops are
        // 200 ms apart except after the last seat; true means at least one was dropped.
        boolean flag = false;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVO.isType()
                    && !(avatar.getPlayerVO().getCurrentType() == 4)
                    && avatar.getPlayerVO().isSanHua()) {

                flag = true;
                avatar.getPlayerVO().setOperation(false);
                this.shoutScoresOperation(avatar, 4, 0.0, 2);
                if (i < seatVOArray.length - 1) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    /** 全盘发牌 */
    private int sendCardsAll() {
        // 一共要发牌的轮数
        int count = 2 - pickCardRound;
        // Deals the 2 − pickCardRound remaining rounds back to back and returns how many, pausing
        // 200 ms after each only when two are dealt; at round 1 one round is dealt and 1 is
        // returned, which the caller turns into its pause length.
        for (int j = 0; j < count; j++) {
            this.pickCard_DEH_total();
            if (count == 2) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /** 获取有效下注分 */
    private double getDaFen(double xiaZhu) {
        // Minimum raise for a player whose bet is xiaZhu: before any raise or knock it is
        // currentPool itself; afterwards twice currentPool minus what the player already has in.
        // Example: currentPool 40, own bet 10 → 70.
        double daFen = currentPool;
        if (operationBig) {
            daFen = ArithUtil.mul(daFen, 2);
            daFen = ArithUtil.sub(daFen, xiaZhu);
        }
        return daFen;
    }

    /** 判斷當前闲是否有权力进行大跟敲 */
    private boolean checkIsHugeOrKnock(int accountUuid, double genScore) {
        // A player who already bet this round keeps raise and knock only while their bet minus the
        // room's MangoKey is not above genScore; e.g. bet 30, MangoKey 5, genScore 20 gives 25 >
        // 20 and removes them. Players who have not bet keep them.
        boolean flag = true;
        Avatar avatar = getThePlayerByUuid(accountUuid);
        if (avatar == null) {
            flag = false;
        } else {
            // 判斷是否已經大過
            if (betsAlreadyPlayerList.contains(accountUuid)) {
                if (avatar.getPlayerVO().getCurrentRoundBottomPours() - roomVO.getMangoKey() > genScore) {
                    flag = false;
                }
            }

        }
        return flag;
    }

    /**
     * 判断是否可操作 true:不可操作 false:可操作
     *
     * @param avatar
     * @param type
     * @return
     */
    private boolean isCaoZuo(Avatar avatar, int type) {
        // True withholds all options: the player preset rest/drop (XiuOrDiu 1), or preset
        // auto-rest while nobody has bet yet this round.
        boolean flag = false;
        if (avatar.getPlayerVO().getXiuOrDiu() == 1) {// 玩家已选择休或丢
            flag = true;
        } else if (avatar.getPlayerVO().getAutomaticXiu() == 1) { // 自动休
            // 无人下注时不可操作
            if (betsAlreadyPlayerList.size() == 0) {
                flag = true;
            }
        }
        return flag;
    }
	
	


	
	
	/**
	 * 摸牌(经典模式)
	 */
	public void pickCard_DEH(){
		// Deals one card to each in-play, non-dropped seat and opens a new betting round: bet
		// list, actor and options are cleared and every non-knocked player's type returns to -1.
		// The new leader is chosen card by card through nextOperateAvatar and broadcast with the
		// cards and options. After the second deal fourCardOpen may run first, blocking this
		// thread up to 10 s.
		this.firstOperation = false;
		this.currentType = -1;
		this.currentOperateAvatarIndex = -1;
		this.betsAlreadyPlayerList.clear();
		this.currentOperations = "";
		int nextOperateAvatar = -1;
		JSONArray array = new JSONArray();
		for(int i=0;i<seatVOArray.length;i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			JSONObject json = new JSONObject();
			// 遇到空位  和  已经爆牌的玩家跳过摸牌
			if(seatVO.isType() 
					&& avatar != null
					&& avatar.getPlayerVO().getCurrentType() != 4){
				
				// Knocked players keep type 2, so getOperationPlayerNumber still leaves them out
				// after the deal.
				if (avatar.getPlayerVO().getCurrentType() != 2) {
					avatar.getPlayerVO().setCurrentType(-1);
				}
				// 摸一轮牌
				int cardIndex = 0;
				// 第一轮摸牌 爆牌控制
				if (this.pickCardRound == 1) {
					// In round 1 bonusPoolBurstRateControl is called with the player's current
					// cards and the room's MangoKey before the card is picked.
					cardsUtil.bonusPoolBurstRateControl(avatar.getPlayerVO().getPaiArrayClone(), (int)roomVO.getMangoKey());
				}
				cardIndex = cardsUtil.pickOneCard(avatar.getAccount().getIsGame(), this.pickCardRound, avatar.getUuid(), gameRecordLogic.getLumpSumMap(), roomVO);
				
				avatar.getPlayerVO().putCardInList(cardIndex);
				//三花留
				isSanHuaLiu(avatar);
				saveFanPaiPlayer(avatar.getUuid());
				json.put("cardIndex", cardIndex);
				json.put("pickAvtarUuid", avatar.getUuid());
				array.add(json);
				
				// 摸牌完设置下一个下注者
				double gold = avatar.gainDustpan(roomVO.getRoomId()+"").doubleValue();
				// Only players with chips take part in choosing the leader, so a knocked player is
				// never made to act.
				if(gold != 0){
					nextOperateAvatar = nextOperateAvatar(avatar.getUuid(),cardIndex);
				}
			}
		}
		
		int seatIndex = this.getFirstFapaiSeatIndex(this.firstFapaiSeatIndex);
		Avatar firstFapaiAvatar = this.getAvatarBySeatIndex(seatIndex);
		// 获取 nextOperater 的 当前可以操作的闲或者扣 选项
		Avatar nextOperater = this.getThePlayerByUuid(nextOperateAvatar);
		nextOperater.getPlayerVO().setXiuOrDiu(2);
		nextOperater.getPlayerVO().setAutomaticXiu(2);
		nextOperater.getPlayerVO().setOperation(false);
		
		JSONObject json = new JSONObject();
		String operations = this.getNextAvatarOperation(nextOperater, 1);
		
		json.put("data", array);
		json.put("nextOperaterUuid", nextOperateAvatar);
		json.put("operations", operations);
		json.put("firstFapaiUuid", firstFapaiAvatar.getUuid());
		json.put("effectiveBet", getDaFen(currentPool));
		
		// The chosen leader becomes the reference seat both for ordering ties in the next leader
		// search and for the first-dealt seat reported next time.
		this.firstOperateSeatIndex = nextOperater.getSitDownIndex();
		this.firstFapaiSeatIndex = nextOperater.getSitDownIndex();
		this.currentOperations = operations;
		
		// pickCardRound counts completed extra deals: 1 after the first, 2 after the second; robot
		// raise and follow counters restart with each round.
		pickCardRound++;
		daNum.clear();
		genNum.clear();
		// 摸第二张牌时 判断是否摔牌
		if (pickCardRound == 2) {
			if(fourCardOpen(array, nextOperateAvatar, firstFapaiAvatar.getUuid())){
				json = new JSONObject();
				json.put("nextOperaterUuid", nextOperateAvatar);
				json.put("operations", operations);
				json.put("effectiveBet", getDaFen(currentPool));
				SendMsgManage.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_CHUO_CARD_RESPONSE, json.toString());
			} else {
				// 第二轮摸牌结束
				SendMsgManage.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
			}
		} else {
			SendMsgManage.sendMsgToSeveralPlayers(this.playerList,
					ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
		}
	}

	/**
	 * 摸牌
	 */
	public void pickCard_DEH_total() {
		// Deal step used by sendCardsAll: same dealing as pickCard_DEH, but no leader is chosen
		// (nextOperaterUuid stays -1), no options are offered and currentOperateAvatarIndex is
		// left as is, since the hand then goes to splitting. It waits 800 ms before the round-2
		// fourCardOpen check.
		this.firstOperation = false;
		this.currentType = -1;
		this.betsAlreadyPlayerList.clear();
		int nextOperateAvatar = -1;
		JSONArray array = new JSONArray();
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			JSONObject json = new JSONObject();
			// 遇到空位  和  已经爆牌的玩家跳过摸牌
			if (avatar != null 
					&& seatVO.isType()
					&& avatar.getPlayerVO().getCurrentType() != 4) {
				if (avatar.getPlayerVO().getCurrentType() != 2) {
					avatar.getPlayerVO().setCurrentType(-1);
				}
				int cardIndex = 0;
				// 第一轮摸牌 爆牌控制
				if (this.pickCardRound == 1) {
					cardsUtil.bonusPoolBurstRateControl(avatar.getPlayerVO().getPaiArrayClone(), (int) roomVO.getMangoKey());
				}
				cardIndex = cardsUtil.pickOneCard(avatar.getAccount().getIsGame(), this.pickCardRound, avatar.getUuid(), gameRecordLogic.getLumpSumMap(), roomVO);
				
				avatar.getPlayerVO().putCardInList(cardIndex);

				// 三花留
				isSanHuaLiu(avatar);
				saveFanPaiPlayer(avatar.getUuid());
				json.put("cardIndex", cardIndex);
				json.put("pickAvtarUuid", avatar.getUuid());
				array.add(json);
			}
		}

		int seatIndex = this.getFirstFapaiSeatIndex(this.firstFapaiSeatIndex);
		Avatar firstFapaiAvatar = this.getAvatarBySeatIndex(seatIndex);
		JSONObject json = new JSONObject();
		json.put("data", array);
		json.put("nextOperaterUuid", nextOperateAvatar);
		json.put("firstFapaiUuid", firstFapaiAvatar.getUuid());
		json.put("operations", "");
		json.put("effectiveBet", getDaFen(currentPool));
		
		pickCardRound++;
		daNum.clear();
		genNum.clear();
		// 摸第二张牌时 判断是否摔牌
		if (pickCardRound == 2) {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (fourCardOpen(array, nextOperateAvatar, firstFapaiAvatar.getUuid())) {
				json = new JSONObject();
				json.put("nextOperaterUuid", nextOperateAvatar);
				json.put("operations", "");
				json.put("effectiveBet", getDaFen(currentPool));
				SendMsgManage.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_CHUO_CARD_RESPONSE, json.toString());
			} else {
				// 第二轮摸牌结束
				SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
			}
		} else {
			SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
		}
	}
	
	/**
	 * 通过座位号获取对应玩家
	 */
	private Avatar getAvatarBySeatIndex(int seatIndex){
		// Avatar at seatIndex, or null when the seat holds no resolvable uuid.
		Avatar avatar = null;
		SeatVO seatVO = this.seatVOArray[seatIndex];
		if(seatVO != null){
			avatar = this.getThePlayerByUuid(seatVO.getUuid());
		}
		return avatar;
	}

	private SeatVO getSeatVOBySeatIndex(int seatIndex){
		// Bounds-checked seat lookup: null for any index outside 0 to length − 1, which
		// getFirstFapaiSeatIndex treats as a seat to skip.
		if(seatIndex >= 0 && seatIndex < this.seatVOArray.length){
			return this.seatVOArray[seatIndex];
		}
		return null;
	}

	// 记录摸牌的玩家
	private void saveFanPaiPlayer(int uuid){
		// Adds the uuid once, creating the list when it is absent.
		if (fanpaiPlayerList == null) {
			fanpaiPlayerList = new ArrayList<Integer>();
		}
		if (!fanpaiPlayerList.contains(uuid)) {
			fanpaiPlayerList.add(uuid);
		}
	}

	// 从指定座位开始顺序查找第一个有效座位
	private int getFirstFapaiSeatIndex(int seatIndex){
		// Steps forward with wrap-around from seatIndex, recursively, until it reaches an in-play,
		// non-dropped seat; an out-of-range index is skipped too. Example: 6 seats with seat 2
		// dropped, starting at 2 returns 3.
		SeatVO seatVO = this.getSeatVOBySeatIndex(seatIndex);
		Avatar avatar = this.getAvatarBySeatIndex(seatIndex);
		if(seatVO == null
				|| !seatVO.isType()
				|| avatar == null
				|| avatar.getPlayerVO().getCurrentType() == 4){
			seatIndex++;
			if(seatIndex >= this.seatVOArray.length){
				seatIndex = 0;
			}
			seatIndex = this.getFirstFapaiSeatIndex(seatIndex);
		}
		return seatIndex;
	}

	/**
	 * Picks the next round's leader: the first seat with chips becomes leader outright; each later
	 * card is compared with the leader's card at paiArray index pickCardRound + 2, the card from
	 * this deal since the round is incremented afterwards. The stronger card per
	 * DingErHongUtil.compareSingle leads; if it returns neither card, whichever player is earlier
	 * in seat order from firstOperateSeatIndex leads.
	 */
	public int nextOperateAvatar(int avatarIndex,int cardindex_new) {
		if(currentOperateAvatarIndex == -1){
			currentOperateAvatarIndex = avatarIndex;
			return currentOperateAvatarIndex;
		}
		int cardIndex_Old = this.getThePlayerByUuid(currentOperateAvatarIndex).getPlayerVO().getPaiArray().get(pickCardRound+2);
		int returnIndex = DingErHongUtil.compareSingle(cardIndex_Old,cardindex_new);
		if(returnIndex !=cardIndex_Old ){
			if(returnIndex !=cardindex_new ){
				List<SeatVO> newSeatVOArray = new ArrayList<SeatVO>();
				// 从首个操作座位开始按座位顺序排列
				int lastOperateSeateIndex = this.firstOperateSeatIndex;
				// In-play seats are listed from firstOperateSeatIndex with wrap-around, e.g. start
				// 3 of 6 gives 3, 4, 5, 0, 1, 2; the first of the two contenders met in that order
				// keeps or takes the lead.
				for(int i=lastOperateSeateIndex;i<seatVOArray.length;i++){
					if(seatVOArray[i].isType()){
						newSeatVOArray.add(seatVOArray[i]);
					}
				}
				for(int i=0;i<lastOperateSeateIndex;i++){
					if(seatVOArray[i].isType()){
						newSeatVOArray.add(seatVOArray[i]);
					}
				}
				// 座位顺序靠前的玩家优先操作
				for(int i=0;i<newSeatVOArray.size();i++){
					Avatar avatar = this.getThePlayerByUuid(newSeatVOArray.get(i).getUuid());
					if(avatar!=null){
						if(currentOperateAvatarIndex == newSeatVOArray.get(i).getUuid()){
							break;
						}
						if(avatarIndex == newSeatVOArray.get(i).getUuid()){
							currentOperateAvatarIndex = avatarIndex;
							break;
						}
					}
				}
			}else{
				currentOperateAvatarIndex = avatarIndex;
			}
		}
		return currentOperateAvatarIndex;
	}

	/** 向房间内玩家发送分派信息 */
	private void beginDisassembleRsp() {
		// Locks betting by setting fenPaiFlag, which checkCanOperate rejects, starts the 35-second
		// splitting deadline, marks each in-play non-dropped player as due to split
		// (distributional 1), and sends each listed player the uuids now splitting.
		this.fenPaiFlag = true;
		// 启动分派定时器
		startSeparateCardsOverTimer();
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null 
					&& avatar.getPlayerVO().getCurrentType() != 4 
					&& seatVO.isType()) {
				avatar.getPlayerVO().setDistributional(1);
			}
		}

		JSONArray jsonArray = getSubLicensingAccountUuid();
		for (int i = 0; i < playerList.size(); i++) {
			SendMsgManage.sendMsgToOnePlayer(playerList.get(i).getUuid(),
					ConnectAPI.BEGINDISASSEMBLE_RESPONSE, jsonArray.toString());
		}
	}

	/**
	 * 获取正在分牌的用户uuid
	 */
	public JSONArray getSubLicensingAccountUuid() {
		// Uuids whose distributional state is not 0, so both players still splitting (1) and those
		// done (2) are listed.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);
			if (playerVO.getDistributional() != 0) {
				jsonArray.add(playerVO.getAccountUuid());
			}
		}
		return jsonArray;
	}

	/** 启动结算超时定时器 (定时结算,即系统替玩家摔牌) */
	private void startSeparateCardsOverTimer() {
		// Counts separateCardsOverTime down once a second after a 100 ms delay; without an
		// extension it reaches 0 on the 35th tick, about 34.1 s after start, and then every bet is
		// returned through processorScores_back and gameOver(0) ends the hand.
		// addFenPaiOverTimerNum can add 33 ticks once.
		this.endSeparateCardsOverTimer();
		this.separateCardsOverTime = 35;
		this.separateCardsOverTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				separateCardsOverTime--;
				if (separateCardsOverTime <= 0) {
					processorScores_back();
					gameOver(0);
				}
			}
		};
		this.separateCardsOverTimer.schedule(task, 100, 1000);
	}

	/** 取消摔牌结束定时器 (取消结算倒计时) */
	private void endSeparateCardsOverTimer() {
		// Cancels the splitting deadline if one is running and zeroes the remaining time; with no
		// timer it only resets the fields.
		if (this.separateCardsOverTimer != null) {
			this.separateCardsOverTimer.cancel();
		}
		this.separateCardsOverTimer = null;
		this.separateCardsOverTime = 0;
	}

	/** 增加摔牌时间 */
	public void addFenPaiOverTimerNum() {
		// Extends the splitting deadline by 33 seconds the first time it is called in a hand;
		// separateCardsDelay makes later calls do nothing until initPlayCardsLogic resets it. The
		// lock keeps two requests from both adding time.
		synchronized (this) {
			if (!this.separateCardsDelay) {
				this.separateCardsOverTime = this.separateCardsOverTime + 33;
				this.separateCardsDelay = true;
			}
		}
	}

	// 获取在座玩家中最大的计时数
	private int getSeparateCardsTime() {
		// Largest per-player split timer among in-play seats, sent to reconnecting clients as the
		// time left; 0 when none is running.
		int time = 0;
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null
					&& seatVO.getUuid() > 0 
					&& seatVO.isType()) {
				if (time == 0) {
					time = avatar.getPlayerVO().getTimerNumber();
				} else if (avatar.getPlayerVO().getTimerNumber() > time) {
					time = avatar.getPlayerVO().getTimerNumber();
				}
			}
		}
		return time;
	}

	// cards:前一墩牌,后一墩牌(逗号分割)
	/** 摔牌操作 */
	public void disassemble(Avatar avatar, String cards) {
		// Accepts one split from a player still due to split (distributional 1 and not detached);
		// others get error 000045. The split is checked and normalised by disassembleCard and the
		// player marked done. When no splitter is left, the deadline is stopped, bets are frozen,
		// losses assigned and processorScores runs, all inside the same locked section.
		int distributional = avatar.getPlayerVO().getDistributional();
		synchronized (this) {
			if (distributional == 0 || distributional == 2 || avatar.getPlayerVO().isDetached()) {
				SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),
						ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000045);
				return;
			}
			// 清理分派定时器
			avatar.getPlayerVO().clearFenPaiTimer();
			separateCardSucceed(avatar.getUuid());
			
			disassembleCard(avatar, cards);
			
			updateDetached(avatar);

			int count = this.getNotDisassembleCount();
			if (count == 0) {
				this.endSeparateCardsOverTimer();
				this.setXiaZhuScore();
				this.getLosePoints();
				this.processorScores();
			}
		}
	}
	
	/**
	 * 摔牌操作
	 */
	private void disassembleCard(Avatar avatar, String cards){
		// 获取分牌前牌组 和分牌后牌组 即：判断放牌用户有没有出现粘牌
		String[] strs = cards.split(",");
		// cards is a comma list of card values; when it is not a rearrangement of the player's own
		// cards the default split from getFenPai is used instead. A hand holding both 31 and 32 is
		// rewritten to put those two first, then the remaining cards in hand order.
		if (checkFenPai(avatar.getAccount().getNickname(), avatar.getPlayerVO().getPaiArrayClone(), strs.clone()) == null) {
			// 只要出现粘牌，则全部默认摆牌
			cards = avatar.getPlayerVO().getFenPai(roomVO.isDiWang());
			strs = cards.split(",");
		}
		String pai = this.isDingErHuang(avatar.getPlayerVO().getPaiArrayClone(), strs);
		if (!pai.equals("")) {
			cards = pai;
		}
		
		DingErHongUtil.disass(cards, avatar, roomVO.isDiWang());
	}
	
	
	/**
	 * Marks the player as split: detached, and distributional 2, which getNotDisassembleCount no
	 * longer counts.
	 */
	private void updateDetached(Avatar avatar){
		avatar.getPlayerVO().setDetached(true);
		avatar.getPlayerVO().setDistributional(2);
	}
	
	/**
	 * In-play players still due to split (distributional 1, not detached); 0 triggers settlement
	 * in disassemble.
	 */
	private int getNotDisassembleCount() {
		int count = 0;
		// 判断是否人都摔牌结束 结束则结算
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			PlayerVO player = avatar != null ? avatar.getPlayerVO() : null;
			if(avatar != null
					&& seatVO.isType()
					&& player
					.getDistributional() == 1 && !player.isDetached()) {
				count++;
			}
		}
		return count;
	}
	
	/** 设置玩家下注分 */
	private void setXiaZhuScore() {
		// Freezes each hand player's current-round bet into xiaZhuScore before settlement starts
		// moving chips; the first eatMango pass, addLosePoints and refundsXiaZhu read the frozen
		// value, while later payouts read the live bet.
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);
			playerVO.setXiaZhuScore(playerVO.getCurrentRoundBottomPours());
		}
	}

	/** 校验分牌后的牌组与手牌是否一致，不一致返回null */
	private String[] checkFenPai(String nickname, List<Integer> paiArray, String[] strs) {
		// Returns strs when it holds exactly the player's cards, in any order and with repeats
		// matched one for one; otherwise it logs the split and returns null. paiArray is emptied
		// of matched cards here, so callers pass getPaiArrayClone().
		String msg = "";
		List<Integer> paiListFen = getShouPaiList(strs);
		removeIdenticalCard(paiArray, paiListFen);
		if (paiArray.size() == 0 && paiListFen.size() == 0) {
			return strs;
		}
		for (int i = 0; i < strs.length; i++) {
			msg = msg + strs[i] + ",";
		}
		System.out.println(nickname + "玩家，------- 分牌错误，错误分牌牌组：" + msg + " -------------" + new Date());
		return null;
	}

	/** 将分牌字符串转换为牌组 */
	private List<Integer> getShouPaiList(String[] strs) {
		// A token that is not a number ends parsing and returns the cards read so far, which then
		// fails the comparison in checkFenPai.
		List<Integer> paiList = new ArrayList<Integer>();
		try {
			for (int i = 0; i < strs.length; i++) {
				paiList.add(Integer.parseInt(strs[i]));
			}
			return paiList;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("-------获得手牌牌组错误---------");
		}
		return paiList;
	}

	/** 同时从两个牌组中移除相同的牌 */
	private void removeIdenticalCard(List<Integer> paiList, List<Integer> paiListFen) {
		// Removes matched pairs one at a time; i-- after a removal makes the loop re-examine the
		// element that slid into position i. Example: [3, 5, 7] against [7, 3] leaves [5] and [].
		for (int i = 0; i < paiList.size(); i++) {
			for (int j = 0; j < paiListFen.size(); j++) {
				if (Objects.equals(paiList.get(i), paiListFen.get(j))) {
					paiList.remove(i);
					paiListFen.remove(j);
					i--;
					break;
				}
			}
		}
	}

	/***
	 * 获取败分值
	 */
	private void getLosePoints() {
		// Sets each loser's losePoints to the most any winner can take from them: in order of hand
		// rank, each winner raises every hand it beats to min(winner's frozen bet, loser's bet)
		// when that is larger. Example: a top hand with bet 30 against a loser who bet 50 gives
		// 30; a later winner with bet 45 that also beats it raises this to 45.
		List<Integer> uuidList = new ArrayList<Integer>();
		for (int i = 0; i < playerVOList.size(); i++) {
			Avatar avatar = getTailMax(uuidList);
			if (avatar != null) {
				addLosePoints(avatar, uuidList);
				uuidList.add(avatar.getUuid());
			}
		}
	}
	
	/** 获取尾牌最大的玩家 */
	private Avatar getTailMax(List<Integer> uuidList) {
		// Among the hands tied on paizu index 5, the one with the lowest index 4 value is taken;
		// ties on both keep the earliest in playerVOList.
		Avatar avatar = null;
		List<Avatar> avatarList = getTailMaxList(uuidList);
		if(avatarList == null || avatarList.size() == 0){
			return avatar;
		}
		for (int i = 0; i < avatarList.size(); i++) {
			Avatar compAvatar = avatarList.get(i);
			if (avatar == null) {
				avatar = compAvatar;
			} else {
				if(avatar.getPlayerVO().getPaizu().get(4) > compAvatar.getPlayerVO().getPaizu().get(4)){
					avatar = compAvatar;
				}
			}
		}
		return avatar;
	}

	/** 获取尾牌最大的玩家List */
	private List<Avatar> getTailMaxList(List<Integer> uuidList) {
		// Collects unprocessed, not-over, non-dropped hands whose paizu index 5 ranks best: a
		// lower value wins unless getDiWangKey decides the pair, and equal values are gathered
		// together. Example: values 20, 12, 12 give the two hands with 12.
		Avatar avatar = null;
		List<Avatar> avatarList = new ArrayList<Avatar>();
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);
			Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());
			// 加入未结算，且未爆牌
			if (compAvatar == null || uuidList.contains(compAvatar.getUuid())
					|| playerVO.isHasOver()
					|| playerVO.getCurrentType() == 4) {
				continue;
			}
			if (avatar == null) {
				avatar = compAvatar;
				avatarList.add(avatar);
			} else {
				int tailOne = avatar.getPlayerVO().getPaizu().get(5);
				int tailTwo = playerVO.getPaizu().get(5);
				int flag = this.getDiWangKey(tailOne, tailTwo);
				if (flag == 2 || (flag != 1 && tailOne > tailTwo)) {
					avatar = compAvatar;
					avatarList.clear();
					avatarList.add(avatar);
				} else if(tailOne == tailTwo){
					avatarList.add(compAvatar);
				}
			}
		}
		return avatarList;
	}
	
	// 增加指定玩家的败分值
	private void addLosePoints(Avatar avatar, List<Integer> uuidList) {
		double avatarScore = avatar.getPlayerVO().getXiaZhuScore();
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);
			Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO
					.getAccountUuid());
			if (compAvatar == null) {
				continue;
			}
			double compAvatarScore = playerVO.getCurrentRoundBottomPours();
			double fenShu = getSmallerScore(avatarScore, compAvatarScore);
			if (checkProcessorScores(null, avatar.getPlayerVO(), playerVO)
					&& checkAvatarWin(avatar.getPlayerVO(), playerVO)
					&& !uuidList.contains(compAvatar.getUuid())
					&& fenShu > playerVO.getLosePoints()) {
				playerVO.setLosePoints(fenShu);
			}
		}
	}



	
 


	/**
     * 结算
     * 注意：破产逃跑的玩家没有牌值的
     */
    public void processorScores() {
        //0 代表未结束的玩家   计算所有玩家结束后  是否进行下一局的游戏
        int count = 0;
        // One settlement pass, called recursively: take the best remaining hand and its exact
        // ties, pay its MangGuoChi share (the first pass uses frozen bets, later passes the live
        // bet), return its stake, collect from each hand it beats, then mark it and its ties over.
        // Each stage catches its own exceptions so the final pass still reaches gameOver(0).
        Avatar ava = null;// 记录未结束的用户
        Avatar avatar = null;
        List<Avatar> equalityAvatar = new ArrayList<Avatar>();
        processorScoresCount--;//进行尾比较分数

        try {
            avatar = this.getTailMax();//尾比较完成
            equalityAvatar = this.getEqualityAvatar(avatar);
        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("----------------------比牌算分错误111111111111111------------------------");
        }
        try {
            if(avatar!=null){
                // eatMango is false only on the first pass of a hand, so maxCardAvatarXiaZhu
                // records the top hand's frozen bet once and only that pass shares the pool among
                // ties.
                if(!eatMango){
                    eatMango = true;
                    maxCardAvatarXiaZhu = avatar.getPlayerVO().getXiaZhuScore();
                    this.eatMango(equalityAvatar, avatar);
                }else{
                    this.eatMango(avatar);
                }
                this.refundsXiaZhu(avatar,equalityAvatar);//更新底池剩余钱数
                this.processorScoresTailMax(equalityAvatar, avatar);
                this.hasOver(equalityAvatar, avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("----------------------比牌算分错误222222222222------------------------");
        }

        try {
            //查询所有的玩家
            for (int j = 0; j<seatVOArray.length; j++) {
                SeatVO seatVO = seatVOArray[j];
            	Avatar tempAvatar = this.getThePlayerByUuid(seatVO.getUuid());
                // 有些因为未进行结束，可能会出错的
                if (tempAvatar != null && seatVO.isType() && !tempAvatar.getPlayerVO().isHasOver()) {
                    ava = tempAvatar;
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("----------------------比牌算分错误333333333------------------------");
        }

        // 如果未结束角色只有一个的  就不比牌了
        if (count == 1) {
            // With one unsettled player left, that player takes a MangGuoChi share by live bet
            // without any comparison.
            try {
                this.eatMango(ava);
            } catch (Exception e) {

                e.printStackTrace();
                System.out.println("----------------------比牌算分错误44444444444------------------------");
            }
        }

        // The counter is decremented on entry, so from 50 the recursion stops after 50 nested
        // passes even if two or more players are still unsettled.
        if (processorScoresCount > 0 && count >= 2) {
            try {
                this.processorScores();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("----------------------比牌算分错误55555555555------------------------");
            }
        } else {
            // 如果判断次数运行完成，则直接跳转到比牌结算
            try {
                // initMangGuo runs before the final payout; a single remaining player also
                // receives what is left in the pot when it is positive, and is marked over.
                this.initMangGuo();
                if(count==1){
                    //锅如果有剩余为一个人的  直接解算
                    if(scorePool>0){
                        ava.updateDustpan(roomVO.getRoomId()+"", scorePool);//剩下的还有一定的钱数
                    }
                    ava.getPlayerVO().setHasOver(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("----------------------比牌算分错误66666666666------------------------");
            } finally{
                //进行游戏结束返回
            	gameOver(0);
            }
        }
    }

    /**
     * 扫锅
     *
     * @param equalityAvatar
     * @param avatar
     */
    private void eatMango(List<Avatar> equalityAvatar, Avatar avatar) {
        // Pays from the MangGuoChi pool capped by frozen bets. A sole winner gets min(pool, own
        // bet). With ties the cap is the sum of all tied bets and each tied player gets an equal
        // share; avatar, who is also in the list, additionally gets the division remainder.
        // Example: tied bets totalling 10 and shares of 3.33 each give avatar 3.33 + 0.01.
        synchronized (this) {
            if (equalityAvatar == null || equalityAvatar.size() == 0) {
                double mango = this.getSmaller(roomVO.getMangGuoChi(), avatar.getPlayerVO().getXiaZhuScore());
                roomVO.updateMangGuoChi(ArithUtil.sub(0, mango));//从底池移除

                avatar.getPlayerVO().updateWinScores(mango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(mango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", mango);//将金币放在底池

            } else {
            	double mango = this.getSmaller(roomVO.getMangGuoChi(), this.getAvatarListXiaZhu(equalityAvatar));
            	double meanMango = ArithUtil.div(mango, equalityAvatar.size(), 2);
                double surplusMango = ArithUtil.sub(mango, ArithUtil.mul(meanMango, equalityAvatar.size()));
                avatar.getPlayerVO().updateWinScores(surplusMango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(surplusMango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", surplusMango);//将金币放在底池
                roomVO.updateMangGuoChi(ArithUtil.sub(0, surplusMango));//从底池移除
                for (int i = 0; i < equalityAvatar.size(); i++) {
                    roomVO.updateMangGuoChi(ArithUtil.sub(0, meanMango));//从底池移除
                    equalityAvatar.get(i).getPlayerVO().updateWinScores(meanMango);
                    equalityAvatar.get(i).getPlayerVO().updateWinScoresMango(meanMango);
                    equalityAvatar.get(i).updateDustpan(roomVO.getRoomId()+"", meanMango);
                }
            }
        }
    }

    /**
     * Later passes pay min(pool, live round bet), and only when the bet is positive and the pool
     * is non-zero; the payment counts towards both win score and the MangGuoChi-win total.
     */
    private void eatMango(Avatar avatar) {
        synchronized (this) {
            if ( avatar == null) {
                return;
            }
            double mango = avatar.getPlayerVO().getCurrentRoundBottomPours();
            if(mango>0&&roomVO.getMangGuoChi()!=0){
                mango = this.getSmaller(roomVO.getMangGuoChi(), mango);
                avatar.getPlayerVO().updateWinScores(mango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(mango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", mango);//将金币放在底池
                roomVO.updateMangGuoChi(ArithUtil.sub(0, mango));//从底池移除
            }
        }
    }

    /**
     * Sum of frozen bets of the given players; the cap on a tied MangGuoChi payout.
     */
    private double getAvatarListXiaZhu(List<Avatar> avatarList) {
        double xiaZhu = 0;
        for (int i = 0; i < avatarList.size(); i++) {
            xiaZhu = ArithUtil.add(xiaZhu, avatarList.get(i).getPlayerVO().getXiaZhuScore());
        }
        return xiaZhu;
    }

    /**
     * 初始化锅值
     */
    private void initMangGuo() {
        // Calls initMango on every player in playerList, seated or not; the room-level pool itself
        // is left unchanged.
        for (int i = 0; i < playerList.size(); i++) {
            playerList.get(i).getPlayerVO().initMango();
            // 初始化锅值  底池不更新
        }
    }

    /**
     * Returns the smaller value, numberB on a tie.
     */
    private double getSmaller(double numberA, double numberB) {
        if (numberA > numberB) {
            numberA = numberB;
        }
        return numberA;
    }

    /**
     * 进行算分的验证操作
     *
     * @return
     */
    private boolean checkProcessorScores(List<PlayerVO> ePlayerVOList, PlayerVO playerVO, PlayerVO cPlayerVO) {
        // A pair is settled only when the opponent is another player, does not hold SanHua, is not
        // yet over, the pot still holds chips, and the opponent is not in the given tie list.
        if (playerVO.getAccountUuid() == cPlayerVO.getAccountUuid()) {
            return false;
        }
        if (cPlayerVO.isSanHua()) {
            return false;
        }
        //已经算过分数的  不需要再次算分咯
        if (cPlayerVO.isHasOver()) {
            return false;
        }

        if (scorePool <= 0) {
            return false;
        }
        //在已经算过的平局列表存在的直接返回
        if (ePlayerVOList != null && ePlayerVOList.contains(cPlayerVO)) {
            return false;
        }
        return true;
    }


    /**
     * True when playerVO beats cPlayerVO; a dropped opponent always loses. Otherwise getDiWangKey
     * on index 5 applies first (1 with a lower index 4 wins, 2 loses), then a lower index 4 wins,
     * and equal index 4 with lower index 5 wins; equal on both is false. Both open flags are set
     * to 3 as a side effect. Example: index 4 values 5 against 8 → true.
     */
    private boolean checkAvatarWin(PlayerVO playerVO, PlayerVO cPlayerVO) {
        int flagBig = 0;
        if(cPlayerVO.getCurrentType()!=4){
            flagBig = getDiWangKey(playerVO.getPaizu().get(5), cPlayerVO.getPaizu().get(5));
        }
        if (cPlayerVO.getCurrentType() == 4) {
            return true;
        } else {
            playerVO.setOpenCardFlag(3);
            cPlayerVO.setOpenCard(3);
            if (flagBig==1 && playerVO.getPaizu().get(4) < cPlayerVO.getPaizu().get(4)) {
                return true;
            }else if(flagBig==2){
                return false;
            }else if (playerVO.getPaizu().get(4) < cPlayerVO.getPaizu().get(4)) {
                return true;
            } else if (playerVO.getPaizu().get(4) == cPlayerVO.getPaizu().get(4) && playerVO.getPaizu().get(5) == cPlayerVO.getPaizu().get(5)) {
                return false;
            } else if (playerVO.getPaizu().get(4) == cPlayerVO.getPaizu().get(4) && playerVO.getPaizu().get(5) < cPlayerVO.getPaizu().get(5)) {
                return true;
            }
            return false;
        }

    }

    /**
     * 平局算分
     *
     * @param eAvatar   平级玩家玩家
     * @param avatar    先比较的玩家
     * @param cPlayerVO 后比较的玩家
     */
    private void processorScoresEquality(List<Avatar> eAvatar, Avatar avatar, PlayerVO cPlayerVO) {
        // Splits what one loser owes among tied winners. If their combined live bets do not exceed
        // losePoints, each is paid its own bet; otherwise each gets losePoints times its share and
        // avatar also gets what rounding left. Example: losePoints 60, bets 40 and 80: shares 0.33
        // and 0.67 give 19.8 and 40.2. The loser's losePoints, score and bet then fall by the
        // total paid.
        double winScoreAll = 0;
        double cAScore = cPlayerVO.getLosePoints();// 鸡的分数
        double totalPoints = this.getEqualityScore(eAvatar);//获取总分
        if (totalPoints <= cAScore) {
            for (int k = 0; k < eAvatar.size(); k++) {
                Avatar aTemp = eAvatar.get(k);
                double winScore = aTemp.getPlayerVO().getCurrentRoundBottomPours();
                aTemp.getPlayerVO().updateWinScores(winScore);
                aTemp.updateDustpan(roomVO.getRoomId()+"", winScore);
            }
        } else {
            for (int k = 0; k < eAvatar.size(); k++) {
                Avatar aTemp = eAvatar.get(k);
                double winScore = this.getEqualityWinPoints(totalPoints, cAScore, aTemp.getPlayerVO().getCurrentRoundBottomPours());
                winScoreAll = ArithUtil.add(winScoreAll, winScore);
                aTemp.getPlayerVO().updateWinScores(winScore);
                aTemp.updateDustpan(roomVO.getRoomId()+"", winScore);
                aTemp.getPlayerVO().setOpenCardFlag(3);
            }
            avatar.getPlayerVO().updateWinScores(ArithUtil.sub(cAScore, winScoreAll));
            avatar.updateDustpan(roomVO.getRoomId()+"", ArithUtil.sub(cAScore, winScoreAll));
            totalPoints = cAScore;
        }
        avatar.getPlayerVO().setOpenCardFlag(3);
        scorePool = ArithUtil.sub(scorePool, totalPoints);
        cPlayerVO.setLosePoints(ArithUtil.sub(cPlayerVO.getLosePoints(), totalPoints));
        cPlayerVO.updateWinScores(ArithUtil.sub(0, totalPoints));
        cPlayerVO.updateCurrentRoundBottomPours(ArithUtil.sub(0, totalPoints));
        if (cPlayerVO.getPaizu() != null && cPlayerVO.getPaizu().size() > 0) {
            cPlayerVO.setOpenCardFlag(3);
        }
        if (cPlayerVO.getLosePoints() == 0 && cPlayerVO.getCurrentType() == 4) {
            cPlayerVO.setHasOver(true);
        }
    }

    /**
     * Moves min(winner's live bet, loser's losePoints) from pot and loser to the winner: winner
     * bet 30, loser owing 50 → 30 moves and the loser still owes 20 to later winners. A dropped
     * loser who owes nothing more is marked over.
     */
    private void processorScores(Avatar avatar, PlayerVO compPlayerVO) {

        double compAvatarScore = compPlayerVO.getLosePoints();
        double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
        double fenShu = getSmallerScore(avatarScore, compAvatarScore);
        scorePool = ArithUtil.sub(scorePool, fenShu);
        compPlayerVO.setLosePoints(ArithUtil.sub(compPlayerVO.getLosePoints(), fenShu));
        compPlayerVO.updateWinScores(ArithUtil.sub(0, fenShu));
        compPlayerVO.updateCurrentRoundBottomPours(ArithUtil.sub(0, fenShu));
        avatar.getPlayerVO().setOpenCardFlag(3);
        avatar.getPlayerVO().updateWinScores(fenShu);
        avatar.updateDustpan(roomVO.getRoomId()+"", fenShu);

        if (compPlayerVO.getPaizu() != null && compPlayerVO.getPaizu().size() > 0) {
            compPlayerVO.setOpenCardFlag(3);
        }
        if (compPlayerVO.getLosePoints() == 0 && compPlayerVO.getCurrentType() == 4) {
            compPlayerVO.setHasOver(true);
        }
    }

    /**
     * Marks the winner and all its ties over so later passes skip them.
     */
    private void hasOver(List<Avatar> equalityAvatar, Avatar avatar) {
        avatar.getPlayerVO().setHasOver(true);
        if (equalityAvatar.size() != 0) {
            for (int i = 0; i < equalityAvatar.size(); i++) {
                equalityAvatar.get(i).getPlayerVO().setHasOver(true);
            }
        }
    }

    /**
     * 判断大小的分值大小
     *
     * @param scoreOne
     * @param scoreTwo
     * @return
     */
    private double getSmallerScore(double scoreOne, double scoreTwo) {
        double score = 0;
        if (scoreOne < scoreTwo) {
            score = scoreOne;
        } else {
            score = scoreTwo;
        }
        return score;
    }

    /**
     * 平局玩家获取金币
     *
     * @param totalPoints 平局玩家下注的总金额
     * @param cAScore     鸡的分数
     * @param xiaZhu      该平局玩家下注的金额
     * @return
     */
    private double getEqualityWinPoints(double totalPoints, double cAScore, double xiaZhu) {
        // Loser's points times this player's share of the tied stakes, e.g. 60 × (40 / 120) = 20
        // when the division returns 0.33 that becomes 19.8.
        double ratio = ArithUtil.div(xiaZhu, totalPoints, 2);
        return ArithUtil.mul(cAScore, ratio);
    }

    /**
     * 获取用户结合尾比较完成之后的  得分最大玩家
     *
     * @return
     */
    private Avatar getTailMax() {
        // Among the index-5 leaders from getTailMaxList, picks the lowest index 4 value; ties keep
        // the earliest seat.
        Avatar avatar = null;
        List<Avatar> avatarList = this.getTailMaxList();
        if (avatarList == null || avatarList.size() == 0) {
            return avatar;
        }
        for (int i = 0; i < avatarList.size(); i++) {
            Avatar compAvatar = avatarList.get(i);
            if (avatar == null) {
                avatar = compAvatar;
            } else {
                int headOne = avatar.getPlayerVO().getPaizu().get(4);
                int headTwo = compAvatar.getPlayerVO().getPaizu().get(4);
                if (headOne > headTwo) {
                    avatar = compAvatar;
                }
            }
        }
        return avatar;
    }

    /**
     * 获取除鸡之外得分的所有卡组
     *
     * @return
     */
    private List<Avatar> getTailMaxList() {
        // Candidates are in-play seats not over and not dropped, each flagged with open card 3 as
        // it is scanned; ranking on index 5 follows the same rules as the overload that takes a
        // uuid list, but scans seats instead of playerVOList.
        Avatar avatar = null;
        List<Avatar> avatarList = new ArrayList<Avatar>();
        for (int i = 0; i<seatVOArray.length; i++) {
        	 SeatVO seatVO = seatVOArray[i];
            Avatar compAvatar = this.getThePlayerByUuid(seatVO.getUuid());
            if (compAvatar != null && seatVO.isType() && !compAvatar.getPlayerVO().isHasOver() && compAvatar.getPlayerVO().getCurrentType() != 4) {
                compAvatar.getPlayerVO().setOpenCard(3);
                if (avatar == null) {
                    avatar = compAvatar;
                    avatarList.add(avatar);
                } else {
                    try {
                        int paiX = avatar.getPlayerVO().getPaizu().get(5);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    int tailOne = avatar.getPlayerVO().getPaizu().get(5);
                    int tailTwo = compAvatar.getPlayerVO().getPaizu().get(5);
                    int flag = getDiWangKey(tailOne, tailTwo);
                    if(flag==2||(flag==0&&tailOne>tailTwo)){
                        avatar = compAvatar;
                        avatarList.clear();
                        avatarList.add(avatar);
                    }else if (tailOne == tailTwo) {
                        avatarList.add(compAvatar);
                    }
                }
            }
        }
        return avatarList;
    }

    /**
     * 获取所有卡组 都和最大的相等的list 卡组
     *
     * @param avatar 最大玩家
     * @return
     */
    private List<Avatar> getEqualityAvatar(Avatar avatar) {
        // Returns the other unsettled, non-dropped hands equal to avatar on both index 4 and 5,
        // with avatar appended last; an empty list means no tie, so a list holding only avatar is
        // never returned.
        List<Avatar> equalityAvatar = new ArrayList<Avatar>();
        if (avatar == null) {
            return equalityAvatar;
        }
        for (int i = 0; i<seatVOArray.length; i++) {
       	 	 SeatVO seatVO = seatVOArray[i];
            Avatar compAvatar = this.getThePlayerByUuid(seatVO.getUuid());
            if (compAvatar != null && seatVO.isType()) {
                if (avatar.getUuid() != compAvatar.getUuid()) {
                    if (!compAvatar.getPlayerVO().isHasOver() && compAvatar.getPlayerVO().getCurrentType() != 4) {
                        int headOne = avatar.getPlayerVO().getPaizu().get(4);
                        int tailOne = avatar.getPlayerVO().getPaizu().get(5);
                        int headTwo = compAvatar.getPlayerVO().getPaizu().get(4);
                        int tailTwo = compAvatar.getPlayerVO().getPaizu().get(5);

                        if (headOne == headTwo && tailOne == tailTwo) {
                            equalityAvatar.add(compAvatar);
                        }
                    }
                }
            }
        }
        if (equalityAvatar.size() > 0) {
            equalityAvatar.add(avatar);
        }
        return equalityAvatar;
    }

    /**
     * 获取平局玩家总分
     *
     * @param equalityAvatar 平局玩家
     * @return
     */
    private double getEqualityScore(List<Avatar> equalityAvatar) {
        // Sum of the tied players' live bets, compared with the loser's points in
        // processorScoresEquality.
        double totalPoints = 0;
        for (int k = 0; k < equalityAvatar.size(); k++) {
            totalPoints = ArithUtil.add(totalPoints, equalityAvatar.get(k).getPlayerVO().getCurrentRoundBottomPours());
        }
        return totalPoints;
    }

    /**
     * 按地王规则比较两个尾：0 不适用，1 前者优先，2 后者优先
     *
     * @param weiOneBig
     * @param weiTwoBig
     * @return
     */
    private int getDiWangKey(int weiOneBig, int weiTwoBig) {
    	// Applies only when the room's isDiWang flag is false; it then gives the value 10 a
    	// special rank against values of 66 or more. Example: 10 vs 70 → 1, 10 vs 40 → 2, 40 vs 10
    	// → 1, 70 vs 10 → 2; 0 when neither side is 10.
    	int flagBig = 0;
        if (roomVO.isDiWang()) {
            return flagBig;
        }
        if (weiOneBig == 10) {
            if (weiTwoBig >= 66) {
                flagBig = 1;
            } else {
                flagBig = 2;
            }
        } else if (weiTwoBig == 10) {
            if (weiOneBig >= 66) {
                flagBig = 2;
            } else {
                flagBig = 1;
            }
        }
        return flagBig;
    }


    /**
     * 退还下注的钱
     *
     * @param avatar       扫锅玩家
     * @param equalityAvatar 尾比较相等的list
     */
    private void refundsXiaZhu(Avatar avatar, List<Avatar> equalityAvatar) {
        // Gives the winner back their live round bet and every other tied player their frozen bet,
        // taking both out of the pot, before the winners collect from losers.
        double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
        scorePool = ArithUtil.sub(scorePool, avatarScore);
        avatar.updateDustpan(roomVO.getRoomId()+"", avatarScore);
        if (equalityAvatar == null || equalityAvatar.size() == 0) {
            return;
        }
        for (int i = 0; i < equalityAvatar.size(); i++) {
            if (equalityAvatar.get(i).getUuid() != avatar.getUuid()) {
                double score = equalityAvatar.get(i).getPlayerVO().getXiaZhuScore();
                scorePool = ArithUtil.sub(scorePool, score);
                equalityAvatar.get(i).updateDustpan(roomVO.getRoomId()+"", score);
            }

        }
    }

    /**
     * Tied players missing from playerVOList are appended first so they can be reached; then every
     * listed player beaten by avatar pays, shared among the ties through processorScoresEquality,
     * or to avatar alone through processorScores.
     */
    private void processorScoresTailMax(List<Avatar> equalityAvatar, Avatar avatar) {
        // 已经进行过算分的人  不用给他算分了
        List<PlayerVO> playerVOTempList = new ArrayList<PlayerVO>();// 已经算过的  不用再算
        /**
         * 如果存在平局玩家
         * 把尚未在玩家集合中的平局玩家追加到玩家集合
         */
        for (int i = 0; i < equalityAvatar.size(); i++) {
            if (!playerVOList.contains(equalityAvatar.get(i).getPlayerVO())) {
                playerVOList.add(equalityAvatar.get(i).getPlayerVO());
            }
        }

        for (int i = 0; i < playerVOList.size(); i++) {

            PlayerVO playerVO = playerVOList.get(i);
            Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());

            if (compAvatar == null) {
                continue;
            }
            if (!checkProcessorScores(playerVOTempList, avatar.getPlayerVO(), playerVO)) {
                continue;
            }
            if (!checkAvatarWin(avatar.getPlayerVO(), playerVO)) {
                continue;
            }
            if (equalityAvatar.size() != 0) {//有平局玩家的时候
                this.processorScoresEquality(equalityAvatar, avatar, playerVO);
            } else {
                this.processorScores(avatar, playerVO);
            }
        }
    }

    //处理结束只有一玩家应该怎样处理   未包含比牌  玩家结算
    private void processorScores_onlyOne(){
        // Settles a hand with one non-dropped player left, without comparing cards. The survivor
        // gets their own bet back if the pot covers it, collects the bet of every dropped,
        // non-SanHua player, and receives a MangGuoChi share: min(pool, bet) when the bet exceeds
        // MangoKey, else min(pool, bet + dustpan). Example: bet 30, MangoKey 10, pool 100 → 30.
        synchronized (this) {
            Avatar avatar = this.getNotDiuAvatar();
            double mango = 0;
           if (avatar == null) {
                return;
            }
            double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
            this.setXiaZhuScore();

            // XiuAndZouMang values are updated before the payouts; see addZouMang.
            this.addZouMang(avatar);
            if (avatar.getPlayerVO().getCurrentRoundBottomPours() > roomVO.getMangoKey()) {
                //走锅  玩家全吃底池
                mango = this.getSmaller(roomVO.getMangGuoChi(), avatar.getPlayerVO().getCurrentRoundBottomPours());//计算是按照底池来提供给玩家扫锅  还是玩家自己下注结算
            } else {
                mango = this.getSmaller(roomVO.getMangGuoChi(), ArithUtil.add(avatar.getPlayerVO().getCurrentRoundBottomPours(), avatar.gainDustpan(roomVO.getRoomId()+"")));//计算是按照底池来提供给玩家扫锅  还是玩家自己下注结算
            }
            if (scorePool >= avatarScore) {
                scorePool = ArithUtil.sub(scorePool, avatarScore);
                avatar.updateDustpan(roomVO.getRoomId()+"", avatarScore);
            }
            for (int i = 0; i < playerVOList.size(); i++) {
                PlayerVO playerVO = playerVOList.get(i);
                Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());
                if (compAvatar != null && compAvatar != avatar && !playerVO.isHasOver() && !playerVO.isSanHua() && playerVO.getCurrentType() == 4) {
                    double compAvatarScore = playerVO.getCurrentRoundBottomPours();
                    avatar.getPlayerVO().updateWinScores(compAvatarScore);
                    avatar.updateDustpan(roomVO.getRoomId()+"", compAvatarScore);
                    playerVO.updateWinScores(ArithUtil.sub(0, compAvatarScore));
                    playerVO.setHasOver(true);
                    scorePool = ArithUtil.sub(scorePool, compAvatarScore);
                }

            }
            avatar.getPlayerVO().setHasOver(true);
            avatar.getPlayerVO().updateWinScores(mango);
            avatar.updateDustpan(roomVO.getRoomId()+"", mango);
            avatar.getPlayerVO().updateWinScoresMango(mango);
            roomVO.updateMangGuoChi(ArithUtil.sub(0, mango));//从底池移除

        }
    }

 
	 
	
	
	
	
	
	
	
	
	/**
	 * Returns the last in-play seat that is not over and not dropped, or null; callers use it when
	 * only one such seat remains.
	 */
	private Avatar getNotDiuAvatar(){
		Avatar avatar= null;
		
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO  = seatVOArray[i];
			Avatar ava = getThePlayerByUuid(seatVO.getUuid());
			if(ava!=null&&seatVO.isType()&&(!ava.getPlayerVO().isHasOver())&&ava.getPlayerVO().getCurrentType()!=4){
				avatar = ava;
			}
		}
		
		return avatar;
	}
	
	/**
	 * 添加咻
	 * @param avatar
	 */
	private void addZouMang(Avatar avatar){
		// Only when the room enables isXiuAndZouMang. If the hand ends before any extra card
		// (round 0), every other in-play player takes the table's largest base and amount and has
		// addXiuAndZouMangGuo applied with the room's MangoValue and MangoMax, while the survivor
		// is reset to 0; after a deal all are reset to 0.
		if(!roomVO.isXiuAndZouMang())return;
		if(pickCardRound==0){
			double maxMango = getAvatarMaxMango();
			double maxMangoJiShu = getAvatarMaxXiuAndZouMangJiShu();
			for (int i = 0; i < seatVOArray.length; i++) {
				SeatVO seatVO  = seatVOArray[i];
				Avatar tempAvatar = getThePlayerByUuid(seatVO.getUuid());
				if(tempAvatar!=null&&seatVO.isType()){
					if(avatar.getUuid()!=tempAvatar.getUuid()){
						tempAvatar.getPlayerVO().setXiuAndZouMangJiShu(maxMangoJiShu);
						tempAvatar.getPlayerVO().setXiuAndZouMango(maxMango);
						tempAvatar.getPlayerVO().addXiuAndZouMangGuo(roomVO.getMangoValue(), roomVO.getMangoMax());
					}else{
						tempAvatar.getPlayerVO().setXiuAndZouMangJiShu(0);
						tempAvatar.getPlayerVO().setXiuAndZouMango(0);
					}
				}
			}	
		}else{
			for (int i = 0; i < seatVOArray.length; i++) {
				SeatVO seatVO  = seatVOArray[i];
				Avatar tempAvatar = getThePlayerByUuid(seatVO.getUuid());
				if(tempAvatar!=null&&seatVO.isType()){
					tempAvatar.getPlayerVO().setXiuAndZouMangJiShu(0);
					tempAvatar.getPlayerVO().setXiuAndZouMango(0);
				}
			}
		}
	}
	
	/**
	 * Returns each in-play player's live round bet to their dustpan after freezing bets into
	 * xiaZhuScore; with isXiuAndZouMang every in-play player also takes the table's largest base
	 * and amount and applies the room's MangoValue step.
	 */
	public void processorScores_back(){
		double maxMango = getAvatarMaxMango();
		double maxMangoJiShu = getAvatarMaxXiuAndZouMangJiShu();
		setXiaZhuScore();
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO  = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if(seatVO.isType()&&avatar!=null){
				avatar.updateDustpan(roomVO.getRoomId()+"", avatar.getPlayerVO().getCurrentRoundBottomPours());
				if(roomVO.isXiuAndZouMang()){
					avatar.getPlayerVO().setXiuAndZouMangJiShu(maxMangoJiShu);
					avatar.getPlayerVO().setXiuAndZouMango(maxMango);
					avatar.getPlayerVO().addXiuAndZouMangGuo(roomVO.getMangoValue(), roomVO.getMangoMax());
				}
			}
		}
	}
	
	/**
	 * Runs under the object lock. Per-hand settlement, record update and card reveal run only
	 * while the room is begun, and singleBureauSettlement clears that flag, so a second call for
	 * the same hand skips them; totalSettlement runs on every call and decides whether the room
	 * continues.
	 */
	public void gameOver(int type){
		 synchronized (this) {
			 if(roomVO.isBegin()){
				 this.singleBureauSettlement(type);
				 this.updatePlayRecord();
				 selectNextThreeCards(1);
			 }
			this.totalSettlement(type);
		}
	}
	
	/**
	 * 本局结算
	 */
	private void singleBureauSettlement(int type){
		// Closes the hand for every hand player whose avatar GameServerContext still returns:
		// takes the bonus-pool cut, pays any card-type rebate, records net winnings in the room
		// totals, builds result JSON and a round record, updates room cards and deal info, then
		// broadcasts results, the MangGuoChi pool and the bonus pool.
		roomVO.setBegin(false);
		endAutomaticOperationTimer();
		JSONArray array = new JSONArray();
		GameRoundInfoItemVO gRIItemVO = new GameRoundInfoItemVO();
		RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);	
			Avatar avatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());
			if(avatar!=null){
				double bonusPools = addBonusPools(avatar,playerVO);
				cardTypeRebate(avatar,playerVO);
					// Net room winnings exclude the MangGuoChi contribution and the system cut:
					// win 100, contribution 10, cut 8 → 82 recorded.
					double winScoreAvatar = ArithUtil.sub(playerVO.getWinScores(), playerVO.getMangoContribute());
					winScoreAvatar = ArithUtil.sub(winScoreAvatar, playerVO.getSystemMango());
						gameRecordLogic.updateLumpSumWinScores(avatar.getUuid(), winScoreAvatar);
				roomVO.addAwardPoolDrawScore(avatar.getUuid(), bonusPools);
				
				playerVO.setTotalWinScores(playerVO.getTotalWinScores()+playerVO.getWinScores());
				
				JSONObject settlementData = this.getAvatarEndSendInfos(avatar, playerVO);
				
				PlayerGameRoundItemVO pGRItemVO = this.getGameCardData(avatar, playerVO);
				array.add(settlementData);
				gRIItemVO.updateBonusPools(bonusPools);
				gRIItemVO.getGameRoundItemInfo().add(pGRItemVO);	
				//更新房卡信息
				avatar.updateRoomCard(ArithUtil.sub(playerVO.getWinScores(),bonusPools));
				
				boolean hasFanpai = fanpaiPlayerList.contains(avatar.getUuid());
				boolean hasWin = playerVO.getWinScores() > 0;
				roomLogic.updateFanpaiInfo(avatar.getUuid(), hasFanpai, hasWin);
				
				avatarCardMap.put(avatar.getUuid(), playerVO.getFrontSendOfCardList());
			}
		}
		gameRecordLogic.getGameRoundInfoList().add(gRIItemVO);
		
		this.settlementData = array.toString();
		SendMsgManage.sendMsgToSeveralPlayers(playerList,ConnectAPI.PARTOVER_RESPONSE,this.settlementData);
		SendMsgManage.sendMsgToSeveralPlayers(playerList,ConnectAPI.GET_MANGO_ROOM_RESPONSE,roomVO.getMangGuoChi()+"");
		SendMsgManage.sendMsgToSeveralPlayers(playerList,ConnectAPI.GET_BONUS_POOLS_ROOM_RESPONSE,roomVO.getBonusPoolsScores()+"");
	}
	
	/**
	 * 总结算
	 * @param type
	 */
	private void totalSettlement(int type){
		// type 100 or 1, or a room marked over, closes the room after a 5-second pause: runaway
		// penalties, splitting any remaining MangGuoChi among seated players, saving standings and
		// destroying the room logic. Otherwise players with two timeouts stand up, hand data is
		// cleared, the banker rotates and RoomLogic is asked for the next hand.
		if(type==100||roomVO.isTheRoomOver()||type==1){
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runAwayPunishment();
			if(roomVO.getMangGuoChi()!=0){
				roomOverdivideEquallyMango();
			}
			
			RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
			this.saveTotalRecord();
			
			if(roomLogic==null)return;
			roomLogic.destroyRoomLogic("3");
		}else{
			
			automaticOperationPlayerStand();            //系统托管站起
			
			clearAvatarGameData();                   //清除玩家游戏数据
			
			initGame();                              //初始化游戏
			
			startTheBureau();                     //游戏开始
		}
	}
	
	/**
	 * Splits the remaining pool evenly across seated or reserved uuids, with the first one also
	 * taking the remainder. Example: 100 over 3 with shares of 33.33 gives the first 33.34 and the
	 * others 33.33; room totals and room cards are updated for each.
	 */
	private void roomOverdivideEquallyMango(){
		double mango = roomVO.getMangGuoChi();
		
		List<Integer> playerUuidList = this.getSeatPlayerOfUuid();
		if(mango==0||playerUuidList==null||playerUuidList.size()==0)return;
		double everyPieceMango = ArithUtil.div(mango, playerUuidList.size(), 2);//每份芒果
		double surplus = ArithUtil.sub(mango, ArithUtil.mul(everyPieceMango, playerUuidList.size())); //余数
		for (int i = 0; i < playerUuidList.size(); i++) {
			int accountUuid = playerUuidList.get(i);
			double score = ArithUtil.add(everyPieceMango, surplus);
			Avatar avatar = GameServerContext.getAvatarFrom(accountUuid);
			LumpSumVO lumpSumVO = gameRecordLogic.getLumpSumVOByAccountUuid(accountUuid);
			lumpSumVO.setWinScores(ArithUtil.add(score, lumpSumVO.getWinScores()));
			lumpSumVO.setTotalWinScores(ArithUtil.add(score, lumpSumVO.getTotalWinScores()));
			gameRecordLogic.updateTheoryWinScore(accountUuid, score);
			if(avatar!=null){
				avatar.updateRoomCard(everyPieceMango + surplus);
			}
			surplus = 0;
		}
		
	}
	
	/**
	 * Uses the reserved uuid when the seat's own uuid is not positive, so a player holding a
	 * reserved seat still shares the pool.
	 */
	private List<Integer> getSeatPlayerOfUuid(){
		List<Integer> playerUuidList = new ArrayList<Integer>();
		for (int i = 0; i < seatVOArray.length; i++) {
			Avatar avatar = this.getThePlayerByUuid(seatVOArray[i].getUuid());
			if(avatar!=null){
				if(seatVOArray[i].getUuid()>0){
					playerUuidList.add(seatVOArray[i].getUuid());	
				}else if(seatVOArray[i].getReservedUuid()>0){
					playerUuidList.add(seatVOArray[i].getReservedUuid());
				}
			}
		}
		return playerUuidList;
	}
	
	/**
	 * 增加奖池
	 */
	private double addBonusPools(Avatar avatar,PlayerVO playerVO){
		// Takes 8% of the hand's MangGuoChi winnings, rounded up, into the bonus pool; system data
		// value 2 is a percentage of that cut kept out of the global bonus update. Example:
		// winnings 105 → ceil(8.4) = 9; with value 25, ceil(2.25) = 3 and 6 goes to
		// BonusPoolsManage. A cut ≤ 0 changes nothing and returns 0.
		double winScore = Math.ceil(ArithUtil.mul(playerVO.getWinScoresMango(), 0.08));
		int proportion = SystemDataManage.getInstance().getSystemDataValue(2);
		double price = Math.ceil(winScore*proportion/100);
		if(winScore<=0)return 0;
		AgentAccountManage.getInstance().insertSystemCommissionRecord(roomVO.getRoomId(), 1, winScore, avatar.getUuid());
		playerVO.updateWinScoresMango(ArithUtil.sub(0, winScore));
		avatar.updateDustpan(roomVO.getRoomId()+"", ArithUtil.sub(0, winScore));
		roomVO.updateBonusPoolsScores(winScore);
		BonusPoolsManage.getInstance().updateBonus(ArithUtil.sub(winScore, price), roomVO.getMangoKey());
		playerVO.setSystemMango(winScore);
		return winScore;
	}
	
	/**
	 * 牌型返点
	 * @param avatar
	 * @param playerVO
	 * @return
	 */
	private double cardTypeRebate(Avatar avatar,PlayerVO playerVO){
		// Hands without paizu get 0. A positive rebate from BonusPoolsManage is credited to
		// dustpan and win score, subtracted from the player's draw score, counted as bonus-pool
		// consumption, recorded, and announced.
		if (playerVO.getPaizu() == null || playerVO.getPaizu().size()==0) return 0; 
		//牌型返点
		double rebateScore = BonusPoolsManage.getInstance().cardTypeRebate(avatar,
				playerVO.getPaizu().get(4), playerVO.getPaizu().get(5),roomVO.getMangoKey());
		if(rebateScore>0){
			//更新奖池抽奖积分
			roomVO.addAwardPoolDrawScore(avatar.getUuid(), -rebateScore);
			avatar.updateDustpan(roomVO.getRoomId()+"", rebateScore);
			avatar.getPlayerVO().updateWinScores(rebateScore);
			roomVO.updateBonusPoolsConsume(rebateScore);
			gameRecordLogic.updateAwardOrPunishmentScores(avatar.getUuid(), rebateScore);
			cardTypeRebateInform(avatar,rebateScore);
		}
		return rebateScore;
	}
	
	/**
	 * 牌型返点通知用户
	 */
	private void cardTypeRebateInform(Avatar avatar,double money){
		// Announces to every online player; card types 0–2 get a label and other values none.
		// Nothing is sent when the server holds no players.
		int cardType = BonusPoolsManage.getInstance().getRebateCardType(
				avatar.getPlayerVO().getPaizu().get(4), avatar.getPlayerVO().getPaizu().get(5));
		JSONObject json= new JSONObject();
		Map<Integer,Avatar> avatarMap = GameServerContext.getAllPlayer();
		if(avatarMap==null||avatarMap.size()==0)return;
		json.put("roomId", roomVO.getRoomId());
		json.put("piZi", roomVO.getMangoKey());
		json.put("mango", roomVO.getMangoValue());
		
		json.put("nickname", avatar.getAccount().getNickname());
		json.put("money", money);
		if(cardType==0){
			json.put("cardType", "天皇");
		}else if(cardType==1){
			json.put("cardType", "朵皇");
		}else if(cardType==2){
			json.put("cardType", "朵朵");
		}
		
		SendMsgManage.sendMsgToAllOnlinePlayers(ConnectAPI.CARD_TYPE_REBATE_INFORM_RESPONSE, json.toString());
	}
	
	/**
	 * Per in-play player: creates a record if missing, counts a win, loss or draw by the sign of
	 * the hand's win score, increments the total and stores the integer win rate.
	 */
	private void updatePlayRecord(){
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar avatar = this.getThePlayerByUuid(seatVO.getUuid());
			if(seatVO.isType()&&avatar!=null){
				double win = avatar.getPlayerVO().getWinScores();
				PlayRecord playRecord = PlayRecordService.getInstance().selectByStandingsAccountUuid(avatar.getUuid());
				if(playRecord==null){
					AccountManage.getInstance().insertPlayRecord(avatar.getUuid());
					playRecord = PlayRecordService.getInstance().selectByStandingsAccountUuid(avatar.getUuid());
				}
				if(playRecord!=null){
					if(win>0){
						playRecord.setWinTime(playRecord.getWinTime()+1);
					}else if(win<0){
						playRecord.setFailTime(playRecord.getFailTime()+1);
					}else{
						playRecord.setDrawnTime(playRecord.getDrawnTime()+1);
					}
					playRecord.setTotal(playRecord.getTotal()+1);
					
					// The rate is truncated, not rounded: 3 wins in 7 hands is 42.857…, stored as
					// 42.
					int winRate = (int)((playRecord.getWinTime()/(double)playRecord.getTotal())*100);
					playRecord.setWinRate(winRate);
					playRecord.setUpdateTime(new Date());
					PlayRecordService.getInstance().updateByPrimaryKeyWithBLOBs(playRecord);
				}				
			}
		}
	}
	/**
	 * 获取玩家本局的牌局数据
	 * @return
	 */
	private PlayerGameRoundItemVO getGameCardData(Avatar avatar,PlayerVO playerVO){
		
		// With a split recorded, paizu indexes 0–1 go to bigPoints and 2–3 to smallPoints; without
		// one, getOpenCard fills the record from the dealt cards.
		PlayerGameRoundItemVO pGRItemVO  = new PlayerGameRoundItemVO();
		List<Integer> list = new ArrayList<>();
		
		List<Integer> paizuList =	playerVO.getPaizu();
		if(paizuList != null && paizuList.size()>0){
			pGRItemVO.setPlayerBaseInfo(avatar.getAccount());
			pGRItemVO.setResultScore(playerVO.getWinScores());
			pGRItemVO.setBetScore(playerVO.getXiaZhuScore());
			pGRItemVO.setWinMangoScore(playerVO.getWinScoresMango());
			pGRItemVO.setFrontCard(playerVO.getFrontSendOfCardList());
			pGRItemVO.setLatercard(playerVO.getBehindSendOfCardList());
			pGRItemVO.setOpenCard(playerVO.getOpenCardFlag());
			pGRItemVO.setMangoPool(playerVO.getSystemMango());
			
			list.add(paizuList.get(0));
			list.add(paizuList.get(1));
			pGRItemVO.setBigPoints(list); 

			list = new ArrayList<>();
			list.add(paizuList.get(2));
			list.add(paizuList.get(3));
			pGRItemVO.setSmallPoints(list);
		}else{
			pGRItemVO = getOpenCard(avatar, playerVO);
		}
		return pGRItemVO;
	}
	
	/**
	 * Per-player result sent at hand end; missing paizu or card lists are sent as empty arrays.
	 */
	private JSONObject getAvatarEndSendInfos(Avatar avatar,PlayerVO playerVO) {
		JSONObject json = new JSONObject();
		json.put("uuid", avatar.getUuid());
		json.put("dustpan", avatar.gainDustpan(roomVO.getRoomId()+""));
		json.put("headName", playerVO.getHeadName());
		json.put("tailName", playerVO.getTailName());
		json.put("openCard", playerVO.getOpenCard());
		json.put("winScoresMango", playerVO.getWinScoresMango());
		json.put("winScores", playerVO.getWinScores());
		json.put("winScoresMango", playerVO.getWinScoresMango());
		
		
		json.put("paizu", (playerVO.getPaizu() == null ? new ArrayList<>():playerVO.getPaizu()));
		json.put("paiArray", playerVO.getPaiArray()==null?new ArrayList<>():playerVO.getPaiArray());
		json.put("currentType", playerVO.getCurrentType());
		
		return json;
	}
	

	/**
	 * 没有牌组时，用发到的牌生成本局数据
	 * @param avatar
	 * @param playerVO
	 * @return
	 */
	private PlayerGameRoundItemVO getOpenCard(Avatar avatar,PlayerVO playerVO){
		// Record for a player who never split: the front and later dealt cards stand in as big and
		// small points.
		PlayerGameRoundItemVO playerGameRoundItemVO  = new PlayerGameRoundItemVO();
		playerGameRoundItemVO.setBetScore(playerVO.getXiaZhuScore());	
		playerGameRoundItemVO.setBigPoints(new ArrayList<>());  
		playerGameRoundItemVO.setResultScore(playerVO.getWinScores());
		playerGameRoundItemVO.setSmallPoints(new ArrayList<>());
		playerGameRoundItemVO.setPlayerBaseInfo(avatar.getAccount());
		playerGameRoundItemVO.setOpenCard(playerVO.getOpenCardFlag());
		playerGameRoundItemVO.setWinMangoScore(playerVO.getWinScoresMango());
		playerGameRoundItemVO.setMangoPool(playerVO.getSystemMango());
		playerGameRoundItemVO.setBigPoints(playerVO.getFrontSendOfCardList());
		playerGameRoundItemVO.setSmallPoints(playerVO.getBehindSendOfCardList());
		return playerGameRoundItemVO;
	}
	
	/**
	 * 奖池返点
	 */
	private void bonusPoolsRebate(){
		double bonusRoom = ArithUtil.sub(roomVO.getBonusPoolsScores(), roomVO.getBonusPoolsConsume());
		if(bonusRoom<=0)return;
		double bonusPoolsRebate = ArithUtil.round(ArithUtil.mul(bonusRoom, 0.3),0);
		int bigLoserUuid = getBigLoserUuid();
		Avatar avatar = GameServerContext.getAvatarFromOn(bigLoserUuid);
		if(bonusPoolsRebate<=0)return;
		if(avatar!=null){
			avatar.updateDustpan(this.playerList, bonusPoolsRebate, roomVO.getRoomId());
			avatar.updateRoomCard(bonusPoolsRebate);
			gameRecordLogic.updateAwardOrPunishmentScores(avatar.getUuid(), bonusPoolsRebate);
		}else{
			AccountManage.getInstance().updateRoomCard(bigLoserUuid, bonusPoolsRebate,1);
			gameRecordLogic.updateAwardOrPunishmentScores(bigLoserUuid, bonusPoolsRebate);
		}
		BonusPoolsManage.getInstance().updateBonus((int)ArithUtil.sub(0,bonusPoolsRebate), roomVO.getMangoKey());
	}
	
	/**
	 * 逃跑惩罚
	 */
	private void runAwayPunishment(){
		// Finds runaway players and the biggest losers from room totals, then moves penalties
		// between them.
		List<Integer> runAwayUuidList =  getRunAwayAvatarUuid();
		List<Integer> bigLoserUuidList = getBigLoserUuidList();
		implementRunAwayPunishment(runAwayUuidList,bigLoserUuidList);
	}
	
	/**
	 * 执行逃跑惩罚
	 */
	private void implementRunAwayPunishment(List<Integer> runAwayUuidList,List<Integer> bigLoserUuidList){
		// Each runaway loses 30% of their room winnings, shared equally among the biggest losers
		// with the rounding remainder to the first. Example: winnings 500 → 150; with two biggest
		// losers each gets 75. Nothing happens without runaways or losers, and non-positive
		// amounts are skipped.
		if(runAwayUuidList==null||runAwayUuidList.size()==0||bigLoserUuidList==null||bigLoserUuidList.size()==0)return;
		for (int i = 0; i < runAwayUuidList.size(); i++) {
			int runAwayUuid = runAwayUuidList.get(i);
			LumpSumVO lumpSumVO = gameRecordLogic.getLumpSumVOByAccountUuid(runAwayUuid);
			double winScore = ArithUtil.mul(lumpSumVO.getWinScores(), 0.3);
			if(winScore<=0)continue;
			
			double meanScore = ArithUtil.div(winScore, bigLoserUuidList.size(),2);
			double surplusScore = ArithUtil.sub(winScore, ArithUtil.mul(meanScore, bigLoserUuidList.size()));
			
			int loserUuid = bigLoserUuidList.get(0);
			for (int j = 0; j < bigLoserUuidList.size(); j++) {
				int bigLoserUuid = bigLoserUuidList.get(j);
				gameRecordLogic.updateAwardOrPunishmentScores(bigLoserUuid, meanScore);
				this.updateAvatarPrice(bigLoserUuid, meanScore);
			}
			gameRecordLogic.updateAwardOrPunishmentScores(loserUuid, surplusScore);
			this.updateAvatarPrice(loserUuid, surplusScore);
			
			gameRecordLogic.updateAwardOrPunishmentScores(runAwayUuid, ArithUtil.sub(0, winScore));
			this.updateAvatarPrice(runAwayUuid, ArithUtil.sub(0, winScore));
		}
	}



	
	
	
	
	
	
	
	
	
	
	
	

	
	

	/**
	 * Updates room cards on the live avatar if getAvatarFromOn finds it, otherwise through
	 * AccountManage on the stored account.
	 */
	private void updateAvatarPrice(int uuid, Double price) {
		Avatar avatar = GameServerContext.getAvatarFromOn(uuid);
		if (avatar != null) {
			avatar.updateRoomCard(price);
		} else {
			AccountManage.getInstance().updateRoomCard(uuid, price, 1);
		}
	}
	
	/**
	 * A player counts as runaway with room winnings of at least 200 and getAddUpLeaveSeatTime of
	 * at least 360; addUpLeaveSeatTime is applied to each entry before the check.
	 */
	private List<Integer> getRunAwayAvatarUuid() {
		double price = 200;
		int runAwayTime = 60 * 6;
		List<Integer> avatarUuidList = new ArrayList<Integer>();
		Map<Integer, LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		if (lumpSumMap == null || 0 == lumpSumMap.size()) {
			return avatarUuidList;
		}
		for(Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()){
			LumpSumVO lumpSumVO = entry.getValue();
			lumpSumVO.addUpLeaveSeatTime();
			if(avatarUuidList.contains(lumpSumVO.getUuId())){
				continue;
			}
			
			if(lumpSumVO.getWinScores() >= price && lumpSumVO.getAddUpLeaveSeatTime() >= runAwayTime){
				avatarUuidList.add(lumpSumVO.getUuId());
			}
		}
		return avatarUuidList;
	}
	
	
	/**
	 * All uuids whose winnings equal the lowest value; getBigLoserPrice starts from 0, so when
	 * nobody is negative this is everyone at exactly 0.
	 */
	private List<Integer> getBigLoserUuidList(){
		Map<Integer,LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		double bigLoserPrice = getBigLoserPrice();
		List<Integer> bigLoserUuidList = new ArrayList<Integer>();
		if(lumpSumMap == null || 0 == lumpSumMap.size()){
			return bigLoserUuidList;
		}
		
		for(Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()){
			if(entry.getValue().getWinScores() == bigLoserPrice){
				bigLoserUuidList.add(entry.getValue().getUuId()); 
			}
		}
		return bigLoserUuidList;
	}
	
	/**
	 * Lowest winnings in the room totals, never above 0.
	 */
	private double getBigLoserPrice(){
		double bigLoserPrice = 0;
		Map<Integer, LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		if(lumpSumMap == null || 0 == lumpSumMap.size()){
			return bigLoserPrice;
		}
		for(Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()){
			double winScores = entry.getValue().getWinScores();
			if(winScores < bigLoserPrice){
				bigLoserPrice = winScores;
			}
		}
		return bigLoserPrice;
	}
	
	private int getBigLoserUuid(){
		int bigLoserUuid = 0;
		double bigLoserPrice = 0;
		Map<Integer, LumpSumVO> lumpSumMap = gameRecordLogic.getLumpSumMap();
		if (lumpSumMap == null || 0 == lumpSumMap.size()) {
			return bigLoserUuid;
		}
		for (Map.Entry<Integer, LumpSumVO> entry : lumpSumMap.entrySet()) {
			double winScores = entry.getValue().getWinScores();
			if (winScores < bigLoserPrice) {
				bigLoserPrice = winScores;
				bigLoserUuid = entry.getValue().getUuId();
			}
		}
		return bigLoserUuid;
	}
	

	/**
	 * Builds the final summary from room totals: the highest winnings (later entries win ties
	 * through <=), the largest drag-in and the lowest winnings are named, one Standings row per
	 * player is saved, and the JSON is broadcast and stored.
	 */
	private void saveTotalRecord() {
		double mvpFen = 0;
		double daYuFen = 999999;
		double tuHaoFen = 0;
		double ZongDaiRu = 0;
		String[] tuHao = new String[2];
		String[] daYu = new String[2];
		JSONArray jsonArray = new JSONArray();
		Map<Integer, LumpSumVO> lumpSumVOMap = gameRecordLogic.getLumpSumMap();
		String[] mvp = new String[2];
		Standings standings = new Standings();
		standings.setPi(roomVO.getMangoKey());
		standings.setTime(roomVO.getCreateTime());
		standings.setRoomid(roomVO.getRoomId());
		standings.setTimeLong(roomVO.getRoomTime());
		standings.setCreatetime(new Date());
		for (Map.Entry<Integer, LumpSumVO> entry : lumpSumVOMap.entrySet()) {
			LumpSumVO lumpSumVO = entry.getValue();
			ZongDaiRu += lumpSumVO.getDragIn();

			JSONObject json = new JSONObject();
			json.put("uuid", lumpSumVO.getUuId());
			json.put("userName", lumpSumVO.getNickname());
			json.put("headIcon", lumpSumVO.getHeadicon());
			json.put("daiRu", lumpSumVO.getDragIn());
			json.put("jiFen", lumpSumVO.getTotalWinScores());
			json.put("awardOrOunishmentScores", lumpSumVO.getAwardOrPunishmentScores());
			jsonArray.add(json);

			// 大赢家
			if (mvpFen <= lumpSumVO.getWinScores()) {
				mvpFen = lumpSumVO.getWinScores();
				mvp[0] = lumpSumVO.getNickname();
				mvp[1] = lumpSumVO.getHeadicon();
			}
			// 土豪
			if (tuHaoFen < lumpSumVO.getDragIn()) {
				tuHaoFen = lumpSumVO.getDragIn();
				tuHao[0] = lumpSumVO.getNickname();
				tuHao[1] = lumpSumVO.getHeadicon();
			}
			// 大鱼
			if (daYuFen > lumpSumVO.getWinScores()) {
				daYuFen = lumpSumVO.getWinScores();
				daYu[0] = lumpSumVO.getNickname();
				daYu[1] = lumpSumVO.getHeadicon();
			}
			
			// The same Standings object is refilled for each player with its id set to null before
			// each save.
			standings.setId(null);
			standings.setAccountUuid(lumpSumVO.getUuId());
			standings.setName(lumpSumVO.getNickname());
			standings.setHeaderAddress(lumpSumVO.getHeadicon());
			standings.setDaiRu(lumpSumVO.getDragIn());
			standings.setJiFen(lumpSumVO.getTotalWinScores());
			if (roomVO.getHouseOwner() == lumpSumVO.getUuId()) {
				standings.setType("1");
			} else {
				standings.setType("0");
			}
			StandingsService.getInstance().save(standings);
		}

		JSONObject json = new JSONObject();
		json.put("piZi", roomVO.getMangoKey());
		json.put("mango", roomVO.getMangoValue());
		json.put("bonusPools", ArithUtil.sub(roomVO.getBonusPoolsScores(), roomVO.getBonusPoolsConsume()));
		json.put("zongDaiRu", ZongDaiRu);
		json.put("roomId", roomVO.getRoomId());
		json.put("mVPName", mvp[0]);
		json.put("mVPNameAddress", mvp[1]);
		json.put("tuHaoName", tuHao[0]);
		json.put("tuHaoNameAddress", tuHao[1]);
		json.put("daYuName", daYu[0]);
		json.put("daYuNameAddress", daYu[1]);
		json.put("starttime",roomVO.getGameStartDate() == null ? "0" : roomVO.getGameStartDate().getTime() + "");
		json.put("roomTime", roomVO.getRoomTime());

		json.put("totalBalanceEveryBobyBalanceList", jsonArray);
		String msg = json.toString();
		SendMsgManage.sendMsgToSeveralPlayers(playerList, ConnectAPI.TOTALOVER_RESPONSE, msg);
		insertTotalBalance(msg);
	}

	/**
	 * Stores the broadcast summary JSON for the room.
	 */
	private void insertTotalBalance(String msg) {
		TotalBalance totalBalance = new TotalBalance();
		totalBalance.setRoomId(roomVO.getRoomId());
		totalBalance.setCreatetime(new Date());
		totalBalance.setMsg(msg);
		TotalBalanceService.getInstance().insert(totalBalance);
	}

	/**
	 * Moves the banker to the next eligible seat after bankerSeatIndex, tells RoomLogic, records
	 * the end time and resets pot, type and round for the next hand.
	 */
	private void initGame() {
		RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
		roomVO.setEndGameTime(new Date());
		int bankerUuid = getNextBankerAvatarUuid(bankerSeatIndex);
		bankerAvatar =getThePlayerByUuid(bankerUuid);
		try {
			roomLogic.setBankerUuid(bankerAvatar.getUuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		scorePool = 0;
		currentType = -1;
		pickCardRound = 0;
	}


	/**
	 * Same forward walk as getNextOperationAvatarUuid but from the given seat and returning 0 when
	 * none qualifies; the current banker's own seat is checked last.
	 */
	public int getNextBankerAvatarUuid(int bankerSeatIndex) {
		int bankerUuid = 0;

		for (int i = 0; i < seatVOArray.length; i++) {

			bankerSeatIndex++;
			if (seatVOArray.length <= bankerSeatIndex) {
				bankerSeatIndex = 0;
			}
			Avatar avatar = getAvatarBySeatIndex(bankerSeatIndex);

			if (seatVOArray[bankerSeatIndex].getUuid() > 0 && seatVOArray[bankerSeatIndex].isType()
					&& avatar != null && avatar.getPlayerVO().getCurrentType() != 4
					&& avatar.gainDustpan(roomVO.getRoomId() + "") != 0) {
				bankerUuid = avatar.getUuid();
				break;
			}
		}

		return bankerUuid;
	}

	/**
	 * Asks the room's RoomLogic to continue with a new hand; any exception is ignored.
	 */
	public void startTheBureau() {
		try {
			RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
			if (roomLogic != null) {
				roomLogic.continueTheGame();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Marks a SanHua hand, when the room enables it, after each dealt card. With exactly four
	 * cards, any two of the same type according to checkCardTypeIsIdentical rule it out. Two
	 * combinations of card values are accepted and set head name 52 or 53.
	 */
	private void isSanHuaLiu(Avatar avatar) {
		if (!roomVO.isSanHua()) {
			return;
		}

		List<Integer> paiArray = avatar.getPlayerVO().getPaiArray();
		int count = paiArray.size();
		if (4 == count) {
			for (int i = 0; i < paiArray.size() - 1; i++) {
				for (int k = i + 1; k < paiArray.size(); k++) {
					if (cardsUtil.checkCardTypeIsIdentical(paiArray.get(i), paiArray.get(k))) {
						return;
					}
				}
			}
		}

		// 三花牌型
		if (!paiArray.contains(31) && paiArray.contains(32)
				&& (paiArray.contains(11) || paiArray.contains(12)) && (paiArray.contains(19) || paiArray.contains(20))) {
			avatar.getPlayerVO().setSanHua(true);
			avatar.getPlayerVO().setHeadName("52");
		} else if ((paiArray.contains(9) || paiArray.contains(10))
				&& (paiArray.contains(15) || paiArray.contains(16))
				&& (paiArray.contains(17) || paiArray.contains(18))) {
			avatar.getPlayerVO().setSanHua(true);
			avatar.getPlayerVO().setHeadName("53");
		}

	}

	/**
	 * Returns "" unless the hand holds both 31 and 32; then those two come first, followed by the
	 * rest in hand order with a trailing comma, e.g. [5, 31, 9, 32] → "31,32,5,9,".
	 */
	public String isDingErHuang(List<Integer> paiArray, String[] strs) {
		String str = "";
		if (paiArray.contains(31) && paiArray.contains(32)) {
			str +="31,32,";
			for (int i = 0; i < paiArray.size(); i++) {
				if (paiArray.get(i) != 31 && paiArray.get(i) != 32) {
					str += paiArray.get(i) + ",";
				}
			}
		}
		return str;
	}

	/**
	 * 根据用户ID获取对应的玩家实例
	 * 
	 * @param uuid
	 * @return
	 */
	public Avatar getThePlayerByUuid(int uuid) {
		// Checks the room's players first, then the global robot registry, so robots not in
		// playerList still resolve; unknown uuids give null.
		Avatar avatar = null;
		for (int i = 0; i < playerList.size(); i++) {
			 avatar = playerList.get(i);
			if (avatar.getUuid() == uuid) {
				return avatar;
			}
		}

		Map<Integer, RobotAvatar> robotList = RobotManage.getInstance().getRobotList();
		if (robotList.containsKey(uuid)) {
			return robotList.get(uuid);
		}

		return null;
	}

	/**
	 * PlayerVO of the hand with this account uuid, or null if none or before startGame filled the
	 * list.
	 */
	public PlayerVO getThePlayerVOByAccountUuid(int accountUuid) {
		if (playerVOList == null) {
			return null;
		}

		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO player = playerVOList.get(i);
			if (player.getAccountUuid() == accountUuid) {
				return player;
			}
		}
		return null;
	}

	/**
	 * 开启定时器 在规定时间没有操作自动处理
	 * 
	 * @param sendCardsNum
	 */
	private void startAutomaticOperationTimer(int sendCardsNum) {
		// Per-turn countdown, ticking every second after 400 ms from getAutomaticOperationTimeNum
		// + 12; it stops if there is no actor or they already acted. At 12 a robot decision is
		// scheduled and preset rest/drop or SanHua fire; at 10 an offline player with positive
		// room winnings drops; at 0 the player rests if offered, else drops, counted as a timeout.
		endAutomaticOperationTimer();
		automaticOperationTime = getAutomaticOperationTimeNum(sendCardsNum) + 12;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					int operationState = 2, type = -1;
					Avatar avatar = getThePlayerByUuid(currentOperateAvatarIndex);
					LumpSumVO lumpSumVO = gameRecordLogic.getLumpSumVOByAccountUuid(currentOperateAvatarIndex); 

					if (avatar == null || avatar.getPlayerVO() == null || avatar.getPlayerVO().isOperation()) {
						endAutomaticOperationTimer();
						return;
					}
					
						if ((RobotManage.getInstance().checkRobot(currentOperateAvatarIndex) && (automaticOperationTime == 12))	 
						) {
						robotOperation();
					}
					
					if (betsAlreadyPlayerList.size() == 0 && automaticOperationTime == 12  && avatar.getPlayerVO().getAutomaticXiu() == 1) {
						type = 3; 
					} else if (betsAlreadyPlayerList.size() != 0 && automaticOperationTime == 12  && avatar.getPlayerVO().getXiuOrDiu() == 1) {
						type = 4; 
					} else if (betsAlreadyPlayerList.size() == 0 && automaticOperationTime == 12  && avatar.getPlayerVO().getXiuOrDiu() == 1) {
						type = 3; 
					} else if ( automaticOperationTime == 12  && avatar.getPlayerVO().isSanHua()) {
						type = 4; 
					} else if (automaticOperationTime == 10 && (!avatar.isOnLine()) && lumpSumVO.getWinScores() > 0){
						type = 4; 
					} else if (type != -1 || automaticOperationTime == 0) {
						if (currentOperations.contains("3")) {
							type = 3;
						} else {
							type = 4;
						}
					} else {
						automaticOperationTime--;
						return;
					}

					if (automaticOperationTime == 0) {
						operationState = 1;
					}

					endAutomaticOperationTimer();
					// The automatic action goes through the same shoutScoresOperation path as a
					// player's and, when accepted, advances the hand.
					if (shoutScoresOperation(avatar, type, 0D, operationState)) {
						sendCardOrSeparateCardOrEndGame();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		automaticOperationTimer = new Timer();
		automaticOperationTimer.schedule(timerTask, 400, 1000);
	}

	/**
	 * 关闭定时器方法，如果定时器不为空则关闭 定时器置为空
	 */
	private void endAutomaticOperationTimer() {
		// Cancels and forgets the turn timer and zeroes the remaining time; with no timer it only
		// resets the fields.
		synchronized (this) {
			if (automaticOperationTimer != null) {
				automaticOperationTimer.cancel();
			}
			automaticOperationTimer = null;
			automaticOperationTime = 0;
		}
	}

	/**
	 * 根据参战玩家人数计算最大操作时间
	 */
	private int getAutomaticOperationTimeNum(int sendCardsNum) {
		// Extra seconds before the 12-second decision window: opening with 4 players ceil(2.39 +
		// 0.68) = 4; after one deal with 4 players ceil(1.34 + 0.34) = 2; 0 for turns without a
		// deal.
		int number = 0, gamePlayerNum = gamePlayerCount();
		if (sendCardsNum == -1) {
			number += Math.ceil(2.3899999999999997 + 0.085 * gamePlayerNum * 2.0);
		} else if (sendCardsNum != 0) {
			number += Math.ceil(1.34 + 0.085 * gamePlayerNum);

		}
		return number;
	}

	/**
	 * 延时处理
	 * 
	 * @param avatar
	 * @return 正：成功 负：失败
	 */
	public int operationTimeDelay(Avatar avatar) {
		// Adds 30 seconds to the current turn once for the actor: -1 no actor, -2 not the actor,
		// -3 one second or less left, -4 already extended; otherwise returns the new remaining
		// time. The delay flag clears when the player next acts.
		int number = 30;
		Avatar ava = getThePlayerByUuid(currentOperateAvatarIndex);
		if (ava == null) {
			System.out.println("操作玩家为空");
			return -1;
		}

		if (avatar.getUuid() != ava.getUuid()) {
			return -2;
		}

		if (automaticOperationTime <= 1) {
			return -3;
		}

		if (avatar.getPlayerVO().isDelay()) {
			return -4;
		}

		automaticOperationTime += number;
		avatar.getPlayerVO().setDelay(true);
		return automaticOperationTime;
	}
	
	/**
	 * Starts each in-play, non-dropped player's own split timer, passing the DiWang flag.
	 */
	private void fenPaiTimer() {
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO  = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null && seatVO.getUuid() > 0 && seatVO.isType()
					&& avatar.getPlayerVO().getCurrentType() != 4) {
				avatar.getPlayerVO().fenPaiTimer(roomVO.isDiWang());
			}
		}
	}
	
	//获取特殊玩家列表
	public List<Avatar> getSpecial() {
		// In-play seated avatars whose account isGame value is "9".
		List<Avatar> specialList = new ArrayList<Avatar>();
		 for (int i = 0; i < seatVOArray.length; i++) {
			 SeatVO seatVO  = seatVOArray[i];
			 Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null && seatVO.getUuid() > 0 && seatVO.isType()
					&& avatar.getAccount().getIsGame().equals("9")) {
				specialList.add(avatar);
			}
		}
		
		return specialList;
	}
	

	/**
	 * Full card list of every in-play seated player, keyed by uuid.
	 */
	public JSONArray getPerspectivePai () {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO  = seatVOArray[i];
			Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
			if (avatar != null && seatVO.getUuid() > 0 && seatVO.isType()) {
				JSONObject json = new JSONObject();
				json.put("uuid", seatVO.getUuid());
				json.put("pai", avatar.getPlayerVO().getPaiArray());
				jsonArray.add(json);
			}
		}
		return jsonArray;
	}

	//指定牌提示
	public JSONObject specifyCardHint(Avatar avatar) {
		// Remaining card list, this player's selected cards and how many more may be selected.
		JSONObject json = new JSONObject();
		int[] selectedCard = cardsUtil.getSelectedCard(avatar.getUuid());
		json.put("paiList", cardsUtil.getListCard());
		json.put("selectedCard", selectedCard);
		json.put("cardRound", getCardRound(selectedCard));
		return json;
	}

	//还可以指定的牌数
	private int getCardRound(int[] selectedCard) {
		// Cards that may still be selected: round 0 with nothing chosen → 2; round 0 with slot 0
		// filled → 1; round 1 → 1 while slot 1 is empty; round 2 or slot 1 set → 0.
		int cardRound = 2;
		if (2 != pickCardRound && selectedCard[1] <= 0) {
			if ((pickCardRound == 0 && selectedCard[0] > 0) || (1 == pickCardRound && selectedCard[1] == 0)) {
				cardRound = 1;
			}
		} else {
			cardRound = 0;
		}
		return cardRound;
	}

	/**
	 * 指定牌
	 * 
	 * @return 1：成功 2：未选牌 3：超出可指定数量 4：牌不存在
	 */
	public int specifyCard(Avatar avatar, List<Integer> paiList) {
		// Checks count against getCardRound and that each card is still in the remaining list
		// before saving.
		int[] selectedCard = cardsUtil.getSelectedCard(avatar.getUuid());
		int cardRound = getCardRound(selectedCard);
		List<Integer> pai = cardsUtil.getListCard();
		if (paiList == null || paiList.size() == 0) {
			return 2;
		}
		if (cardRound < paiList.size()) {
			return 3;
		}
		for (int i = 0; i < paiList.size(); i++) {
			if (!pai.contains(paiList.get(i))) {
				return 4;
			}
		}
		saveSelectedCard(avatar.getUuid(), paiList);
		return 1;
	}

	/**
	 * With two slots open the first one or two cards fill slots 0 and 1; with one open only slot 1
	 * is filled. Selected cards are then removed from the remaining list.
	 */
	private void saveSelectedCard(int accountUuid, List<Integer> paiList) {
		int[] selectedCard = cardsUtil.getSelectedCard(accountUuid);
		int cardRound = getCardRound(selectedCard);
		if (2 == cardRound) {
			selectedCard[0] = paiList.get(0);
			if (2 == paiList.size()) {
				selectedCard[1] = paiList.get(1);
			}
		} else if (1 == cardRound) {
			selectedCard[1] = paiList.get(0);
		}
		cardsUtil.removeListCard(paiList);
		cardsUtil.putSelectedCard(accountUuid, selectedCard);
	}
	
	/**
	 * Sum of live round bets of in-play seats; += on an int narrows after each addition, so 10 +
	 * 2.5 + 2.5 gives 14.
	 */
	public int getAllDie() {
		int diuFen = 0;
		for (int i = 0; i < seatVOArray.length; i++) {
			SeatVO seatVO = seatVOArray[i];
			Avatar ava = getThePlayerByUuid(seatVO.getUuid());
			if (seatVO.getUuid() > 0 && seatVO.isType() && ava != null) {
				diuFen += ava.getPlayerVO().getCurrentRoundBottomPours();
			}
		}
		return diuFen;
	}








    /**
     * 玩家在当前这局，选择修的状态
     *
     * @param avatar
     * @return 1=选择修，2=已经选择了修
     */
    public int chooseXiuOrDiu(Avatar avatar) {
        // Presets rest/drop (1) and clears auto-rest; isCaoZuo then withholds options and the turn
        // timer acts at 12 seconds. Returns 2 when already set.
        if (avatar.getPlayerVO().getXiuOrDiu() == 1) {
            return 2;
        }
        avatar.getPlayerVO().setXiuOrDiu(1);
        avatar.getPlayerVO().setAutomaticXiu(0);
        return 1;
    }

    /**
     * 如果不选择摔或者修的时候，当前玩家跟/弃时，自动修的选项
     *
     * @return 1=选择自动修，2=已经选择了自动修
     */
    public int chooseAutomaticXiu(Avatar avatar) {
        // Presets auto-rest and clears rest/drop; it only withholds options while nobody has bet
        // this round. Returns 2 when already set.
        if (avatar.getPlayerVO().getAutomaticXiu() == 1) {
            return 2;
        }
        avatar.getPlayerVO().setXiuOrDiu(0);
        avatar.getPlayerVO().setAutomaticXiu(1);
        return 1;
    }

    /**
     * 把玩家的修牌数据在玩家中重置
     *
     * @param avatar
     */
    private void resetAvatarXiuOrDiu(Avatar avatar) {
        // Presets are cleared only for players still holding chips and not dropped.
        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
            avatar.getPlayerVO().setXiuOrDiu(0);
            avatar.getPlayerVO().setAutomaticXiu(0);
        }
    }

    /**
     * 把玩家的修牌数据在玩家中重置
     */
    private void resetAvatarXiuOrDiu() {
        // Same reset for every in-play seat with chips that has not dropped.
        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (seatVO.isType() && avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
                    avatar.getPlayerVO().setXiuOrDiu(0);
                    avatar.getPlayerVO().setAutomaticXiu(0);
                }
            }
        }
    }

    /**
     * 通知玩家可以修放弃修
     */
    public void buttonToNotify(Avatar avatar) {
        // Sends the current deal round number to one player with chips who has not dropped.
        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.BUTTONTONOTIFY_RESPONSE, this.pickCardRound + "");
        }
    }

    /**
     * 通知玩家可以修放弃修
     */
    public void buttonToNotify() {
        // Same message to every in-play seat with chips that has not dropped, except the current
        // actor.
        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (seatVO.getUuid() > 0 && seatVO.isType()) {
                    if (seatVO.getUuid() != currentOperateAvatarIndex) {
                        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
                            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.BUTTONTONOTIFY_RESPONSE, this.pickCardRound + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新房间内扔包内分数
     */
    private void updateRoomThrow() {
        // Broadcasts getAllDie, the truncated total of live bets.
        String throwScore = this.getAllDie() + "";
        SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.UPDATE_ROOM_THROW_RESPONSE, throwScore);
    }

    /**
     * 分牌成功通知给相应的玩家
     *
     * @param uuid
     */
    private void separateCardSucceed(int uuid) {
        // Tells the room which uuid has finished splitting.
        SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.SEPARATE_CARD_SUCCEED_RESPONSE, uuid + "");
    }

    /**
     * 向房间内玩家发送后续的牌
     * type=1时先等待1.5秒
     */
    public void selectNextThreeCards(int type) {
        // Reveals the next openThreeCardLists card groups, clamped to 3, to the room; type 1 waits
        // 1.5 s first. A count of 0 sends nothing.
        if (openThreeCardLists >= 3) {
            openThreeCardLists = 3;
        }
        if (openThreeCardLists != 0) {

            if (type == 1) {
                int timeOut = 1500;
                try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            List<Integer> cardList = this.cardsUtil.getNextThreeCardList(this.openThreeCardLists);
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(cardList);
            SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.ROOM_PLAY_GET_NAXTCARDS_RESPONSE, jsonArray.toString());
        }
    }


    /**
     * 四张相同点数的牌
     *
     * @param array 换牌集合
     * @param nextOperaterUuid 下一个操作的玩家
     * @return true=要播放弹框，false=直接进行摆牌
     */
    public boolean fourCardOpen(JSONArray array, int nextOperaterUuid, int firstFapaiUuid) {
        // Each player RoomLogic lists, in play, not dropped and with at least 0.3 available room
        // card is charged 0.3 and included. With anyone included the prompt is broadcast and this
        // thread polls each second for up to 10 s while openFourNum stays positive, then announces
        // each one; isStampCard makes the caller skip its own pause. Returns false when nobody
        // qualifies.
        RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(this.roomVO.getRoomId());
        List<Integer> openFourCardList = new ArrayList<Integer>(roomLogic.getOpenFourCardList());
        List<Integer> tempList = new ArrayList<Integer>();
        if (openFourCardList.size() == 0) {
            //没有换四的玩家，直接开牌
            return false;
        }

        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (openFourCardList.contains(seatVO.getUuid())) {
                    if (seatVO.isType() && avatar.getPlayerVO().getCurrentType() != 4) {
                        //判断是否具备条件：元宝不少于0.3
                        if (avatar.gainAvailableRoomCard() >= 0.3) {
                            tempList.add(avatar.getUuid());
                            avatar.updateRoomCard(-0.3);
                            AgentAccountManage.getInstance().insertSystemCommissionRecord(this.roomVO.getRoomId(),3, 0.3, avatar.getUuid());
                        }
                    }
                }
            }
        }
        //没有符合条件的玩家时，也不再提示
        if (tempList.size() == 0) {
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray array1 = new JSONArray();
        array1.addAll(roomLogic.getOpenFourCardList());
        jsonObject.put("list", tempList);
        jsonObject.put("data", array);
        jsonObject.put("nextOperaterUuid", nextOperaterUuid);
        jsonObject.put("firstFapaiUuid", firstFapaiUuid);
        SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.YESORNO_OPENFOUR_RESPONSE, jsonObject.toString());
        this.openFourNum = tempList.size();
        this.isStampCard = true;
        int lastTime = 10;
        try {
            while (lastTime > 0 && openFourNum > 0) {
                lastTime--;
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //等待结束后，逐个通知戳牌的玩家
        for (int i = 0; i < tempList.size(); i++) {
            Avatar avatar = this.getThePlayerByUuid(tempList.get(i));
            if(avatar != null) {
                SendMsgManage.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.CHUO_CARD_RESPONSE, avatar.getUuid()+"");
            }
        }
        return true;

    }

    /**
     * Largest XiuAndZouMango among in-play seats, 0 when none.
     */
    private double getAvatarMaxMango() {
        double maxMango = 0;
        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (seatVO.isType()) {
                    if (maxMango < avatar.getPlayerVO().getXiuAndZouMango()) {
                        maxMango = avatar.getPlayerVO().getXiuAndZouMango();
                    }
                }
            }
        }
        return maxMango;
    }

    //获取所有在座玩家修/走芒果基数的最大值
    private double getAvatarMaxXiuAndZouMangJiShu() {
        double maxMangoJiShu = 0;
        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (seatVO.isType()) {
                    if (maxMangoJiShu < avatar.getPlayerVO().getXiuAndZouMangJiShu()) {
                        maxMangoJiShu = avatar.getPlayerVO().getXiuAndZouMangJiShu();
                    }
                }
            }
        }
        return maxMangoJiShu;
    }

    /**
     * Maps the table's largest XiuAndZouMang base to a level: equal to MangoValue → 1, equal to
     * twice it → 2, at least four times → 3, anything else 0. Example with MangoValue 5: 5 → 1, 10
     * → 2, 20 or 25 → 3, 15 → 0.
     */
    public double getMangoNumber() {
        double mangoA = this.roomVO.getMangoValue();
        double mangoB = ArithUtil.mul(this.roomVO.getMangoValue(), 2.0);
        double mangoC = ArithUtil.mul(this.roomVO.getMangoValue(), 4.0);
        double maxMangoJiShu = getAvatarMaxXiuAndZouMangJiShu();
        if (maxMangoJiShu == mangoA) {
            return 1.0;
        }
        if (maxMangoJiShu == mangoB) {
            return 2.0;
        }
        if (maxMangoJiShu >= mangoC) {
            return 3.0;
        }
        return 0.0;
    }

    /**
     * 机器人的操作
     */
    private void robotOperation() {
        // Runs after a random wait on the pool, then plays for whichever RobotAvatar holds the
        // turn at that moment, so a turn that moved to a human meanwhile is not played.
        Random random = new Random();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int waitTime=2500;
                if (firstOperation) {
                    waitTime +=  random.nextInt(2500);
                } else {
                    waitTime = 600;
                    waitTime += random.nextInt(1500);
                }
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Avatar avatarTemp = getThePlayerByUuid(currentOperateAvatarIndex);
                if(avatarTemp != null && (avatarTemp instanceof RobotAvatar)) {
                    robotOperation((RobotAvatar) avatarTemp);
                }
            }
        });
        this.cachedThreadPool.execute(thread);
    }

    /**
     * Picks the strategy by pickCardRound (0, 1 or 2) and clears firstOperation so later waits are
     * shorter.
     */
    private void robotOperation(RobotAvatar avatar) {
        if (this.pickCardRound == 0) {
            this.robotPickCardRound1(avatar);
        } else if (this.pickCardRound == 1) {
            this.robotPickCardRound2(avatar);
        }else if(this.pickCardRound == 2) {
            this.robotPickCardRound3(avatar);
        }
        firstOperation = false;
    }

    private void robotPickCardRound3(RobotAvatar avatar) {
        // Needs at least four cards; acts on the cached best split.
        List<Integer> paiList = avatar.getPlayerVO().getPaiArray();
        if(paiList.size()< 4) {
            return;
        }
        int[] maxType = getMaxCardType(avatar, paiList);
        robotOperationRound3ByType(maxType[0], maxType[1], avatar);
    }

    /**
     * 获取牌型 配牌最大的一个
     * @param avatar
     * @param paiList
     * @return
     */
    private int[] getMaxCardType(RobotAvatar avatar, List<Integer> paiList) {
        // For each two-card combination from getZuHeFenPai, rates it and the remaining two cards
        // with cardType and stores {lower, higher}. Splits whose lower value is at most 12 are
        // preferred, and getMaxType chooses among them; the result is cached per robot for the
        // hand.
        if (this.firstCardTypeRound3Temp.containsKey(avatar.getUuid())) {
            return this.firstCardTypeRound3Temp.get(avatar.getUuid());
        }
        List<int[]> zuHeFenPai = avatar.getPlayerVO().getZuHeFenPai();
        List<int[]> firstFen = new ArrayList<int[]>();
        List<int[]> allType = new ArrayList<int[]>();
        for (int[] str : zuHeFenPai) {
            //一组两张的牌型与剩下两张的牌型，小的放在前面
            int point1 = str[0];
            int point2 = str[1];
            int index1 = DingErHongUtil.cardType(str, this.roomVO.isDiWang());
            List<Integer> arr = new ArrayList<Integer>(paiList);
            // indexOf returns an int, so remove takes it as a position and drops one copy of each
            // chosen card even when values repeat.
            arr.remove(arr.indexOf(point1));
            arr.remove(arr.indexOf(point2));
            int point3 = arr.get(0);
            int point4 = arr.get(1);
            int index2 = DingErHongUtil.cardType(new int[]{point3, point4}, this.roomVO.isDiWang());
            int index = 0;
            if (index1 > index2) {
                index = index1;
                index1 = index2;
                index2 = index;
            }
            allType.add(new int[]{index1, index2});
            if (index1 <= 12) {
                firstFen.add(new int[]{index1, index2});
            }
        }
        int[] maxType = null;
        if (firstFen.size() > 0) {
            maxType = getMaxType(firstFen);
        } else {
            maxType = getMaxType(allType);
        }
        this.firstCardTypeRound3Temp.put(avatar.getUuid(), maxType);
        return maxType;
    }

    /**
     * 获取第二组牌型值最小（即最大）的组合；若其大于18，则改取第一组不大于8的组合
     * @param firstFen
     * @return
     */
    private int[] getMaxType(List<int[]> firstFen) {
        // Picks the pair with the smallest second value, starting from bound 80, breaking ties by
        // smaller first value; if that second value is above 18, the first pair whose first value
        // is at most 8 is used instead. Example: {5,20}, {3,22}, {9,15} → {9,15}.
        int maxNum = 80;
        int[] maxType = null;
        for (int[] ints : firstFen) {
            if(ints[1]<= maxNum) {
                if(ints[1] == maxNum) {
                    if(maxType[0] > ints[0]) {
                        maxType = ints;
                        maxNum = ints[1];
                    }
                }else if(maxNum > ints[1]) {
                    maxType = ints;
                    maxNum = ints[1];
                }
            }
        }
        if(maxType[1] > 18) {
            for (int[] ints : firstFen) {
                if(ints[0] <= 8) {
                    maxType = ints;
                    break;
                }
            }
        }
        return maxType;
    }

    /**
     * Rates the best two-card combination and maps it to a round-1 strategy through getRound2Type.
     */
    private void robotPickCardRound2(RobotAvatar avatar) {
        int cardType = getMaxCardType(avatar);
        int type = DingErHongUtil.getRound2Type(cardType);
        robotOperationRound2ByType(type, avatar);
    }

    //得到当前牌最大值
    private int getMaxCardType(RobotAvatar avatar) {
        // Lowest cardType value over the robot's two-card combinations, cached with the round so
        // each round is rated once.
        if (this.firstCardTypeTemp.containsKey(avatar.getUuid())) {
            int[] ints = this.firstCardTypeTemp.get(avatar.getUuid());
            if (ints[0] == this.pickCardRound) {
                return ints[1];
            }
        }
        avatar.getPlayerVO().getPaiArray();
        List<int[]> fenPaiList = avatar.getPlayerVO().getZuHeFenPai();
        int[] maxCards = null;
        int cardTypeTemp;
        int cardType = 80;
        for (int[] str : fenPaiList) {
            cardTypeTemp = DingErHongUtil.cardType(str, this.roomVO.isDiWang());
            if (cardType > cardTypeTemp) {
                cardType = cardTypeTemp;
                maxCards = str;
            }
        }
        this.firstCardTypeTemp.put(avatar.getUuid(), new int[]{this.pickCardRound, cardType});
        return cardType;
    }

    private void robotPickCardRound1(RobotAvatar avatar) {
        int cardType = getMaxCardType(avatar);
        int type = DingErHongUtil.getRound1Type(cardType, avatar);
        robotOperationRound1ByType(type, avatar);
    }

    /**
     * Buckets the split by its two values: first ≤ 3; else second ≤ 18; else first ≤ 8 or (first ≤
     * 12 and second ≤ 32); else first ≤ 12; else the rest.
     */
    private void robotOperationRound3ByType(int type1, int type2, RobotAvatar avatar) {
        if(type1<=3) {
            robotRound3Type1Operation(avatar, type1,type2);
        }else if(type2 <=18) {
            robotRound3Type2Operation(avatar, type1 ,type2);
        }else if(type1 <=8 || (type1<=12 && type2 <=32)) {
            robotRound3Type3Operation(avatar, type1 ,type2);
        }else if(type1 <=12) {
            robotRound3Type4Operation(avatar, type1 ,type2);
        }else {
            robotRound3Type5Operation(avatar, type1 ,type2);
        }
    }

    /**
     * Strategy 1–5 by the value from getRound1Type, anything else falls to strategy 6.
     */
    private void robotOperationRound1ByType(int type, RobotAvatar avatar) {
        if (type == 1) {
            robotRound1Type1Operation(avatar);
        } else if (type == 2) {
            robotRound1Type2Operation(avatar);
        } else if (type == 3) {
            robotRound1Type3Operation(avatar);
        }else if (type == 4) {
            robotRound1Type4Operation(avatar);
        }else if (type == 5) {
            robotRound1Type5Operation(avatar);
        }else{
            robotRound1Type6Operation(avatar);
        }
    }

    private void robotOperationRound2ByType(int type, RobotAvatar avatar) {
        if (type == 1) {
            robotRound2Type1Operation(avatar);
        } else if (type == 2) {
            robotRound2Type2Operation(avatar);
        } else if (type == 3) {
            robotRound2Type3Operation(avatar);
        }else if (type == 4) {
            robotRound2Type4Operation(avatar);
        }else{
            robotRound2Type5Operation(avatar);
        }
    }

    /**
     * Raises when raise or knock is offered and haveDaNum allows another; otherwise follows, rests
     * or drops, in that order of preference.
     */
    private void robotRound1Type1Operation(RobotAvatar avatar) {
        if(!(currentOperations.contains("1") || currentOperations.contains("2")) ||! haveDaNum(avatar.getUuid(),1)) {
            if (currentOperations.contains("0")) {
                robotGen(avatar);
            }else if (currentOperations.contains("3")) {
                robotXiu(avatar);
            }else if (currentOperations.contains("4")) {
                robotDiu(avatar);
            }
        }else {
            robotRound1Type1Da(avatar);
        }
    }

    /**
     * 获取当前人是否还能打
     * @return true=能打 false=不能打
     */
    private boolean haveDaNum(int uuId,int maxDaNum) {
        // Raises are free while the robots' total this round is at most maxDaNum; beyond that each
        // robot may raise once. Example: maxDaNum 1, total 2, a robot with no entry gets {1, 0}
        // and 0 + 1 ≤ 1 → true.
        int totalDa = getTotalDa();
        if(totalDa<=maxDaNum) {
            return true;
        }
        int[] temp = daNum.get(uuId);
       if(temp ==null) {
           int maxNum = 1;
           temp = new int[]{maxNum,0};
           daNum.put(uuId,temp);
       }
        int currentNum = temp[1]+1;
        int maxNum = temp[0];
        return currentNum <= maxNum;
    }

    /**
     * Counts one raise for the robot, creating {1, 0} first when absent.
     */
    private void addDaNum(int uuid) {
        int[] temp = daNum.get(uuid);
        if(temp ==null) {
            int maxNum = 1;
            temp = new int[]{maxNum,0};
            daNum.put(uuid,temp);
        }
        temp[1] +=1;
    }

    /**
     * 获取当前人跟牌状态
     * @return true=跟 false=要弃
     */
    private boolean haveGenNum(int uuId) {
        Random random = new Random();
        int totalGen = getTotalGen();
       if(totalGen ==0) {
           int[] temp = new int[]{1,1};
           genNum.put(uuId,temp);
           return true;
       }
       if(random.nextInt(100)>10) {
           int[] temp = new int[]{1,0};
           genNum.put(uuId,temp);
           return false;
       }
        int[] temp = genNum.get(uuId);
        if(temp ==null) {
            int MaxNum = random.nextInt(100) > 40 ? 1 : 0;
            temp = new int[]{MaxNum,0};
            genNum.put(uuId,temp);
        }
        int currentNum = temp[1] +1;
        int maxNum = temp[0];
        boolean flag = currentNum <= maxNum;
        if(flag) {
            temp[1] = currentNum  +1;
        }
        return flag;
    }

    /**
     * Sum of raises made by all robots this round.
     */
    private int getTotalDa() {
        int num = 0;
        if(daNum != null && daNum.size()>0) {
            for (int[] value : daNum.values()) {
                num += value[1];
            }
            return num;
        }
        return num;
    }

    private int getTotalGen() {
        int num = 0;
        if(genNum != null && genNum.size()>0) {
            for (int[] value : genNum.values()) {
                num += value[1];
            }
            return num;
        }
        return num;
    }

    private void robotRound1Type2Operation(RobotAvatar avatar) {
        if(!(currentOperations.contains("1") || currentOperations.contains("2")) || !haveDaNum(avatar.getUuid(),1)) {
            if (currentOperations.contains("0")) {
                robotGen(avatar);
            }else if (currentOperations.contains("3")) {
                robotXiu(avatar);
            }else if (currentOperations.contains("4")) {
                robotDiu(avatar);
            }
        }else {
            robotRound1Type1Da(avatar);
        }
    }

    /**
     * Raises about half the time when allowed (nextInt(100) > 50 holds for 49 of 100 values),
     * otherwise follows, rests or drops.
     */
    private void robotRound1Type3Operation(RobotAvatar avatar) {
        if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(),1)) {
            Random random = new Random();
            //约50%概率打
            if(random.nextInt(100)>50) {
               robotRound1Type2Da(avatar);
               return;
            }
        }
        if (currentOperations.contains("0")) {
            robotGen(avatar);
        }else if (currentOperations.contains("3")) {
            robotXiu(avatar);
        }else if (currentOperations.contains("4")) {
            robotDiu(avatar);
        }
    }

    /**
     * With follow offered it drops when the amount, capped by its dustpan, is strictly between 300
     * and 400 times MangoKey, else follows. Without follow it raises if haveDaNum with limit 0
     * allows, otherwise rests or drops.
     */
    private void robotRound1Type4Operation(RobotAvatar avatar) {
        Random random = new Random();
        if (currentOperations.contains("0")) {
            Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
            double dustpan = genScore;
            if (roomGame != null) {
                RoomGameDataVO roomGameDataVO = roomGame.get(this.roomVO.getRoomId() + "");
                dustpan = roomGameDataVO.getDustpan();
                dustpan = dustpan > genScore ? genScore : dustpan;
            }
            if (dustpan > (300.0 * this.roomVO.getMangoKey()) && dustpan < (400.0 * this.roomVO.getMangoKey())) {
                robotDiu(avatar);
            } else {
                robotGen(avatar);
            }
        } else {
            if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(),0)) {
                robotRound1Type3Da(avatar);
                return;
            }
            if (currentOperations.contains("3")) {
                robotXiu(avatar);
            }else {
                robotDiu(avatar);
            }

        }
    }

	
	/**
	 * With follow offered and at most 50 × MangoKey to pay it follows when moreThan holds or its
	 * second value is ≤ 25, else rests or drops; above that it drops. With only raise or knock it
	 * rests or drops on a second value above 32, else bids the minimum raise on moreThan.
	 */
	private void robotRound3Type5Operation(RobotAvatar avatar, int currentType, int cardIndex){
		
		boolean moreThan = checkMoreThanShowCard(avatar, currentType, cardIndex);
		if(currentOperations.contains("0")){
			Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
			double dustpan = genScore;
			if(roomGame != null){
				//设置盘子的值
				RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId() + "");
				dustpan = roomGameDataVO.getDustpan();
				dustpan = dustpan > genScore ? genScore : dustpan;
			}
			if(dustpan <= 50 * roomVO.getMangoKey()){
				if(moreThan){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("0")){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("1")){
					robotRound1Type3Da(avatar);
				}else if(currentOperations.contains("3")) {
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("1") || currentOperations.contains("2")){
			if(cardIndex > 32){
				if(currentOperations.contains("3")){
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}else{
				if(moreThan){
					robotRound3Type3Da(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("0")){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("1")){
					robotRound1Type3Da(avatar);
				}else if(currentOperations.contains("3")) {
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * With a first value ≤ 4, a raise allowed and offered, moreThan bids a stepped multiple.
	 * Otherwise follow is taken up to 500 × MangoKey; with only raise or knock, moreThan bids the
	 * minimum or a stepped multiple by its values, and weaker hands follow, rest or drop.
	 */
	private void robotRound3Type3Operation(RobotAvatar avatar, int currentType, int cardIndex){
		
		boolean moreThan = checkMoreThanShowCard(avatar, currentType, cardIndex);
		Random ran = new Random();
		if(currentType <= 4 && haveDaNum(avatar.getUuid(), 1) && (currentOperations.contains("1") || currentOperations.contains("2"))){
			if(moreThan){
				robotRound1Type1Da(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("0") ){
			Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
			double dustpan = genScore;
			if(roomGame != null){
				//设置盘子的值
				RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId() + "");
				dustpan = roomGameDataVO.getDustpan();
				dustpan = dustpan > genScore ? genScore : dustpan;
			}
			if(dustpan <= 500 * roomVO.getMangoKey()){
				if(moreThan){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("0")){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("1")){
					robotRound1Type3Da(avatar);
				}else if(currentOperations.contains("3")) {
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("1") || currentOperations.contains("2")){ 
			if(moreThan){
				if(currentType <= 12 && cardIndex >= 32){
					robotRound1Type3Da(avatar);
				}else{
					robotRound1Type2Da(avatar);
				}
			}else{
				if(cardIndex <= 25 && currentOperations.contains("0")){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("1")){
					robotRound1Type3Da(avatar);
				}else if(currentOperations.contains("3")) {
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * Rests whenever rest is offered; otherwise follows up to 80 × MangoKey on moreThan or a
	 * second value ≤ 25, and drops in all other cases.
	 */
	private void robotRound3Type4Operation(RobotAvatar avatar, int currentType, int cardIndex){
		
		boolean moreThan = checkMoreThanShowCard(avatar, currentType, cardIndex);
		Random ran = new Random();
		if(currentOperations.contains("3")) {
			robotXiu(avatar);
		}else if(currentOperations.contains("0") ){
			Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
			double dustpan = genScore;
			if(roomGame != null){
				// 设置盘子的值
				RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId() + "");
				dustpan = roomGameDataVO.getDustpan();
				dustpan = dustpan > genScore ? genScore : dustpan;
			}
			if(dustpan <= 80 * roomVO.getMangoKey()){
				if(moreThan){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("0")){
					robotGen(avatar);
				}else if(cardIndex <= 25 && currentOperations.contains("1")){
					robotRound1Type3Da(avatar);
				}else if(currentOperations.contains("3")) {
					robotXiu(avatar);
				}else{
					robotDiu(avatar);
				}
			}else{
				robotDiu(avatar);
			}
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * With a first value ≤ 4 and a raise allowed it raises on moreThan; with follow it follows;
	 * with raise offered it raises on moreThan; with only knock it knocks on moreThan; weaker
	 * hands follow on ≤ 25, else rest or drop.
	 */
	private void robotRound3Type2Operation(RobotAvatar avatar, int currentType, int cardIndex){
		
		boolean moreThan = checkMoreThanShowCard(avatar, currentType, cardIndex);
		if(currentType <= 4 && haveDaNum(avatar.getUuid(), 1) && (currentOperations.contains("1") || currentOperations.contains("2"))){
			if(moreThan){
				robotRound1Type2Da(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("0") ){
			if(moreThan){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("1")){
			if(moreThan){
				robotRound1Type1Da(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("2")){
			if(moreThan){
				robotQiao(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * 	检查该牌是否大于所有人的牌
	 * 	true为大于所有人的牌，反之false
	 * @param avatar
	 * @param currentType
	 * @param cardIndex
	 * @return
	 */
	private boolean checkMoreThanShowCard(RobotAvatar avatar, int currentType, int cardIndex){
		// Compares the robot's first split value with every other in-play, non-dropped, seated
		// player's first two later-dealt cards rated by cardType; any rating below it makes this
		// false, e.g. robot 6 against an opponent rated 4. Players with fewer than two later cards
		// are skipped.
		boolean flag = true;
		for (int i = 0; i < playerList.size(); i++) {
            Avatar ava = playerList.get(i);
            int sitDownIndex = ava.getSitDownIndex();
            List<Integer> pickCards = ava.getPlayerVO().getBehindSendOfCardList();
            if(ava.getUuid()==avatar.getUuid()||ava.getPlayerVO().getCurrentType()==4){
            	continue;
            }
            if(sitDownIndex == -1 || !seatVOArray[sitDownIndex].isType() || pickCards == null || pickCards.size() < 2){
            	continue;
            }
            int checkCardIndex = DingErHongUtil.cardType(new int[]{pickCards.get(0), pickCards.get(1)}, roomVO.isDiWang());
            if(checkCardIndex < currentType){
            	flag = false;
            	break;
            }
		}
		return flag;
	}
	
	/**
	 * When a raise is allowed and offered it raises on moreThan; with follow offered, moreThan
	 * knocks or follows at about even odds; with only knock it knocks on moreThan. Weaker hands
	 * follow on ≤ 25, else rest or drop.
	 */
	private void robotRound3Type1Operation(RobotAvatar avatar, int currentType, int cardIndex){
		
		Random ran = new Random();
		boolean moreThan = checkMoreThanShowCard(avatar, currentType, cardIndex);
		
		if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(), 1)){
			if(moreThan){
				robotRound1Type1Da(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("0")){
			if(moreThan){
				if(ran.nextInt(100) > 50){
					robotQiao(avatar);
				}else{
					robotGen(avatar);
				}
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("2")){
			if(moreThan){
				robotQiao(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("0")){
				robotGen(avatar);
			}else if(cardIndex <= 25 && currentOperations.contains("1")){
				robotRound1Type3Da(avatar);
			}else if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}

	/**
	 * Follows only with at most 30 × MangoKey to pay and nextInt(100) > 90 (9 values in 100),
	 * otherwise drops; dustpan starts at 0 here, so with no room data the amount check passes.
	 */
	private void robotRound1Type5Operation(RobotAvatar avatar){
		Random ran = new Random();
		if(currentOperations.contains("0") ){
			Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
			double dustpan = 0;
			if(roomGame != null){
				// 设置盘子的值
				RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId() + "");
				dustpan = roomGameDataVO.getDustpan();
				dustpan = dustpan > genScore ? genScore : dustpan;
			}
			if(dustpan <= 30 * roomVO.getMangoKey() && ran.nextInt(100) > 90){
				robotGen(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * Drops whenever follow is offered; rests only when rest is the free option.
	 */
	private void robotRound1Type6Operation(RobotAvatar avatar){
		if(currentOperations.contains("0")){
			robotDiu(avatar);
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * Raises when allowed, otherwise follows, rests or drops in that order.
	 */
	private void robotRound2Type1Operation(RobotAvatar avatar){
		if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(), 1)){
			robotRound1Type1Da(avatar);
		}else if(currentOperations.contains("0")){//gen
			robotGen(avatar);
		}else if(currentOperations.contains("3")){//序
			robotXiu(avatar);
		}else if(currentOperations.contains("4")){//丢
			robotDiu(avatar);
		}
	}
	
	private void robotRound2Type2Operation(RobotAvatar avatar){
		if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(), 1)){
			robotRound1Type1Da(avatar);
		}else if(currentOperations.contains("0")){//gen
			robotGen(avatar);
		}else if(currentOperations.contains("3")){//序
			robotXiu(avatar);
		}else if(currentOperations.contains("4")){//丢
			robotDiu(avatar);
		}
	}
	
	/**
	 * Prefers follow, then a raise with haveDaNum limit 0, then rest, then drop.
	 */
	private void robotRound2Type3Operation(RobotAvatar avatar){
		if(currentOperations.contains("0")){//Gen
			robotGen(avatar);
		}else if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(), 0)){
			robotRound1Type2Da(avatar);
		}else if(currentOperations.contains("3")){//序
			robotXiu(avatar);
		}else if(currentOperations.contains("4")){//丢
			robotDiu(avatar);
		}
	}
	
	/**
	 * Follows up to 70 × MangoKey and drops above; when only raise or knock are offered it rests
	 * or drops rather than raising.
	 */
	private void robotRound2Type4Operation(RobotAvatar avatar){
		Random ran = new Random();
		if(currentOperations.contains("0") ){
			Map<String, RoomGameDataVO> roomGame = avatar.getRoomGame();
			double dustpan = genScore;
			if(roomGame != null){
				// 设置盘子的值
				RoomGameDataVO roomGameDataVO = roomGame.get(roomVO.getRoomId() + "");
				dustpan = roomGameDataVO.getDustpan();
				dustpan = dustpan > genScore ? genScore : dustpan;
			}
			if(dustpan <= 70 * roomVO.getMangoKey()){
				robotGen(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("1") || currentOperations.contains("2")){
			if(currentOperations.contains("3")) {
				robotXiu(avatar);
			}else{
				robotDiu(avatar);
			}
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	/**
	 * Drops whenever follow is offered; rests only when rest is the free option.
	 */
	private void robotRound2Type5Operation(RobotAvatar avatar){
		if(currentOperations.contains("0")){
			robotDiu(avatar);
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
	private RoomLogic getThisRoomLogic(){
		return RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
	}
	

	//--------------------机器人打的操作------------------------
	/**
	 * 第一轮打法的第一种牌型
	 */
	private void robotRound1Type1Da(Avatar avatar){
		
		// Bids a multiple of the minimum raise: 3× when nextInt(100) > 60 (39 of 100), else 2×,
		// stepping down while the bid exceeds daScore but not below 1. Example: minimum 10,
		// daScore 25: 3× is 30 > 25, so 2× = 20 is bid. The raise is counted before
		// RoomLogic.shoutScoresOperation is called.
		Random ran = new Random();
		int num = ran.nextInt(100);
		int odds = 1;
		double minDaScore = getMinDaScore(avatar);
		if(num > 60){
			for (odds = 3; odds != 1 && minDaScore * odds > daScore; odds--) {
			}
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}else{
			for (odds = 2; odds != 1 && minDaScore * odds > daScore; odds--) {
			}
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}
	}
	
	/**
	 * 第一轮打法的第二种牌型
	 * @param avatar
	 */
	private void robotRound1Type2Da(Avatar avatar){
		
		// 2×, stepped down as in robotRound1Type1Da, when nextInt(100) > 30 (69 of 100), else
		// exactly the minimum raise.
		Random ran = new Random();
		int num = ran.nextInt(100);
		int odds = 1;
		double minDaScore = getMinDaScore(avatar);
		if(num > 30){
			for (odds = 2; odds != 1 && minDaScore * odds > daScore; odds--) {
			}
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}else{
			odds = 1;
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}
	}
	
	private void robotRound2Type2Da(Avatar avatar){
		
		Random ran = new Random();
		int num = ran.nextInt(100);
		int odds = 1;
		double minDaScore = getMinDaScore(avatar);
		if(num > 60){
			for (odds = 3; odds != 1 && minDaScore * odds > daScore; odds--) {
			}
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}else{
			for (odds = 2; odds != 1 && minDaScore * odds > daScore; odds--) {
			}
			addDaNum(avatar.getUuid());
			RoomLogic roomLogic = getThisRoomLogic();
			if(roomLogic == null){
				System.out.println("***************roomlogic为空");
				return;
			}
			roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
		}
	}
	
	/**
	 * Bids exactly the minimum raise and counts it.
	 */
	private void robotRound1Type3Da(Avatar avatar){
		
		Random ran = new Random();
		int odds = 1;
		double minDaScore = getMinDaScore(avatar);
		for (odds = 1; odds != 1 && minDaScore * odds > daScore; odds--) {
		}
		addDaNum(avatar.getUuid());
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
	}
	
	private void robotRound3Type3Da(Avatar avatar){
		
		Random ran = new Random();
		int odds = 1;
		double minDaScore = getMinDaScore(avatar);
		for (odds = 1; odds != 1 && minDaScore * odds > daScore; odds--) {
		}
		addDaNum(avatar.getUuid());
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 1, minDaScore * odds);
	}
	
	/**
	 * With only the two opening cards and rest offered, the minimum raise is MangGuoChi minus
	 * MangoKey; otherwise getMaxJiaoScore gives it.
	 */
	private double getMinDaScore(Avatar avatar){
		
		int paiNum = avatar.getPlayerVO().getPaiArray().size();
		double score = 0;
		if(paiNum == 2 && currentOperations.contains("3")){
			score = roomVO.getMangGuoChi() - roomVO.getMangoKey();
		}else{
			score = getMaxJiaoScore(avatar.getUuid());
		}
		if(score < 0){
			System.out.println();
		}
		return score;
	}
	/**
	 * 获取当前轮最大的饺子
	 */
	private double getMaxJiaoScore(int uuid){
		
		// Twice the highest live round bet among listed players minus this player's own, matching
		// getDaFen after a raise: top 40, own 10 → 70.
		double maxScore = 0;
		double baseScore = 0;
		for (Avatar avatar : playerList) {
			double currentRoundBottomPours = avatar.getPlayerVO().getCurrentRoundBottomPours();
			if (currentRoundBottomPours > maxScore) {
				maxScore = currentRoundBottomPours;
			}
			if(avatar.getUuid() == uuid){
				baseScore = currentRoundBottomPours;
			}
		}
		return maxScore * 2 - baseScore;
	}
	
	private int getPaiNum(int[] paiArray){
		
		int num = 0;
		for (int i : paiArray) {
			if(i > 0){
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Records a follow in genNum, creating {1 or 0, 0} with a 59 in 100 chance of 1, then follows
	 * through RoomLogic with score 0.
	 */
	private void robotGen(Avatar avatar){
		Random random = new Random();
		int uuId = avatar.getUuid();
		int[] temp = genNum.get(uuId);
		if(temp == null){
			int maxNum = random.nextInt(100) > 40 ? 1 : 0;
			temp = new int[]{maxNum, 0};
			genNum.put(uuId, temp);
		}
		int currentNum = temp[1] + 1;
		temp[1] = ++currentNum;
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 0, 0D);
	}
	
	/**
	 * Drop, knock and rest go through RoomLogic with score 0 so they take the same path as a
	 * player's request; nothing happens if the room logic is gone.
	 */
	private void robotDiu(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 4, 0D);
	}
	
	private void robotQiao(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 2, 0D);
	}
	
	private void robotXiu(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 3, 0D);
	}
}
