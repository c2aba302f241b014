package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.RobotAvatar;
import com.evvitia.gameserver.manager.AgentAccountManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgMange;
import com.evvitia.gameserver.pojo.RoomGameDataVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.persist.util.ArithUntil;
import com.evvitia.persist.util.DingErHongUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayCardsLogic {
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    Map<Integer, int[]> firstCardTypeTemp = new HashMap<Integer, int[]>();
    Map<Integer, int[]> firstCardTypeRound3Temp = new HashMap<Integer, int[]>();
    private boolean firstOperation = true;
    Map<Integer,int[]> daNum = new HashMap<Integer, int[]>();//每人大牌控制
    Map<Integer,int[]> genNum = new HashMap<Integer, int[]>();//每人跟牌控制
    /**
     * 房间信息
     */
    private RoomVO roomVO;
    /**
     * 座位信息
     */
    private SeatVO[] seatVOArray;
    /**
     * 房间内的玩家列表
     */
    private List<Avatar> playerList;
    /**
     * 车选牌的工具类
     */
    private ChexuanCardsUtil cardsUtil;

    /**
     * 当前操作玩家的索引
     */
    private int currentOperateAvatarIndex;
    /**
     * 当前玩家可操作的集合
     */
    private String currentOperations;
    /**
     * 当前限抓轮数
     */
    private int pickCardRound;
    /**
     * 当前跟注分数
     */
    private double genScore;

    /**
     * 需要开出的后续牌数（最多3张）
     */
    private int openThereCardLists;

    /**
     * 换四时等待操作的玩家数
     */
    private int openFourNum;


    /**
     * 是否已发起戳牌
     */
    private boolean isStampCard;


    /**
     * 玩家在当前这局，选择修的状态
     *
     * @param avatar
     * @return 1=选择修，2=已经选择了修
     */
    public int chooseXiuOrDiu(Avatar avatar) {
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
    private void intoAvatarXiuOrDiu(Avatar avatar) {
        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
            avatar.getPlayerVO().setXiuOrDiu(0);
            avatar.getPlayerVO().setAutomaticXiu(0);
        }
    }

    /**
     * 把玩家的修牌数据在玩家中重置
     */
    private void intoAvatarXiuOrDiu() {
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
        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
            SendMsgMange.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.BUTTONTONOTIFY_RESPONSE, this.pickCardRound + "");
        }
    }

    /**
     * 通知玩家可以修放弃修
     */
    public void buttonToNotify() {
        for (int i = 0; i < this.seatVOArray.length; i++) {
            SeatVO seatVO = this.seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null) {
                if (seatVO.getUuid() > 0 && seatVO.isType()) {
                    if (seatVO.getUuid() != currentOperateAvatarIndex) {
                        if (avatar.gainDustpan(this.roomVO.getRoomId() + "") != 0L && avatar.getPlayerVO().getCurrentType() != 4) {
                            SendMsgMange.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.BUTTONTONOTIFY_RESPONSE, this.pickCardRound + "");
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
        String throwScore = this.getAllDie() + "";
        SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.UPDATE_ROOM_THROW_RESPONSE, throwScore);
    }

    /**
     * 分牌成功通知给相应的玩家
     *
     * @param uuid
     */
    private void separateCardSucceed(int uuid) {
        SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.SEPARATE_CARD_SUCCEED_RESPONSE, uuid + "");
    }

    /**
     * 向房间内玩家发送后续的牌
     * type=1时先等待1.5秒
     */
    public void selectNaxtThereCards(int type) {
        if (openThereCardLists >= 3) {
            openThereCardLists = 3;
        }
        if (openThereCardLists != 0) {

            if (type == 1) {
                int timeOut = 1500;
                try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            List<Integer> cardList = this.cardsUtil.getNaxtThereCardList(this.openThereCardLists);
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(cardList);
            SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.ROOM_PLAY_GET_NAXTCARDS_RESPONSE, jsonArray.toString());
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
                            avatar.updateRoomCard(0.3);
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
        SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.YESORNO_OPENFOUR_RESPONSE, jsonObject.toString());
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
                SendMsgMange.sendMsgToSeveralPlayers(this.playerList, ConnectAPI.CHUO_CARD_RESPONSE, avatar.getUuid()+"");
            }
        }
        return true;

    }

    private double getAvatarMaxMango() {
        double maxMango = 0L;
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
    private double getAvatarxiuAndZouMangJiShu() {
        double maxMangoJiShu = 0L;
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

    public double getMangoNumber() {
        double mangoA = this.roomVO.getMangoValue();
        double mangoB = ArithUntil.mul(this.roomVO.getMangoValue(), 2.0);
        double mangoC = ArithUntil.mul(this.roomVO.getMangoValue(), 4.0);
        double maxMangoJiShu = getAvatarxiuAndZouMangJiShu();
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
        int maxNum = 80;
        int[] maxType = null;
        for (int[] ints : firstFen) {
            if(ints[1]<= maxNum) {
                if(ints[1] == maxNum) {
                    if(maxType[1] > ints[1]) {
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

    private void robotPickCardRound2(RobotAvatar avatar) {
        int cardType = getMaxCardType(avatar);
        int type = DingErHongUtil.getRound2Type(cardType);
        robotOperationRound2ByType(type, avatar);
    }

    //得到当前牌最大值
    private int getMaxCardType(RobotAvatar avatar) {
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
        boolean flag = currentNum <= maxNum;
        return flag;
    }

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

    private void robotRound1Type3Operation(RobotAvatar avatar) {
        if((currentOperations.contains("1") || currentOperations.contains("2")) && haveDaNum(avatar.getUuid(),1)) {
            Random random = new Random();
            //约50%概率打
            int randomtemp = random.nextInt(100);
            if(randomtemp>50) {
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

}
