package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgMange;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.Standings;
import com.evvitia.myBatis.model.TotalBalance;
import com.evvitia.myBatis.services.StandingsService;
import com.evvitia.myBatis.services.TotalBalanceService;
import com.evvitia.persist.util.ArithUntil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayCardsLogic {

	private RoomVO roomVO;

	private SeatVO[] seatVOArray;
	
	private List<Avatar> playerList;
	
	private List<PlayerVO> playerVOList;
	
	private Avatar bankerAvatar;
	
	private ChexuanCardsUtil cardsUtil;
	
	private GameRecordLogic gameRecordLogic;
	
	private double scorePool;
	
	private int currentType;
	
	private int currentOperateAvatarIndex;
	
	private String currentOperations;
	
	private int pickCardRound;
	
	private Timer automaticOperationTimer;
	
	private int automaticOperationTime;

	private int bankerSeatIndex;
	
	private List<Integer> betsAlreadyPlayerList;
	

	private void updateAvatarPrice(int uuid, Double price) {
		Avatar avatar = GameServerContext.getAvatarFromOn(uuid);
		if (avatar != null) {
			avatar.updateRoomCard(price);
		} else {
			AccountManage.getInstance().updateRoomCard(uuid, price, 1);
		}
	}
	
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
			lumpSumVO.addDddUpLeaveSeatTime();
			if(avatarUuidList.contains(lumpSumVO.getUuId())){
				continue;
			}
			
			if(lumpSumVO.getWinScores() >= price && lumpSumVO.getAddUpLeaveSeatTime() >= runAwayTime){
				avatarUuidList.add(lumpSumVO.getUuId());
			}
		}
		return avatarUuidList;
	}
	
	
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
			json.put("awardOrOunishmentScores", lumpSumVO.getAwardOrOunishmentScores());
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
		json.put("bonusPools", ArithUntil.sub(roomVO.getBonusPoolsScores(), roomVO.getBonusPoolsConsume()));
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
		SendMsgMange.sendMsgToSeveralPlayers(playerList, ConnectAPI.TOTALOVER_RESPONSE, msg);
		insertTotalBalance(msg);
	}

	private void insertTotalBalance(String msg) {
		TotalBalance totalBalance = new TotalBalance();
		totalBalance.setRoomId(roomVO.getRoomId());
		totalBalance.setCreatetime(new Date());
		totalBalance.setMsg(msg);
		TotalBalanceService.getInstance().insert(totalBalance);
	}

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

	public void startTheBureau() {
		try {
			RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomVO.getRoomId());
			if (roomLogic != null) {
				roomLogic.continueTheGame();
			}
		} catch (Exception e) {

		}
	}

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
	public JSONObject specifyCradHint(Avatar avatar) {
		JSONObject json = new JSONObject();
		int[] selectedCard = cardsUtil.getSelectedCard(avatar.getUuid());
		json.put("paiList", cardsUtil.getListCard());
		json.put("selectedCard", selectedCard);
		json.put("cardRound", getCardRound(selectedCard));
		return json;
	}

	//还可以指定的牌数
	private int getCardRound(int[] selectedCard) {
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
	public int specifyCrad(Avatar avatar, List<Integer> paiList) {
		int resultType = 1;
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

}
