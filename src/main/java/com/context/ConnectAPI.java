/*
 * Defines the integer protocol numbers. Request codes run without gaps from 1001 to 1059 and
 * response codes from 2001 to 2075, so the thousands digit separates the two ranges. Response
 * codes are numbered in the ASCII order of their constant names, not in request order. As a
 * result, a request and the response sharing its name stem sit no fixed distance apart.
 * Avatar.response puts one of these numbers into each outgoing MsgResponse as its protocol id.
 */
package com.context;

/**
 * 协议号：请求号 1xxx，响应号 2xxx
 */
public class ConnectAPI {

	/* ---------------- 请求 ---------------- */
	/** 登录，body=账号uuid */
	public static final int LOGIN_REQUEST = 1001;
	/** 切换界面，body="interfaceIndex:beiLvType" */
	public static final int INTERFACE_INDEX_REQUEST = 1002;
	/** 加入房间，body=房间号 */
	public static final int JOIN_ROOM_REQUEST = 1003;
	/** 创建房间，body=RoomVO JSON */
	public static final int CREATE_ROOM_REQUEST = 1004;
	/** 按房间号查找并加入，body=房间号 */
	public static final int FIND_PLAYER_ROOM_REQUEST = 1005;
	/** 我进入过的房间 */
	public static final int PLAYERROOMSELECT_REQUEST = 1006;
	/** 房间奖池 */
	public static final int GET_BONUS_POOLS_ROOM_REQUEST = 1007;
	/** 房间芒果池 */
	public static final int GET_MANGO_ROOM_REQUEST = 1008;
	/** 离开房间 */
	public static final int OUT_ROOM_REQUEST = 1009;
	/** 解散房间 */
	public static final int DISSOLVE_ROOM_REQUEST = 1010;
	/** 断线重连的牌桌信息 */
	public static final int RETURN_ONLINE_REQUEST = 1011;
	/** 断线重连的手牌 */
	public static final int LOGIN_RETURN_CARD_REQUEST = 1012;
	/** 实时战绩 */
	public static final int REALTIMERECORD_REQUEST = 1013;
	/** 在线状态 */
	public static final int CHECK_PLAYER_ON_LINE_STATUS_REQUEST = 1014;
	/** 距离 */
	public static final int CLOSERANGE_REQUEST = 1015;
	/** 某一局的记录，body=局数 */
	public static final int GAMEROUNDINFO_REQUEST = 1016;
	/** 坐下（判断是否需要带入），body=座位号 */
	public static final int JUDGE_IS_NEED_ADD_DUSPAN_REQUEST = 1017;
	/** 带入坐下，body="seatIndex:amount" */
	public static final int SITDOWN_REQUEST = 1018;
	/** 站起/留座，body=0站起 1留座 */
	public static final int STAND_REQUEST = 1019;
	/** 取消留座 */
	public static final int CANCEL_RESERVED_REQUEST = 1020;
	/** 中途补充带入，body=金额 */
	public static final int ADDDUSTPAN_REQUEST = 1021;
	/** 带入不足 */
	public static final int DUSTPANNOTENOUGH_REQUEST = 1022;
	/** 下注，body="type:score" */
	public static final int SHOUT_SCORES_OPERATION_REQUEST = 1023;
	/** 分牌，body="a,b,c,d" */
	public static final int DISASSEMBLE_REQUEST = 1024;
	/** 预选修/丢，body=type */
	public static final int XIUORDIU_REQUEST = 1025;
	/** 取消预选，body=type */
	public static final int CANCELTHEXIUORDIU_REQUEST = 1026;
	/** 延时，body=type */
	public static final int OPERATIONTIMEDELAY_REQUEST = 1027;
	/** 聊天/表情，body=JSON */
	public static final int MESSAGEBOX_REQUEST = 1028;
	/** 结束亮牌，body=type */
	public static final int GAME_OVER_OPEN_CARD_REQUEST = 1029;
	/** 有牌的玩家 */
	public static final int GET_ALL_HAVE_CARD_PLAYER_REQUEST = 1030;
	/** 指定牌提示 */
	public static final int SPECIFY_CRAD_HINT_REQUEST = 1031;
	/** 指定牌，body=JSON数组 */
	public static final int SPECIFY_CRAD_REQUEST = 1032;
	/** 换四/戳牌报名 */
	public static final int OPEN_FOUR_CARD_REQUEST = 1033;
	/** 是否有上级 */
	public static final int CHECK_IS_HAVE_SUPERIOR_REQUEST = 1034;
	/** 填写邀请码，body=邀请码 */
	public static final int FILL_IN_INVITATION_CODE_REQUEST = 1035;
	/** 代理等级 */
	public static final int GET_AGENT_GRADE_REQUEST = 1036;
	/** 分红余额 */
	public static final int GET_DIVIDEND_BALANCE_REQUEST = 1037;
	/** 代理信息 */
	public static final int GET_AGENT_ACCOUNT_INFORMATION_REQUEST = 1038;
	/** 提取分红 */
	public static final int EXTRACT_DIVIDEND_REQUEST = 1039;
	/** 分享内容 */
	public static final int GET_SHARE_CONTENT_REQUEST = 1040;
	/** 奖池分红信息 */
	public static final int GET_BOUNS_POOL_DIVIDEND_INFORMATION_REQUEST = 1041;
	/** 分红提取记录 */
	public static final int GET_DIVIDEND_EXTRACT_RECORD_REQUEST = 1042;
	/** 我的下级，body={pagination,searchContent} */
	public static final int GET_MY_SUBORDINATE_PLAYER_REQUEST = 1043;
	/** 设为代理，body=uuid */
	public static final int SET_PLAYER_TO_AGENT_REQUEST = 1044;
	/** 分红明细，body={pagination,grade} */
	public static final int GET_DIVIDEND_DETAILED_REQUEST = 1045;
	/** 代理收益，body=revenueType */
	public static final int GET_AGENT_ACCOUNT_REVENUE_INFORMATION_REQUEST = 1046;
	/** 玩家信息，body=uuid */
	public static final int GET_PLAYER_BASE_INFO_REQUEST = 1047;
	/** 赠送记录 */
	public static final int GET_ZENGSPNG_RECORD_REQUEST = 1048;
	/** 赠送，body={uuid,jine} */
	public static final int ZENGSONG_REQUEST = 1049;
	/** 提现，body={money} */
	public static final int REMAINING_SUM_REQUEST = 1050;
	/** 充值提现记录 */
	public static final int GET_CHONGZHI_TIXIAN_RECORD_REQUEST = 1051;
	/** 房间总结算，body=房间号 */
	public static final int GETTOTALBALANCE_REQUEST = 1052;
	/** 月战绩，body={year,month,currentPage} */
	public static final int STANDINGS_REQUEST = 1053;
	/** 房间战绩，body=房间号 */
	public static final int MSG_STANDINGS_REQUEST = 1054;
	/** 手数排行，body=皮子 */
	public static final int FIND_HANDNUMBER_FIRST_SOMEPIZI_REQUEST = 1055;
	/** 后台：奖池变更通知 */
	public static final int HOST_BONUS_POOLS_UPDATE_REQUEST = 1056;
	/** 后台：解散房间 */
	public static final int HOST_DISSOLUTION_ROOM_REQUEST = 1057;
	/** 后台：查询带入分 */
	public static final int HOST_GET_BRING_IN_SCORE_REQUEST = 1058;
	/** 后台：提现审核通知 */
	public static final int HOST_WITHDRAWAL_NOTICE_REQUEST = 1059;

	/* ---------------- 响应 ---------------- */
	public static final int ADDDUSTPAN_RESPONSE = 2001;
	/**
	 * No request constant carries the BACK_LOGIN stem. This takes 2002 only because it sorts after
	 * ADDDUSTPAN_RESPONSE, which holds 2001 even though ADDDUSTPAN_REQUEST is 1021.
	 */
	public static final int BACK_LOGIN_RESPONSE = 2002;
	public static final int BANKER_STARTGAME_RESPONSE = 2003;
	public static final int BECOME_AGENT_NOTIFICATIONO_RESPONSE = 2004;
	public static final int BEGINDISASSEMBLE_RESPONSE = 2005;
	public static final int BUTTONTONOTIFY_RESPONSE = 2006;
	/**
	 * Shares its stem with CANCELTHEXIUORDIU_REQUEST (1026) yet sits at 2007, so adding 1000 to a
	 * request code does not give its response code.
	 */
	public static final int CANCELTHEXIUORDIU_RESPONSE = 2007;
	public static final int CARD_TYPE_REBATE_INFORM_RESPONSE = 2008;
	public static final int CHECK_IS_HAVE_SUPERIOR_RESPONSE = 2009;
	public static final int CHECK_PLAYER_ON_LINE_STATUS_RESPONSE = 2010;
	public static final int CHUO_CARD_RESPONSE = 2011;
	/**
	 * CLOSERANGE shows the offset can fall below 1000: request 1015 against response 2012, a gap
	 * of 997.
	 */
	public static final int CLOSERANGE_RESPONSE = 2012;
	public static final int DISSOLVE_ROOM_RESPONSE = 2013;
	public static final int DUSTPANNOTENOUGH_RESPONSE = 2014;
	/**
	 * Sits at 2015 only through its alphabetical place between DUSTPANNOTENOUGH_RESPONSE and
	 * EXTRACT_DIVIDEND_RESPONSE; nothing in the number itself marks it as an error code.
	 */
	public static final int ERROR_RESPONSE = 2015;
	public static final int EXTRACT_DIVIDEND_RESPONSE = 2016;
	public static final int FILL_IN_INVITATION_CODE_RESPONSE = 2017;
	public static final int FINDALLSYSTEMROOM_RESPONSE = 2018;
	public static final int FIND_HANDNUMBER_FIRST_SOMEPIZI_RESPONSE = 2019;
	/**
	 * GAMEROUNDINFO pairs request 1016 with 2020, a gap of 1004, while GAME_OVER_OPEN_CARD on the
	 * next line pairs 1029 with 2021, a gap of 992.
	 */
	public static final int GAMEROUNDINFO_RESPONSE = 2020;
	public static final int GAME_OVER_OPEN_CARD_RESPONSE = 2021;
	public static final int GETTOTALBALANCE_RESPONSE = 2022;
	public static final int GET_AGENT_ACCOUNT_INFORMATION_RESPONSE = 2023;
	public static final int GET_AGENT_ACCOUNT_REVENUE_INFORMATION_RESPONSE = 2024;
	public static final int GET_AGENT_GRADE_RESPONSE = 2025;
	public static final int GET_ALL_HAVE_CARD_PLAYER_RESPONSE = 2026;
	/**
	 * The GET_BONUS_POOLS_ROOM stem pairs request 1007 with 2027, a gap of 1020, so each pair's
	 * numbers must be looked up by name.
	 */
	public static final int GET_BONUS_POOLS_ROOM_RESPONSE = 2027;
	public static final int GET_BOUNS_POOL_DIVIDEND_INFORMATION_RESPONSE = 2028;
	public static final int GET_CHONGZHI_TIXIAN_RECORD_RESPONSE = 2029;
	public static final int GET_DIVIDEND_BALANCE_RESPONSE = 2030;
	public static final int GET_DIVIDEND_DETAILED_RESPONSE = 2031;
	public static final int GET_DIVIDEND_EXTRACT_RECORD_RESPONSE = 2032;
	public static final int GET_MANGO_ROOM_RESPONSE = 2033;
	public static final int GET_MY_SUBORDINATE_PLAYER_RESPONSE = 2034;
	public static final int GET_PLAYER_BASE_INFO_RESPONSE = 2035;
	public static final int GET_SHARE_CONTENT_RESPONSE = 2036;
	public static final int GET_ZENGSPNG_RECORD_RESPONSE = 2037;
	/**
	 * Two codes carry the JOIN_ROOM stem, 2038 and 2039, against the single JOIN_ROOM_REQUEST
	 * 1003, so anything dispatching on response numbers must recognise both separately.
	 */
	public static final int JOIN_ROOM_NOICE = 2038;
	public static final int JOIN_ROOM_RESPONSE = 2039;
	public static final int JUGE_NEED_ADD_DUSPAN_RESPONSE = 2040;
	public static final int LOGIN_RETURN_CARD_RESPONSE = 2041;
	public static final int MSG_STANDINGS_RESPONSE = 2042;
	/**
	 * Written in mixed case, so under ASCII ordering it comes after MSG_STANDINGS_RESPONSE: the
	 * uppercase S (83) sorts before the lowercase e (101). That is why it takes 2043.
	 */
	public static final int MessageBox_Notice = 2043;
	public static final int OPERATIONTIMEDELAY_RESPONSE = 2044;
	public static final int OTHER_BACK_LOGIN_RESPONSE = 2045;
	public static final int OUT_ROOM_RESPONSE = 2046;
	public static final int PARTAKE_REPONSE_DATA = 2047;
	public static final int PARTOVER_RESPONSE = 2048;
	public static final int PERSPECTIVERES_RESPONSE = 2049;
	public static final int PICKCARD_DEH_CHUO_CARD_RESPONSE = 2050;
	public static final int PICKCARD_DEH_RESPONSE = 2051;
	public static final int PLAYERROOMSELECT_RESPONSE = 2052;
	public static final int PLAYER_SIT_DOWN_INFORM_RESPONSE = 2053;
	public static final int REALTIMERECORD_RESPONSE = 2054;
	public static final int REMAINING_SUM_RESPONSE = 2055;
	public static final int RESERVEDEND_RESPONSE = 2056;
	public static final int RETURN_ONLINE_RESPONSE = 2057;
	/**
	 * Avatar.updateRoomCard sends this code with a body of the player's balance as decimal text,
	 * clamped at zero by AccountManage.getGoldNotBelowZero. For example, a balance of -5 is sent
	 * as "0.0".
	 */
	public static final int ROOMCARDCHANGER_RESPONSE = 2058;
	public static final int ROOM_PLAYCARD_QIECARD_RESPONSE = 2059;
	public static final int ROOM_PLAY_GET_NAXTCARDS_RESPONSE = 2060;
	public static final int SELECTMONEYPOOL_RESPONSE = 2061;
	public static final int SELECT_DISTANCE_ME_RESPONSE = 2062;
	public static final int SEPARATE_CARD_SUCCEED_RESPONSE = 2063;
	public static final int SET_PLAYER_TO_AGENT_RESPONSE = 2064;
	/**
	 * Pairs by stem with SHOUT_SCORES_OPERATION_REQUEST 1023, a gap of 1042.
	 */
	public static final int SHOUT_SCORES_OPERATION_RESPONSE = 2065;
	public static final int SITDOWN_RESPONSE = 2066;
	/**
	 * The HINT variant sorts before the plain one because H precedes R after the shared
	 * SPECIFY_CRAD_ prefix, giving 2067 and 2068. This matches the order of requests 1031 and
	 * 1032.
	 */
	public static final int SPECIFY_CRAD_HINT_RESPONSE = 2067;
	public static final int SPECIFY_CRAD_RESPONSE = 2068;
	public static final int STAND_RESPONSE = 2069;
	public static final int STARTGAME_DEH_RESPONSE = 2070;
	public static final int TOTALOVER_RESPONSE = 2071;
	public static final int UPDATE_ROOM_THROW_RESPONSE = 2072;
	public static final int XIUORDIU_RESPONSE = 2073;
	public static final int YESORNO_OPENFOUR_RESPONSE = 2074;
	/**
	 * Last code of the unbroken 2001..2075 block. Inserting a new response at its alphabetical
	 * place would shift this and every later number up by one, which a peer still using the old
	 * values would misread.
	 */
	public static final int ZENGSONG_RESPONSE = 2075;
}
