/*
 * Holds one room's settings and its running money totals. The mango field is a level from 1 to 6
 * that getMangoKey and getMangoValue map to fixed tables, and gainMaxMango builds on the value
 * table. getSystemRoomVo sets the level from a base stake, so the key table gives that stake back.
 * Pool totals grow through the update and add methods, while clone copies only the settings and
 * gainRoom exports them as JSON.
 */
package com.evvitia.gameserver.pojo;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.persist.util.ArithUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RoomVO{
    /**房间号*/
    private int roomId;
    /**房间类型*/
    private int roomType;
    /**房主*/
    private int houseOwner;//userUUId
    /**玩法*/
    private String nickName;
    /**人数*/
    private int peopleNumber;
    /**时间*/
    private int roomTime;
    /**是否计算GPS*/
    private boolean GPS;
    /**是否开局*/
    private boolean begin;
    /**是否散花*/
    private boolean sanHua;
    /**是否点王*/
    private boolean diWang;
    /**是否全芒*/
    private boolean quanMang;
    /**是否休芒、走芒*/
    private boolean xiuAndZouMang;
    /**解散房间*/
    private boolean theRoomOver;
    
    /**
     * This flag is neither copied by clone nor included in gainRoom.
     */
    private boolean startGame;

    /**
     * Set to 2 by getSystemRoomVo; clone copies it and gainRoom sends it.
     */
    private int mangoMax;
    
    /**
     * A running total grown by updateMangGuoChi; clone leaves it at 0.
     */
    private double mangGuoChi;

    /**创建时间*/
    private Date createTime;
    /**取消时间*/
    private Date endGameTime;
    /**每局游戏开始时间*/
    private Date gameStartDate;
    /**倍数*/
   private double mango;
   /**奖池*/
   private Map<Integer, Double> awardPoolDrawScore=new HashMap<>();
   /**
    * Adds to the player's running amount, starting from 0 for a uuId not yet in the map, so two
    * calls with 1.5 and 2.0 leave 3.5. This method uses plain double addition, unlike the
    * ArithUtil totals below.
    */
   public void addAwardPoolDrawScore(int uuId,double bonusPools) {
       Double oldDraw = awardPoolDrawScore.get(uuId);
       if(oldDraw==null){
           oldDraw=0.0;
       }
	   awardPoolDrawScore.put(uuId,bonusPools+oldDraw);
   }
/**
 * Returns the live map, so changes a caller makes show up in this room.
 */
public Map<Integer, Double> getAwardPoolDrawScore() {
    return awardPoolDrawScore;
}

public void setAwardPoolDrawScore(Map<Integer, Double> awardPoolDrawScore) {
    this.awardPoolDrawScore = awardPoolDrawScore;
}

public boolean isStartGame() {
	return startGame;
}

public void setStartGame(boolean startGame) {
	this.startGame = startGame;
}

	public boolean isGPS() {
		return GPS;
	}

	public void setGPS(boolean gPS) {
		GPS = gPS;
	}

	public boolean isBegin() {
		return begin;
	}

	public void setBegin(boolean begin) {
		this.begin = begin;
	}

	public boolean isSanHua() {
		return sanHua;
	}

	public void setSanHua(boolean sanHua) {
		this.sanHua = sanHua;
	}

	public boolean isDiWang() {
		return diWang;
	}

	public void setDiWang(boolean diWang) {
		this.diWang = diWang;
	}

	public boolean isQuanMang() {
		return quanMang;
	}

	public void setQuanMang(boolean quanMang) {
		this.quanMang = quanMang;
	}

	public boolean isTheRoomOver() {
		return theRoomOver;
	}

	public void setTheRoomOver(boolean theRoomOver) {
		this.theRoomOver = theRoomOver;
	}

	public boolean isXiuAndZouMang() {
		return xiuAndZouMang;
	}

	public void setXiuAndZouMang(boolean xiuAndZouMang) {
		this.xiuAndZouMang = xiuAndZouMang;
	}

	public double getMango() {
		return mango;
	}

	public void setMango(double mango) {
		this.mango = mango;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRoomTime() {
		return roomTime;
	}

	public void setRoomTime(int roomTime) {
		this.roomTime = roomTime;
	}

	public int getMangoMax() {
		return mangoMax;
	}

	public void setMangoMax(int mangoMax) {
		this.mangoMax = mangoMax;
	}

	public double getMangGuoChi() {
		return mangGuoChi;
	}

	public void setMangGuoChi(double mangGuoChi) {
		this.mangGuoChi = mangGuoChi;
	}

	public int getHouseOwner() {
		return houseOwner;
	}

	public void setHouseOwner(int houseOwner) {
		this.houseOwner = houseOwner;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public double getBonusPoolsScores() {
		return bonusPoolsScores;
	}

	public void setBonusPoolsScores(double bonusPoolsScores) {
		this.bonusPoolsScores = bonusPoolsScores;
	}

	public double getBonusPoolsConsume() {
		return bonusPoolsConsume;
	}

	public void setBonusPoolsConsume(double bonusPoolsConsume) {
		this.bonusPoolsConsume = bonusPoolsConsume;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndGameTime() {
		return endGameTime;
	}

	public void setEndGameTime(Date endGameTime) {
		this.endGameTime = endGameTime;
	}

	public Date getGameStartDate() {
		return gameStartDate;
	}

	public void setGameStartDate(Date gameStartDate) {
		this.gameStartDate = gameStartDate;
	}

	/**
	 * Both pool totals start at 0 and grow only through the update methods or the setters; clone
	 * leaves them at 0.
	 */
	private double bonusPoolsScores;
    private double bonusPoolsConsume;

	 /**
	  * Adds the given amount to the total through ArithUtil.add instead of overwriting it as the
	  * setter does.
	  */
	 public void updateBonusPoolsScores(double bonusPoolsScores) {
	        this.bonusPoolsScores = ArithUtil.add(this.bonusPoolsScores,bonusPoolsScores);
	    }

	    public void updateBonusPoolsConsume(double bonusPoolsConsume) {
	        this.bonusPoolsConsume = ArithUtil.add(this.bonusPoolsConsume,bonusPoolsConsume);
	    }
    
		public double getRoomCard() {
	        return 0;
		}
		
		
		/**
		 * The cast truncates the level, so 3.7 reads as 3 and gives 5. Levels outside 1 to 6,
		 * including the 0 that an unknown stake produces, give 0. The table matches the stake list
		 * in getSystemRoomVo.
		 */
		public double getMangoKey() {
	        double key=0;
	        switch ((int)mango){
	        case 1:
	            key=1;
	            break;
	        case 2:
	            key=2;
	            break;
	        case 3:
	            key=5;
	            break;
	        case 4:
	            key=10;
	            break;
	        case 5:
	            key=20;
	            break;
	        case 6:
	            key=50;
	            break;
	         default:;
	        }
	        return key;
		}
	
		/**
		 * Uses the same truncated level with a second table: for example, level 4 gives 20, and
		 * anything outside 1 to 6 gives 0.
		 */
		public double getMangoValue() {
	        double value=0;
	        switch ((int)mango){
	        case 1:
	            value=3;
	            break;
	        case 2:
	            value=5;
	            break;
	        case 3:
	            value=10;
	            break;
	        case 4:
	            value=20;
	            break;
	        case 5:
	            value=40;
	            break;
	        case 6:
	            value=100;
	            break;
	        default:;
	        }
	        return value;
		}
		
		/**
		 * Adds the given amount to mangGuoChi rather than replacing it.
		 */
		public void updateMangGuoChi(double roomMangGC) {
			this.mangGuoChi=ArithUtil.add(mangGuoChi,roomMangGC);
		}
		
		
		
		@Override
		public RoomVO clone(){
			RoomVO robotRoomVO=new RoomVO();
			robotRoomVO.roomId=roomId;
			robotRoomVO.roomType=roomType;
			robotRoomVO.houseOwner= houseOwner;
			robotRoomVO.nickName = nickName;
			robotRoomVO.peopleNumber=peopleNumber;
			robotRoomVO.roomTime=roomTime;
			robotRoomVO.GPS=GPS;
			robotRoomVO.begin=begin;
			robotRoomVO.sanHua=sanHua;
			robotRoomVO.diWang=diWang;
			robotRoomVO.quanMang=quanMang;
			robotRoomVO.xiuAndZouMang=xiuAndZouMang;
			robotRoomVO.theRoomOver=theRoomOver;
			robotRoomVO.createTime=createTime;
			robotRoomVO.endGameTime=endGameTime;
			robotRoomVO.gameStartDate=gameStartDate;	
			robotRoomVO.mango=mango;
			robotRoomVO.mangoMax=mangoMax;
			return robotRoomVO;
		}
		
		/**
		 * Fills this instance in place as an eight-seat room with owner -1 and returns it rather
		 * than a copy. The level is the stake's position in the list plus 1: piZi 5.0 sits at
		 * index 2, giving mango 3. A stake that is not in the list, or null, makes indexOf return
		 * -1, so mango becomes 0.
		 */
		public RoomVO getSystemRoomVo(Double piZi,int roomId,int time,Boolean diwang) {
			this.roomId = roomId;
			this.roomType=1;
			this.houseOwner=-1;
			this.nickName="\u5df4\u8700\u65cb";
			this.peopleNumber=8;
			this.roomTime=time;
			this.GPS=true;
			this.begin=false;
			this.sanHua=true;
			this.diWang=diwang;
			this.quanMang=true;
			this.xiuAndZouMang=true;
			this.theRoomOver=false;
			this.createTime=new Date();
			this.mangoMax=2;
			this.mango=Arrays.asList(1D, 2D, 5D, 10D, 20D, 50D).indexOf(piZi) + 1;
			return this;
		}
		
		/**
		 * Exports the settings only; mango is sent as the level, not the stake, and the dates,
		 * pool totals and award scores are left out.
		 */
		public JSONObject gainRoom() {
			JSONObject json = new JSONObject();
			RoomVO roomVO = this;
			json.put("roomId", roomVO.getRoomId());
	    	json.put("roomType", roomVO.getRoomType());
	    	json.put("houseOwner", roomVO.getHouseOwner());
	    	json.put("nickName", roomVO.getNickName());
	    	json.put("peopleNumber", roomVO.getPeopleNumber());
	    	json.put("roomTime", roomVO.getRoomTime());
	    	json.put("mango", roomVO.getMango());
	    	json.put("GPS", roomVO.isGPS());
	    	json.put("begin", roomVO.isBegin());
	    	json.put("sanHua", roomVO.isSanHua());
	    	json.put("diWang", roomVO.isDiWang());
	    	json.put("quanMang", roomVO.isQuanMang());
	    	json.put("xiuAndZouMang", roomVO.isXiuAndZouMang());
	    	json.put("mangoMax", roomVO.getMangoMax());
	    	return json;
		}
		
		/**
		 * Triples the value-table entry and adds one more entry when quanMang is set: level 2
		 * gives 5, then 5 + 10 = 15, then 20 with quanMang.
		 */
		public double gainMaxMango() {
			double maxMango = getMangoValue();
			maxMango=ArithUtil.add(maxMango, ArithUtil.mul(maxMango, 2));
			if(quanMang) {
				maxMango = ArithUtil.add(maxMango, getMangoValue());
			}
			return maxMango;
		}
}
