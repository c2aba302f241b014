/*
 * Moves room-card balance between players and answers balance and transfer-record queries,
 * replying to the requester through SendMsgManage. A transfer checks the receiver account, the
 * amount and the sender's spendable balance in that order, sending code "1", "4" or "2" when a
 * check fails. It then credits the receiver, debits the sender and stores a GiveMoney record.
 * Record queries merge two totals and the per-account list into one JSON reply.
 */
package com.evvitia.gameserver.manager;

import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.myBatis.model.Account;
import com.evvitia.myBatis.model.GiveMoney;
import com.evvitia.myBatis.services.GiveMoneyService;
import com.evvitia.persist.util.ArithUtil;

import java.util.ArrayList;
import java.util.List;

public class GiveMoneyManage {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GiveMoneyManage giveMoneyManage;
    public static GiveMoneyManage getInstance(){
        if(giveMoneyManage==null){
            giveMoneyManage = new GiveMoneyManage();
        }
        return giveMoneyManage;
    }

    /**
     * 通过用户id获取用户的基本信息
     * @param avatar
     * 请求方
     * @param uuid
     * 用户id
     */
    public void getPlayerInfo(Avatar avatar, int uuid){
        Account account = AccountManage.getInstance().getAccount(uuid);
        // Stays empty when no account has this uuid, so the requester gets an empty body instead
        // of account JSON.
        String msg = "";
        if(account!=null){
            msg = JSONObject.toJSONString(account);
        }
        SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_PLAYER_BASE_INFO_RESPONSE, msg);
    }

    public void getPlayerGiveRecord(Avatar avatar){
        JSONObject json = new JSONObject();
        double totalGiveNum = GiveMoneyService.getInstance().selectTotalGiveNumByAccountUuid(avatar.getUuid());
        double totalReciveNum = GiveMoneyService.getInstance().selectTotalReciveNumByAccountUuid(avatar.getUuid());
        List<GiveMoney> giveMoneyList = GiveMoneyService.getInstance().selectDataByAccountUuid(avatar.getUuid());
        // A null result becomes an empty list, so the reply always carries a giveMoneyList array.
        if(giveMoneyList == null){
            giveMoneyList = new ArrayList<>();
        }
        json.put("totalGiveNum", totalGiveNum);
        json.put("totalReciveNum", totalReciveNum);
        json.put("giveMoneyList", giveMoneyList);
        SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_ZENGSPNG_RECORD_RESPONSE, json.toString());
    }

    /**
     * 赠送房卡给玩家
     * @param avatar
     * 发送方
     * @param uuid
     * 接收方id
     * @param jine
     * 赠送金额
     */
    public void givePlayerMoney(Avatar avatar, int uuid, Double jine){
        Account sendAccount = avatar.getAccount();
        Account reciveAccount = AccountManage.getInstance().getAccount(uuid);
        // Looked up before any balance change; when null, only the sender is sent the updated
        // balance after a successful transfer.
        Avatar reciveAvatar = GameServerContext.getAvatarFromOn(uuid);
        if(reciveAccount == null){
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ZENGSONG_RESPONSE, "1");
            return;
        }else if(jine<=0){
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ZENGSONG_RESPONSE, "4");
            return;
        }else if(avatar.getAccount().getRoomcard() - avatar.gainDustpanAll()<jine){
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ZENGSONG_RESPONSE, "2");
            return;
        }else {
            // 接收方增加，发送方扣减
            AccountManage.getInstance().updateRoomCard(reciveAccount.getUuid(), jine, 1);
            // ArithUtil.sub(0.0, jine) turns the amount into a negative delta for the sender's
            // debit, e.g. 80 becomes -80.
            AccountManage.getInstance().updateRoomCard(avatar.getUuid(), ArithUtil.sub(0.0, jine), 1);
            GiveMoney giveMoney = new GiveMoney(sendAccount.getUuid(), sendAccount.getNickname(), reciveAccount.getUuid(), reciveAccount.getNickname(), jine);
            // Both balances are already updated here, so a zero insert count leaves the transfer
            // without a record and both deltas are applied again with opposite signs.
            if(GiveMoneyService.getInstance().insertData(giveMoney)==0){
                // 记录失败，退回双方金额
                AccountManage.getInstance().updateRoomCard(reciveAccount.getUuid(), ArithUtil.sub(0.0, jine), 1);
                AccountManage.getInstance().updateRoomCard(avatar.getUuid(), jine, 1);
                SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ZENGSONG_RESPONSE, "3");
            }else {
                SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ZENGSONG_RESPONSE, "0");
                // Success sends code "0" first, then the sender's current balance as read by
                // getGoldNotBelowZero.
                SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ROOMCARDCHANGER_RESPONSE, AccountManage.getInstance().getGoldNotBelowZero(avatar.getUuid()));
                if(reciveAvatar!=null){
                    SendMsgManage.sendMsgToOnePlayer(reciveAvatar.getUuid(), ConnectAPI.ROOMCARDCHANGER_RESPONSE, AccountManage.getInstance().getGoldNotBelowZero(reciveAvatar.getUuid()));
                }
            }
        }
    }
}
