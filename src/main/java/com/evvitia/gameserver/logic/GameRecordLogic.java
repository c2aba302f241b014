package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.pojo.GameRoundInfoItemVO;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.PlayerGameRoundItemVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 战绩记录
 *
 */
public class GameRecordLogic {

	private Map<Integer,LumpSumVO> lumpSumMap = new HashMap<Integer,LumpSumVO>();       //用于计算盈利合计
	private Map<Integer,List<Integer>> zhanji = new HashMap<Integer,List<Integer>>();   //保存打开过的战绩。在申请获取游戏战绩时,判断是否有查看过该玩家的相关局数，如果有，则type=true 否则为false
	private List<GameRoundInfoItemVO> gameRoundInfoList = new ArrayList<GameRoundInfoItemVO>();    //保存每一局的相关信息  用于获取游戏信息 
	
	
	public Map<Integer, LumpSumVO> getLumpSumMap() {
		return lumpSumMap;
	}


	public void setLumpSumMap(Map<Integer, LumpSumVO> lumpSumMap) {
		this.lumpSumMap = lumpSumMap;
	}


	public List<GameRoundInfoItemVO> getGameRoundInfoList() {
		return gameRoundInfoList;
	}


	public void setGameRoundInfoList(List<GameRoundInfoItemVO> gameRoundInfoList) {
		this.gameRoundInfoList = gameRoundInfoList;
	}


	public LumpSumVO getLumpSumVOByAccountUuid(int accountUuid) {
		return lumpSumMap.get(accountUuid);
	}


	/**
	 * 获取玩家游戏局数
	 * @param accountUuid
	 * @return
	 */
	public int getPlayerGameCount(int accountUuid){
		int gameCount = 0;
		LumpSumVO lumpSumVO = lumpSumMap.get(accountUuid);
		if(lumpSumVO != null){
			gameCount = lumpSumVO.getRoundNumber();
		} 
		return gameCount;
	}
	
	/**
	 * 添加玩家[游戏总计]信息
	 * @param accountUuid
	 */
	public void addLumpSumMap(int accountUuid,String accountNickname,String accountHeadicon){
		LumpSumVO lumpSumVO = lumpSumMap.get(accountUuid);
		if(lumpSumVO == null){
			lumpSumVO = new LumpSumVO();
			lumpSumVO.setUuId(accountUuid);
			lumpSumVO.setNickname(accountNickname);
			lumpSumVO.setHeadicon(accountHeadicon);
			lumpSumMap.put(lumpSumVO.getUuId(), lumpSumVO);
		}
		lumpSumVO.addUpLeaveSeatTime();
	}
	
	/**
	 * 更新玩家[游戏总计]投入信息
	 * @param accountUuid
	 * @param addDustpanCount
	 */
	public void updateLumpSumDragIn(int accountUuid,Double addDustpanCount){
		lumpSumMap.get(accountUuid).updateDragIn(addDustpanCount);
	}
	
	/**
	 * 更新玩家[游戏总计]局数信息
	 * @param accountUuid
	 */
	public void updateLumpSumRoundNumber(int accountUuid,int roundNumber){
		lumpSumMap.get(accountUuid).updateRoundNumber(roundNumber);
	}
	
	/**
	 * 更新玩家[游戏总计]本局盈利信息
	 * @param accountUuid
	 */
	public void updateLumpSumWinScores(int accountUuid ,double winScores){
		lumpSumMap.get(accountUuid).updateWinScores(winScores);
		lumpSumMap.get(accountUuid).updateTotalWinScores(winScores);
	}
	
	/**
	 * 统计理论盈利
	 * @param accountUuid
	 * @param winScores
	 */
	public void updateTheoryWinScore(int accountUuid, double winScores) {
		LumpSumVO lumpSumVO = lumpSumMap.get(accountUuid);
		if( lumpSumVO != null ) {
			lumpSumVO.setTheoryWinScore( lumpSumVO.getTheoryWinScore() + winScores );
		}
	}
	
	/**
	 * 更新玩家[游戏总计]奖惩分数信息
	 * @param accountUuid
	 */
	public void updateAwardOrPunishmentScores(int accountUuid,double awardOrPunishmentScores){
		lumpSumMap.get(accountUuid).updateAwardOrPunishmentScores(awardOrPunishmentScores);
	}
	
	/**
	 * 更新玩家[游戏总计]离开座位时间
	 * @param accountUuid
	 */
	public void updateLeaveSeatTime(int accountUuid,Date gameStartDate){
		if(gameStartDate != null){
			lumpSumMap.get(accountUuid).setLeaveSeatTime(new Date());
		}
	}
	
	/***
	 * 查询玩家是否 打牌
	 * @param accountUuid
	 * @return
	 */
	public boolean checkIsPlayedGames(int accountUuid){
		boolean flag = false;
		if(lumpSumMap.get(accountUuid) != null && lumpSumMap.get(accountUuid).getRoundNumber() > 0){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 查询玩家是保存盈利
	 * @param accountUuid
	 * @return
	 */
	public boolean checkIsWinner(int accountUuid){
		boolean flag = false;
		LumpSumVO lumpSumVO = lumpSumMap.get(accountUuid);
		if(lumpSumVO != null && lumpSumVO.getTotalWinScores() > 0){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 添加玩家战绩查看记录
	 * @param accountUuid
	 * @param currentGameRound
	 */
	public void addZhanJi(int accountUuid,int currentGameRound){
		List<Integer> list = zhanji.get(accountUuid);
		if( list == null ){
			list = new ArrayList<Integer>();
		}
		list.add(currentGameRound);
		zhanji.put(accountUuid, list);
	}

	/**
	 * 获取某一局的[牌桌记录]信息
	 * @param accountUuid
	 * @param currentGameRound
	 * @return
	 */
	public JSONObject getGameRoundInfo(int accountUuid , int currentGameRound){
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();  
		json.put("type", false);
		
		
		if(gameRoundInfoList == null || gameRoundInfoList.size() == 0){
			json.put("elseData",(currentGameRound+";"+0+";"+0));    // (currentGameRound=第几局  0=总局数  0=奖池)
			json.put("listData", jsonArray);
		} else {
			int s = gameRoundInfoList.size() -1;
			if( (currentGameRound == -1) || ((currentGameRound+1) > (s+1))){
				currentGameRound = s;
			}

			if(zhanji.get(accountUuid) != null){
				if( zhanji.get(accountUuid).contains(currentGameRound)){
					json.put("type", true);
				}
			}
			
			jsonArray = getGameRoundInfoList(gameRoundInfoList.get(currentGameRound).getGameRoundItemInfo());
			json.put("elseData",(currentGameRound+";"+gameRoundInfoList.size()+";"+gameRoundInfoList.get(currentGameRound).getBonusPools()));
			json.put("listData", jsonArray);
		}

		return json;
	}

	private JSONArray getGameRoundInfoList(List<PlayerGameRoundItemVO> pGameRoundItemList) {
		JSONArray jsonArray = new JSONArray();
		if(pGameRoundItemList != null && pGameRoundItemList.size() != 0){
			for(int i=0;i<pGameRoundItemList.size();i++){
				StringBuffer sBuffer = new StringBuffer();
				JSONObject json = new JSONObject();
				PlayerGameRoundItemVO pGRItem = pGameRoundItemList.get(i);
				sBuffer.append(pGRItem.getResultScore()+";");
				sBuffer.append(pGRItem.getBetScore()+";");
				sBuffer.append(pGRItem.getWinMangoScore()+";");
				sBuffer.append(getIntList(pGRItem.getBigPoints())+";");
				sBuffer.append(getIntList(pGRItem.getSmallPoints())+";");
				sBuffer.append(getIntList(pGRItem.getFrontCard())+";");
				sBuffer.append(getIntList(pGRItem.getLatercard())+";");
				
				json.put("nickname", pGRItem.getPlayerBaseInfo().getNickname());
				json.put("headIcon", pGRItem.getPlayerBaseInfo().getHeadicon());
				json.put("openCard", pGRItem.getOpenCard());
				json.put("mangoPool", pGRItem.getMangoPool());
				json.put("elseData", sBuffer.toString());
				jsonArray.add(json);
			}
			return jsonArray;
		}
		return jsonArray;
	}
	
	private String getIntList(List<Integer> intList){
		StringBuffer sBuffer = new StringBuffer();
		if(intList == null || intList.size() == 0){
			return "";
		}
		for(int i=0;i<intList.size();i++){
			if(i == (intList.size() -1) ){
				sBuffer.append(intList.get(i));
			}else{
				sBuffer.append(intList.get(i)+",");
			}
		}
		return sBuffer.toString();
	}


	/**
	 * 更新每个玩家[牌桌记录]开牌信息
	 * @param accountUuid
	 * @param openCardType
	 */
	public void updatePlayerGameRoundItemOpenCard(int accountUuid,int openCardType){
		if(gameRoundInfoList != null && gameRoundInfoList.size() != 0){
			GameRoundInfoItemVO gRoundInfoItem = gameRoundInfoList.get(gameRoundInfoList.size()-1);
			List<PlayerGameRoundItemVO> gameRoundItemInfo = gRoundInfoItem.getGameRoundItemInfo();
			for(int i=0; i<gameRoundItemInfo.size(); i++){
				PlayerGameRoundItemVO pItemVO = gameRoundItemInfo.get(i);
				if(pItemVO.getPlayerBaseInfo().getUuid() != accountUuid){
					continue;
				}else{
					if(openCardType == 1 && pItemVO.getOpenCard() == 2){
						pItemVO.setOpenCard(3);
					}else if( openCardType == 2 && pItemVO.getOpenCard() == 1){
						pItemVO.setOpenCard(3);
					}else{
						pItemVO.setOpenCard(openCardType);
					}
					break;
				}
			}
		}
	}
	
}
