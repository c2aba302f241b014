/*
 * Holds one player's state in one room: cards, split choices, round scores, mango payouts, flags
 * and a per-player countdown. fenPaiTimer starts a one-second Timer. When the countdown runs out,
 * fenPai auto-splits four cards into two pairs, choosing the pairing with the lowest
 * DingErHongUtil.disassCheck result, and passes it to the room logic. clearGame resets per-round
 * fields between rounds. The xiu/zou mango pair is reset only by initMango, so it can accumulate
 * across rounds.
 */
package com.evvitia.gameserver.pojo;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.persist.util.ArithUtil;
import com.evvitia.persist.util.DingErHongUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 描述：游戏玩家的对象
 * 
 */
public class PlayerVO {

	/**
	 * 玩家的唯一标识
	 */
	protected int accountUuid;
	/**
	 * 游戏房间id
	 */
	protected int roomId;
	/**
	 * 是否脱离(true:离开 false:不离开)
	 */
	protected boolean detached;
	/**
	 * 失败分数
	 */
	protected double losePoints;
	/**
	 * 本轮底池
	 */
	protected double currentRoundBottomPours;
	/**
	 * 下注分数(闲家：下注 庄家：坐庄分数（庄家抢坐庄时的下注分数）)
	 */
	protected double xiaZhuScore;
	/**
	 * 是否操作(true:已分牌 false:未分牌)
	 */
	protected boolean operation;
	/**
	 * 牌组
	 */
	protected List<Integer> paizu;
	/**
	 * 前墩牌控制
	 */
	protected int headIndex;
	/**
	 * 前墩牌显示控制
	 */
	protected String headName;
	/**
	 * 尾墩牌控制
	 */
	protected int tailIndex;
	/**
	 * 尾墩牌显示控制
	 */
	protected String tailName;
	/**
	 * 是否摆牌(true:已摆 false:未摆)
	 */
	protected boolean hasOver;
	/**
	 * 赢得分数(扣除自己的底池)
	 */
	protected double winScores;
	/**
	 * 本轮赢得的芒果(扣除芒果贡献)
	 */
	protected double winScoresMango;
	/**
	 * 本轮芒果贡献
	 */
	protected double mangoContribute;
	/**
	 * 游戏总分
	 */
	protected double totalWinScores;
	/**
	 * 是否乌龙
	 */
	protected boolean sanHua;
	/**
	 * 连续修或走时的赔付
	 */
	protected double xiuAndZouMango;
	/**
	 * 连续修或走时当前场底分下的翻倍数
	 */
	protected double xiuAndZouMangJiShu;
	/**
	 * 0:没有分起 1：正常分配 2：已乌龙
	 */
	protected int distributional;
	/**
	 * 掉入系统芒果的值
	 */
	protected double systemMango;
	/**
	 * 庄家标识(true:是庄家 false：闲家)
	 */
	protected boolean main;
	/**
	 * 底牌改牌控制
	 */
	protected int commonCards;
	/**
	 * 牌组
	 */
	protected List<Integer> paiArray;
	/**
	 * 当前牌型
	 */
	protected int currentType;
	/**
	 * 是否申请延时(true:已延时 false:未延时)
	 */
	protected boolean delay;
	/**
	 * 修或者丢(2：都没选 0：修 1：丢)
	 */
	protected int xiuOrDiu;
	/**
	 * 自动修的状态(2：未设置状态 0：关闭 1：启动)
	 */
	protected int automaticXiu;
	/**
	 * 是否开牌(0：未开牌 1：已开牌)
	 */
	protected int openCard;
	/**
	 * 最后开牌(0：未开牌 1：最后开牌)
	 */
	protected int openCardFlag;
	
	/**
	 * 定时器
	 */
	protected Timer timer;
	/**
	 * 定时器剩余秒数
	 */
	protected int timerNumber;


	/**
	 * Pairs of indexes into getZuHeFenPai's list. For four cards the six pairs are
	 * (0,1)(0,2)(0,3)(1,2)(1,3)(2,3) at indexes 0 to 5. Entries 0&5, 1&4 and 2&3 are therefore the
	 * three ways to split four cards into two pairs.
	 */
	protected final int [] fenIndex = new int[]{0,5,1,4,2,3};

	public int getAccountUuid() {
		return accountUuid;
	}
	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public boolean isDetached() {
		return detached;
	}
	public void setDetached(boolean detached) {
		this.detached = detached;
	}
	public int getTimerNumber() {
		return timerNumber;
	}
	public void setTimerNumber(int timerNumber) {
		this.timerNumber = timerNumber;
	}
	
	public Timer getTimer() {
		return timer;
	}
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	public double getLosePoints() {
		return losePoints;
	}
	public void setLosePoints(double losePoints) {
		this.losePoints = losePoints;
	}
	public double getCurrentRoundBottomPours() {
		return currentRoundBottomPours;
	}
	public void setCurrentRoundBottomPours(double currentRoundBottomPours) {
		this.currentRoundBottomPours = currentRoundBottomPours;
	}
	public double getXiaZhuScore() {
		return xiaZhuScore;
	}
	public void setXiaZhuScore(double xiaZhuScore) {
		this.xiaZhuScore = xiaZhuScore;
	}
	public boolean isOperation() {
		return operation;
	}
	public void setOperation(boolean operation) {
		this.operation = operation;
	}
	public List<Integer> getPaizu() {
		return paizu;
	}
	public void setPaizu(List<Integer> paizu) {
		this.paizu = paizu;
	}
	public int getHeadIndex() {
		return headIndex;
	}
	public void setHeadIndex(int headIndex) {
		this.headIndex = headIndex;
	}
	public String getHeadName() {
		return headName;
	}
	public void setHeadName(String headName) {
		this.headName = headName;
	}
	public int getTailIndex() {
		return tailIndex;
	}
	public void setTailIndex(int tailIndex) {
		this.tailIndex = tailIndex;
	}
	public String getTailName() {
		return tailName;
	}
	public void setTailName(String tailName) {
		this.tailName = tailName;
	}
	public boolean isHasOver() {
		return hasOver;
	}
	public void setHasOver(boolean hasOver) {
		this.hasOver = hasOver;
	}
	public double getWinScores() {
		return winScores;
	}
	public void setWinScores(double winScores) {
		this.winScores = winScores;
	}
	public double getWinScoresMango() {
		return winScoresMango;
	}
	public void setWinScoresMango(double winScoresMango) {
		this.winScoresMango = winScoresMango;
	}
	public double getMangoContribute() {
		return mangoContribute;
	}
	public void setMangoContribute(double mangoContribute) {
		this.mangoContribute = mangoContribute;
	}
	public double getTotalWinScores() {
		return totalWinScores;
	}
	public void setTotalWinScores(double totalWinScores) {
		this.totalWinScores = totalWinScores;
	}
	public boolean isSanHua() {
		return sanHua;
	}
	public void setSanHua(boolean sanHua) {
		this.sanHua = sanHua;
	}
	public double getXiuAndZouMango() {
		return xiuAndZouMango;
	}
	public void setXiuAndZouMango(double xiuAndZouMango) {
		this.xiuAndZouMango = xiuAndZouMango;
	}
	public double getXiuAndZouMangJiShu() {
		return xiuAndZouMangJiShu;
	}
	public void setXiuAndZouMangJiShu(double xiuAndZouMangJiShu) {
		this.xiuAndZouMangJiShu = xiuAndZouMangJiShu;
	}
	public int getDistributional() {
		return distributional;
	}
	public void setDistributional(int distributional) {
		this.distributional = distributional;
	}
	public double getSystemMango() {
		return systemMango;
	}
	public void setSystemMango(double systemMango) {
		this.systemMango = systemMango;
	}
	public boolean isMain() {
		return main;
	}
	public void setMain(boolean main) {
		this.main = main;
	}
	public int getCommonCards() {
		return commonCards;
	}
	public void setCommonCards(int commonCards) {
		this.commonCards = commonCards;
	}
	public List<Integer> getPaiArray() {
		return paiArray;
	}
	public void setPaiArray(List<Integer> paiArray) {
		this.paiArray = paiArray;
	}
	public int getCurrentType() {
		return currentType;
	}
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	public boolean isDelay() {
		return delay;
	}
	public void setDelay(boolean delay) {
		this.delay = delay;
	}
	public int getXiuOrDiu() {
		return xiuOrDiu;
	}
	public void setXiuOrDiu(int xiuOrDiu) {
		this.xiuOrDiu = xiuOrDiu;
	}
	public int getAutomaticXiu() {
		return automaticXiu;
	}
	public void setAutomaticXiu(int automaticXiu) {
		this.automaticXiu = automaticXiu;
	}
	public int getOpenCard() {
		return openCard;
	}
	public void setOpenCard(int openCard) {
		this.openCard = openCard;
	}
	public int getOpenCardFlag() {
		return openCardFlag;
	}
	public void setOpenCardFlag(int openCardFlag) {
		this.openCardFlag = openCardFlag;
	}
	/**
	 * Returns the field itself, not a copy, so callers can change its contents.
	 */
	public int[] getFenIndex() {
		return fenIndex;
	}
	
	
	/**
	 * Defaults match clearGame: currentType -1 and the xiu flags 2. paizu stays null until
	 * clearGame runs.
	 */
	public PlayerVO(int accountUuid, int roomId) {
		super();
		paiArray = new ArrayList<Integer>();
		currentType = -1;
		xiuOrDiu = 2;
		automaticXiu = 2;
		this.accountUuid = accountUuid;
		this.roomId = roomId;
	}


	/**
	 * 更新本轮赢得的芒果
	 * @param winScoresMango
	 */
	public void updateWinScoresMango(Double winScoresMango){
		// Adds onto the round total, which clearGame zeroes.
		this.winScoresMango = ArithUtil.add(this.winScoresMango, winScoresMango);
	}

	/**
	 * 更新赢得分数
	 */
	public void updateWinScores(Double winScores){
		this.winScores = ArithUtil.add(this.winScores, winScores);
	}
	
	/**
	 * 往牌列表里存牌
	 */
	public void putCardInList(int cardIndex){
		paiArray.add(cardIndex);
	}
	
	/**
	 * 返回牌列表
	 * @return
	 */
	public List<Integer> getPaiArrayClone() {
		// A copy, so callers can change it without touching the player's hand.
		return new ArrayList<Integer>(paiArray);
	}
	
	/**
	 * 获取前两张牌
	 * @return
	 */
	public List<Integer> getFrontSendOfCardList(){
		// A non-empty hand needs at least two cards, or get(1) throws IndexOutOfBoundsException.
		List<Integer> cardList = new ArrayList<Integer>();
		if(paiArray == null || paiArray.size() == 0) {
			return cardList;
		}
		for (int i = 0; i < 2; i++) {
			cardList.add(paiArray.get(i));
		}
		return cardList;
	}
	
	/**
	 * 获取第三张起的牌
	 * @return
	 */
	public List<Integer> getBehindSendOfCardList(){
		List<Integer> cardList = new ArrayList<Integer>();
		// Empty for 0 or 2 cards; with 5 cards it returns indexes 2 to 4.
		if(paiArray == null || paiArray.size() == 0 || paiArray.size() == 2) {
			return cardList;
		}
		for (int i = 2; i < paiArray.size(); i++) {
			cardList.add(paiArray.get(i));
		}
		return cardList;
	}
	
	/**
	 * 分牌倒计时
	 */
	public void fenPaiTimer(final boolean isDiWang){
		// Any running countdown is cancelled first, so one player never has two countdowns. The
		// task runs at once and then every second, counting 25 down to 0; the split happens on the
		// next tick, about 25 seconds after the start.
		clearFenPaiTimer();
		timerNumber = 25;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if(timerNumber > 0) {
					timerNumber--;
				}else {
					// The null check skips the split if the countdown was cleared while this tick
					// was already running.
					if(timer != null) {
						// Cleared before splitting, so the split is done only once.
						clearFenPaiTimer();
						fenPai(isDiWang);
					}
				}
			}
		};
		timer.schedule(timerTask,0, 1000);
	}
	
	/**
	 * 销毁倒计时
	 */
	public void clearFenPaiTimer(){
		// Zeroing timerNumber makes fenPaiDelay report -3 once the countdown is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
			timerNumber = 0;
		}
	}
	
	/**
	 * 时间完毕后自动分牌 
	 */
	public void fenPai(boolean isDiWang){
		Avatar avatar = GameServerContext.getAvatarFrom(accountUuid);
		RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(roomId);
		// Does nothing if the player is offline or the room no longer exists.
		if(avatar == null || roomLogic == null) {
			return;
		}
		//正常分配状态时自动分牌
		if(distributional == 1){
			String fenPaiStr = getFenPai(isDiWang);
			roomLogic.disassemble(avatar, fenPaiStr);
		}
	}
	
	/**
	 * 墩牌分牌 
	 */
	public String getFenPai(boolean isDiWang){
		List<int[]> fenPaiList = getZuHeFenPai();
		return getBigFenPai(fenPaiList, isDiWang);
	}
	
	/**
	 * 得到所有两两组合的牌
	 * @return
	 */
	public List<int[]> getZuHeFenPai(){
		//可能性
		List<int[]> fenPaiList = new ArrayList<int[]>();
		// Every unordered pair in hand order; n cards give n(n-1)/2 pairs, so four cards give six.
		for (int i = 0; i < paiArray.size(); i++) {
			for (int j = (i+1); j < paiArray.size(); j++) {
				int[] ints = new int[]{paiArray.get(i),paiArray.get(j)};
				fenPaiList.add(ints);
			}
		}
		return fenPaiList;
	}
	
	/**
	 * 墩牌得到更大的牌
	 * @return	最优分牌的牌值字符串(逗号分隔)，组合数不符时返回空串
	 */
	public String getBigFenPai(List<int[]> fenPaiList, boolean isDiWang){
		int index = 100;
		String bestFenPai = "";
		int indexTemp = 100;
		String tempFenPai = "";
		// Only exactly six pairs, which means four cards, can be split. Any other hand returns the
		// empty string.
		if(fenIndex.length != fenPaiList.size()) {
			return bestFenPai;
		}
		for (int i = 0; i < fenIndex.length; i++) {
			// Each odd i joins pairs fenIndex[i-1] and fenIndex[i] into "a,b,c,d". The lowest
			// disassCheck result wins, and ties keep the earlier split. A split is chosen only if
			// its result is below 100; otherwise the empty string is returned.
			if((i % 2) == 1) {
				tempFenPai = new StringBuilder().append(fenPaiList.get(fenIndex[i-1])[0])
						.append(",").append(fenPaiList.get(fenIndex[i-1])[1])
						.append(",").append(fenPaiList.get(fenIndex[i])[0])
						.append(",").append(fenPaiList.get(fenIndex[i])[1]).toString();
				indexTemp = DingErHongUtil.disassCheck(tempFenPai, isDiWang);
				if(indexTemp < index){
					index = indexTemp;
					bestFenPai = tempFenPai;
				}
			}
		}
		return bestFenPai;
	}
	
	/**
	 * 分牌延时
	 */
	public int fenPaiDelay(){
		// Returns -3 with no countdown running and -4 if already extended. Otherwise it adds 30
		// seconds and returns the new count: 12 left becomes 42. clearGame resets delay, allowing
		// one extension per round.
		int number = 30;
		if(this.timerNumber < 1) {
			return -3;//玩家未开定时器
		}
		if(this.delay) {
			return -4;//已经延时过了
		}
		timerNumber += number;
		this.delay = true;
		return timerNumber;
	}
	
	/**
	 * 当局底池
	 */
	public void updateCurrentRoundBottomPours(Double currentRoundBottomPours){
		this.currentRoundBottomPours = ArithUtil.add(this.currentRoundBottomPours, currentRoundBottomPours);
	}
	
	/**
	 * 连续修或走时的赔付
	 */
	public void addXiuAndZouMangGuo(Double mangoValue, int mangoMax){
		// The first call, with the stored total at 0, sets both total and step to mangoValue;
		// later calls double the step and add it to the total. Nothing is stored once the new step
		// exceeds the cap. With mangoValue 1 and mangoMax 3 the cap is 4: totals go 1, 3, 7, then
		// stay at 7 because step 8 exceeds 4.
		double mangoMaxTemp = getMangoMax(mangoValue, mangoMax);
		double xiuAndZouMangJiShuTemp = this.xiuAndZouMangJiShu;
		double xiuAndZouMango = this.xiuAndZouMango;
		if(xiuAndZouMango == 0){
			xiuAndZouMango = mangoValue;
			xiuAndZouMangJiShuTemp = mangoValue;
		}else {
			xiuAndZouMangJiShuTemp = ArithUtil.mul(xiuAndZouMangJiShuTemp, 2);
			xiuAndZouMango = ArithUtil.add(xiuAndZouMangJiShuTemp, this.xiuAndZouMango);
		}
		if(xiuAndZouMangJiShuTemp > mangoMaxTemp) {
			return;
		}
		this.xiuAndZouMango = xiuAndZouMango;
		this.xiuAndZouMangJiShu = xiuAndZouMangJiShuTemp;
	}
	
	/**
	 * 修或者走时芒果的最大值(封顶)
	 */
	public Double getMangoMax(double mangoValue, int mangoMax){
		// Doubles mangoValue mangoMax-1 times: 5 and 4 give 40. A mangoMax of 1 or less returns
		// mangoValue.
		double mangoMaxTemp = mangoValue;
		for (int i = 1; i < mangoMax; i++) {
			mangoMaxTemp = ArithUtil.mul(mangoMaxTemp, 2);
		}
		return mangoMaxTemp;
	}
	
	/**
	 * 初始修或者走的芒果
	 */
	public void initMango(){
		// clearGame leaves these two alone, so the payout chain carries across rounds until this
		// is called.
		this.xiuAndZouMango = 0;
		this.xiuAndZouMangJiShu = 0;
	}
	
	public void clearGame(){
		// The countdown is stopped first so it cannot fire an auto-split into the reset round.
		clearFenPaiTimer();
		this.main = false;
		this.detached = false;
		this.losePoints = 0;
		this.currentRoundBottomPours = 0;
		this.xiaZhuScore = 0;
		this.operation = false;
		// New lists are assigned rather than cleared, so lists previously returned by the getters
		// keep their old contents.
		this.paizu = new ArrayList<Integer>();
		this.headIndex = 0;
		this.headName = "";
		this.tailIndex = 0;
		this.tailName = "";
		this.hasOver = false;
		this.winScores = 0;
		this.winScoresMango = 0;
		this.mangoContribute = 0;
		this.totalWinScores = 0;
		this.sanHua = false;
		this.distributional = 0;
		this.systemMango = 0;
		this.commonCards = 0;
		this.paiArray = new ArrayList<Integer>();
		this.currentType = -1;
		this.openCard = 0;
		this.openCardFlag = 0;
		this.delay = false;
		this.xiuOrDiu = 2;
		this.automaticXiu = 2;
	}
	
	/**
	 * Client view of the player. paiArray is stored as the live list, so its contents are read
	 * only when the JSON is serialized.
	 */
	public JSONObject getPlayerData(){
		JSONObject json = new JSONObject();
		json.put("uuid", this.accountUuid);
		json.put("main", this.main);
		json.put("paiArray", this.paiArray);
		json.put("currentType", this.currentType);
		json.put("openCard", this.openCard);
		json.put("openCardFlag", this.openCardFlag);
		json.put("delay", this.delay);
		json.put("xiuOrDiu", this.xiuOrDiu);
		json.put("automaticXiu", this.automaticXiu);
		json.put("roomId", this.roomId);
		return json;
	}
}
