/*
 * Maps each request protocol number to the single MsgProcessor instance that handles it. The table
 * is filled once in a static initializer, when the class is first used, and get is only a read
 * afterwards. There is no registration at run time, so a new request needs its own line in the
 * static block. The same processor object serves every session's requests, so any field a
 * processor keeps is shared by all players.
 */
package com.evvitia.gameserver.msg.processor.common;

import com.context.ConnectAPI;
import com.evvitia.gameserver.msg.processor.agent.CheckIsHaveSuperiorProcessor;
import com.evvitia.gameserver.msg.processor.agent.ExtractDividendProcessor;
import com.evvitia.gameserver.msg.processor.agent.FillInInvitationCodeProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetAgentAccountInformationProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetAgentAccountRevenueInformationProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetAgentGradeProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetBounsPoolDividendInformationProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetDividendBalanceProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetDividendDetailedProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetDividendExtractRecordProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetMySubordinatePlayerProcessor;
import com.evvitia.gameserver.msg.processor.agent.GetShareContentProcessor;
import com.evvitia.gameserver.msg.processor.agent.SetPlayerToAgentProcessor;
import com.evvitia.gameserver.msg.processor.dingerhong.judgeisneedaddduspan.JudgeIsNeedAddDuspanProcessor;
import com.evvitia.gameserver.msg.processor.handNumber.SelectPiziHandNumberProcessor;
import com.evvitia.gameserver.msg.processor.host.HostBonusPoolsMoneyUpdateNoticeMsgProcessor;
import com.evvitia.gameserver.msg.processor.host.HostDissolutionRoomMsgProcessor;
import com.evvitia.gameserver.msg.processor.host.HostGetAccountBringInScoreMsgProcessor;
import com.evvitia.gameserver.msg.processor.host.HostWithdrawalNoticeMsgProcessor;
import com.evvitia.gameserver.msg.processor.login.InterfaceIndexProcessor;
import com.evvitia.gameserver.msg.processor.login.LoginProcessor;
import com.evvitia.gameserver.msg.processor.money.GetChongzhiTixianRecordProcessor;
import com.evvitia.gameserver.msg.processor.money.GetPlayerBaseInfoProcessor;
import com.evvitia.gameserver.msg.processor.money.GetZengsongRecordProcessor;
import com.evvitia.gameserver.msg.processor.money.RemainingSumProcessor;
import com.evvitia.gameserver.msg.processor.money.ZengsongProcessor;
import com.evvitia.gameserver.msg.processor.room.CheckPlayerOnLineStatusProcessor;
import com.evvitia.gameserver.msg.processor.room.CloseRangeProcessor;
import com.evvitia.gameserver.msg.processor.room.CreateRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.DissolveRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.FindPlayerRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.GameRoundInfoProcessor;
import com.evvitia.gameserver.msg.processor.room.GetBonusPoolsRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.GetMangoRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.JoinRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.LoginReturnCardProcessor;
import com.evvitia.gameserver.msg.processor.room.OutRoomProcessor;
import com.evvitia.gameserver.msg.processor.room.PlayerRoomSelectProcessor;
import com.evvitia.gameserver.msg.processor.room.RealTimeRecordProcessor;
import com.evvitia.gameserver.msg.processor.room.ReturnOnlineProcessor;
import com.evvitia.gameserver.msg.processor.standings.StandingsMsgProcessor;
import com.evvitia.gameserver.msg.processor.standings.StandingsMsgProcessorSearch;
import com.evvitia.gameserver.msg.processor.table.AddDustpanProcessor;
import com.evvitia.gameserver.msg.processor.table.CancelReservedProcessor;
import com.evvitia.gameserver.msg.processor.table.CancelTheXiuOrDiuProcessor;
import com.evvitia.gameserver.msg.processor.table.DisassembleProcessor;
import com.evvitia.gameserver.msg.processor.table.DustpanNotEnoughProcessor;
import com.evvitia.gameserver.msg.processor.table.GameOverOpenCardProcessor;
import com.evvitia.gameserver.msg.processor.table.GetAllHaveCardPlayerProcessor;
import com.evvitia.gameserver.msg.processor.table.MessageBoxProcessor;
import com.evvitia.gameserver.msg.processor.table.OpenFourCardProcessor;
import com.evvitia.gameserver.msg.processor.table.OperationTimeDelayProcessor;
import com.evvitia.gameserver.msg.processor.table.ShoutScoresOperationProcessor;
import com.evvitia.gameserver.msg.processor.table.SitDownProcessor;
import com.evvitia.gameserver.msg.processor.table.SpecifyCradHintProcessor;
import com.evvitia.gameserver.msg.processor.table.SpecifyCradProcessor;
import com.evvitia.gameserver.msg.processor.table.StandProcessor;
import com.evvitia.gameserver.msg.processor.table.XiuOrDiuProcessor;
import com.evvitia.gameserver.msg.processor.totalbalance.TotalBalanceProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议号 → 处理器（每个请求号一个实例，处理器无状态）
 */
public class MsgProcessorRegistry {
	/**
	 * A plain HashMap is written only inside the static block. Class initialization finishes
	 * before any other thread can call get, so readers see the full table without locking. Writing
	 * to it anywhere else would lose that guarantee.
	 */
	private static final Map<Integer, MsgProcessor> PROCESSORS = new HashMap<>();

	static {
		// Keys are the int values of ConnectAPI constants. If two constants hold the same number,
		// the later put replaces the earlier processor with no error, so a new constant needs a
		// number no other line in this block uses.
		PROCESSORS.put(ConnectAPI.LOGIN_REQUEST, new LoginProcessor());
		PROCESSORS.put(ConnectAPI.INTERFACE_INDEX_REQUEST, new InterfaceIndexProcessor());
		PROCESSORS.put(ConnectAPI.JOIN_ROOM_REQUEST, new JoinRoomProcessor());
		PROCESSORS.put(ConnectAPI.CREATE_ROOM_REQUEST, new CreateRoomProcessor());
		PROCESSORS.put(ConnectAPI.FIND_PLAYER_ROOM_REQUEST, new FindPlayerRoomProcessor());
		PROCESSORS.put(ConnectAPI.PLAYERROOMSELECT_REQUEST, new PlayerRoomSelectProcessor());
		PROCESSORS.put(ConnectAPI.GET_BONUS_POOLS_ROOM_REQUEST, new GetBonusPoolsRoomProcessor());
		PROCESSORS.put(ConnectAPI.GET_MANGO_ROOM_REQUEST, new GetMangoRoomProcessor());
		PROCESSORS.put(ConnectAPI.OUT_ROOM_REQUEST, new OutRoomProcessor());
		PROCESSORS.put(ConnectAPI.DISSOLVE_ROOM_REQUEST, new DissolveRoomProcessor());
		PROCESSORS.put(ConnectAPI.RETURN_ONLINE_REQUEST, new ReturnOnlineProcessor());
		PROCESSORS.put(ConnectAPI.LOGIN_RETURN_CARD_REQUEST, new LoginReturnCardProcessor());
		PROCESSORS.put(ConnectAPI.REALTIMERECORD_REQUEST, new RealTimeRecordProcessor());
		PROCESSORS.put(ConnectAPI.CHECK_PLAYER_ON_LINE_STATUS_REQUEST, new CheckPlayerOnLineStatusProcessor());
		PROCESSORS.put(ConnectAPI.CLOSERANGE_REQUEST, new CloseRangeProcessor());
		PROCESSORS.put(ConnectAPI.GAMEROUNDINFO_REQUEST, new GameRoundInfoProcessor());
		PROCESSORS.put(ConnectAPI.JUDGE_IS_NEED_ADD_DUSPAN_REQUEST, new JudgeIsNeedAddDuspanProcessor());
		PROCESSORS.put(ConnectAPI.SITDOWN_REQUEST, new SitDownProcessor());
		PROCESSORS.put(ConnectAPI.STAND_REQUEST, new StandProcessor());
		PROCESSORS.put(ConnectAPI.CANCEL_RESERVED_REQUEST, new CancelReservedProcessor());
		PROCESSORS.put(ConnectAPI.ADDDUSTPAN_REQUEST, new AddDustpanProcessor());
		PROCESSORS.put(ConnectAPI.DUSTPANNOTENOUGH_REQUEST, new DustpanNotEnoughProcessor());
		PROCESSORS.put(ConnectAPI.SHOUT_SCORES_OPERATION_REQUEST, new ShoutScoresOperationProcessor());
		PROCESSORS.put(ConnectAPI.DISASSEMBLE_REQUEST, new DisassembleProcessor());
		PROCESSORS.put(ConnectAPI.XIUORDIU_REQUEST, new XiuOrDiuProcessor());
		PROCESSORS.put(ConnectAPI.CANCELTHEXIUORDIU_REQUEST, new CancelTheXiuOrDiuProcessor());
		PROCESSORS.put(ConnectAPI.OPERATIONTIMEDELAY_REQUEST, new OperationTimeDelayProcessor());
		PROCESSORS.put(ConnectAPI.MESSAGEBOX_REQUEST, new MessageBoxProcessor());
		PROCESSORS.put(ConnectAPI.GAME_OVER_OPEN_CARD_REQUEST, new GameOverOpenCardProcessor());
		PROCESSORS.put(ConnectAPI.GET_ALL_HAVE_CARD_PLAYER_REQUEST, new GetAllHaveCardPlayerProcessor());
		PROCESSORS.put(ConnectAPI.SPECIFY_CRAD_HINT_REQUEST, new SpecifyCradHintProcessor());
		PROCESSORS.put(ConnectAPI.SPECIFY_CRAD_REQUEST, new SpecifyCradProcessor());
		PROCESSORS.put(ConnectAPI.OPEN_FOUR_CARD_REQUEST, new OpenFourCardProcessor());
		// This entry and the next twelve are the agent handlers. Each one calls checkAvatar itself
		// and then delegates to the AgentAccountManage singleton, which fits their
		// INotAuthProcessor marker.
		PROCESSORS.put(ConnectAPI.CHECK_IS_HAVE_SUPERIOR_REQUEST, new CheckIsHaveSuperiorProcessor());
		// The body must be a bare decimal int, and anything else makes process throw a
		// NumberFormatException.
		PROCESSORS.put(ConnectAPI.FILL_IN_INVITATION_CODE_REQUEST, new FillInInvitationCodeProcessor());
		// The body is ignored, and the answer depends only on the caller's avatar. The same holds
		// for the superior check, dividend balance, account information, dividend extraction,
		// share content, bonus pool dividend and extraction record entries.
		PROCESSORS.put(ConnectAPI.GET_AGENT_GRADE_REQUEST, new GetAgentGradeProcessor());
		PROCESSORS.put(ConnectAPI.GET_DIVIDEND_BALANCE_REQUEST, new GetDividendBalanceProcessor());
		PROCESSORS.put(ConnectAPI.GET_AGENT_ACCOUNT_INFORMATION_REQUEST, new GetAgentAccountInformationProcessor());
		// The withdrawn amount cannot come from the request, since only the avatar is passed on.
		PROCESSORS.put(ConnectAPI.EXTRACT_DIVIDEND_REQUEST, new ExtractDividendProcessor());
		PROCESSORS.put(ConnectAPI.GET_SHARE_CONTENT_REQUEST, new GetShareContentProcessor());
		PROCESSORS.put(ConnectAPI.GET_BOUNS_POOL_DIVIDEND_INFORMATION_REQUEST, new GetBounsPoolDividendInformationProcessor());
		PROCESSORS.put(ConnectAPI.GET_DIVIDEND_EXTRACT_RECORD_REQUEST, new GetDividendExtractRecordProcessor());
		// The body is JSON. A missing pagination becomes 0, and a missing searchContent becomes an
		// empty string before the manager call.
		PROCESSORS.put(ConnectAPI.GET_MY_SUBORDINATE_PLAYER_REQUEST, new GetMySubordinatePlayerProcessor());
		// The body is the subordinate's uuid as a decimal int, parsed like the invitation code, so
		// a bad body throws.
		PROCESSORS.put(ConnectAPI.SET_PLAYER_TO_AGENT_REQUEST, new SetPlayerToAgentProcessor());
		// JSON body whose pagination and grade are both read with getIntValue, so an absent field
		// goes on as 0.
		PROCESSORS.put(ConnectAPI.GET_DIVIDEND_DETAILED_REQUEST, new GetDividendDetailedProcessor());
		// The body is the revenue type as a bare decimal int, such as "2". Any other text throws a
		// NumberFormatException.
		PROCESSORS.put(ConnectAPI.GET_AGENT_ACCOUNT_REVENUE_INFORMATION_REQUEST, new GetAgentAccountRevenueInformationProcessor());
		PROCESSORS.put(ConnectAPI.GET_PLAYER_BASE_INFO_REQUEST, new GetPlayerBaseInfoProcessor());
		PROCESSORS.put(ConnectAPI.GET_ZENGSPNG_RECORD_REQUEST, new GetZengsongRecordProcessor());
		PROCESSORS.put(ConnectAPI.ZENGSONG_REQUEST, new ZengsongProcessor());
		PROCESSORS.put(ConnectAPI.REMAINING_SUM_REQUEST, new RemainingSumProcessor());
		PROCESSORS.put(ConnectAPI.GET_CHONGZHI_TIXIAN_RECORD_REQUEST, new GetChongzhiTixianRecordProcessor());
		PROCESSORS.put(ConnectAPI.GETTOTALBALANCE_REQUEST, new TotalBalanceProcessor());
		// These two keys must stay distinct. If the two standings constants held the same value,
		// only StandingsMsgProcessorSearch would remain in the table.
		PROCESSORS.put(ConnectAPI.STANDINGS_REQUEST, new StandingsMsgProcessor());
		PROCESSORS.put(ConnectAPI.MSG_STANDINGS_REQUEST, new StandingsMsgProcessorSearch());
		PROCESSORS.put(ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_REQUEST, new SelectPiziHandNumberProcessor());
		PROCESSORS.put(ConnectAPI.HOST_BONUS_POOLS_UPDATE_REQUEST, new HostBonusPoolsMoneyUpdateNoticeMsgProcessor());
		PROCESSORS.put(ConnectAPI.HOST_DISSOLUTION_ROOM_REQUEST, new HostDissolutionRoomMsgProcessor());
		PROCESSORS.put(ConnectAPI.HOST_GET_BRING_IN_SCORE_REQUEST, new HostGetAccountBringInScoreMsgProcessor());
		PROCESSORS.put(ConnectAPI.HOST_WITHDRAWAL_NOTICE_REQUEST, new HostWithdrawalNoticeMsgProcessor());
	}

	/** 请求号对应的处理器，未知请求号为 null */
	public static MsgProcessor get(int protocolId) {
		// The int is boxed for the lookup and matched by value. Nothing here replies for an
		// unknown number, so the caller must handle null before calling process.
		return PROCESSORS.get(protocolId);
	}
}
