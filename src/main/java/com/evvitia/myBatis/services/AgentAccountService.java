/*
 * Creates, lists and saves agent accounts through AgentAccountMapper, using one MyBatisUtil call
 * per method; the class keeps no state besides its lazily created instance.
 */
package com.evvitia.myBatis.services;

import com.evvitia.myBatis.MyBatisUtil;
import com.evvitia.myBatis.mapper.AgentAccountMapper;
import com.evvitia.myBatis.model.AgentAccount;

import java.util.List;

/**
 * 代理账号
 */
public class AgentAccountService {
	private static AgentAccountService agentAccountService;

	/**
	 * Creates the instance on the first call and returns that same object afterward.
	 */
	public static AgentAccountService getInstance() {
		if (agentAccountService == null) {
			agentAccountService = new AgentAccountService();
		}
		return agentAccountService;
	}

	public List<AgentAccount> selectAll() {
		return MyBatisUtil.call(AgentAccountMapper.class, AgentAccountMapper::selectAll);
	}

	/**
	 * 新增代理，两项分红为 0
	 * @return 新的代理账号，失败时为 null
	 */
	public AgentAccount insert(int uuid, int type, int inviteCode) {
		AgentAccount agentAccount = new AgentAccount();
		agentAccount.setAccountUuid(uuid);
		agentAccount.setType(type);
		agentAccount.setInviteCode(inviteCode);
		agentAccount.setRedMoney(0.0);
		agentAccount.setHistoryRedMoney(0.0);
		// Success means exactly one inserted row; any other count, including the fallback 0 given
		// to callOrElse, yields null instead of the built object.
		return MyBatisUtil.callOrElse(AgentAccountMapper.class, m -> m.insert(agentAccount), 0) == 1 ? agentAccount : null;
	}

	/** 保存可提取分红和历史分红 */
	public void updateRedMoney(AgentAccount agentAccount) {
		MyBatisUtil.run(AgentAccountMapper.class, m -> m.updateRedMoney(agentAccount));
	}
}
