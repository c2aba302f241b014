/*
 * Answers a player's request for a monthly standings page. process reads year, month and
 * currentPage from the request JSON, and getStandings builds the reply, which is sent back through
 * the avatar. getStandings loads the player's play record, creating it first if absent. It then
 * queries that month's standings and keeps one entry per room, preferring the player's own row.
 * The list is sorted newest first, cut into zero-based pages of 20, and returned with the player's
 * totals.
 */
package com.evvitia.gameserver.msg.processor.standings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.message.ClientRequest;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.manager.AccountManage;
import com.evvitia.gameserver.msg.processor.common.INotAuthProcessor;
import com.evvitia.gameserver.msg.processor.common.MsgProcessor;
import com.evvitia.myBatis.model.PlayRecord;
import com.evvitia.myBatis.model.Standings;
import com.evvitia.myBatis.services.HandNumberService;
import com.evvitia.myBatis.services.PlayRecordService;
import com.evvitia.myBatis.services.StandingsService;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行列表协议
 *
 */
public class StandingsMsgProcessor extends MsgProcessor implements INotAuthProcessor {

    @Override
    public void process(GameSession gameSession, ClientRequest request) throws Exception {
        if (!this.checkAvatar(gameSession)) return;
        Avatar avatar = gameSession.getRole(Avatar.class) ;
        // fastjson getIntValue yields 0 for a missing key, so a request without currentPage asks
        // for the first page.
        JSONObject json = JSONObject.parseObject(request.getString());
        int year = json.getIntValue("year");
        int month = json.getIntValue("month");
        int currentPage = json.getIntValue("currentPage");
        json = getStandings(avatar.getAccount().getId(), year, month, currentPage,avatar.getUuid());
        avatar.response(ConnectAPI.PARTAKE_REPONSE_DATA, json.toString()) ;
    }


	/**
	 * @param accountId	附属账号
	 * @param year	年
	 * @param month	月
	 * @param currentPage	页号
	 * @param uuid	玩家uuid
	 * @return JSONObject
	 */
	private JSONObject getStandings(int accountId, int year, int month,int currentPage,int uuid) {
		// Page size; the page count and the slice bounds below are both derived from it.
		int count = 20;//个数
		int currentPageScore = 0;
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		Map<String,Object> mapDate = new HashMap<String,Object>();
		PlayRecord playRecord = PlayRecordService.getInstance().selectByStandingsAccountUuid(uuid);
		// A newly created account has no record yet, so one is inserted and read back before
		// winRate and the other counts are read at the end.
		if (playRecord == null) {
			AccountManage.getInstance().insertPlayRecord(uuid);
			playRecord = PlayRecordService.getInstance().selectByStandingsAccountUuid(uuid);
		}
		mapDate.put("accountUuid", uuid);
		// The range spans the whole month, from the first day at midnight to the last day at
		// 23:59:59.
		mapDate.put("startDate", getDateStr(year,month,1));
		mapDate.put("endDate", getDateStr(year,month,2));
		List<Standings> standingsList = StandingsService.getInstance().selectByDateOrAccountUuid(mapDate);
		// Collapse to one row per room, sorted newest first; the page count uses this reduced
		// size.
		standingsList = getStandingsList(standingsList,uuid);
		// The player's standings for all months, used only for the total field.
		List<Standings> standings = StandingsService.getInstance().selectByAccountUuidAll(uuid);
		//计算总共有多少页
		currentPageScore = standingsList.size() / count;
    	if(standingsList.size() > currentPageScore * count) {
    		currentPageScore +=1;
    	}
    	//防止玩家 数据被删光后下滑 走逻辑
    	if(currentPage >= currentPageScore) {
    		if(currentPageScore == 0) 
    			currentPage = 0;
    		else 
    			currentPage = currentPageScore - 1;
    	}
    	int sum = HandNumberService.getInstance().sumHandNumberByAccountUuid(uuid);;
    	// Copies at most 20 rows of the chosen page. Page 2 of 45 rows copies indexes 40 to 44.
    	for (int i = currentPage * count; i < standingsList.size() && i < (currentPage+1) * count; i++) {
    		array.add(standingsList.get(i));
		}
		
		json.put("accountId", accountId);
		// A null or empty list reports a total of 0.
		if(standings==null || standings.size() ==0) {
			json.put("total", 0);
		} else {
			json.put("total", standings.size());
		}
		json.put("winRate", playRecord.getWinRate());
		json.put("winTime", playRecord.getWinTime());
		json.put("drawnTime", playRecord.getDrawnTime());
		json.put("failTime", playRecord.getFailTime());
		json.put("handnumber", sum);
		json.put("list", array);
		json.put("currentPage", currentPage);
		json.put("currentPageScore", currentPageScore);
		return json;
	}


	/**
	 * Builds the query bounds, with the month not zero-padded. Type 1 gives "Y-4-01 00:00:00". Any
	 * other type uses YearMonth.lengthOfMonth, giving "Y-4-30 23:59:59", and there YearMonth.of
	 * throws DateTimeException for a month outside 1 to 12.
	 */
	private String getDateStr(int year, int month,int type) {
		String dateStr = new StringBuilder(String.valueOf(year)).append("-").append(month).toString();
		if(1 == type) {
			dateStr = new StringBuilder(dateStr).append("-01 00:00:00").toString();
		} else {
			dateStr = new StringBuilder(dateStr).append("-").append(YearMonth.of(year, month).lengthOfMonth()).append(" 23:59:59").toString();
		}
		return dateStr;
	}


	/**
	 * 以 year-1 年、Calendar 月份值 month 计算当月的最大天数
	 * @param year 年
	 * @param month 月
	 * @return
	 */
	public static int getMaxDayByYearMonth(int year, int month) {
		// Calendar months are zero-based, so month 1 reads February of year-1 and returns 28 or
		// 29.
		Calendar cal = Calendar.getInstance();
		// 年
		cal.set(Calendar.YEAR,year-1);
		// 月
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DATE);
	}


	/**
	 * 返回排行列表
	 * @param standingsList
	 * @return
	 */
	private List<Standings> getStandingsList(List<Standings> standingsList,int uuid) {
		// Keyed by room id. The first row seen for a room is kept unless a later row for that room
		// belongs to uuid, in which case that row replaces it. With several uuid rows in one room,
		// the last of them wins.
		Map<Integer,Standings> standingsMap = new HashMap<Integer,Standings>();
		List<Standings> standingsListTemp = new ArrayList<Standings>();
		for (int i = 0; i < standingsList.size(); i++) {
			Standings standings = standingsList.get(i);
			if(standingsMap.get(standings.getRoomid()) == null) {
				standingsMap.put(standings.getRoomid(),standings);
			} else if(standings.getAccountUuid() == uuid){
				standingsMap.put(standings.getRoomid(),standings);
			}
		}
		
		// HashMap iteration order is unspecified, which is why the sort below is needed.
		for (Map.Entry<Integer, Standings> entry : standingsMap.entrySet()) {
			standingsListTemp.add(entry.getValue());
        }
		
		// Orders by createtime descending: an earlier s1 returns 1 and sorts after s2. Any
		// exception, such as a null createtime, is printed and the pair is treated as equal.
		Collections.sort(standingsListTemp, new Comparator<Standings>() {
			public int compare(Standings s1, Standings s2) {
				try {
					if(s1.getCreatetime().getTime() < s2.getCreatetime().getTime()){
						return 1; 
					}else if(s1.getCreatetime().getTime() <= s2.getCreatetime().getTime()){
						return 0; 
					}else{
						return -1; 
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0 ; 
			}
		});
		
		return standingsListTemp;
	}
}
