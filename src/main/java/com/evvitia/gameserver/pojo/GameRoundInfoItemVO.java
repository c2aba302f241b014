/*
 * Holds one round's per-player records in a list that starts empty and is returned live, so
 * callers add to it directly. bonusPools is a running sum of the amounts passed to
 * updateBonusPools.
 */
package com.evvitia.gameserver.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一局的[牌桌记录]
 */
public class GameRoundInfoItemVO {
	/** 每个玩家的本局记录 */
	private List<PlayerGameRoundItemVO> gameRoundItemInfo = new ArrayList<PlayerGameRoundItemVO>();
	/** 本局进奖池的分数 */
	private double bonusPools;

	public List<PlayerGameRoundItemVO> getGameRoundItemInfo() {
		return gameRoundItemInfo;
	}

	public double getBonusPools() {
		return bonusPools;
	}

	public void updateBonusPools(double bonusPools) {
		this.bonusPools += bonusPools;
	}
}
