/*
 * For a logged-in session, parses the request body as a room id and replies with every standings
 * row of that room: nickname, head path, carry-in score and final score. A session that is not
 * logged in is destroyed without a reply. A missing avatar or an empty result produces no reply at
 * all.
 */
package com.evvitia.gameserver.msg.processor.standings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.myBatis.model.Standings;
import com.evvitia.myBatis.services.StandingsService;
import com.evvitia.persist.util.GlobalUtil;

import java.util.List;

/**
 * 根据RoomId查询排行列表协议
 *
 */
public class StandingsMsgProcessorSearch extends MsgProcessor implements INotAuthProcessor {

    @Override
    public void process(GameSession gameSession, ClientRequest request) throws Exception {
    	if (GlobalUtil.checkIsLogin(gameSession)) {
    		// A non-numeric body makes parseInt throw NumberFormatException, which propagates out
    		// of process.
    		int roomId = Integer.parseInt(request.getString());
    		Avatar avatar = gameSession.getRole(Avatar.class) ;
    		if(avatar != null){
    			JSONArray array = new JSONArray();
    			List<Standings> standingsList = StandingsService.getInstance().selectByRoomId(roomId);
    			// A null or empty result sends nothing, so the client gets no response for an
    			// unknown room.
    			if(standingsList != null && standingsList.size() > 0){
    				for (int i = 0; i < standingsList.size(); i++) {
						Standings standings = standingsList.get(i);
						JSONObject json = new JSONObject();
						json.put("nickName", standings.getName());
						json.put("headPath", standings.getHeaderAddress());
						json.put("inComeScore", standings.getDaiRu());
						json.put("finalScore", standings.getJiFen());
						array.add(json);
					}
    				JSONObject json = new JSONObject();
    				json.put("playerData", array);
    				avatar.response(ConnectAPI.MSG_STANDINGS_RESPONSE,json.toString()) ;
    			}
    		}
    	}else {
    		// Not logged in: the session is torn down rather than answered.
    		gameSession.destroyObj();
    	}
    }
}
