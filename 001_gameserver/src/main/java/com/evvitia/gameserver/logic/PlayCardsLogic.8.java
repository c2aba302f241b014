package com.evvitia.gameserver.logic;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.persist.util.DingErHongUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Robot decision routines that choose an action by round and card type,
 * plus the helpers that compute bet scores and send the chosen action to the room.
 */
public class PlayCardsLogic {
	private RoomVO roomVO;
	private SeatVO[] seatVOArray;
	private List<Avatar> playerList;
	Map<Integer, int[]> genNum = new HashMap<Integer, int[]>();
	private String currentOperations;
	private double genScore;
	private double daScore;
	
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
	
	private void robotRound1Type6Operation(RobotAvatar avatar){
		if(currentOperations.contains("0")){
			robotDiu(avatar);
		}else if(currentOperations.contains("3")){
			robotXiu(avatar);
		}else{
			robotDiu(avatar);
		}
	}
	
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
		roomLogic.shoutScoresOperation(avatar, 0, 0);
	}
	
	private void robotDiu(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 4, 0);
	}
	
	private void robotQiao(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 2, 0);
	}
	
	private void robotXiu(Avatar avatar){
		RoomLogic roomLogic = getThisRoomLogic();
		if(roomLogic == null){
			System.out.println("***************roomlogic为空");
			return;
		}
		roomLogic.shoutScoresOperation(avatar, 3, 0);
	}
}
