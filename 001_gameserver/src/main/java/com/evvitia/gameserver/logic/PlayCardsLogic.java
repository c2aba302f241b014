package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayCardsLogic {

    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	Map<Integer,int[]> firstCardTypeTemp = new HashMap<>();
	
	Map<Integer,int[]> firstCardTypeRound3Temp= new HashMap<>();
	
	private boolean firstOperation = true;
	
	Map<Integer,int[]> daNum=new HashMap<>();
	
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
	private double currentPool;//当前操作对应的分池

	private double scorePool;//底池
	private int currentType;//当前操作类型

	/** 当前需要操作的操作人 服务器算好赋值*/
	private int currentOperateAvatarIndex;

	private int curAvatarIndex;//上一个操作的avtar
	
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
	private List<PlayerVO> playerVOList;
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

	private ChexuanCardsUtil cardsUtil;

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
	private int openThereCardLists;
	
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
	public int getOpenThereCardLists() {
		return openThereCardLists;
	}
	public void setOpenThereCardLists(int openThereCardLists) {
		this.openThereCardLists = openThereCardLists;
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
		endSeparateCardsOverTimer();

		// 清空游戏中的数据
		clearAvatarGameData();

		// 基本属性初始化
		this.playerVOList = new ArrayList<>();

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
		this.openThereCardLists = 0;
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
		this.processorScoresCount = 50;
		this.settlementData = "";
		automaticOperationNumMap = new HashMap<>();

		this.firstCardTypeTemp.clear();
		this.firstCardTypeRound3Temp.clear();
		this.daNum.clear();
		this.genNum.clear();
		this.firstOperation = true;
	}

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
		String currentOperations = "";
		//判断是否有资格吃皮子
		if(bankerAvatar.gainDustpan(new StringBuilder(String.valueOf(roomVO.getRoomId())).toString()) > roomVO.getMangGuoChi()) {
			currentOperations = ",1";
		}
		firstFapaiSeatIndex = bankerAvatar.getSitDownIndex();
		bankerSeatIndex = bankerAvatar.getSitDownIndex();
		//保存分池 和 当前进行的操作
		this.scorePool = scorePool;
		this.currentPool = roomVO.getMangGuoChi();
		this.currentOperations = "2,3,4"+currentOperations;
		
		currentOperateAvatarIndex = bankerAvatar.getUuid();
		this.firstOperateSeatIndex = bankerAvatar.getSitDownIndex();
	}

	/**
	 * 超时自动站起 例如超时的玩家拒绝将座位给别人
	 */
	private void automaticOperationPlayerStand() {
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
		JSONObject json = new JSONObject();
		
		Avatar operatingAvatar = getThePlayerByUuid(this.currentOperateAvatarIndex);
		double genScoreTemp = operatingAvatar == null ? 0.0: operatingAvatar.gainDustpan(new StringBuilder(String.valueOf(roomVO.getRoomId())).toString());
		genScoreTemp = this.genScore > genScoreTemp ? (int) genScoreTemp : this.genScore;
		//判断托管
		if(this.currentOperations.equals("-1") && !avatar.getPlayerVO().isDetached() && avatar.getPlayerVO().getCurrentType() != 4) {
			json.put("detached", "1");
		}else {
			json.put("detached", "0");
		}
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
		json.put("fenPaiTimeRemaining", getseparateCardsTime());
		json.put("mangGuoAndPiZi", roomVO.getMangGuoChi());
		json.put("mangoPool", getMangoNumber());
		json.put("effectiveBet", this.currentPool);			
		json.put("currentOperateAvatarIndex", this.currentOperateAvatarIndex);		
		
		return json;
	}
	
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
	
	public List<Account> getAccountList() {
		List<Account> accountList = new ArrayList<>();
		for (int i = 0; i < playerList.size(); i++) {
			accountList.add(playerList.get(i).getAccount());
		}

		return accountList;
	}
	
	public JSONArray getAccountGameDateList() {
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
			return betsText.substring(0, betsText.length() - 1).toString();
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
		
		for (int i = 0; i < seatVOArray.length; i++) {
			seatIndex++;
			if (seatIndex >= seatVOArray.length) {
				seatIndex = 0;
			}
			SeatVO seat = seatVOArray[seatIndex];
			Avatar avatar = getThePlayerByUuid(seat.getUuid());
			
			//玩家是否存在，是否玩家加入游戏（坐下），是否没有弃牌
			if (avatar != null && seat.isType() && avatar.getPlayerVO().getCurrentType() != 4 && avatar.gainDustpan(new StringBuilder(String.valueOf(roomVO.getRoomId())).toString()).doubleValue() != 0) {
				return avatar.getUuid();
			}
		}
		return -1;
	}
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
		if (!checkPropagandaType(avatar)) {
			return false;
		}
		if (operationState == 1) {
			addAutomaticOperationNumMap(avatar.getUuid());
		} else {
			automaticOperationNumMap.remove(avatar.getUuid());
		}
		updateShoutScoresOperationType(avatar, type, score);
		implementShoutScoresOperation(avatar, currentType, score);
		udpateNextOperatonAvatarType(avatar.getSitDownIndex());
		sendShoutScoresOperation(avatar, currentType);
		return true;
	}

	/**
	 * 判断玩家当前是否可以操作，可以则标记为已操作并停止闹钟
	 */
	private boolean checkPropagandaType(Avatar avatar) {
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

}
