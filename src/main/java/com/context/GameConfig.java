/*
 * Holds fixed tuning numbers: the agent share of the system cut for each upline distance (entries
 * summing to 70) and the robots' buy-in scores for each blind level.
 */
package com.context;

/**
 * 游戏配置
 */
public class GameConfig {
	/** 系统抽成(2.5%)分给上级代理的比例(%)，按与玩家的距离 0..5；余下归全民代理 */
	public static final double[] AGENCY_PROFIT_PROPORTION = {30, 15, 10, 5, 5, 5, 0};

	/** 机器人输分超过 随机(50) + 该倍数 * 盲注 后发好牌 */
	public static final int ROBOT_CAN_LOSE_SCORE = 100;

	/** 机器人带入基础分：盲注 1/2/5/10 */
	public static final int ONE_ODDS_ROBOT_TAKE_SCORE = 40;
	public static final int TWO_ODDS_ROBOT_TAKE_SCORE = 80;
	public static final int FIVE_ODDS_ROBOT_TAKE_SCORE = 200;
	public static final int TEN_ODDS_ROBOT_TAKE_SCORE = 400;

	/** 机器人带入随机增加分的上限：盲注 1/2/5/10 */
	public static final int ONE_ODDS_ROBOT_RAN_TAKE_SCORE = 10;
	/**
	 * Base buy-ins are 40 times the blind and random extras 10 times it: blind 2 gives 80 plus up
	 * to 20.
	 */
	public static final int TWO_ODDS_ROBOT_RAN_TAKE_SCORE = 20;
	public static final int FIVE_ODDS_ROBOT_RAN_TAKE_SCORE = 50;
	public static final int TEN_ODDS_ROBOT_RAN_TAKE_SCORE = 100;
}
