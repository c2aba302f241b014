/*
 * Decides whether a player can take a seat in their current room, and how. The minimum sit score
 * is the room's mango key times ten plus the room's largest mango. The player's current stake is
 * their dustpan for this room plus their midway dustpan. If the stake is too low, or the player
 * has never sat with a stake here, the code tries the previous session's drag-in plus winnings.
 * Failing that, it checks the account's room-card balance and either sends an error or sends a
 * top-up prompt with the balance still available.
 */
package com.evvitia.gameserver.msg.processor.dingerhong.judgeisneedaddduspan;

import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SendMsgManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.pojo.LumpSumVO;
import com.evvitia.persist.util.ArithUtil;

public class JudgeIsNeedAddDuspanProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		// The request body must be a plain integer seat index; anything else makes parseInt throw
		// out of process.
		int seatIndex = Integer.parseInt(request.getString());
		Avatar avatar = gameSession.getRole(Avatar.class);
		RoomLogic roomLogic = RoomManager.getInstance().getRoomLogicByRoomId(avatar.getRoomId());

		if (roomLogic == null) {
			SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000005);
		} else {
			// 入座所需最低分数=盲注*10+最大芒果
			double lastScore = 0;
			double minSitScore = ArithUtil.add(ArithUtil.mul(roomLogic.getRoomVO().getMangoKey(), 10),getMango(roomLogic));
			double dustpan = ArithUtil.add(avatar.gainDustpan(avatar.getRoomId() + ""), avatar.getMidwaydustpan());
			LumpSumVO lumpSumVO = roomLogic.getGameRecordLogic().getLumpSumVOByAccountUuid(avatar.getUuid());
			int reservedSeatIndex = roomLogic.getReservedSeatIndex(avatar.getUuid());
			// Any reserved index other than -100 overrides the seat the client asked for, so a
			// reserved player always lands on their reserved seat.
			if(reservedSeatIndex!=-100){
				seatIndex = reservedSeatIndex;
			}
			// The previous total is used only when nothing has been brought into this room yet and
			// the recorded winnings are not negative. For example, drag-in 200 plus winnings 50
			// gives lastScore 250.
			if (0d == avatar.gainTotalDustpan(avatar.getRoomId() + "") && lumpSumVO != null&&0d<=lumpSumVO.getTotalWinScores()) {
				// 将带入分数加上累计赢分作为上次的总分数
				lastScore=lumpSumVO.getDragIn()+lumpSumVO.getTotalWinScores();
			}
			// Auto-sit is refused when the player is neither seated nor holding a total stake
			// here, or when the stake is below the minimum. For example, mango key 2 and max mango
			// 30 give a minimum of 50, so a stake of 40 is refused.
			if ((!avatar.isSitDownAndHave() &&  !(0d < avatar.gainTotalDustpan(avatar.getRoomId() + ""))) || !(dustpan >=minSitScore)) {
				// 不符合系统自动sit down 条件
				if (minSitScore <= lastScore) {
					// 上次的总分数足够入座，直接带入
					avatar.setTotalDustpan(avatar.getRoomId() + "", lastScore);
					avatar.setDustpan(avatar.getRoomId() + "", lastScore);
					avatar.setSitDownAndHave(true);
					roomLogic.sitDown(avatar.getUuid(), seatIndex, -1d);
				} else {
					double floor = ArithUtil.add(ArithUtil.mul(roomLogic.getRoomVO().getMangoKey(), 10),getMango(roomLogic));
					// The stake is recomputed across all rooms, so room card already brought in
					// elsewhere is not offered again.
					dustpan = ArithUtil.add(avatar.gainDustpanAll(), avatar.getMidwaydustpan());
					// 房卡余额(扣除已带入部分)不足入座最低分数
					if (floor > avatar.getAccount().getRoomcard() - dustpan) {
						SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000052);
						return;
					}
					// The prompt payload is "seat:available", for example "3:40.0", using the
					// possibly reserved seat.
					double availableScore = ArithUtil.sub(avatar.getAccount().getRoomcard(), dustpan);
					// 弹出补点币dialog，告知可带入的余额
					SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.JUGE_NEED_ADD_DUSPAN_RESPONSE, seatIndex+":"+availableScore);
				}
			} else {
				roomLogic.sitDown(avatar.getUuid(), seatIndex, -1d);
			}
		}
	}
	/**
	 * Returns 0 for a null room; otherwise returns the room's largest mango, which is added to the
	 * sit minimum.
	 */
	private double getMango(RoomLogic rLogic){
		double mango=0d;
		if(rLogic==null){
			return mango;
		}
		mango=rLogic.getRoomVO().gainMaxMango();
		return mango;
	}
}
