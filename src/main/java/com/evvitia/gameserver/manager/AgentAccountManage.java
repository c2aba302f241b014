/*
 * Keeps two in-memory caches, agent accounts keyed by their account uuid and referral links keyed
 * by the invited player's uuid. init fills both from the database services, and every lookup reads
 * only these HashMaps, so it returns null or empty until init has run. Player requests are
 * answered by building a JSON object or a plain string and sending it through SendMsgManage.
 * Writes go to the matching service first and then to the cache. calculateRedMoney walks the
 * referral chain upward, splits a base amount across the ancestors using GameConfig proportions,
 * and gives what remains to the type-1 agent.
 */
package com.evvitia.gameserver.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.GameConfig;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.myBatis.model.Account;
import com.evvitia.myBatis.model.AgentAccount;
import com.evvitia.myBatis.model.ChouFen;
import com.evvitia.myBatis.model.Myspread;
import com.evvitia.myBatis.model.RedMoneyWithdraw;
import com.evvitia.myBatis.model.SystemCommissionRecord;
import com.evvitia.myBatis.services.AgentAccountService;
import com.evvitia.myBatis.services.BounsPoosDividendRecordService;
import com.evvitia.myBatis.services.ChouFenService;
import com.evvitia.myBatis.services.HandNumberService;
import com.evvitia.myBatis.services.MyspreadService;
import com.evvitia.myBatis.services.RedMoneyWithdrawService;
import com.evvitia.myBatis.services.SystemCommissionRecordService;
import com.evvitia.persist.util.ArithUtil;
import com.evvitia.persist.util.PagingQueryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理及推荐关系管理类
 * 
 *
 */
public class AgentAccountManage {
	
	private static AgentAccountManage _instance;
	
	
	public static AgentAccountManage getInstance()
	{
		// Created on the first call; every later call returns the same instance and therefore the
		// same two caches.
		if(_instance == null)
		{
			_instance = new AgentAccountManage();
		}
		return _instance;
	}

	// 所有代理
	private Map<Integer, AgentAccount> allAgentDataMap = new HashMap<>();
	
	// 所有推荐关系
	private Map<Integer, Myspread> allMyspreadMap = new HashMap<>();
	
	/**
	 * 初始化所有代理变量
	 */
	public void init() {
		// Both loaders only put entries, so calling init again overwrites rows with the same key
		// but never removes entries that are gone from the database.
		initAgentAccountData();
		
		initMyspreadData();
	}
	
	/**
	 * 初始化所有代理
	 */
	private void initAgentAccountData()
	{
		List<AgentAccount> allAgentDataList = AgentAccountService.getInstance().selectAll();
		// A null or empty result leaves the agent map as it was.
		if(allAgentDataList == null || allAgentDataList.size() <= 0)
		{
			return;
		}
		
		for (int i = 0; i < allAgentDataList.size(); i++) {
			// Keyed by account uuid; if two rows share a uuid, the later row in the list wins.
			allAgentDataMap.put(allAgentDataList.get(i).getAccountUuid(), allAgentDataList.get(i));
		}
	}
	
	/**
	 * 初始化所有推荐关系
	 */
	private void initMyspreadData()
	{
		List<Myspread> allMyspreadDataList = MyspreadService.getInstance().selectAll();
		if(allMyspreadDataList == null || allMyspreadDataList.size() <= 0)
		{
			return;
		}
		
		for (int i = 0; i < allMyspreadDataList.size(); i++) {
			// Keyed by the invited player, so the cache holds at most one inviter per player; for
			// duplicate rows the later one wins.
			allMyspreadMap.put(allMyspreadDataList.get(i).getBeInvitePlayerAccountUuid(), allMyspreadDataList.get(i));
		}
	}
	
	/**
	 * 检测并获取全民代理数据
	 * 
	 * @return 没有时为空
	 */
	public AgentAccount getTopAgentAccount() {
		if (allAgentDataMap == null || allAgentDataMap.size() == 0)
			return null;

		// HashMap order is unspecified, so if several agents have type 1, which one is returned is
		// not fixed.
		for (Map.Entry<Integer, AgentAccount> entry : allAgentDataMap.entrySet()) {
			
			AgentAccount agentAccount = entry.getValue();
			
			if (agentAccount.getType() == 1) {
				return agentAccount;
			}
		}
		return null;
	}
	
	
	/**
	* 获得玩家上级代理的账号
	* @param accountUuid
	* @return 没有上级时为空
	*/
	public AgentAccount getSuperiorAgentAccount(int accountUuid) {
		// The link is found by the player as invitee; the result is also null when the inviter has
		// no agent record.
		Myspread myspread = allMyspreadMap.get(accountUuid);
		if (myspread == null) {
			return null;
		}
		
		return allAgentDataMap.get(myspread.getInvitePalyerAccountUuid());
	}
	
	/**
	* 根据邀请码获得代理账号ID
	* @param inviteCode
	* @return 没有时为-1
	*/
	public int getAgentAccountIdByInviteCode(int inviteCode) {
		if (allAgentDataMap == null || allAgentDataMap.size() == 0) {
			return -1;
		}
		
		// Linear scan that returns the first match; getInviteCode avoids issuing a code already
		// held by a cached agent.
		for (Map.Entry<Integer, AgentAccount> entry : allAgentDataMap.entrySet()) {
			if (entry.getValue().getInviteCode() == inviteCode) {
				return entry.getKey();
			}
		}
		
		return -1;
	}
	
	/**
	 * 根据账号ID获得下属账号列表
	 */
	public List<Integer> getSubordinatePlayerByAccountUuid(int accountUuid) {
		List<Integer> accountUuidList = new ArrayList<>();
		if (allMyspreadMap == null || allMyspreadMap.size() == 0) {
			return accountUuidList;
		}
		
		for (Map.Entry<Integer, Myspread> entry : allMyspreadMap.entrySet()) {
			
			Myspread myspread = entry.getValue();
			
			// A link whose inviter equals its invitee marks a chain root and is never counted as
			// its own subordinate; equals compares the Integer values.
			if (myspread.getInvitePalyerAccountUuid().equals(myspread.getBeInvitePlayerAccountUuid())) {
				continue;
				
			}else if (myspread.getInvitePalyerAccountUuid() == accountUuid) {
				accountUuidList.add(myspread.getBeInvitePlayerAccountUuid());
			}
		}
		
		return accountUuidList;
	}
	
	/**
	 * 根据账号ID列表和等级获得下属账号列表
	 */
	public List<Integer> getSubordinatePlayerByAccountUuidAndGrade(List<Integer> accountUuidList, int grade) {
		// Recursive, one referral level per call: each call replaces the list with the direct
		// children of every id in it. Example: A invited B and C, and B invited D. Grade 2 from
		// [A] gives [B,C] with grade 1, then [D] with grade 0, so it returns [D]. When grade is 0
		// or below, or the list is empty, the input list itself is returned, so grade 0 yields the
		// starting ids.
		List<Integer> tempList = new ArrayList<>();
		if (grade <= 0 
				|| accountUuidList == null || accountUuidList.size() == 0
				|| allMyspreadMap == null || allMyspreadMap.size() == 0) {
			return accountUuidList;
		}
		grade--;
		
		for (Map.Entry<Integer, Myspread> entry : allMyspreadMap.entrySet()) {
			
			Myspread myspread = entry.getValue();
			
			if (myspread.getInvitePalyerAccountUuid().intValue() == myspread.getBeInvitePlayerAccountUuid().intValue()) {
				continue;
				
			}else if (accountUuidList.contains(myspread.getInvitePalyerAccountUuid())) {
				tempList.add(myspread.getBeInvitePlayerAccountUuid());
			}
		}
		return getSubordinatePlayerByAccountUuidAndGrade(tempList, grade);
	}
	
	/**
	 * 根据账号ID获得其下属成员数量
	 */
	public int getSubordinatePlayerNumber(int accountUuid) {
		// Breadth-first count of all descendants: each pass fetches the next level and adds it,
		// stopping at the first empty level. Example: A→B,C and B→D gives [B,C], then [D], then
		// [], so the count is 3.
		List<Integer> tempAccountUuidList = new ArrayList<>();
		
		List<Integer> accountUuidList = new ArrayList<>();
		accountUuidList.add(accountUuid);
		
		for (;;) {
			List<Integer> tempList = getSubordinatePlayerByAccountUuidAndGrade(accountUuidList, 1);
			
			if (tempList.size() == 0) {
				return tempAccountUuidList.size();
				
			}else{
				try {
					accountUuidList = tempList;
					tempAccountUuidList.addAll(tempList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 检测玩家是否有上级
	 * @param avatar
	 */
	public void checkIsHaveSuperior(Avatar avatar) {
		// 1 means the player has a referral link of any kind, including a self-link; 2 means none.
		int resultType = 1;
		if (!allMyspreadMap.containsKey(avatar.getUuid())) {
			resultType = 2;
		}
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.CHECK_IS_HAVE_SUPERIOR_RESPONSE, resultType+"");
	}
	
	/**
	 * 填写玩家的邀请码
	 * @param avatar
	 * @param invitationCode
	 */
	public void fillInInvitationCode(Avatar avatar, int invitationCode) {
		// Result codes: 1 bound, 2 unknown invite code, 3 already linked. The existing-link check
		// runs first so a player cannot be rebound to another agent.
		int resultType = 1;
		if (allMyspreadMap.containsKey(avatar.getUuid())) {
			// 已有上级，不可重复绑定
			resultType = 3;
		}
		else if (getAgentAccountIdByInviteCode(invitationCode) == -1) {
			// 邀请码错误
			resultType = 2;
		}
		else{
			// 检测邀请码正确后，可以绑定代理关系
			bindAgentShip(avatar.getUuid(), invitationCode);
		}
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.FILL_IN_INVITATION_CODE_RESPONSE, resultType+"");
	}
	
	/**
	 * 获得玩家的代理等级
	 * @param avatar
	 */
	public void getAgentGrade(Avatar avatar) {
		int resultType = 1;
		// Replies with agentGrade set to the agent type and resultType 1, or with only resultType
		// 2 when the player is not an agent.
		AgentAccount agentAccount = allAgentDataMap.get(avatar.getUuid());
		
		JSONObject json = new JSONObject();
		
		if (agentAccount == null) {
			// 没有此玩家的账号
			resultType = 2;
		}else{
			json.put("agentGrade", agentAccount.getType());
		}
		
		json.put("resultType", resultType);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_AGENT_GRADE_RESPONSE, json.toString());
	}
	
	/**
	 * 获得玩家的分红信息
	 * @param avatar
	 */
	public void getDividendBalance(Avatar avatar) {
		int resultType = 1;
		JSONObject json = new JSONObject();
		
		AgentAccount aAccount = allAgentDataMap.get(avatar.getUuid());
		if (aAccount == null) {
			// 没有此玩家的账号
			resultType = 2;
			
		}else{
			json.put("dividendBalance", aAccount.getRedMoney());
			json.put("historyDividend", aAccount.getHistoryRedMoney());
			// The withdrawn total comes from the withdraw records, not from the cached agent row.
			json.put("historyExtract", RedMoneyWithdrawService.getInstance().selectMoneyAllByAccountUuid(avatar.getUuid()));
		}
		json.put("resultType", resultType);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_DIVIDEND_BALANCE_RESPONSE, json.toString());
	}
	
	/**
	 * 获得玩家的代理账号下属信息
	 * @param avatar
	 */
	public void getAgentAccountInformation(Avatar avatar) {
		int resultType = 1;
		JSONObject json = new JSONObject();
		
		Myspread myspread = allMyspreadMap.get(avatar.getUuid());
		AgentAccount agentAccount = allAgentDataMap.get(avatar.getUuid());
		// Both an agent record and a referral link are required; an agent with no link gets
		// resultType 2.
		if (agentAccount == null || myspread== null) {
			// 没有此玩家的账号
			resultType = 2;
		}else{
			json.put("accountUuid", avatar.getUuid());
			json.put("invitePalyerAccountUuid", myspread.getInvitePalyerAccountUuid());
			json.put("inviteCode", agentAccount.getInviteCode());
			json.put("subordinateAll", getSubordinatePlayerNumber(avatar.getUuid()));
			json.put("subordinateAddTodayAll", MyspreadService.getInstance().selectSubordinateAddTodayAllCountByInvitePalyerAccountUuid(avatar.getUuid()));
		}
		
		json.put("resultType", resultType);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_AGENT_ACCOUNT_INFORMATION_RESPONSE, json.toString());
	}
	
	/**
	 * 玩家发出请求，提取所有分红
	 * @param avatar
	 */
	public void extractDividend(Avatar avatar) {
		// Result codes: 1 extracted, 2 not an agent, 3 balance zero or negative.
		int resultType = 1;
		JSONObject json ;
		int accountUuid = avatar.getUuid();

		AgentAccount agentAccount = allAgentDataMap.get(accountUuid);
		if (agentAccount == null) {
			// 没有此玩家的账号
			resultType = 2;
		}else if(agentAccount.getRedMoney() <= 0){
			// 没有足够的金额提取
			resultType = 3;
		}else{
			// 新增一条分红提取记录
        	double redmoney = agentAccount.getRedMoney();
			
			// The whole balance is passed to AccountManage before the cache is zeroed, then the
			// zero is persisted and a withdraw record is written, in that order.
			AccountManage.getInstance().updateRoomCard(accountUuid, redmoney, 1);
			
			agentAccount.setRedMoney(0.0);
			
			AgentAccountService.getInstance().updateRedMoney(agentAccount);
			
			insertNewDrawRecord(redmoney, accountUuid);
		}
		
		json = new JSONObject();
		json.put("resultType", resultType);
		// On success this reads the already zeroed balance, so the reply carries 0.0; on code 3 it
		// carries the current balance.
		json.put("redMoney", agentAccount == null ? 0.0 : agentAccount.getRedMoney());
		
		SendMsgManage.sendMsgToOnePlayer(accountUuid , ConnectAPI.EXTRACT_DIVIDEND_RESPONSE, json.toString());
	}
	
	/**
	 * 玩家发出请求，提取此玩家的分享内容
	 * @param avatar
	 */
	public void getShareContent(Avatar avatar) {
		// shareType 1 sends the player's own code; 2 sends the superior agent's code. inviteCode
		// is 0 when neither exists.
		int shareType = 1;
		JSONObject json = new JSONObject();
		AgentAccount aAccount= allAgentDataMap.get(avatar.getUuid());
		if (aAccount == null) {
			// 此玩家不是代理账号, 为他找上级
			shareType = 2;
			aAccount = getSuperiorAgentAccount(avatar.getUuid());
		}
		
		json.put("shareType", shareType);
		json.put("inviteCode", aAccount == null ? 0 : aAccount.getInviteCode());
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_SHARE_CONTENT_RESPONSE, json.toString());
	}
	
	/**
	 * 玩家发向奖金池信息
	 * @param avatar
	 */
	public void getBounsPoolDividendInformation(Avatar avatar) {
		JSONObject json = new JSONObject();
		
		json.put("dividendProfit", BounsPoosDividendRecordService.getInstance().selectByDividendMoney(avatar.getUuid()));
		json.put("yesterdayDividendProfit", BounsPoosDividendRecordService.getInstance().selectByYesterdayDividendMoney(avatar.getUuid()));
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_BOUNS_POOL_DIVIDEND_INFORMATION_RESPONSE, json.toString());
	}
	
	/**
	 * 提取分红时，生成一条新的请求记录并保存至数据库中
	 * @param redmoney 提取的金额
	 * @param accountUuid 玩家的账号UUID
	 */
	private void insertNewDrawRecord(double redmoney, int accountUuid) {
		// Every withdraw written here has type 0 and the current time.
		RedMoneyWithdraw redMoneyWithdraw = new RedMoneyWithdraw();
		redMoneyWithdraw.setMoney(redmoney);
		redMoneyWithdraw.setCreateTime(new Date());
		redMoneyWithdraw.setAccountUuid(accountUuid);
		redMoneyWithdraw.setType(0);
		RedMoneyWithdrawService.getInstance().insertNewData(redMoneyWithdraw);
	}
	
	/**
	 * 玩家发出请求，提取此玩家的提取记录
	 * @param avatar
	 */
	public void getDividendExtractRecord(Avatar avatar) {
		JSONArray jsonArray = new JSONArray();
		
		JSONObject json;
		// Requests at most 100 records; createTime is sent as epoch milliseconds.
		List<RedMoneyWithdraw> redMoneyWithdrawList = RedMoneyWithdrawService.getInstance().selectSpecifiedNumberDESCByAccountUuid(avatar.getUuid(), 100);
		if (redMoneyWithdrawList != null && redMoneyWithdrawList.size() > 0) {
			for (RedMoneyWithdraw rWithdraw : redMoneyWithdrawList) {
				json = new JSONObject();
				
				json.put("money", rWithdraw.getMoney());
				json.put("createTime", rWithdraw.getCreateTime().getTime());
				
				jsonArray.add(json);
			}
		}
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_DIVIDEND_EXTRACT_RECORD_RESPONSE, jsonArray.toString());
	}
	
	/**
	 * 查看玩家的下属玩家信息
	 * @param avatar
	 * @param pagination  页数
	 */
	public void getMySubordinatePlayer(Avatar avatar, int pagination, String searchContent) {
		// Page size is 30. With no matching subordinates, both pagination and totalPagination are
		// sent as 0.
		int number = 30;
		int totalPagination = 0;
		
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		// Only direct subordinates are listed, not deeper levels.
		List<Integer> accountUuidList = getSubordinatePlayerByAccountUuid(avatar.getUuid());
		
		List<Account> accountList = AccountManage.getInstance().getAccountListByUuid(accountUuidList);
		
		// 根据搜索提交的筛选
		accountList = searchPlayerByNickname(accountList, searchContent);
				
		if (accountList == null || accountList.size() == 0) {
			pagination = 0;
			
		}else{
			// 计算总页数
			totalPagination = PagingQueryUtils.getTotalPagination(accountList.size(), number);
			
			// 防止出现页数非法
			pagination = PagingQueryUtils.getPagination(pagination, totalPagination);
			
			jsonArray = getMySubordinatePlayer(accountList, pagination, number, avatar.getUuid());
		}
		
		json.put("searchContent", searchContent);
		json.put("pagination", pagination);
		json.put("totalPagination", totalPagination);
		json.put("mySubordinatePlayerList", jsonArray);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_MY_SUBORDINATE_PLAYER_RESPONSE, json.toString());
	}
	
	/**
	 * 搜索框筛选
	 * @param accountList
	 * @param searchContent 搜索的内容：可以数字或者文字
	 * @return
	 */
	private List<Account> searchPlayerByNickname(List<Account> accountList, String searchContent){
		List<Account> tempList = new ArrayList<>();
		
		// An empty search returns the input list unchanged; a null searchContent throws
		// NullPointerException here.
		if (searchContent.equals("")) {
			return accountList;
		}
		for (Account account : accountList) {
			// Matches by a substring of the uuid digits or of the nickname; continue keeps an
			// account that matches both from being added twice.
			if ((account.getUuid()+"").contains(searchContent)) {
				tempList.add(account);
				continue;
			}
			if (account.getNickname().contains(searchContent)) {
				tempList.add(account);
			}
		}
		return tempList;
	}
	
	/**
	 * 组装用户数据
	 * @param accountList 用户列表
	 * @param pagination 查询的页数
	 * @param number 每一页的数量
	 * @param agentAccountUuid 要查询代理的ID
	 * @return
	 */
	private JSONArray getMySubordinatePlayer(List<Account> accountList, int pagination, int number, int agentAccountUuid){
		int startIndex = 0;
		int endIndex = 0;
		
		AgentAccount aAccount= allAgentDataMap.get(agentAccountUuid);
		
		JSONArray jsonArray = new JSONArray();
		
		// 查询条件非法
		if (aAccount == null || accountList == null || accountList.size() == 0) {
			return jsonArray;
			
		}else{
			
			// Pages count from the end of the list, and each page is emitted in reverse order;
			// page 0 is treated like page 1. Example: 70 accounts, page 1 gives indices 69 down to
			// 40; page 3 gives start 9 and end -20, which is clamped to 0, so 10 entries.
			if (pagination == 0) {
				startIndex = accountList.size() - 1;
				endIndex = accountList.size() - number;
			}else{
				startIndex = accountList.size()-1 - (pagination - 1)* number;
				endIndex = accountList.size() - pagination * number;
			}
			
			// 防止数组下标越界
			if (endIndex < 0) {
				endIndex = 0;
			}
			
			JSONObject json ;
			Account account;
			boolean isOpeningAgent;
			long lastLoginTime;
			Avatar avatar;
			
			for (int i = startIndex; i >= 0 && i >= endIndex; i--) {
				json = new JSONObject();
				account = accountList.get(i);
				
				avatar = GameServerContext.getAvatarFrom(account.getUuid());
				// True when the viewing agent's type is below 6 and the subordinate is not yet an
				// agent, which matches the checks in setPlayerToAgent.
				isOpeningAgent = aAccount.getType() < 6 && !allAgentDataMap.containsKey(account.getUuid()) ;
				lastLoginTime = account.getLastlogintime().getTime();
				
				json.put("accountNickname", account.getNickname());
				json.put("accountUuid", account.getUuid());
				json.put("accountTotalHandNumber", HandNumberService.getInstance().selectPiZiAllNumByAccountUuid(account.getUuid()));
				json.put("lastlogintime", lastLoginTime);
				
				// 1 when no online avatar is found for the account, -1 when one is found.
				json.put("lastlogintimeType", avatar == null ? 1 : -1);
				json.put("isOpeningAgent", isOpeningAgent);
				
				jsonArray.add(json);
			}
			
			return jsonArray;
		}
	}
	
	
	/**
	 * 玩家发出请求，为自己的下属开通代理
	 * @param avatar
	 */
	public void setPlayerToAgent(Avatar avatar,int accountUuid) {
		// Result codes: 1 opened, 2 caller is not an agent or has type 6, 3 target is already an
		// agent, 4 target is not the caller's direct invitee, 5 insert failed.
		int resultType = 1;
		AgentAccount aAccount= allAgentDataMap.get(avatar.getUuid());
		Myspread myspread= allMyspreadMap.get(accountUuid);
		AgentAccount aAccountNew= null;
		JSONObject json;
		
		if (aAccount == null || aAccount.getType() == 6) {
			// 自己不是代理，不可以开通其他人的代理权限
			resultType = 2;
		}else if(allAgentDataMap.containsKey(accountUuid)){
			// 被开通人已经代理权限
			resultType = 3;
		}else if(myspread == null || myspread.getInvitePalyerAccountUuid() != avatar.getUuid()){
			// 被开通人不是自己的下属
			resultType = 4;
			
		}else{
			// The new agent's type is the caller's type plus one, so each level down adds one and
			// type 6 agents cannot open further agents.
			aAccountNew = AgentAccountService.getInstance().insert(accountUuid, aAccount.getType() + 1, getInviteCode());
			// The cache is updated, and the new agent is notified of its type, only when the
			// insert returns a record.
			if (aAccountNew == null) {
				resultType = 5;
			}else{
				// 插入新的代理数据
				allAgentDataMap.put(accountUuid, aAccountNew);
				
				SendMsgManage.sendMsgToOnePlayer(accountUuid , ConnectAPI.BECOME_AGENT_NOTIFICATIONO_RESPONSE, aAccountNew.getType()+"");
			}
		}
		
		json = new JSONObject();
		json.put("resultType", resultType);
		json.put("accountUuid", accountUuid);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.SET_PLAYER_TO_AGENT_RESPONSE, json.toString());
	}
	
	/**
	 * 随机生成一个邀请码
	 * @return 不重复的邀请码
	 */
	private int getInviteCode() {
		// The cast gives 0 to 999998, and values below 100000 are shifted up, so codes fall in
		// 100000..999998. Example: 4321 becomes 104321. On a clash with any cached agent's code,
		// the method recurses for a fresh draw.
		int inviteCode = (int) (Math.random() * 999999);
		if (100000 > inviteCode) {
			inviteCode += 100000;
		}
		for (Map.Entry<Integer, AgentAccount> entry : allAgentDataMap.entrySet()) {
			if (entry.getValue().getInviteCode() == inviteCode) {
				return getInviteCode();
			}
		}
		return inviteCode;
	}
	
	/**
	 * 查看玩家的分成详情
	 * @param avatar
	 */
	public void getDividendDetailed(Avatar avatar,int pagination,int grade) {
		int number = 30;
		int totalPagination = 0;
		JSONArray dividendDetailedList = new JSONArray();
		
		List<Integer> giveAccountUuidList = new ArrayList<>();
		giveAccountUuidList.add(avatar.getUuid());
		// The list holds the subordinates exactly grade levels down; a grade of 0 or below leaves
		// the list as the player's own id.
		giveAccountUuidList = getSubordinatePlayerByAccountUuidAndGrade(giveAccountUuidList, grade);
		
		if (giveAccountUuidList == null || giveAccountUuidList.size() == 0) {
			pagination = 0;
			
		}else{
			// 计算总页数
			totalPagination = PagingQueryUtils.getTotalPagination(giveAccountUuidList.size(), number);

			// 防止出现页数非法
			pagination = PagingQueryUtils.getPagination(pagination, totalPagination);
			
			dividendDetailedList = getDividendDetailedList(giveAccountUuidList, avatar.getUuid(), pagination, number);
		}
		
		JSONObject json = new JSONObject();
		
		json.put("grade", grade);
		json.put("pagination", pagination);
		json.put("totalPagination", totalPagination);
		json.put("dividendDetailedList", dividendDetailedList);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_DIVIDEND_DETAILED_RESPONSE, json.toString());
	}
	
	/**
	 * 获得玩家分成详情的列表
	 * @param giveAccountUuidList 给分成的的列表
	 * @param getAccountUuid 接收分成的人的ID【玩家自己】
	 * @param pagination 页数
	 * @param number 查询的数量
	 * @return
	 */
	private JSONArray getDividendDetailedList(List<Integer> giveAccountUuidList, int getAccountUuid, int pagination, int number){
		int startIndex = 0;
		int endIndex = 0;
		
		JSONArray jsonArray = new JSONArray();
		
		// 查询条件非法
		if (giveAccountUuidList == null || giveAccountUuidList.size() == 0) {
			return jsonArray;
			
		}else{
			
			// Pages are taken from the end of the list, like the subordinate list, but nothing
			// clamps endIndex; the loop's i >= 0 bound stops it. Example: 45 ids, page 2 gives
			// start 14 and end -15, so indices 14..0.
			if (pagination == 1 && giveAccountUuidList.size() < number) {
				startIndex = giveAccountUuidList.size() - 1;
				endIndex = 0;
			}else if (pagination == 1) {
				startIndex = giveAccountUuidList.size() - 1;
				endIndex = giveAccountUuidList.size() - number;
			}else{
				startIndex = giveAccountUuidList.size()-1 - (pagination - 1) * number;
				endIndex = giveAccountUuidList.size() - pagination * number;
			}
			
			JSONObject json ;
			Account account;
			int giveAccountUuid;
			
			for (int i = startIndex; i >= 0 && i >= endIndex; i--) {
				json = new JSONObject();
				giveAccountUuid = giveAccountUuidList.get(i);
				account = AccountManage.getInstance().getAccount(giveAccountUuid);
				
				json.put("accountNickname", account.getNickname());
				json.put("accountUuid", account.getUuid());
				json.put("totalHandNumber", HandNumberService.getInstance().selectPiZiAllNumByAccountUuid(giveAccountUuid));
				// Contribution is the ChouFen total for this giver-to-receiver pair.
				json.put("totalContribution", ChouFenService.getInstance().selectTotalContributionOfPlayersToPlayers(giveAccountUuid, getAccountUuid));
				
				jsonArray.add(json);
			}
			return jsonArray;
		}
	}
	
	/**
	 * 查看玩家的收益情况
	 * @param avatar
	 * @param revenueType 需要查询的代理等级
	 */
	public void getAgentAccountRevenueInformation(Avatar avatar, int revenueType) {
		int resultType = 1;
		JSONObject json = new JSONObject();
		
		AgentAccount aAccount= allAgentDataMap.get(avatar.getUuid());
		// The requested revenueType must equal the caller's own agent type exactly.
		if (aAccount == null || aAccount.getType() != revenueType) {
			// 自己不是代理，或代理等级与查询的不符
			resultType = 2;
			
		}else{
			json.put("revenueType", revenueType);
			json.put("totalRevenue", ChouFenService.getInstance().selectTotalRevenueByGrade(aAccount.getAccountUuid(), aAccount.getType()));
			json.put("subordinateAll", getSubordinatePlayerNumber(avatar.getUuid()));
			json.put("todayRevenus", ChouFenService.getInstance().selectTodayRevenueByGrade(aAccount.getAccountUuid(), aAccount.getType()));
		}
		
		json.put("resultType", resultType);
		
		SendMsgManage.sendMsgToOnePlayer(avatar.getUuid() , ConnectAPI.GET_AGENT_ACCOUNT_REVENUE_INFORMATION_RESPONSE, json.toString());
	}
	
	
	/**
	 * 计算并分配现金分红
	 * @param giveAccountUuid 给分成的人的ID【玩家自己】
	 * @param baseMoney 基础金额
	 */
	public void calculateRedMoney(int giveAccountUuid, double baseMoney) {
		// temp tracks how much of baseMoney has not been handed out yet.
		double temp = baseMoney;
		
		// The ancestors are ordered nearest first, so index 0 is the direct inviter.
		List<Integer> uplevelPlayerList = getAllUpLevelPlayers(giveAccountUuid, new ArrayList<>());

		if (uplevelPlayerList == null || uplevelPlayerList.size() == 0) {
			return;
		}
		for (int i = 0; i < uplevelPlayerList.size(); i++) {
			// Only ancestors whose index is below the proportion array length minus one get a
			// share, so the array's last entry is never used here and farther ancestors get
			// nothing.
			if (i < GameConfig.AGENCY_PROFIT_PROPORTION.length - 1) {
				double rate = GameConfig.AGENCY_PROFIT_PROPORTION[i];
				
				// Share is baseMoney times rate divided by 100, rounded to 2 decimals. Example:
				// baseMoney 10 and rate 30 give 3.00.
				double money = ArithUtil.mul(baseMoney, ArithUtil.div(rate, 100));
				
				// Grade written to the record: indexes 0 to 2 use 4, index 3 uses 3, index 4 uses
				// 2, and index 5 uses 1.
				int type = 4;
				if (i == 3) {
					type = 3;
				}else if (i == 4) {
					type = 2;
				}else if (i == 5) {
					type = 1;
				}
				
				money = ArithUtil.round(money, 2);
				
				temp = ArithUtil.sub(temp, money);
				
				int getAccountId = uplevelPlayerList.get(i);
				// A record is written for every ancestor in range, but updateRedMoney only credits
				// those with an agent record; the share is subtracted from temp either way.
				addNewChoufenRecord(giveAccountUuid, getAccountId, type, money);
				updateRedMoney(getAccountId, money);
			}
		}
		
		temp = ArithUtil.round(temp, 2);
		// The rounded remainder goes to the type-1 agent with grade 1; a player with no ancestors
		// returns earlier, so nothing is distributed at all.
		if(temp > 0) {
			// 给全民代理发放红利
			AgentAccount agentAccount = getTopAgentAccount();
			addNewChoufenRecord(giveAccountUuid, agentAccount.getAccountUuid(), 1, temp);
			updateRedMoney(agentAccount.getAccountUuid(), temp);
		}
	}
	
	/**
	 * 反复添加上级账号
	 * @param accountUuid 当前查询的账号ID
	 * @param basePlayers 已收集的上级账号列表
	 */
	private List<Integer> getAllUpLevelPlayers(int accountUuid, List<Integer> basePlayers){
		// Follows the invitee-to-inviter links upward, stopping at a self-linked root or at a
		// player with no link. Example: D→B→A with A self-linked gives [B, A].
		if (allMyspreadMap.containsKey(accountUuid)) {
			Myspread myspread = allMyspreadMap.get(accountUuid);
			
			if (myspread.getBeInvitePlayerAccountUuid().intValue() == myspread.getInvitePalyerAccountUuid().intValue()) {
				return basePlayers;
			}
			basePlayers.add(myspread.getInvitePalyerAccountUuid());
			
			return getAllUpLevelPlayers(myspread.getInvitePalyerAccountUuid(), basePlayers);
			
		}
		return basePlayers;
	}
	
	/**
	 * 插入新的分红记录
	 * @param giveAccountUuid 给分成的人的ID【玩家自己】
	 * @param getAccountUuid 接收分成的人的ID
	 * @param grade 分成第几级
	 * @param money 分成金额
	 */
	private void addNewChoufenRecord(int giveAccountUuid, int getAccountUuid, int grade, double money) {
		ChouFen choufenData = new ChouFen();
		
		choufenData.setCreateTime(new Date());
		choufenData.setGetAccountUuid(getAccountUuid);
		choufenData.setGiveAccountUuid(giveAccountUuid);
		choufenData.setGrade(grade);
		choufenData.setMoney(money);
		
		// The giver's nickname is stored with the record.
		Account account = AccountManage.getInstance().getAccount(giveAccountUuid);
		choufenData.setGiveAccountNickname(account.getNickname());
		
		ChouFenService.getInstance().save(choufenData);
	}
	
	/**
	 * 
	 * 更新可提取的金额，及历史红利金额
	 * @param accountUuid 玩家的ID
	 * @param money 分红金额
	 */
	private void updateRedMoney(int accountUuid, double money) {
		// Recipients without an agent record are skipped; otherwise both the withdrawable and
		// historical balances rise by the same amount and are persisted.
		AgentAccount agentAccount = allAgentDataMap.get(accountUuid);
		if (agentAccount != null) {
			
			double oldRedMoney = agentAccount.getRedMoney();
			double oldHistoryRedMoney = agentAccount.getHistoryRedMoney();
			
			// 可提取的分红
			agentAccount.setRedMoney(ArithUtil.add(oldRedMoney, money));
			
			// 历史分红
			agentAccount.setHistoryRedMoney(ArithUtil.add(oldHistoryRedMoney, money));
			
			AgentAccountService.getInstance().updateRedMoney(agentAccount);
		}
	}
	
	/**
	 * 绑定玩家和代理的关系
	 * @param accountUuid 玩家的ID
	 * @param inviteCode 代理的邀请码
	 */
	public void bindAgentShip(int accountUuid, int inviteCode) {
		// The inviter is looked up before the zero check; an invite code of 0 means no binding and
		// returns without storing anything.
		int agentAccountUuid = getAgentAccountIdByInviteCode(inviteCode);
		
		// 邀请码为0时，跳过
		if (inviteCode == 0) {
			return;
		}
		
		Myspread myspread = new Myspread();
		myspread.setCreatetime(new Date());
		myspread.setBeInvitePlayerAccountUuid(accountUuid);
		myspread.setInviteCode(inviteCode);
		myspread.setInvitePalyerAccountUuid(agentAccountUuid);
		
		MyspreadService.getInstance().insert(myspread);
		
		// The cache is updated after the database insert so later lookups see the new link.
		allMyspreadMap.put(myspread.getBeInvitePlayerAccountUuid(), myspread);
	}
	
	/**
	 * 插入一条平台抽成记录
	 * @param roomId 玩家的房间ID
	 * @param type 类型
	 * @param baseScore 底分
	 * @param accountUuid 玩家的ID
	 * @return
	 */
	public boolean insertSystemCommissionRecord(int roomId, int type, Double baseScore, int accountUuid) {
		// 抽成的比例
		int proportion = 100;
		// Proportion defaults to 100 and is read from system data key 2 only for type 1.
		if (type == 1) {
			proportion = SystemDataManage.getInstance().getSystemDataValue(2);
		}
		
		// 平台获得的抽成
		Double price = baseScore * proportion / 100.0;
		// Example: baseScore 5 with proportion 20 gives a price of 1.0.
		SystemCommissionRecord sCRecord = new SystemCommissionRecord();
		sCRecord.setRoomId(roomId);
		sCRecord.setType(type);
		sCRecord.setBaseScore(baseScore);
		sCRecord.setProportion(proportion);
		sCRecord.setAccountUuid(accountUuid);
		sCRecord.setPrice(price);
		sCRecord.setCreatetime(new Date());
		
		// 插入新的记录
		if (SystemCommissionRecordService.getInstance().insert(sCRecord) == 1) {
			// True only when the insert reports exactly one row.
			return true;
		}
		return false;
	}
	
	/**
	 * 计算并分配奖池分红
	 */
	public void bounsPoosDividend() {
		// Agents are read from the database rather than the cache, but updateRedMoney credits only
		// agents present in the cache.
		List<AgentAccount> agentAccountList = AgentAccountService.getInstance().selectAll();
		
		// 没有代理数据，不再继续向下执行
		if (agentAccountList == null || agentAccountList.size() == 0) {
			return;
		}
		
		for (AgentAccount agentAccount : agentAccountList) {
			// Each agent is handled in its own try block so one failure does not stop the rest.
			try {
				int accountUuid = agentAccount.getAccountUuid();
				
				// 奖池分红的基数：此代理1天内，直接获得的收益总和
				int dividendBasics = (int) ChouFenService.getInstance().selectDayBeforeMoney(agentAccount.getAccountUuid());
				
				// 奖池分红的比例
				int dividendProportion = SystemDataManage.getInstance().getSystemDataValue(3);
				
				// 分红的金额（取整数）
				int dividendMoney = dividendBasics *dividendProportion / 100;
				
				//　插入一条新的分红记录
				BounsPoosDividendRecordService.getInstance().insert(accountUuid, dividendBasics, dividendMoney, dividendProportion);
				
				// The math is integer, so both steps truncate. Example: a day total of 257.9
				// becomes 257, and 257 at 10 percent gives 2570 / 100 = 25.
				updateRedMoney(accountUuid, dividendMoney);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
