package com.context;

/**
 * 错误提示（客户端直接显示）
 */
public class ErrorCode {
	/** 未登录 */
	public static final String Error_000002 = "请先登录";
	/** 房间不存在 */
	public static final String Error_000005 = "房间不存在";
	/** 积分不足 */
	public static final String Error_000014 = "积分不足";
	/** 只有房主可以解散房间 */
	public static final String Error_000031 = "只有房主可以解散房间";
	/** 没有坐下 */
	public static final String Error_000035 = "您还没有坐下";
	/** 游戏中补充带入，下局生效 */
	public static final String Error_000041 = "游戏进行中，补充的带入将在下一局生效";
	/** 游戏中不能离开 */
	public static final String Error_000043 = "游戏进行中，不能离开房间";
	/** 不能分牌 */
	public static final String Error_000045 = "现在不能分牌";
	/** 带入不足被起立 */
	public static final String Error_000046 = "带入积分不足，已为您起立";
	/** 本局结束后起立 */
	public static final String Error_000047 = "游戏进行中，本局结束后为您起立";
	/** 房间即将结束 */
	public static final String Error_000051 = "房间还有3分钟结束";
	/** 可用余额不足 */
	public static final String Error_000052 = "可用余额不足";
	/** 角色不存在 */
	public static final String Error_000055 = "用户不存在，请重新登录";
	/** 房间号不存在 */
	public static final String Error_000058 = "房间号不存在";
	/** 敲的分数不足 */
	public static final String Error_000067 = "带入积分不足，不能敲";
}
