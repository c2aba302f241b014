package com.evvitia.gameserver.logic;

import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.manager.SendMsgMange;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.persist.util.ArithUntil;
import java.util.List;
import java.util.Map;

public class PlayCardsLogic {

    /** Current room */
    private RoomVO roomVO;
    /** Array of seats at the table */
    private SeatVO[] seatVOArray;
    /** List of players currently playing */
    private List<Avatar> playerList;
    /** Number of card-dealing rounds */
    private int pickCardRound;
    /** Current shout/betting pool */
    private double currentPool;
    /** Current score pool */
    private double scorePool;
    /** Last operation type */
    private int currentType;
    /** Whether someone has raised or knocked */
    private boolean operationBig;
    /** Operator UUID */
    private int currentOperateAvatarIndex;
    /** UUID of the player who operated last */
    private int curAvatarIndex;
    /** Current operations */
    private String currentOperations;
    /** Record who has shouted so far: uuid */
    private List<Integer> betsAlreadyPlayerList;
    /** Dealing lock */
    private boolean fenPaiFlag;
    /** Card-stamping flag */
    private boolean isStampCard;
    /** Amount the next player has to put in to follow */
    private double genScore;
    /** Amount the next player can raise */
    private double daScore;
    /** Players who knocked: uuid -> operation type */
    private Map<Integer,Integer> playerOperation;

    private void updateShoutScoresOperationType(Avatar avatar, int currentType,
                                                Double score) {

        PlayerVO player = avatar.getPlayerVO();
        // 纠正操作类型
        currentType = operationCorrection(currentType, score, avatar.gainDustpan(roomVO.getRoomId()+""), player.getCurrentRoundBottomPours());

        this.currentType = currentType;
        this.curAvatarIndex = avatar.getUuid();

        player.setDelay(false);
        player.setXiuOrDiu(2);
        player.setAutomaticXiu(2);
        player.setCurrentType(currentType);


        // 更新玩家操作的状态
        if(currentType == 2){
            playerOperation.put(avatar.getUuid(), currentType);
        }


        // 记录该局已下注的玩家（跟、大、敲）
        if (currentType == 0 || currentType == 1 || currentType == 2) {
            if(!betsAlreadyPlayerList.contains(avatar.getUuid())){
                betsAlreadyPlayerList.add(avatar.getUuid());
            }
        }
        //Update the operation level mark
        if (!operationBig) {
            if (currentType == 1 || currentType == 2) {
                operationBig = true;
            }
        }
    }


    /**
     * 操作纠正
     *
     * @param type        操作
     * @param score       下注分
     * @param avatarScore 玩家粮饷
     * @param avatarBetsScore 玩家实际下注分
     * @return 纠正后的操作
     */
    private int operationCorrection(int type, Double score, Double avatarScore, Double avatarBetsScore){

        double maxBets = getMaxBets();

        double genScore = ArithUntil.sub(maxBets,avatarBetsScore);

        if(type == 0 && genScore >= avatarScore){ // 余额不够跟注，改为敲
            type = 2;
        }else if(type == 1 && score > avatarScore){
            type = 2;
        }
        return type;
    }

    // 开始操作
    private void implementShoutScoresOperation(Avatar avatar,
                                               int currentType, Double score) {

        switch (currentType) {// 0跟 1大 2敲 4扔牌
            case 0:

                follow(avatar, currentType);
                break;
            case 1:// 大
                huge(avatar, score, currentType);
                break;
            case 2:// 敲
                knock(avatar, currentType);
                break;
            case 4: // 扔牌
                drop(avatar, currentType);
                break;
        }

    }

    private void follow(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        double score = getMaxBets();
        //实际下注,需要补齐的差额
        double followScore = ArithUntil.sub(score, player.getCurrentRoundBottomPours());

        scorePool = ArithUntil.add(scorePool, followScore);
        avatar.updateDustpan(roomVO.getRoomId()+"", ArithUntil.sub(0, followScore));

        player.updateCurrentRoundBottomPours(followScore);
    }

    private void huge(Avatar avatar, double score, int type) {
        PlayerVO player = avatar.getPlayerVO();

        double xiaZhu = score;
        currentPool = ArithUntil.add(xiaZhu, player.getCurrentRoundBottomPours());
        scorePool = ArithUntil.add(scorePool, xiaZhu);
        player.setCurrentRoundBottomPours(currentPool);
        avatar.updateDustpan(roomVO.getRoomId()+"", ArithUntil.sub(0, xiaZhu));

    }

    private void knock(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        double score = avatar.gainDustpan(roomVO.getRoomId()+"");
        score = (int) score;
        if (currentPool < ArithUntil.add(player.getCurrentRoundBottomPours(), score)) {
            currentPool = ArithUntil.add(player.getCurrentRoundBottomPours(), score);
        } else {
            SendMsgMange.sendMsgToSeveralPlayers(playerList, ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000067);
        }

        scorePool = ArithUntil.add(scorePool, score);
        player.updateCurrentRoundBottomPours(score);
        avatar.setDustpan(roomVO.getRoomId()+"", 0.0);

    }

    /** 扔牌 */
    private void drop(Avatar avatar, int type) {
        PlayerVO player = avatar.getPlayerVO();
        if (player.isSanHua()) {// 散花玩家扔牌，退回本轮下注分
            double score = player.getCurrentRoundBottomPours();
            scorePool = ArithUntil.sub(scorePool, score);
            avatar.updateDustpan(roomVO.getRoomId()+"", score);
            player.setOpenCardFlag(3);

        }
        player.setXiuOrDiu(2);
        player.setAutomaticXiu(2);
        updateRoomThrow();// 房间用户扔牌信息
        player.setDetached(true);// 扔牌的人标记为已拆牌
    }

    /** 更新下一个操作人的操作信息 */
    private void udpateNextOperatonAvatarType(int seatIndex) {
        currentOperateAvatarIndex = getNextOperationAvatarUuid(seatIndex);
        Avatar nextOperationAva = getThePlayerByUuid(currentOperateAvatarIndex);
        if(nextOperationAva != null){
            PlayerVO player = nextOperationAva.getPlayerVO();
            player.setOperation(false);// 该玩家进入操作状态
            getGenAndDaScore(nextOperationAva.gainDustpan(roomVO.getRoomId()+""), player.getCurrentRoundBottomPours());
        }else{
            genScore = 0;
            daScore = 0;
        }
    }

    // 计算
    private void getGenAndDaScore(double dustpan, double currentRoundBottomPours){
        dustpan = (int)dustpan;
        daScore = ArithUntil.sub(dustpan, getDaFen(currentRoundBottomPours));   // 大分
        if (operationBig) {                                 // 标识已大
            double score = getMaxBets();                    // 最高下注额
            genScore = ArithUntil.sub(score, currentRoundBottomPours);     // 可以跟注的额度
        } else {
            genScore = ArithUntil.sub(roomVO.getMangoValue(), currentRoundBottomPours);
        }
    }

    /** 操作通报 */
    private void sendShoutScoresOperation(Avatar avatar, int currentType) {
        JSONObject json = getPropagandaJSON(avatar, currentType);

        //获取下个操作玩家可操作的类型
        Avatar nextOperationAvatar = getThePlayerByUuid(currentOperateAvatarIndex);
        String operationMsg = getNextAvatarOperation(nextOperationAvatar, 2);
        currentOperations = operationMsg;
        json.put("operations", operationMsg);

        SendMsgMange.sendMsgToSeveralPlayers(playerList,
                ConnectAPI.SHOUT_SCORES_OPERATION_RESPONSE, json.toString());
    }

    /**
     * 获取操作通报信息
     *
     * @param avatar
     * @param type
     * @return
     */
    private JSONObject getPropagandaJSON(Avatar avatar, int type){
        JSONObject json = new JSONObject();
        if(currentOperateAvatarIndex == avatar.getUuid()){
            currentOperateAvatarIndex = -1;
        }
        Avatar avatar2 = getThePlayerByUuid(currentOperateAvatarIndex);

        double genScoreTemp = avatar2 == null ? 0.0
                : avatar2.gainDustpan(roomVO.getRoomId()+"").doubleValue();

        genScoreTemp = genScore > genScoreTemp ? (int)genScoreTemp : genScore;

        if (!operationBig) {
            json.put("operationBig", 2); // 未大操作
        } else {
            json.put("operationBig", 1); // 已大操作
        }
        json.put("diu", getAllDie()); // 记录玩家放弃的操作
        json.put("daScore", daScore);// 多出 钱粮
        json.put("opreateType", type);
        json.put("genScore", genScoreTemp);// 可以下
        json.put("avatarUuid", avatar.getUuid());
        json.put("effectiveBet", getDaFen(currentPool)); // 有效下注分
        // 当前操作的人的额度
        json.put("dustpan", avatar.gainDustpan(roomVO.getRoomId()+""));
        json.put("nextAvatarUuid", currentOperateAvatarIndex); // 下个玩家UUID
        json.put("scorePool", scorePool); // 奖池
        json.put("currentRoundBottomPours", avatar.getPlayerVO().getCurrentRoundBottomPours());
        return json;
    }
    /** 判断是继续发牌还是执行分牌 */
    public void sendCardOrSeparateCardOrEndGame() {

        // 获取刚操作完毕的人
        Avatar previousOperationAvatar = getThePlayerByUuid(curAvatarIndex);
        boolean isSanHuaDrop = false;
        int sendCardsNum = 0;
        boolean isSendCardsAll = false;
        boolean isPickCardIsOver = true;

        //检查是否散局，散局则游戏结束
        if (this.gameHalfwayEnd()) {
            return;
        }

        //判断当前的局中操作是否结束
        //若没结束，则不需要进入下面的判断
        if (!checkPickCardIsOver()) {
            isPickCardIsOver = false;
        } else {
            //判断当前玩家是否还需要继续发牌
            if (checkIsSendCardsAll()) {

                //全盘发牌
                isSendCardsAll = true;
                sendCardsNum = sendCardsAll();
                //结算三花玩家
                isSanHuaDrop = sanHuaDrop();
            } else if (checkIsSendACard()){
                sendCardsNum = 1;
                pickCard_DEH();
            }
        }

        // 散花扔牌后再检查是否散局
        if (isSanHuaDrop && this.gameHalfwayEnd()) {
            return;
        }
        //不需要继续发牌，则进入拆牌操作。
        if (isSendCardsAll || (isPickCardIsOver && this.chekcIsSeparateCards())) {
            if (!isStampCard) {
                int timer = 0;
                if (sendCardsNum == 1) {
                    timer = 700;
                } else if (sendCardsNum == 2) {
                    timer = 350;
                }
                try {
                    Thread.sleep(this.gamePlayerCount() * timer);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 进入拆牌逻辑
            this.beginDisassembleRsp();
            // 定时
            this.fenPaiTimer();
        } else {
            // 游戏未结束,直接通报

            // 设置下一个需要操作的玩家
            if (roomVO.isBegin() && !fenPaiFlag) {// fenPaiFlag为分牌锁
                if(previousOperationAvatar != null){
                    //把操作改成休息或取消
                    this.intoAvatarXiuOrDiu(previousOperationAvatar);
                    //通知操作按钮
                    this.buttonToNotify(previousOperationAvatar);
                }else{
                    this.intoAvatarXiuOrDiu();
                    this.buttonToNotify();
                }
                // 定时------
                this.startAutomaticOperationTimer(sendCardsNum);
            }
        }
    }

    /**
     * 检查散局 或者 剩余操作玩家≤1
     *
     * @return false 继续游戏/true 结束游戏
     */
    private boolean gameHalfwayEnd() {
        int isHalfwayEnd = this.checkIsHalfwayEnd();
        if (isHalfwayEnd == 1) {
            this.processorScores_onlyOne();
        } else if (isHalfwayEnd == 2) {
            this.processorScores_back();
        }
        if (isHalfwayEnd == 0) {
            return false;
        } else {
            this.gameOver(0);
            return true;
        }
    }

    private double getMaxBets() {
        double score = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seat = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seat.getUuid());
            if (avatar != null && seat.isType()) {
                if (avatar.getPlayerVO().getCurrentRoundBottomPours() > score) {
                    score = avatar.getPlayerVO().getCurrentRoundBottomPours();
                }
            }
        }
        return score;
    }

    /**
     * 获取对应账号与分数的操作
     * <p>
     * 分数对应的操作 0：跟，1：大，2：敲，3：休，4：扔牌
     *
     * @param avatar
     * @param type 1 发牌前判断按钮  2:发牌后判断按钮
     * @return
     */
    private String getNextAvatarOperation(Avatar avatar, int type) {

        StringBuffer operations = new StringBuffer();
        if (avatar == null || avatar.getPlayerVO().isSanHua()) {
            return operations.toString();
        } else {
            if(isCaoZuo(avatar, this.currentType)){
                return operations.toString();
            }
            //无人下注时可休，否则可跟
            if(betsAlreadyPlayerList.size() == 0){
                operations.append(",3");
            }else{
                operations.append(",0");
            }

            if (this.checkIsHugeOrKnock(avatar.getUuid(), this.genScore)) {
                operations.append(",2");
                if(getDaFen(avatar.getPlayerVO().getCurrentRoundBottomPours()) < avatar.gainDustpan(roomVO.getRoomId()+"")){
                    operations.append(",1");
                }
            }

            //操作按钮中添加弃牌操作
            operations.append(",4");
            //如果发牌前判断可以操作按钮，但是已经检测判断应该结束的时候，则清空按钮。
            if(type == 2 && (this.checkIsHalfwayEnd() != 0 || this.checkPickCardIsOver())){
                return "";
            }
            return operations.substring(1, operations.length());
        }
    }

    /** 发完牌之后检查下一轮的操作是否能进行 */
    private boolean checkPickCardIsOver() {
        boolean isOver = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        int noOperationPlayerNum = this.getNoOperationPlayerNum();
        Avatar avatar = getThePlayerByUuid(curAvatarIndex);
        if(avatar == null){
            return isOver;
        }
        if (currentType == 0 && willOperatePlayerNum > 0) {// 跟
            isOver = false;
        } else if (currentType == 1 && willOperatePlayerNum > 0) {// 大
            isOver = false;
        } else if (currentType == 2 && willOperatePlayerNum > 0) {// 敲
            isOver = false;
        } else if (currentType == 3 && noOperationPlayerNum > 0) {// 休
            isOver = false;
        }else if(currentType == 4 && willOperatePlayerNum > 0){//弃牌操作后  继续正常操作

            isOver = false;
        }
        return isOver;
    }

    /** 单独发牌时判断是否还需要发牌 */
    private boolean checkIsSendACard() {
        boolean isSendACard = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        if (pickCardRound >= 2) {// 发牌轮数大于等于2，不需要发牌
            isSendACard = false;
        } else if (willOperatePlayerNum > 0) {// 有需要操作的人数，不需要发牌
            isSendACard = false;
        }
        return isSendACard;
    }

    /** 全盘发牌时检查是否还需要发牌 */
    private boolean checkIsSendCardsAll() {
        boolean isSendCardsAll = true;
        int willOperatePlayerNum = this.getWillOperatePlayerNum();
        int sureBetsPlayerNum = this.getSureBetsPlayerNum();

        if (pickCardRound >= 2) {// 发牌轮数大于等于2，不需要发牌
            isSendCardsAll = false;
        } else if (!chekcLicensingDiscards(1) && willOperatePlayerNum > 1) {// 仍有多名玩家需要操作，不全盘发牌
            isSendCardsAll = false;
        } else if (!chekcLicensingDiscards(1) && sureBetsPlayerNum > 1) {
            isSendCardsAll = false;
        }
        return isSendCardsAll;
    }

    /**
     * 检查是否散局
     *
     * @return 0 继续游戏/ 1有一个人没扔牌直接赢/2所有未扔牌的玩家都休息（退回下注）
     */
    private int checkIsHalfwayEnd() {
        int isHalfwayEnd = 0;
        int noDropCardPlayerNum = this.getNoDropCardPlayerNum();
        int gamePlayerCount = this.gamePlayerCount();
        int restPlayerNumber = this.getRestPlayerNumber();

        if (noDropCardPlayerNum == 1) {
            isHalfwayEnd = 1; // 游戏中用户只有一个 那么该用户赢了
        } else if (gamePlayerCount == restPlayerNumber) {
            isHalfwayEnd = 2; // 游戏中所有未扔牌的玩家都休息
        }
        return isHalfwayEnd;
    }

    /** 判断是是否需要拆牌 */
    private boolean chekcIsSeparateCards() {
        boolean isSeparateCards = false;
        int willOperatePlayerNum = getWillOperatePlayerNum();
        if (pickCardRound == 2 && betsAlreadyPlayerList.size() == 0 && willOperatePlayerNum < 2) {
            // 发牌次数第２次，无人下注，且剩余的操作人数小于2时，拆牌
            isSeparateCards = true;
        } else if (pickCardRound == 2 && betsAlreadyPlayerList.size() > 0 && willOperatePlayerNum == 0) {
            // 发牌次数第２次，有人下注且剩余的操作人数为0时，拆牌
            isSeparateCards = true;
        } else if (chekcLicensingDiscards(2)) {
            isSeparateCards = true;
        }
        return isSeparateCards;
    }

    /** 获取将要进行操作的玩家数量 */
    private int getWillOperatePlayerNum() {
        int willOperatePlayerNum = 0;
        double maxBets = this.getMaxBets();// 最大的一个下注分
        int operationPlayerNum = this.getOperationPlayerNumber();

        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null
                    && seatVO.isType()
                    && avatar.getPlayerVO().getCurrentType() != 4//放弃操作的用户 没有操作权
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && !(betsAlreadyPlayerList.size() > 0 && avatar.getPlayerVO().getCurrentRoundBottomPours() == maxBets)  //如果当前已经有人下注，在用户下注额等于MAX的情况下则表示已操作
                    && !(curAvatarIndex != 0 && operationPlayerNum == 1 && avatar.getPlayerVO().getCurrentRoundBottomPours() == maxBets)) {  //如果当前只剩最后一位玩家未操作，该玩家下注额等于MAX，则认为已操作
                    // 有效玩家
            	willOperatePlayerNum++;
            }
        }
        return willOperatePlayerNum;
    }

    /** 获取当次未操作的玩家数量 */
    private int getNoOperationPlayerNum() {
        int noOperationPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && avatar.getPlayerVO().getCurrentType() == -1) {
            	// 有效玩家
            	noOperationPlayerNum++;
            }
        }
        return noOperationPlayerNum;
    }

    /** 获取当次有余额且未扔牌的玩家数量 */
    private int getSureBetsPlayerNum() {
        int sureBetsPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && !(avatar.gainDustpan(roomVO.getRoomId()+"") <= 0) //玩家也需要有操作的余额
                    && avatar.getPlayerVO().getCurrentType() != 4) {	//没有弃牌

                sureBetsPlayerNum++;
            }// 有效玩家
        }
        return sureBetsPlayerNum;
    }

    /**
     * 检查是否有人敲过，且仍可操作的玩家都已休息
     *
     * @param type 1全盘发牌时判断（第1轮），2拆牌时判断（第2轮）
     * @return
     */
    private boolean chekcLicensingDiscards(int type) {
        boolean flag = true;
        int operationPlayerNumber = this.getOperationPlayerNumber();
        int restPlayerNumber = this.getRestPlayerNumber();
        if (!playerOperation.containsValue(2)) {// 没有人敲过
            flag = false;
        } else if (type == 1 && pickCardRound != 1) {// 全盘发牌
            flag = false;
        } else if (type == 2 && pickCardRound != 2) {// 推牌
            flag = false;
        } else if (operationPlayerNumber != restPlayerNumber) {
            flag = false;
        }
        return flag;
    }

    /** 获取游戏玩家居数 */
    public int gamePlayerCount() {
        int gamePlayerCount = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVOArray[i].isType() && avatar.getPlayerVO().getCurrentType() != 4) { // 未扔牌
                gamePlayerCount++;
            }
        }
        return gamePlayerCount;
    }

    /** 获取操作的玩家的数目 */
    private int getOperationPlayerNumber() {
        int number = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            Avatar avatar = getThePlayerByUuid(seatVOArray[i].getUuid());
            if (avatar != null
                    && seatVOArray[i].getUuid() > 0
                    && seatVOArray[i].isType()
                    && avatar.getPlayerVO().getCurrentType() != 2 // 敲
                    && avatar.getPlayerVO().getCurrentType() != 4 //弃牌
                    && !(avatar.getPlayerVO().getCurrentType() == -1 && avatar.gainDustpan(roomVO.getRoomId() + "") == 0)) {    //-1操作，余额为0时
                number++;
            }
        }
        return number;
    }

    /** 获取已经弃牌的玩家数量 */
    private int getDropCardPlayerNum() {
        int dropCardPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && avatar.getPlayerVO().getCurrentType() == 4) {//扔牌
                dropCardPlayerNum++;
            }// 有效玩家
        }
        return dropCardPlayerNum;
    }

    /** 获取仍旧参与游戏的玩家数量 */
    private int getNoDropCardPlayerNum() {
        int noDropCardPlayerNum = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());// 账号
            if (avatar != null && seatVO.isType()
                    && (avatar.getPlayerVO().getCurrentType() != 4)) {//未扔牌
                noDropCardPlayerNum++;
            }// 有效玩家
        }
        return noDropCardPlayerNum;
    }

    /** 获取休息的玩家的数目 */
    private int getRestPlayerNumber() {
        int number = 0;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVO.isType() && avatar.getPlayerVO().getCurrentType() == 3) {
                number++;
            }
        }
        return number;
    }

    /** 结算三花玩家 */
    private boolean sanHuaDrop() {
        boolean flag = false;
        for (int i = 0; i < seatVOArray.length; i++) {
            SeatVO seatVO = seatVOArray[i];
            Avatar avatar = getThePlayerByUuid(seatVO.getUuid());
            if (avatar != null && seatVO.isType()
                    && !(avatar.getPlayerVO().getCurrentType() == 4)
                    && avatar.getPlayerVO().isSanHua()) {

                flag = true;
                avatar.getPlayerVO().setOperation(false);
                this.shoutScoresOperation(avatar, 4, 0.0, 2);
                if (i < seatVOArray.length - 1) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    /** 全盘发牌 */
    private int sendCardsAll() {
        // 一共要发牌的轮数
        int count = 2 - pickCardRound;
        for (int j = 0; j < count; j++) {
            this.pickCard_DEH_total();
            if (count == 2) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /** 获取有效下注分 */
    private double getDaFen(double xiaZhu) {
        double daFen = currentPool;
        if (operationBig) {
            daFen = ArithUntil.mul(daFen, 2);
            daFen = ArithUntil.sub(daFen, xiaZhu);
        }
        return daFen;
    }

    /** 判斷當前闲是否有权力进行大跟敲 */
    private boolean checkIsHugeOrKnock(int accountUuid, double genScore) {
        boolean flag = true;
        Avatar avatar = getThePlayerByUuid(accountUuid);
        if (avatar == null) {
            flag = false;
        } else {
            // 判斷是否已經大過
            if (betsAlreadyPlayerList.contains(accountUuid)) {
                if (avatar.getPlayerVO().getCurrentRoundBottomPours() - roomVO.getMangoKey() > genScore) {
                    flag = false;
                }
            }

        }
        return flag;
    }

    /**
     * 判断是否可操作 true:不可操作 false:可操作
     *
     * @param avatar
     * @param type
     * @return
     */
    private boolean isCaoZuo(Avatar avatar, int type) {
        boolean flag = false;
        if (avatar.getPlayerVO().getXiuOrDiu() == 1) {// 玩家已选择休或丢
            flag = true;
        } else if (avatar.getPlayerVO().getAutomaticXiu() == 1) { // 自动休
            // 无人下注时不可操作
            if (betsAlreadyPlayerList.size() == 0) {
                flag = true;
            }
        }
        return flag;
    }
}
