/*
 * Handles a player's withdrawal request and the list of their recent deposit and withdrawal
 * records. remainingSum checks the amount against the spendable balance, stores the record through
 * WithdrawalRecordService, deducts the amount and replies with a result code. selectTwenty merges
 * the two record lists from the services into one timeline for the client.
 */
package com.evvitia.gameserver.manager;

import com.alibaba.fastjson.JSONArray;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.pojo.ChongZhiTixianRecordItemVo;
import com.evvitia.myBatis.model.Techargerecord;
import com.evvitia.myBatis.model.WithdrawalRecord;
import com.evvitia.myBatis.services.TechargerecordService;
import com.evvitia.myBatis.services.WithdrawalRecordService;
import com.evvitia.persist.util.ArithUtil;
import com.evvitia.persist.util.NotePortUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalRecordManage {

	
	private static WithdrawalRecordManage wRecordManage;
	
	private WithdrawalRecordManage() {
		super();
	}

	public static WithdrawalRecordManage getInstance(){
		if (wRecordManage==null){
			wRecordManage = new WithdrawalRecordManage();
		}
		return wRecordManage;
	}
	
	public void remainingSum(Avatar avatar, WithdrawalRecord wRecord) {
		int type = 1;
		// The record is stamped with the requesting player's uuid before any check, replacing
		// whatever the incoming record carried.
		wRecord.setAccountUuid(avatar.getUuid());
		// Reply codes: 2 for a negative amount or too little balance, 3 when the insert affects no
		// row, and 1 on success; an amount of zero passes.
		if (wRecord.getMoney()<0){
			type = 2;
		}else if (!checkAvatarPrice(avatar, wRecord.getMoney())) {
			type = 2;
		}else {
			int resultCount = WithdrawalRecordService.getInstance().insert(wRecord);
			if (resultCount==0){
				type = 3;
			}else{
				// The balance is reduced only after the insert reports a row, and the withdrawal
				// notice follows the deduction.
				avatar.updateRoomCard(0-wRecord.getMoney());
				NotePortUtil.withdrawalNotice();
			}
		}
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(),ConnectAPI.REMAINING_SUM_RESPONSE, type+"");
	}

	private boolean checkAvatarPrice(Avatar avatar, Double price) {
		double roomCard=avatar.getAccount().getRoomcard();
		// Spendable balance is the room-card total minus gainDustpanAll(). For example, 100 minus
		// 30 leaves 70, so a request of 70 passes and 70.01 fails.
		roomCard = ArithUtil.sub(roomCard, avatar.gainDustpanAll());
		if (roomCard >= price) {
			return true;
		}
		return false;
	}
	
	public void selectTwenty(Avatar avatar){

		List<WithdrawalRecord> wList = WithdrawalRecordService.getInstance().selectTwenty(avatar.getUuid());
		List<Techargerecord> tList = TechargerecordService.getInstance().selectTwenty(avatar.getUuid());
		List<ChongZhiTixianRecordItemVo> recordList = new ArrayList<>();
		JSONArray array = new JSONArray();

		for(int i = 0; i < tList.size(); i++){
			Techargerecord techargerecord = tList.get(i);
			ChongZhiTixianRecordItemVo cz = new ChongZhiTixianRecordItemVo();
			cz.setMoney(techargerecord.getTechargeMoney());
			cz.setCreateTime(techargerecord.getCreatetime().getTime());
			cz.setStatus(techargerecord.getStatus());
			// Recharge records of type 1 keep type 1, all others become type 3, and withdrawals
			// below use type 2.
			cz.setType(techargerecord.getType() == 1 ? 1 : 3);
			recordList.add(cz);
		}


		for (int i = 0; i < wList.size(); i++) {
			Boolean hasFind = false;
			ChongZhiTixianRecordItemVo cz = new ChongZhiTixianRecordItemVo();
			WithdrawalRecord wRecord = wList.get(i);
			double money = wRecord.getMoney();
			cz.setCreateTime(wList.get(i).getCreatetime().getTime());
			cz.setStatus(wList.get(i).getStatus());
			cz.setMoney(money);
			cz.setType(2);

			// Each withdrawal goes in front of the first entry with an older time. Example: times
			// [300, 100] plus a withdrawal at 200 give [300, 200, 100]; an equal time does not
			// count as older.
			for(int j = 0; j < recordList.size(); j++){
				if(recordList.get(j).getCreateTime() < wList.get(i).getCreatetime().getTime()){
					recordList.add(j , cz);
					hasFind = true;
					break;
				}
			}

			// No older entry was found, so the withdrawal goes at the end.
			if(!hasFind){
				recordList.add(cz);
			}

		}
		array.addAll(recordList);
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_CHONGZHI_TIXIAN_RECORD_RESPONSE, array.toString());
	}

	
}
