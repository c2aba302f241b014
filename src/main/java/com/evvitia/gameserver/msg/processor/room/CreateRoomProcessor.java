/*
 * Builds a RoomVO from the JSON body's room options, fixes eight seats and the creation time, and
 * passes it with the creator's Avatar to RoomManager.playerCreateRoom once checkAvatar passes.
 */
package com.evvitia.gameserver.msg.processor.room;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.gameserver.pojo.RoomVO;

import java.util.Date;

/**
 * 玩家创建房间协议，body={mango,roomTime,sanHua,diWang,quanMang,xiuAndZouMang,GPS,mangoMax}
 */
public class CreateRoomProcessor extends MsgProcessor implements INotAuthProcessor {
	@Override
	public void process(GameSession gameSession, ClientRequest request) throws Exception {
		if (!checkAvatar(gameSession)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(request.getString());
		RoomVO roomVO = new RoomVO();
		// Each getXxxValue returns 0 or false for a missing key, so an empty {} body yields mango
		// 0, roomTime 0, mangoMax 0 and every rule flag off.
		roomVO.setMango(json.getDoubleValue("mango"));
		roomVO.setRoomTime(json.getIntValue("roomTime"));
		roomVO.setSanHua(json.getBooleanValue("sanHua"));
		roomVO.setDiWang(json.getBooleanValue("diWang"));
		roomVO.setQuanMang(json.getBooleanValue("quanMang"));
		roomVO.setXiuAndZouMang(json.getBooleanValue("xiuAndZouMang"));
		// The key lookup is case-sensitive, so only "GPS" sets the flag; a body sending "gps"
		// leaves it false.
		roomVO.setGPS(json.getBooleanValue("GPS"));
		roomVO.setMangoMax(json.getIntValue("mangoMax"));
		// 与系统房间相同：8个座位，创建时间
		roomVO.setPeopleNumber(8);
		roomVO.setCreateTime(new Date());
		RoomManager.getInstance().playerCreateRoom(gameSession.getRole(Avatar.class), roomVO);
	}
}
