package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.SendMsgMange;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.persist.util.DingErHongUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PlayCardsLogic{
	
	
	private RoomVO roomVO;
	// 玩家座位数组
	private SeatVO[] seatVOArray;
	// 房间内所有玩家集合  头像实体集合
	private List<Avatar> playerList;
	private List<PlayerVO> playerVOList;

	private ChexuanCardsUtil cardsUtil;
	private GameRecordLogic gameRecordLogic;

	// 第一次操作
	private boolean firstOperation = true;
	private double currentPool;
	private int currentType;
	// 当前需要操作的用户
	private int currentOperateAvatarIndex;
	// 当前可以操作的内容
	private String currentOperations;
	// 当前是第几轮摸牌
	private int pickCardRound;
	// fenPaiFlag:分牌开关
	// true 正在分派   false 不在分派
	private boolean fenPaiFlag;
	// 分派超时定时器
	private Timer separateCardsOverTimer;
	// 分派超时计时(s)
	private int separateCardsOverTime;
	// 是否已延时分牌
	private boolean separateCardsDelay;
	// 摸牌后的首发牌玩家
	private int firstFapaiSeatIndex;
	// 摸牌后的第一个操作玩家
	private int firstOperateSeatIndex;
	// 已经下注的玩家集合
	private List<Integer> betsAlreadyPlayerList;
	// 已经摸牌的玩家
	private List<Integer> fanpaiPlayerList;
	
	Map<Integer, int[]> daNum = new HashMap<Integer, int[]>();
	Map<Integer, int[]> genNum = new HashMap<Integer, int[]>();
	
	/**
	 * 摸牌(经典模式)
	 */
	public void pickCard_DEH(){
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
				
				if (avatar.getPlayerVO().getCurrentType() != 2) {
					avatar.getPlayerVO().setCurrentType(-1);
				}
				// 摸一轮牌
				int cardIndex = 0;
				// 第一轮摸牌 爆牌控制
				if (this.pickCardRound == 1) {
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
		
		this.firstOperateSeatIndex = nextOperater.getSitDownIndex();
		this.firstFapaiSeatIndex = nextOperater.getSitDownIndex();
		this.currentOperations = operations;
		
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
				SendMsgMange.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_CHUO_CARD_RESPONSE, json.toString());
			} else {
				// 第二轮摸牌结束
				SendMsgMange.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
			}
		} else {
			SendMsgMange.sendMsgToSeveralPlayers(this.playerList,
					ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
		}
	}

	/**
	 * 摸牌
	 */
	public void pickCard_DEH_total() {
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
				SendMsgMange.sendMsgToSeveralPlayers(this.playerList,
						ConnectAPI.PICKCARD_DEH_CHUO_CARD_RESPONSE, json.toString());
			} else {
				// 第二轮摸牌结束
				SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
			}
		} else {
			SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.PICKCARD_DEH_RESPONSE, json.toString());
		}
	}
	
	/**
	 * 通过座位号获取对应玩家
	 */
	private Avatar getAvatarBySeatIndex(int seatIndex){
		Avatar avatar = null;
		SeatVO seatVO = this.seatVOArray[seatIndex];
		if(seatVO != null){
			avatar = this.getThePlayerByUuid(seatVO.getUuid());
		}
		return avatar;
	}

	private SeatVO getSeatVOBySeatIndex(int seatIndex){
		if(seatIndex >= 0 && seatIndex < this.seatVOArray.length){
			return this.seatVOArray[seatIndex];
		}
		return null;
	}

	// 记录摸牌的玩家
	private void saveFanPaiPlayer(int uuid){
		if (fanpaiPlayerList == null) {
			fanpaiPlayerList = new ArrayList<Integer>();
		}
		if (!fanpaiPlayerList.contains(uuid)) {
			fanpaiPlayerList.add(uuid);
		}
	}

	// 从指定座位开始顺序查找第一个有效座位
	private int getFirstFapaiSeatIndex(int seatIndex){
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

	public int nextOperateAvatar(int avatarIndex,int cardindex_new) {
		if(currentOperateAvatarIndex == -1){
			currentOperateAvatarIndex = avatarIndex;
			return currentOperateAvatarIndex;
		}
		int cardIndex_Old = Integer.valueOf(this.getThePlayerByUuid(currentOperateAvatarIndex).getPlayerVO().getPaiArray().get(pickCardRound+2));
		int returnIndex = DingErHongUtil.compareSingle(cardIndex_Old,cardindex_new);
		if(returnIndex !=cardIndex_Old ){
			if(returnIndex !=cardindex_new ){
				List<SeatVO> newSeatVOArray = new ArrayList<SeatVO>();
				// 从首个操作座位开始按座位顺序排列
				int lastOperateSeateIndex = this.firstOperateSeatIndex;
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
			SendMsgMange.sendMsgToOnePlayer(playerList.get(i).getUuid(),
					ConnectAPI.BEGINDISASSEMBLE_RESPONSE, jsonArray.toString());
		}
	}

	/**
	 * 获取正在分牌的用户uuid
	 */
	public JSONArray getSubLicensingAccountUuid() {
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
		if (this.separateCardsOverTimer != null) {
			this.separateCardsOverTimer.cancel();
		}
		this.separateCardsOverTimer = null;
		this.separateCardsOverTime = 0;
	}

	/** 增加摔牌时间 */
	public void addFenPaiOverTimerNum() {
		synchronized (this) {
			if (!this.separateCardsDelay) {
				this.separateCardsOverTime = this.separateCardsOverTime + 33;
				this.separateCardsDelay = true;
			}
		}
	}

	// 获取在座玩家中最大的计时数
	private int getseparateCardsTime() {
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
		int distributional = avatar.getPlayerVO().getDistributional();
		synchronized (this) {
			if (distributional == 0 || distributional == 2 || avatar.getPlayerVO().isDetached()) {
				SendMsgMange.sendMsgToOnePlayer(avatar.getUuid(),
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
	
	
	private void updateDetached(Avatar avatar){
		avatar.getPlayerVO().setDetached(true);
		avatar.getPlayerVO().setDistributional(2);
	}
	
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
		for (int i = 0; i < playerVOList.size(); i++) {
			PlayerVO playerVO = playerVOList.get(i);
			playerVO.setXiaZhuScore(playerVO.getCurrentRoundBottomPours());
		}
	}

	/** 校验分牌后的牌组与手牌是否一致，不一致返回null */
	private String[] checkFenPai(String nickname, List<Integer> paiArray, String[] strs) {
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
				if((int) avatar.getPlayerVO().getPaizu().get(4) > (int) compAvatar.getPlayerVO().getPaizu().get(4)){
					avatar = compAvatar;
				}
			}
		}
		return avatar;
	}

	/** 获取尾牌最大的玩家List */
	private List<Avatar> getTailMaxList(List<Integer> uuidList) {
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
				int tailOne = (int) avatar.getPlayerVO().getPaizu().get(5);
				int tailTwe = (int) playerVO.getPaizu().get(5);
				int flag = this.getDiWangKey(tailOne, tailTwe);
				if (flag == 2 || (flag != 1 && tailOne > tailTwe)) {
					avatar = compAvatar;
					avatarList.clear();
					avatarList.add(avatar);
				} else if(tailOne == tailTwe){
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
			double fenShu = getScore(avatarScore, compAvatarScore);
			if (checkProcessorScores(null, avatar.getPlayerVO(), playerVO)
					&& checkAvatarWin(avatar.getPlayerVO(), playerVO)
					&& !uuidList.contains(compAvatar.getUuid())
					&& fenShu > playerVO.getLosePoints()) {
				playerVO.setLosePoints(fenShu);
			}
		}
	}

}
