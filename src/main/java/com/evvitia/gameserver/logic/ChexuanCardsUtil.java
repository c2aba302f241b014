package com.evvitia.gameserver.logic;

import com.context.GameConfig;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.BonusPoolsManage;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.persist.util.DingErHongUtil;
import com.evvitia.persist.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ChexuanCardsUtil{
	
	private final String special = "9";
	private Map<Integer,int[]> selectedCardMap = new HashMap<>();
	private List<Integer> cardPointList = new ArrayList<>();
	
	public void startNewRound(){
		selectedCardMap = new HashMap<>();
		cardPointList = RandomUtil.getRandomList(1, 33);
	}
	
	
	 /**
	  * 从牌堆顶部摸牌2张
	  * return list
	  */
	 public List<Integer> pickTwoCard(){
		 List<Integer> returnPointList = new ArrayList<>();
		 if( cardPointList != null && cardPointList.size() >= 2) {
			 returnPointList.add( cardPointList.remove(0) );
			 returnPointList.add( cardPointList.remove(0) );
			 return returnPointList;
		 }
		 return null;
	 }
	 
	 private int pickCardRound = 1;
	 /**
	  * 摸牌
	  * @param special : 值为9时，用于预选
	  * @param pickCardRound : 第几张牌
	  * @param accountUuid
	  * @param lumpSumVOMap 
	  * @param roomVO 
	  * @return
	  */
	 public int pickOneCard(String special ,int pickCardRound , int accountUuid, Map<Integer, LumpSumVO> lumpSumVOMap, RoomVO roomVO){
 		
		 if( cardPointList != null && cardPointList.size() >= 1) {
			 
			 //只针对机器人
			 if( RobotManage.getInstance().checkRobot(accountUuid) ){
				 LumpSumVO lumpSumVO = lumpSumVOMap.get(accountUuid );
				 if( checkRobotControlSendCard(lumpSumVO , roomVO) ) {
					 int maxCard = getMaxCard(accountUuid, cardPointList, roomVO);
					 if( cardPointList.contains(maxCard) ) {
						 cardPointList.remove( cardPointList.indexOf(maxCard) );
						 return maxCard;
					 }
				 }
			 }
			 
			 if(special.equals("9")){
				 //预选逻辑
				 int[] selectedCard = getSelectedCard(accountUuid);
				 int index = selectedCard[pickCardRound];
				 if(index > 0){
					 return index;
				 }
			 }
			 
			 int cardPoint = cardPointList.get(0);
			 cardPointList.remove(0);
			 return cardPoint;
		 }
		 return -1;
	 }
	
	 private static int[] cardType = {0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,17};
	 private static int[] sampleList = {0,2,2,2,2,8,8,4,4,0,0,6,6,4,4,1,1,0,0,6,6,7,7,9,9,8,8,7,7,5,5,3,6};
	
	 private int flag = 1;
	 private int pickOneCardTest(){
		 int cardIndex = -1;
		 if(pickCardRound == 1){
			 pickCardRound = 2;
			 if(flag == 1){
				 flag = 2;
				 cardIndex = 4;
			 }else if(flag == 2){
				 flag = 3;
				 cardIndex = 31;
			 }else if(flag == 3){
				 flag = 1;
				 cardIndex = 6;
			 }
		 }else{
			 pickCardRound = 1;

			 if(flag == 1){
				 flag = 2;
				 cardIndex = 23;
			 }else if(flag == 2){
				 flag = 3;
				 cardIndex = 30;
			 }else if(flag == 3){
				 flag = 1;
				 cardIndex = 28;
			 }
		 }
		 return cardIndex;
	 }
	 
	 /**
	 * 控制机器摸牌出最大的牌
	 * @param uuid
	 * @param lastCard
	 * @return
	 */
	private int getMaxCard(int uuid, List<Integer> lastCard, RoomVO roomVO) {
		int maxPoint = -1;
		Avatar avatar = GameServerContext.getAvatarFrom(uuid);
		if(avatar != null && avatar.getPlayerVO() != null && avatar.getPlayerVO().getPaiArray() != null && avatar.getPlayerVO().getPaiArray().size() >= 1) {
			if( null != lastCard && lastCard.size() > 0 ) {
				//得到组合分牌
				List<Integer> paiList = avatar.getPlayerVO().getPaiArray();
				List<int[]> zuHeFenPai = getTotalZuHeFenPai(paiList, lastCard);
				int maxIndex = 80;
				for( int[] temp : zuHeFenPai ) {
					int point1 = temp[0];
					int index = DingErHongUtil.cardType( temp , roomVO.isDiWang() );
					if( index < maxIndex ) {
						maxIndex = index;
						if( lastCard.contains(point1) ) {
							maxPoint = point1;
						}
					}
				}
			}
		}
		
		return maxPoint;
	}


	public List<int[]> getTotalZuHeFenPai(List<Integer> zuHeFenPai, List<Integer> lastCard) {
		ArrayList<int[]> result = new ArrayList<>();
		result.addAll( getZuHeFenPai( zuHeFenPai ) );
		for( Integer cardTemp : lastCard ) {
			for( Integer integer : zuHeFenPai ) {
				result.add( new int[] {cardTemp, integer} );
			}
		}
		
		return result;
	}
	
	 /*
     * 从牌中分出所有组合牌出来
     */
    public List<int[]> getZuHeFenPai(List<Integer> paiList){
        List<int[]> fenPaiList = new ArrayList<>();
        for(int i=0;i<paiList.size();i++){
            for(int j=i+1;j<paiList.size();j++){
            	int[] temp = {paiList.get(i),paiList.get(j)};
                fenPaiList.add(temp);
            }
        }
        return fenPaiList;
    }
	
	/**
	 * 机器人输分超过一定分数时，控制发牌
	 * @param lumpSumVO
	 */
	private boolean checkRobotControlSendCard(LumpSumVO lumpSumVO , RoomVO roomVO) {
		if( lumpSumVO == null ) {
			return false;
		}
		
		Random ran = new Random();
		double rate = ran.nextInt(50) + GameConfig.ROBOT_CAN_LOSE_SCORE * roomVO.getMangoKey();
		rate = -rate;
		if( lumpSumVO.getWinScores() < rate  ) {
			return true;
		}
		
		return false;
	}


	public int[] getSelectedCard(int accountUuid) {
		 int[] selectedCard = selectedCardMap.get(accountUuid);
		 if(selectedCard == null){
			 selectedCard = new int[2];
		 }
		return selectedCard;
	}


	public void putSelectedCard(int accountUuid, int[] selectedCard) {
		selectedCardMap.put(accountUuid, selectedCard);
	}
	 
	 
	public int compareCard(List<Integer> cardPointList1,List<Integer> cardPointList2){
		return 0;
	}
	
	public int checkIsGiftCardType(List<Integer> cardPointList){
		return 0;
	}
	
	public boolean isSanHuaShi(List<Integer> cardPointList){
		boolean flag = false;
		if(((cardPointList.contains(9))||(cardPointList.contains(10)))&& ((cardPointList.contains(15))||(cardPointList.contains(16)))&& ((cardPointList.contains(17))||(cardPointList.contains(18)))){
			flag = true;
		}
		return flag;
	}
	
	public int getCardType(List<Integer> cardPointList){
		
		return 0;
	}
	
	public void removeListCard(List<Integer> paiList){
		for(int i=0;i<paiList.size();i++){
			cardPointList.remove(paiList.get(i));
		}
	}
	
	public List<Integer> getListCard(){
		List<Integer> paiList = new ArrayList<Integer>();
		for(int i=0;i<cardPointList.size();i++){
			paiList.add(cardPointList.get(i));
		}
		return paiList;
	}

	public List<Integer> getNextThreeCardList(int number){
		List<Integer> paiList = new ArrayList<Integer>();
		for(int i=0;i<number;i++){
			paiList.add(cardPointList.get(i));
		}
		return paiList;
	}

	public boolean checkCardTypeIsIdentical( int cardIndex1, int cardIndex2 ){
		boolean flag = false;
		if(cardType[cardIndex1] == cardType[cardIndex2]){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 设置奖池爆炸率控制
	 * @param paiArray
	 */
	public void bonusPoolBurstRateControl(List<Integer> paiArray,int pizi){
		int burstRate = BonusPoolsManage.getInstance().getBonusPoolBurstRate(pizi);
		int probability = (int) (Math.random()*100+1);
		if( paiArray != null && ( paiArray.size() == 3) ){
			if( probability > burstRate ){
				for(int i=0; i<cardPointList.size(); i++){
					int cardPoint = cardPointList.get(0);
					paiArray.add(cardPoint);
					if( !checkIsBurstBonusPool(paiArray) ){
						break;
					}else{
						paiArray.remove(paiArray.size() - 1);
						cardPointList.remove(0);
						cardPointList.add(cardPoint);
					}
				}
			}
		}
	}
	
	/**
	 * 检查是否爆炸奖池
	 * @param paiArray
	 * @return
	 */
	private boolean checkIsBurstBonusPool(List<Integer> paiArray){
		boolean flag = false;
		if( checkIsTianHuang( paiArray) ){
			flag = true;
		}else if( checkIsDuoHuang( paiArray ) ){
			flag = true;
		}else if( checkIsDuoDuo( paiArray ) ){
			flag = true;
		}
		return flag;
	}
	
	private boolean checkIsTianHuang(List<Integer> paiArray){
		boolean flag = true;
		if(!paiArray.contains(32)){
			flag = false;
		}else if(!paiArray.contains(31)){
			flag = false;
		}else if(!paiArray.contains(2)){
			flag = false;
		}else if(!paiArray.contains(1)){
			flag = false;
		}
		return flag;
	}
	
	private boolean checkIsDuoHuang(List<Integer> paiArray){
		if( paiArray.contains(32) && paiArray.contains(31) ){
			Set<Integer> tempSet = new HashSet<>(); 
			for(int i=0;i<paiArray.size();i++){
				tempSet.add( cardType[ paiArray.get(i) ] );
			}
			if(tempSet.size() == 3){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	private boolean checkIsDuoDuo(List<Integer> paiArray){
		Set<Integer> tempSet = new HashSet<>(); 
		for(int i=0;i<paiArray.size();i++){
			tempSet.add( cardType[ paiArray.get(i) ] );
		}
		if(tempSet.size() == 2){
			return true;
		}else{
			return false;
		}
	}
}
