package com.evvitia.gameserver.logic;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.persist.util.ArithUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一局兰州推硬对象保存的信息
 */
public class PlayCardsLogic {

private List<Avatar> playerList;

	private RoomVO roomVO;
    private double scorePool;// 分数池
    private boolean eatMango;// 是否锅已经被吃了
    private double maxCardAvatarXiaZhu;
    private List<PlayerVO> playerVOList;//存储所有的参与游戏的用户
	private SeatVO[] seatVOArray;
	
 

    private int processorScoresCount;

	/**
     * 结算
     * 注意：破产逃跑的玩家没有牌值的
     */
    public void processorScores() {
        //0 代表未结束的玩家   计算所有玩家结束后  是否进行下一局的游戏
        int count = 0;
        Avatar ava = null;// 记录未结束的用户
        Avatar avatar = null;
        List<Avatar> equalityAvatar = new ArrayList<Avatar>();
        processorScoresCount--;//进行尾比较分数

        try {
            avatar = this.getTailMax();//尾比较完成
            equalityAvatar = this.getEqualityAvatar(avatar);
        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("----------------------比牌算分错误111111111111111------------------------");
        }
        try {
            if(avatar!=null){
                if(!eatMango){
                    eatMango = true;
                    maxCardAvatarXiaZhu = avatar.getPlayerVO().getXiaZhuScore();
                    this.eatMango(equalityAvatar, avatar);
                }else{
                    this.eatMango(avatar);
                }
                this.refundsXiaZhu(avatar,equalityAvatar);//更新底池剩余钱数
                this.processorScoresTailMax(equalityAvatar, avatar);
                this.hasOver(equalityAvatar, avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("----------------------比牌算分错误222222222222------------------------");
        }

        try {
            //查询所有的玩家
            for (int j = 0; j<seatVOArray.length; j++) {
                SeatVO seatVO = seatVOArray[j];
            	Avatar tempAvatar = this.getThePlayerByUuid(seatVO.getUuid());
                // 有些因为未进行结束，可能会出错的
                if (tempAvatar != null && seatVO.isType() && !tempAvatar.getPlayerVO().isHasOver()) {
                    ava = tempAvatar;
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("----------------------比牌算分错误333333333------------------------");
        }

        // 如果未结束角色只有一个的  就不比牌了
        if (count == 1) {
            try {
                this.eatMango(ava);
            } catch (Exception e) {

                e.printStackTrace();
                System.out.println("----------------------比牌算分错误44444444444------------------------");
            }
        }

        if (processorScoresCount > 0 && count >= 2) {
            try {
                this.processorScores();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("----------------------比牌算分错误55555555555------------------------");
            }
        } else {
            // 如果判断次数运行完成，则直接跳转到比牌结算
            try {
                this.initMongGuo();
                if(count==1){
                    //锅如果有剩余为一个人的  直接解算
                    if(scorePool>0){
                        ava.updateDustpan(roomVO.getRoomId()+"", scorePool);//剩下的还有一定的钱数
                    }
                    ava.getPlayerVO().setHasOver(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("----------------------比牌算分错误66666666666------------------------");
            } finally{
                //进行游戏结束返回
            	gameOver(0);
            }
        }
    }

    /**
     * 扫锅
     *
     * @param equalityAvatar
     * @param avatar
     */
    private void eatMango(List<Avatar> equalityAvatar, Avatar avatar) {
        synchronized (this) {
            if (equalityAvatar == null || equalityAvatar.size() == 0) {
                double mango = this.getNumber(roomVO.getMangGuoChi(), avatar.getPlayerVO().getXiaZhuScore());
                roomVO.updateMangGuoChi(ArithUntil.sub(0, mango));//从底池移除

                avatar.getPlayerVO().updateWinScores(mango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(mango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", mango);//将金币放在底池

            } else {
            	double mango = this.getNumber(roomVO.getMangGuoChi(), this.getAvatarListXiaZhu(equalityAvatar));
            	double meanMango = ArithUntil.div(mango, equalityAvatar.size(), 2);
                double surplusMango = ArithUntil.sub(mango, ArithUntil.mul(meanMango, equalityAvatar.size()));
                avatar.getPlayerVO().updateWinScores(surplusMango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(surplusMango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", surplusMango);//将金币放在底池
                roomVO.updateMangGuoChi(ArithUntil.sub(0, surplusMango));//从底池移除
                for (int i = 0; i < equalityAvatar.size(); i++) {
                    roomVO.updateMangGuoChi(ArithUntil.sub(0, meanMango));//从底池移除
                    equalityAvatar.get(i).getPlayerVO().updateWinScores(meanMango);
                    equalityAvatar.get(i).getPlayerVO().updateWinScoresMango(meanMango);
                    equalityAvatar.get(i).updateDustpan(roomVO.getRoomId()+"", meanMango);
                }
            }
        }
    }

    private void eatMango(Avatar avatar) {
        synchronized (this) {
            if ( avatar == null) {
                return;
            }
            double mango = avatar.getPlayerVO().getCurrentRoundBottomPours();
            if(mango>0&&roomVO.getMangGuoChi()!=0){
                mango = this.getNumber(roomVO.getMangGuoChi(), mango);
                avatar.getPlayerVO().updateWinScores(mango);//玩家当前金币
                avatar.getPlayerVO().updateWinScoresMango(mango);//玩家当局扫锅金币
                avatar.updateDustpan(roomVO.getRoomId()+"", mango);//将金币放在底池
                roomVO.updateMangGuoChi(ArithUntil.sub(0, mango));//从底池移除
            }
        }
    }

    private double getAvatarListXiaZhu(List<Avatar> avatarList) {
        double xiaZhu = 0;
        for (int i = 0; i < avatarList.size(); i++) {
            xiaZhu = ArithUntil.add(xiaZhu, avatarList.get(i).getPlayerVO().getXiaZhuScore());
        }
        return xiaZhu;
    }

    /**
     * 初始化锅值
     */
    private void initMongGuo() {
        for (int i = 0; i < playerList.size(); i++) {
            playerList.get(i).getPlayerVO().initMango();
            // 初始化锅值  底池不更新
        }
    }

    private double getNumber(double numberA, double numberB) {
        if (numberA > numberB) {
            numberA = numberB;
        }
        return numberA;
    }

    /**
     * 进行算分的验证操作
     *
     * @return
     */
    private boolean checkProcessorScores(List<PlayerVO> ePlayerVOList, PlayerVO playerVO, PlayerVO cPlayerVO) {
        if (playerVO.getAccountUuid() == cPlayerVO.getAccountUuid()) {
            return false;
        }
        if (cPlayerVO.isSanHua()) {
            return false;
        }
        //已经算过分数的  不需要再次算分咯
        if (cPlayerVO.isHasOver()) {
            return false;
        }

        if (scorePool <= 0) {
            return false;
        }
        //在已经算过的平局列表存在的直接返回
        if (ePlayerVOList != null && ePlayerVOList.contains(cPlayerVO)) {
            return false;
        }
        return true;
    }


    private boolean checkAvatarWin(PlayerVO playerVO, PlayerVO cPlayerVO) {
        int flagBig = 0;
        if(cPlayerVO.getCurrentType()!=4){
            flagBig = getDiWangKey((int) playerVO.getPaizu().get(5), (int) cPlayerVO.getPaizu().get(5));
        }
        if (cPlayerVO.getCurrentType() == 4) {
            return true;
        } else {
            playerVO.setOpenCardFlag(3);
            cPlayerVO.setOpenCard(3);
            if (flagBig==1 && (int) playerVO.getPaizu().get(4) < (int) cPlayerVO.getPaizu().get(4)) {
                return true;
            }else if(flagBig==2){
                return false;
            }else if ((int) playerVO.getPaizu().get(4) < (int) cPlayerVO.getPaizu().get(4)) {
                return true;
            } else if (playerVO.getPaizu().get(4) == cPlayerVO.getPaizu().get(4) && playerVO.getPaizu().get(5) == cPlayerVO.getPaizu().get(5)) {
                return false;
            } else if (playerVO.getPaizu().get(4) == cPlayerVO.getPaizu().get(4) && (int) playerVO.getPaizu().get(5) < (int) cPlayerVO.getPaizu().get(5)) {
                return true;
            }
            return false;
        }

    }

    /**
     * 平局算分
     *
     * @param eAvatar   平级玩家玩家
     * @param avatar    先比较的玩家
     * @param cPlayerVO 后比较的玩家
     */
    private void processorScoresEquality(List<Avatar> eAvatar, Avatar avatar, PlayerVO cPlayerVO) {
        double winScoreAll = 0;
        double cAScore = cPlayerVO.getLosePoints();// 鸡的分数
        double totalPoints = this.getEqualityScore(eAvatar);//获取总分
        if (totalPoints <= cAScore) {
            for (int k = 0; k < eAvatar.size(); k++) {
                Avatar aTemp = eAvatar.get(k);
                double winScore = aTemp.getPlayerVO().getCurrentRoundBottomPours();
                aTemp.getPlayerVO().updateWinScores(winScore);
                aTemp.updateDustpan(roomVO.getRoomId()+"", winScore);
            }
        } else {
            for (int k = 0; k < eAvatar.size(); k++) {
                Avatar aTemp = eAvatar.get(k);
                double winScore = this.getEqualityWinPoints(totalPoints, cAScore, aTemp.getPlayerVO().getCurrentRoundBottomPours());
                winScoreAll = ArithUntil.add(winScoreAll, winScore);
                aTemp.getPlayerVO().updateWinScores(winScore);
                aTemp.updateDustpan(roomVO.getRoomId()+"", winScore);
                aTemp.getPlayerVO().setOpenCardFlag(3);
            }
            avatar.getPlayerVO().updateWinScores(ArithUntil.sub(cAScore, winScoreAll));
            avatar.updateDustpan(roomVO.getRoomId()+"", ArithUntil.sub(cAScore, winScoreAll));
            totalPoints = cAScore;
        }
        avatar.getPlayerVO().setOpenCardFlag(3);
        scorePool = ArithUntil.sub(scorePool, totalPoints);
        cPlayerVO.setLosePoints(ArithUntil.sub(cPlayerVO.getLosePoints(), totalPoints));
        cPlayerVO.updateWinScores(ArithUntil.sub(0, totalPoints));
        cPlayerVO.updateCurrentRoundBottomPours(ArithUntil.sub(0, totalPoints));
        if (cPlayerVO.getPaizu() != null && cPlayerVO.getPaizu().size() > 0) {
            cPlayerVO.setOpenCardFlag(3);
        }
        if (cPlayerVO.getLosePoints() == 0 && cPlayerVO.getCurrentType() == 4) {
            cPlayerVO.setHasOver(true);
        }
    }

    private void processorScores(Avatar avatar, PlayerVO compPlayerVO) {

        double compAvatarScore = compPlayerVO.getLosePoints();
        double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
        double fenShu = getScore(avatarScore, compAvatarScore);
        scorePool = ArithUntil.sub(scorePool, fenShu);
        compPlayerVO.setLosePoints(ArithUntil.sub(compPlayerVO.getLosePoints(), fenShu));
        compPlayerVO.updateWinScores(ArithUntil.sub(0, fenShu));
        compPlayerVO.updateCurrentRoundBottomPours(ArithUntil.sub(0, fenShu));
        avatar.getPlayerVO().setOpenCardFlag(3);
        avatar.getPlayerVO().updateWinScores(fenShu);
        avatar.updateDustpan(roomVO.getRoomId()+"", fenShu);

        if (compPlayerVO.getPaizu() != null && compPlayerVO.getPaizu().size() > 0) {
            compPlayerVO.setOpenCardFlag(3);
        }
        if (compPlayerVO.getLosePoints() == 0 && compPlayerVO.getCurrentType() == 4) {
            compPlayerVO.setHasOver(true);
        }
    }

    private void hasOver(List<Avatar> equalityAvatar, Avatar avatar) {
        avatar.getPlayerVO().setHasOver(true);
        if (equalityAvatar.size() != 0) {
            for (int i = 0; i < equalityAvatar.size(); i++) {
                equalityAvatar.get(i).getPlayerVO().setHasOver(true);
            }
        }
    }

    /**
     * 判断大小的分值大小
     *
     * @param scoreOne
     * @param scoreTwe
     * @return
     */
    private double getScore(double scoreOne, double scoreTwe) {
        double score = 0;
        if (scoreOne < scoreTwe) {
            score = scoreOne;
        } else {
            score = scoreTwe;
        }
        return score;
    }

    /**
     * 平局玩家获取金币
     *
     * @param totalPoints 平局玩家下注的总金额
     * @param cAScore     鸡的分数
     * @param xiaZhu      该平局玩家下注的金额
     * @return
     */
    private double getEqualityWinPoints(double totalPoints, double cAScore, double xiaZhu) {
        double scoreA = xiaZhu;
        double scoreB = totalPoints;
        double ratio = ArithUntil.div(scoreA, scoreB, 2);
        double winScore = ArithUntil.mul(cAScore, ratio);
        return winScore;
    }

    /**
     * 获取用户结合尾比较完成之后的  得分最大玩家
     *
     * @return
     */
    private Avatar getTailMax() {
        Avatar avatar = null;
        List<Avatar> avatarList = this.getTailMaxList();
        if (avatarList == null || avatarList.size() == 0) {
            return avatar;
        }
        for (int i = 0; i < avatarList.size(); i++) {
            Avatar compAvatar = avatarList.get(i);
            if (avatar == null) {
                avatar = compAvatar;
            } else {
                int scorefOne = (int) avatar.getPlayerVO().getPaizu().get(4);
                int scorefTwe = (int) compAvatar.getPlayerVO().getPaizu().get(4);
                if (scorefOne > scorefTwe) {
                    avatar = compAvatar;
                }
            }
        }
        return avatar;
    }

    /**
     * 获取除鸡之外得分的所有卡组
     *
     * @return
     */
    private List<Avatar> getTailMaxList() {
        Avatar avatar = null;
        List<Avatar> avatarList = new ArrayList<Avatar>();
        for (int i = 0; i<seatVOArray.length; i++) {
        	 SeatVO seatVO = seatVOArray[i];
            Avatar compAvatar = this.getThePlayerByUuid(seatVO.getUuid());
            if (compAvatar != null && seatVO.isType() && !compAvatar.getPlayerVO().isHasOver() && compAvatar.getPlayerVO().getCurrentType() != 4) {
                compAvatar.getPlayerVO().setOpenCard(3);
                if (avatar == null) {
                    avatar = compAvatar;
                    avatarList.add(avatar);
                } else {
                    try {
                        int paiX = (int) avatar.getPlayerVO().getPaizu().get(5);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    int tailOne = (int) avatar.getPlayerVO().getPaizu().get(5);
                    int tailTwe = (int) compAvatar.getPlayerVO().getPaizu().get(5);
                    int flag = getDiWangKey(tailOne, tailTwe);
                    if(flag==2||(flag==0&&tailOne>tailTwe)){
                        avatar = compAvatar;
                        avatarList.clear();
                        avatarList.add(avatar);
                    }else if (tailOne == tailTwe) {
                        avatarList.add(compAvatar);
                    }
                }
            }
        }
        return avatarList;
    }

    /**
     * 获取所有卡组 都和最大的相等的list 卡组
     *
     * @param avatar 最大玩家
     * @return
     */
    private List<Avatar> getEqualityAvatar(Avatar avatar) {
        List<Avatar> equalityAvatar = new ArrayList<Avatar>();
        if (avatar == null) {
            return equalityAvatar;
        }
        for (int i = 0; i<seatVOArray.length; i++) {
       	 	 SeatVO seatVO = seatVOArray[i];
            Avatar compAvatar = this.getThePlayerByUuid(seatVO.getUuid());
            if (compAvatar != null && seatVO.isType()) {
                if (avatar.getUuid() != compAvatar.getUuid()) {
                    if (!compAvatar.getPlayerVO().isHasOver() && compAvatar.getPlayerVO().getCurrentType() != 4) {
                        int headOne = (int) avatar.getPlayerVO().getPaizu().get(4);
                        int tailOne = (int) avatar.getPlayerVO().getPaizu().get(5);
                        int headTwe = (int) compAvatar.getPlayerVO().getPaizu().get(4);
                        int tailTwe = (int) compAvatar.getPlayerVO().getPaizu().get(5);

                        if (headOne == headTwe && tailOne == tailTwe) {
                            equalityAvatar.add(compAvatar);
                        }
                    }
                }
            }
        }
        if (equalityAvatar.size() > 0) {
            equalityAvatar.add(avatar);
        }
        return equalityAvatar;
    }

    /**
     * 获取平局玩家总分
     *
     * @param equalityAvatar 平局玩家
     * @return
     */
    private double getEqualityScore(List<Avatar> equalityAvatar) {
        double totalPoints = 0;
        for (int k = 0; k < equalityAvatar.size(); k++) {
            totalPoints = ArithUntil.add(totalPoints, equalityAvatar.get(k).getPlayerVO().getCurrentRoundBottomPours());
        }
        return totalPoints;
    }

    /**
     * 按地王规则比较两个尾：0 不适用，1 前者优先，2 后者优先
     *
     * @param weiOneBig
     * @param weiTweBig
     * @return
     */
    private int getDiWangKey(int weiOneBig, int weiTweBig) {
    	int flagBig = 0;
        if (roomVO.isDiWang()) {
            return flagBig;
        }
        if (weiOneBig == 10) {
            if (weiTweBig >= 66) {
                flagBig = 1;
            } else {
                flagBig = 2;
            }
        } else if (weiTweBig == 10) {
            if (weiOneBig >= 66) {
                flagBig = 2;
            } else {
                flagBig = 1;
            }
        }
        return flagBig;
    }


    /**
     * 退还下注的钱
     *
     * @param avatar       扫锅玩家
     * @param equalityAvatar 尾比较相等的list
     */
    private void refundsXiaZhu(Avatar avatar, List<Avatar> equalityAvatar) {
        double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
        scorePool = ArithUntil.sub(scorePool, avatarScore);
        avatar.updateDustpan(roomVO.getRoomId()+"", avatarScore);
        if (equalityAvatar == null || equalityAvatar.size() == 0) {
            return;
        }
        for (int i = 0; i < equalityAvatar.size(); i++) {
            if (equalityAvatar.get(i).getUuid() != avatar.getUuid()) {
                double score = equalityAvatar.get(i).getPlayerVO().getXiaZhuScore();
                scorePool = ArithUntil.sub(scorePool, score);
                equalityAvatar.get(i).updateDustpan(roomVO.getRoomId()+"", score);
            }

        }
    }

    private void processorScoresTailMax(List<Avatar> equalityAvatar, Avatar avatar) {
        // 已经进行过算分的人  不用给他算分了
        List<PlayerVO> playerVOTempList = new ArrayList<PlayerVO>();// 已经算过的  不用再算
        /**
         * 如果存在平局玩家
         * 把所有平局玩家追加到玩家集合
         */
        for (int i = 0; i < equalityAvatar.size(); i++) {
            playerVOList.add(equalityAvatar.get(i).getPlayerVO());
        }

        for (int i = 0; i < playerVOList.size(); i++) {

            PlayerVO playerVO = playerVOList.get(i);
            Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());

            if (compAvatar == null) {
                continue;
            }
            if (!checkProcessorScores(playerVOTempList, avatar.getPlayerVO(), playerVO)) {
                continue;
            }
            if (!checkAvatarWin(avatar.getPlayerVO(), playerVO)) {
                continue;
            }
            if (equalityAvatar.size() != 0) {//有平局玩家的时候
                this.processorScoresEquality(equalityAvatar, avatar, playerVO);
            } else {
                this.processorScores(avatar, playerVO);
            }
        }
    }

    //处理结束只有一玩家应该怎样处理   未包含比牌  玩家结算
    private void processorScores_onlyOne(){
        synchronized (this) {
            Avatar avatar = this.getNotDiuAvatar();
            double mango = 0;
           if (avatar == null) {
                return;
            }
            double avatarScore = avatar.getPlayerVO().getCurrentRoundBottomPours();
            this.setXiaZhuScore();

            this.addZouMang(avatar);
            if (avatar.getPlayerVO().getCurrentRoundBottomPours() > roomVO.getMangoKey()) {
                //走锅  玩家全吃底池
                mango = this.getNumber(roomVO.getMangGuoChi(), avatar.getPlayerVO().getCurrentRoundBottomPours());//计算是按照底池来提供给玩家扫锅  还是玩家自己下注结算
            } else {
                mango = this.getNumber(roomVO.getMangGuoChi(), ArithUntil.add(avatar.getPlayerVO().getCurrentRoundBottomPours(), avatar.gainDustpan(roomVO.getRoomId()+"")));//计算是按照底池来提供给玩家扫锅  还是玩家自己下注结算
            }
            if (scorePool >= avatarScore) {
                scorePool = ArithUntil.sub(scorePool, avatarScore);
                avatar.updateDustpan(roomVO.getRoomId()+"", avatarScore);
            }
            for (int i = 0; i < playerVOList.size(); i++) {
                PlayerVO playerVO = playerVOList.get(i);
                Avatar compAvatar = GameServerContext.getAvatarFrom(playerVO.getAccountUuid());
                if (compAvatar != null && compAvatar != avatar && !playerVO.isHasOver() && !playerVO.isSanHua() && playerVO.getCurrentType() == 4) {
                    double compAvatarScore = playerVO.getCurrentRoundBottomPours();
                    avatar.getPlayerVO().updateWinScores(compAvatarScore);
                    avatar.updateDustpan(roomVO.getRoomId()+"", compAvatarScore);
                    playerVO.updateWinScores(ArithUntil.sub(0, compAvatarScore));
                    playerVO.setHasOver(true);
                    scorePool = ArithUntil.sub(scorePool, compAvatarScore);
                }

            }
            avatar.getPlayerVO().setHasOver(true);
            avatar.getPlayerVO().updateWinScores(mango);
            avatar.updateDustpan(roomVO.getRoomId()+"", mango);
            avatar.getPlayerVO().updateWinScoresMango(mango);
            roomVO.updateMangGuoChi(ArithUntil.sub(0, mango));//从底池移除

        }
    }

}
