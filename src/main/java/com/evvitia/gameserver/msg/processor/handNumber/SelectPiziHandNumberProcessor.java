/*
 * Answers a leaderboard request for one blind level, where 0 selects the all-blinds ranking and 1,
 * 2, 5, 10, 20 or 50 select the matching hand-count column. Two messages are sent in order. The
 * first is a "distance" object holding two system-data time values, the hand gap to the last
 * listed entry, and the requester's nickname, icon and all-level hand total. The second is the
 * ranking array, where each entry has rank, icon, uuid, nickname, rank reward and hand count.
 */
package com.evvitia.gameserver.msg.processor.handNumber;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.manager.SendMsgManage;
import com.evvitia.gameserver.manager.SystemDataManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.myBatis.model.Account;
import com.evvitia.myBatis.model.HandNumber;
import com.evvitia.myBatis.model.SystemData;
import com.evvitia.myBatis.services.HandNumberService;
import com.evvitia.myBatis.services.SystemDataService;

import java.util.List;

public class SelectPiziHandNumberProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if(!checkAvatar(gameSession)){
			return;
		}

		int pizi = Integer.parseInt(request.getString());

		Avatar avatar = gameSession.getRole(Avatar.class);

		JSONObject accountJson = new JSONObject();

		JSONArray jsonArray = new JSONArray();

		// This all-levels total goes into accountJson whatever blind level was requested.
		int piZiAllNum = HandNumberService.getInstance().selectPiZiAllNumByAccountUuid(avatar.getUuid());

		// 查询一周内专属场不同盲注排名
		List<HandNumber> handNumbers = HandNumberService.getInstance().selectOneWeekMax(pizi);
		// 查询全盲注总排名
		if(pizi == 0){
			// For level 0 the weekly per-level list is replaced by the overall top list.
			handNumbers = HandNumberService.getInstance().selectMaxArticleTwenty();
		}else{
			HandNumberService.getInstance().selectOneWeekMax(pizi);
		}
		// A null list ends the request without sending either message.
		if(handNumbers == null){
			return;
		}

		accountJson.put("accountNickname",avatar.getAccount().getNickname());
		accountJson.put("accountHeadicon",avatar.getAccount().getHeadicon());
		accountJson.put("piZiAllNum",piZiAllNum);

		for(int i = 0; i < handNumbers.size(); i++){

			JSONObject jsonObject = new JSONObject();

			Account account = AccountManage.getInstance().getAccount(handNumbers.get(i).getAccountUuid());
			// Entries whose account cannot be found are skipped, but the rank still comes from the
			// list index. If the second account is missing, the sent ranks are 1 and 3.
			if(account != null) {

				jsonObject.put("mingci", i + 1);
				if (account.getHeadicon() != null) {
					jsonObject.put("headicon", account.getHeadicon());
				} else {
					// "-1" is sent in place of a missing head icon.
					jsonObject.put("headicon", "-1");
				}
				jsonObject.put("uuid", account.getUuid());
				jsonObject.put("nickname", account.getNickname());
				// 查询奖励
				jsonObject.put("reward", SystemDataManage.getInstance().getLeaderboardRewardsByRanking(i + 1));

				// A level outside the listed values produces an entry with no handnumber field.
				if(pizi == 1){
					jsonObject.put("handnumber", handNumbers.get(i).getOnePizi());
				}else if(pizi == 2){
					jsonObject.put("handnumber", handNumbers.get(i).getTwoPizi());
				}else if(pizi == 5){
					jsonObject.put("handnumber", handNumbers.get(i).getFivePizi());
				}else if(pizi == 10){
					jsonObject.put("handnumber", handNumbers.get(i).getTenPizi());
				}else if(pizi == 20){
					jsonObject.put("handnumber", handNumbers.get(i).getTwentyPizi());
				}else if(pizi == 50){
					jsonObject.put("handnumber", handNumbers.get(i).getFiftyPizi());
				}else if(pizi == 0){
					jsonObject.put("handnumber", handNumbers.get(i).getPiZiAll());
				}
				jsonArray.add(jsonObject);
			}
		}
		if(handNumbers.size() != 0){
			// The last list element is the lowest listed rank. The gap is its count minus the
			// requester's, for example 120 − 95 = 25 hands.
			HandNumber handNumber = handNumbers.get(handNumbers.size() -1);
			HandNumber myHandNumber = HandNumberService.getInstance().selectByAccountUuid(avatar.getUuid());
			int juli = 0;
			if(pizi == 1){
				juli = handNumber.getOnePizi() - myHandNumber.getOnePizi();
			}else if(pizi == 2){
				juli = handNumber.getTwoPizi() - myHandNumber.getTwoPizi();
			}else if(pizi == 5){
				juli = handNumber.getFivePizi() - myHandNumber.getFivePizi();
			}else if(pizi == 10){
				juli = handNumber.getTenPizi() - myHandNumber.getTenPizi();
			}else if(pizi == 20){
				juli = handNumber.getTwentyPizi() - myHandNumber.getTwentyPizi();
			}else if(pizi == 50){
				juli = handNumber.getFiftyPizi() - myHandNumber.getFiftyPizi();
			}else if(pizi == 0){
				juli = handNumber.getPiZiAll() - myHandNumber.getPiZiAll();
			}



			JSONObject jsonObject = new JSONObject();

			// System data rows 4 and 5 fill time1 and time2 when the list is non-empty; rows 6 and
			// 7 are used when it is empty.
			SystemData systemData = SystemDataService.getInstance().selectById(4);
			jsonObject.put("time1",systemData.getValue());

			SystemData systemData1 = SystemDataService.getInstance().selectById(5);
			jsonObject.put("time2",systemData1.getValue());
			// The gap is reported only when the list holds exactly 20 entries; otherwise number is
			// -1.
			if(handNumbers.size() != 20){
				jsonObject.put("number", -1);
			}else{
				jsonObject.put("number", juli);
			}
			// A requester who already appears in the list also gets -1, overriding any gap.
			for(int i=0;i<handNumbers.size();i++){
				if(handNumbers.get(i).getAccountUuid().equals(avatar.getUuid())){
					jsonObject.put("number", -1);
				}
			}
			jsonObject.put("accountJson", accountJson);
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.SELECT_DISTANCE_ME_RESPONSE,jsonObject.toString());

		}else{
			JSONObject jsonObject = new JSONObject();

			SystemData systemData = SystemDataService.getInstance().selectById(6);
			jsonObject.put("time1",systemData.getValue());

			SystemData systemData1 = SystemDataService.getInstance().selectById(7);
			jsonObject.put("time2",systemData1.getValue());

			// With an empty list, number is 0.
			jsonObject.put("number", 0);
			jsonObject.put("accountJson", accountJson);

			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.SELECT_DISTANCE_ME_RESPONSE,jsonObject.toString());
		}

		// The ranking array is sent after the distance message, and it is sent even when empty.
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_RESPONSE,jsonArray.toJSONString());

	}
}
