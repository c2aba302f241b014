package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgMange;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.pojo.GameRoundInfoItemVO;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.PlayerGameRoundItemVO;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.PlayRecord;
import com.evvitia.myBatis.services.PlayRecordService;
import com.evvitia.persist.util.ArithUntil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlayCardsLogic {
 
	//房间信息
	private RoomVO roomVO;
	 
	//座位信息
	private SeatVO[] seatVOArray;
	
    //参与游戏的玩家
	private List<Avatar> playerList;
	
	//玩家参与游戏的信息
	private List<PlayerVO> playerVOList;
	
	//游戏记录
	private GameRecordLogic gameRecordLogic;
	
	private int pickCardRound = 0; //第几轮抽牌 
	
	//开牌玩家Uuid
	private List<Integer> fanpaiPlayerList;
	
	//玩家牌的uuid记录
	private Map<Integer,List<Integer>> avatarCardMap;
	
	private String settlementData;
	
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
		if(!roomVO.isXiuAndZouMang())return;
		if(pickCardRound==0){
			double maxMango = getAvatarMaxMango();
			double maxMangoJiShu = getAvatarxiuAndZouMangJiShu();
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
	
	public void processorScores_back(){
		double maxMango = getAvatarMaxMango();
		double maxMangoJiShu = getAvatarxiuAndZouMangJiShu();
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
	
	public void gameOver(int type){
		 synchronized (this) {
			 if(roomVO.isBegin()){
				 this.singleBureauSettlement(type);
				 this.udpatePlayRecord();
				 selectNaxtThereCards(1);
			 }
			this.totalSettlement(type);
		}
	}
	
	/**
	 * 本局结算
	 */
	private void singleBureauSettlement(int type){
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
					double winScoreAvatar = ArithUntil.sub(playerVO.getWinScores(), playerVO.getMangoContribute());
					winScoreAvatar = ArithUntil.sub(winScoreAvatar, playerVO.getSystemMango());
						gameRecordLogic.updateLumpSumWinScores(avatar.getUuid(), winScoreAvatar);
				roomVO.addAwardPoolDrawScore(avatar.getUuid(), bonusPools);
				
				playerVO.setTotalWinScores(playerVO.getTotalWinScores()+playerVO.getWinScores());
				
				JSONObject settlementData = this.getAvatarEndSendInfos(avatar, playerVO);
				
				PlayerGameRoundItemVO pGRTtemVO = this.getGameCardData(avatar, playerVO);
				array.add(settlementData);
				gRIItemVO.updateBonusPools(bonusPools);
				gRIItemVO.getGameRoundItemInfo().add(pGRTtemVO);	
				//更新房卡信息
				avatar.updateRoomCard(ArithUntil.sub(playerVO.getWinScores(),bonusPools));
				
				boolean hasFanpai = fanpaiPlayerList.contains(avatar.getUuid());
				boolean hasWin = playerVO.getWinScores() > 0;
				roomLogic.updateFanpaiInfo(avatar.getUuid(), hasFanpai, hasWin);
				
				avatarCardMap.put(avatar.getUuid(), playerVO.getFrontSendOfCardList());
			}
		}
		gameRecordLogic.getGameRoundInfoList().add(gRIItemVO);
		
		this.settlementData = array.toString();
		SendMsgMange.sendMsgToSeveralPlayers(playerList,ConnectAPI.PARTOVER_RESPONSE,this.settlementData);
		SendMsgMange.sendMsgToSeveralPlayers(playerList,ConnectAPI.GET_MANGO_ROOM_RESPONSE,roomVO.getMangGuoChi()+"");
		SendMsgMange.sendMsgToSeveralPlayers(playerList,ConnectAPI.GET_BONUS_POOLS_ROOM_RESPONSE,roomVO.getBonusPoolsScores()+"");
	}
	
	/**
	 * 总结算
	 * @param type
	 */
	private void totalSettlement(int type){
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
			roomLogic.destoryRoomLogic("3");
		}else{
			
			automaticOperationPlayerStand();            //系统托管站起
			
			clearAvatarGameData();                   //清除玩家游戏数据
			
			initGame();                              //初始化游戏
			
			startTheBureau();                     //游戏开始
		}
	}
	
	private void roomOverdivideEquallyMango(){
		double mango = roomVO.getMangGuoChi();
		
		List<Integer> playerUuidList = this.getSeatPlayerOfUuid();
		if(mango==0||playerUuidList==null||playerUuidList.size()==0)return;
		double everyPieceMango = ArithUntil.div(mango, playerUuidList.size(), 2);//每份芒果
		double surplus = ArithUntil.sub(mango, ArithUntil.mul(everyPieceMango, playerUuidList.size())); //余数
		for (int i = 0; i < playerUuidList.size(); i++) {
			int accountUuid = playerUuidList.get(i);
			double score = ArithUntil.add(everyPieceMango, surplus);
			Avatar avatar = GameServerContext.getAvatarFrom(accountUuid);
			LumpSumVO lumpSumVO = gameRecordLogic.getLumpSumVOByAccountUuid(accountUuid);
			lumpSumVO.setWinScores(ArithUntil.add(score, lumpSumVO.getWinScores()));
			lumpSumVO.setTotalWinScores(ArithUntil.add(score, lumpSumVO.getTotalWinScores()));
			gameRecordLogic.updateTheoryWinScore(accountUuid, score);
			if(avatar!=null){
				avatar.updateRoomCard(everyPieceMango + surplus);
				surplus = 0;
			}
		}
		
	}
	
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
		double winScore = Math.ceil(ArithUntil.mul(playerVO.getWinScoresMango(), 0.08));
		int proportion = SystemDataManage.getInstance().getSystemDateValue(2);
		double price = Math.ceil(winScore*proportion/100);
		if(winScore<=0)return 0;
		AgentAccountManage.getInstance().insertSystemCommissionRecord(roomVO.getRoomId(), 1, winScore, avatar.getUuid());
		playerVO.updateWinScoresMango(ArithUntil.sub(0, winScore));
		avatar.updateDustpan(roomVO.getRoomId()+"", ArithUntil.sub(0, winScore));
		roomVO.udpateBonusPoolsScores(winScore);
		BonusPoolsManage.getInstance().updateBonus(ArithUntil.sub(winScore, price), roomVO.getMangoKey());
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
		if (playerVO.getPaizu() == null || playerVO.getPaizu().size()==0) return 0; 
		//牌型返点
		double rebateScore = BonusPoolsManage.getInstance().cardTypeRebate(avatar,
				playerVO.getPaizu().get(4), playerVO.getPaizu().get(5),roomVO.getMangoKey());
		if(rebateScore>0){
			//更新奖池抽奖积分
			roomVO.addAwardPoolDrawScore(avatar.getUuid(), -rebateScore);
			avatar.updateDustpan(roomVO.getRoomId()+"", rebateScore);
			avatar.getPlayerVO().updateWinScores(rebateScore);
			roomVO.udpateBonusPoolsConsume(rebateScore);
			gameRecordLogic.updateAwardOrOunishmentScores(avatar.getUuid(), rebateScore);
			cardTypeRebateInform(avatar,rebateScore);
		}
		return rebateScore;
	}
	
	/**
	 * 牌型返点通知用户
	 */
	private void cardTypeRebateInform(Avatar avatar,double money){
		int cardType = BonusPoolsManage.getInstance().getRebatePercentage(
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
		
		SendMsgMange.sendMsgToAllOnlinePlayers(ConnectAPI.CARD_TYPE_REBATE_INFORM_RESPONSE, json.toString());
	}
	
	private void udpatePlayRecord(){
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
		double bounsRoom = ArithUntil.sub(roomVO.getBonusPoolsScores(), roomVO.getBonusPoolsConsume());
		if(bounsRoom<=0)return;
		double bonusPoolsRebate = ArithUntil.round(ArithUntil.mul(bounsRoom, 0.3),0);
		int bigLoserUuid = getBigLoserUuid();
		Avatar avatar = GameServerContext.getAvatarFromOn(bigLoserUuid);
		if(bonusPoolsRebate<=0)return;
		if(avatar!=null){
			avatar.updateDustpan(this.playerList, bonusPoolsRebate, roomVO.getRoomId());
			avatar.updateRoomCard(bonusPoolsRebate);
			gameRecordLogic.updateAwardOrOunishmentScores(avatar.getUuid(), bonusPoolsRebate);
		}else{
			AccountManage.getInstance().updateRoomCard(bigLoserUuid, bonusPoolsRebate,1);
			gameRecordLogic.updateAwardOrOunishmentScores(bigLoserUuid, bonusPoolsRebate);
		}
		BonusPoolsManage.getInstance().updateBonus((int)ArithUntil.sub(0,bonusPoolsRebate), roomVO.getMangoKey());
	}
	
	/**
	 * 逃跑惩罚
	 */
	private void runAwayPunishment(){
		List<Integer> runAwayUuidList =  getRunAwayAvatarUuid();
		List<Integer> bigLoserUuidList = getBigLoserUuidList();
		implementRunAwayPunishment(runAwayUuidList,bigLoserUuidList);
	}
	
	/**
	 * 执行逃跑惩罚
	 */
	private void implementRunAwayPunishment(List<Integer> runAwayUuidList,List<Integer> bigLoserUuidList){
		if(runAwayUuidList==null||runAwayUuidList.size()==0||bigLoserUuidList==null||bigLoserUuidList.size()==0)return;
		for (int i = 0; i < runAwayUuidList.size(); i++) {
			int runAwayUuid = runAwayUuidList.get(i);
			LumpSumVO lumpSumVO = gameRecordLogic.getLumpSumVOByAccountUuid(runAwayUuid);
			double winScore = ArithUntil.mul(lumpSumVO.getWinScores(), 0.3);
			if(winScore<=0)continue;
			
			double meanScore = ArithUntil.div(winScore, bigLoserUuidList.size(),2);
			double surplusScore = ArithUntil.sub(winScore, ArithUntil.mul(meanScore, bigLoserUuidList.size()));
			
			int loserUuid = bigLoserUuidList.get(0);
			for (int j = 0; j < bigLoserUuidList.size(); j++) {
				int bigLoserUuid = bigLoserUuidList.get(j);
				gameRecordLogic.updateAwardOrOunishmentScores(bigLoserUuid, meanScore);
				this.updateAvatarPrice(bigLoserUuid, meanScore);
			}
			gameRecordLogic.updateAwardOrOunishmentScores(loserUuid, surplusScore);
			this.updateAvatarPrice(loserUuid, surplusScore);
			
			gameRecordLogic.updateAwardOrOunishmentScores(runAwayUuid, ArithUntil.sub(0, winScore));
			this.updateAvatarPrice(runAwayUuid, ArithUntil.sub(0, winScore));
		}
	}

}
