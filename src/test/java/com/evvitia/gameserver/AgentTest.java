/*
 * Integration tests for the agent requests, run against a server that ServerTestBase starts after
 * two agents are seeded straight into the database. Helpers build fixtures through real requests:
 * bound makes a player and binds him with an invitation code, newAgent binds a player under the
 * type-2 agent and has that agent open his agency, and inviteCode reads the code the server then
 * assigned. Each test creates its own fresh players, while top and agent are shared by all tests.
 * Assertions check both the response frames and the rows the server wrote.
 */
package com.evvitia.gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.manager.AgentAccountManage;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Agents (requests 1034..1046): invitation codes, grade and team, dividends and their withdrawal, the daily pool dividend.
 */
public class AgentTest extends ServerTestBase {
	/**
	 * Fixed invitation codes of the two seeded agents, sent as request bodies by bound and by the
	 * tests.
	 */
	private static final int TOP_CODE = 111111, AGENT_CODE = 222222;
	/** 全民代理 (type 1) and its agent of type 2. */
	private static int top, agent;

	/** AgentAccountManage.init() loads agents at start: they must be in the database before the server starts. */
	@BeforeClass
	public static void startServer() throws Exception {
		// newAccount's first argument is the starting balance and the second the isGame flag, so
		// both agents start with balance 0.
		top = newAccount(0, "0");
		agent = newAccount(0, "0");
		// top is inserted as type 1 and agent as type 2, each with his fixed code.
		sql("INSERT INTO agent_account (account_uuid, type, invite_code) VALUES (?, 1, ?), (?, 2, ?)", top, TOP_CODE, agent, AGENT_CODE);
		// myspread records who invited whom: top is listed as his own inviter, and agent as
		// invited by top, forming the chain that commission climbs.
		sql("INSERT INTO myspread (be_invite_player_account_uuid, invite_palyer_account_uuid, invite_code) VALUES (?, ?, ?), (?, ?, ?)",
				top, top, TOP_CODE, agent, top, TOP_CODE);
		ServerTestBase.startServer();
	}

	/**
	 * Sends the body as its decimal string and blocks for the first frame with the response code,
	 * so an invitation code goes as "222222".
	 */
	private static String text(Client c, int request, Object body, int response) throws Exception {
		c.send(request, String.valueOf(body));
		return c.await(response);
	}

	/**
	 * Parses that frame as a JSON object, for the requests that answer in JSON rather than a bare
	 * code.
	 */
	private static JSONObject json(Client c, int request, Object body, int response) throws Exception {
		return JSONObject.parseObject(text(c, request, body, response));
	}

	/** A new player bound to that invitation code. */
	private static int bound(int code) throws Exception {
		int uuid = newAccount(0, "0");
		try (Client c = Client.login(uuid)) {
			// 1 is the success answer to binding; the connection closes before the uuid is
			// returned.
			assertEquals("1", text(c, FILL_IN_INVITATION_CODE_REQUEST, code, FILL_IN_INVITATION_CODE_RESPONSE));
		}
		return uuid;
	}

	/** A new type-3 agent: a player bound to the type-2 agent, who opens his agency. */
	private static int newAgent() throws Exception {
		int uuid = bound(AGENT_CODE);
		try (Client a = Client.login(agent)) {
			// resultType 1 means the agent opened the agency, after which agent_account holds the
			// player as type 3.
			assertEquals(1, json(a, SET_PLAYER_TO_AGENT_REQUEST, uuid, SET_PLAYER_TO_AGENT_RESPONSE).getIntValue("resultType"));
		}
		return uuid;
	}

	private static int inviteCode(int uuid) throws Exception {
		// When no row matches, the cast of null passes but intValue throws NullPointerException,
		// so call this only for agents.
		return ((Number) query("SELECT invite_code FROM agent_account WHERE account_uuid = ?", uuid)).intValue();
	}

	@Test
	public void playerBindsByInvitationCode() throws Exception {
		int p = newAccount(0, "0");
		try (Client c = Client.login(p)) {
			// 2 before binding means no superior; after a successful bind the same request answers
			// 1.
			assertEquals("2", text(c, CHECK_IS_HAVE_SUPERIOR_REQUEST, "", CHECK_IS_HAVE_SUPERIOR_RESPONSE));
			// 999 matches no code and is answered 2; binding to AGENT_CODE gives 1, and a later
			// bind to another code is answered 3 and leaves the first superior in place, as the
			// myspread check below shows.
			assertEquals("2", text(c, FILL_IN_INVITATION_CODE_REQUEST, 999, FILL_IN_INVITATION_CODE_RESPONSE));
			assertEquals("1", text(c, FILL_IN_INVITATION_CODE_REQUEST, AGENT_CODE, FILL_IN_INVITATION_CODE_RESPONSE));
			assertEquals("3", text(c, FILL_IN_INVITATION_CODE_REQUEST, TOP_CODE, FILL_IN_INVITATION_CODE_RESPONSE));
			assertEquals("1", text(c, CHECK_IS_HAVE_SUPERIOR_REQUEST, "", CHECK_IS_HAVE_SUPERIOR_RESPONSE));
		}
		assertEquals(agent, ((Number) query("SELECT invite_palyer_account_uuid FROM myspread WHERE be_invite_player_account_uuid = ?", p)).intValue());
	}

	@Test
	public void agentOpensAgencyForHisSubordinate() throws Exception {
		int q = bound(AGENT_CODE);
		int stranger = bound(TOP_CODE);
		try (Client a = Client.login(agent); Client cq = Client.login(q)) {
			// stranger is bound to top, not to agent, so agent may not open his agency: resultType
			// 4.
			assertEquals(4, json(a, SET_PLAYER_TO_AGENT_REQUEST, stranger, SET_PLAYER_TO_AGENT_RESPONSE).getIntValue("resultType"));
			JSONObject answer = json(a, SET_PLAYER_TO_AGENT_REQUEST, q, SET_PLAYER_TO_AGENT_RESPONSE);
			assertEquals(1, answer.getIntValue("resultType"));
			assertEquals(q, answer.getIntValue("accountUuid"));
			// The new agent's own connection is told, with body "3", the same value later found in
			// agent_account.type.
			assertEquals("3", cq.await(BECOME_AGENT_NOTIFICATIONO_RESPONSE));
			// Asking again for someone who is already an agent gives 3.
			assertEquals(3, json(a, SET_PLAYER_TO_AGENT_REQUEST, q, SET_PLAYER_TO_AGENT_RESPONSE).getIntValue("resultType"));
		}
		assertEquals(3, ((Number) query("SELECT type FROM agent_account WHERE account_uuid = ?", q)).intValue());
	}

	@Test
	public void agentReadsGradeTeamSubordinatesAndShare() throws Exception {
		// q is a type-3 agent with two players bound by his code today, which the totals and today
		// counts below rely on.
		int q = newAgent();
		int code = inviteCode(q);
		int x = bound(code);
		bound(code);
		try (Client c = Client.login(q)) {
			JSONObject grade = json(c, GET_AGENT_GRADE_REQUEST, "", GET_AGENT_GRADE_RESPONSE);
			assertEquals(1, grade.getIntValue("resultType"));
			assertEquals(3, grade.getIntValue("agentGrade"));

			JSONObject info = json(c, GET_AGENT_ACCOUNT_INFORMATION_REQUEST, "", GET_AGENT_ACCOUNT_INFORMATION_RESPONSE);
			assertEquals(1, info.getIntValue("resultType"));
			// The inviter reported is agent, because newAgent binds through AGENT_CODE.
			assertEquals(agent, info.getIntValue("invitePalyerAccountUuid"));
			assertEquals(code, info.getIntValue("inviteCode"));
			assertEquals(2, info.getIntValue("subordinateAll"));
			assertEquals(2, info.getIntValue("subordinateAddTodayAll"));

			JSONObject share = json(c, GET_SHARE_CONTENT_REQUEST, "", GET_SHARE_CONTENT_RESPONSE);
			// shareType 1 for an agent sharing his own code; a bound player gets 2 with his
			// superior's code, and a player with neither gets 2 with code 0.
			assertEquals(1, share.getIntValue("shareType"));
			assertEquals(code, share.getIntValue("inviteCode"));

			JSONObject all = json(c, GET_MY_SUBORDINATE_PLAYER_REQUEST, "{pagination:1,searchContent:''}", GET_MY_SUBORDINATE_PLAYER_RESPONSE);
			assertEquals(1, all.getIntValue("totalPagination"));
			assertEquals(2, all.getJSONArray("mySubordinatePlayerList").size());

			// Searching by a uuid finds just that subordinate; the test expects isOpeningAgent
			// true for x, who was only bound and never made an agent.
			JSONObject found = json(c, GET_MY_SUBORDINATE_PLAYER_REQUEST, "{pagination:1,searchContent:'" + x + "'}", GET_MY_SUBORDINATE_PLAYER_RESPONSE);
			JSONArray list = found.getJSONArray("mySubordinatePlayerList");
			assertEquals(1, list.size());
			assertEquals(x, list.getJSONObject(0).getIntValue("accountUuid"));
			assertTrue(list.getJSONObject(0).getBooleanValue("isOpeningAgent"));

			JSONObject none = json(c, GET_MY_SUBORDINATE_PLAYER_REQUEST, "{pagination:1,searchContent:'zz'}", GET_MY_SUBORDINATE_PLAYER_RESPONSE);
			// With no match the pagination answered is 0, not 1.
			assertEquals(0, none.getIntValue("pagination"));
			assertEquals(0, none.getJSONArray("mySubordinatePlayerList").size());
		}
		try (Client c = Client.login(x)) {
			JSONObject share = json(c, GET_SHARE_CONTENT_REQUEST, "", GET_SHARE_CONTENT_RESPONSE);
			assertEquals(2, share.getIntValue("shareType"));
			assertEquals(code, share.getIntValue("inviteCode"));
		}
		try (Client c = Client.login(newAccount(0, "0"))) { // neither an agent nor bound to one
			JSONObject share = json(c, GET_SHARE_CONTENT_REQUEST, "", GET_SHARE_CONTENT_RESPONSE);
			assertEquals(2, share.getIntValue("shareType"));
			assertEquals(0, share.getIntValue("inviteCode"));
		}
	}

	@Test
	public void subordinatesAndDividendDetailAreThirtyAPage() throws Exception {
		int q = newAgent();
		int code = inviteCode(q);
		// 31 subordinates at 30 a page give two pages, 30 and then 1.
		for (int i = 0; i < 31; i++) {
			bound(code);
		}
		int[][] requests = { { GET_MY_SUBORDINATE_PLAYER_REQUEST, GET_MY_SUBORDINATE_PLAYER_RESPONSE },
				{ GET_DIVIDEND_DETAILED_REQUEST, GET_DIVIDEND_DETAILED_RESPONSE } };
		String[] lists = { "mySubordinatePlayerList", "dividendDetailedList" };
		try (Client c = Client.login(q)) {
			for (int r = 0; r < 2; r++) {
				Set<Integer> seen = new HashSet<>();
				for (int page = 1; page <= 2; page++) {
					// One body is sent to both requests, carrying the fields either may read.
					JSONObject answer = json(c, requests[r][0], "{pagination:" + page + ",searchContent:'',grade:1}", requests[r][1]);
					assertEquals(2, answer.getIntValue("totalPagination"));
					JSONArray list = answer.getJSONArray(lists[r]);
					assertEquals(page == 1 ? 30 : 1, list.size());
					for (int k = 0; k < list.size(); k++) {
						// seen.add fails on a repeat, so the pages must not overlap; 31 distinct
						// uuids show none was left out, and the dividend detail lists all 31
						// though none paid commission.
						assertTrue(seen.add(list.getJSONObject(k).getIntValue("accountUuid")));
					}
				}
				assertEquals(31, seen.size());
			}
		}
	}

	@Test
	public void commissionOfALostRoomIsSharedAndWithdrawn() throws Exception {
		int q = newAgent();
		int x = bound(inviteCode(q));
		// x lost 400 in a room: the room end hands 2.5 % = 10 to his upline (30 % to the direct agent, the rest upward)
		AgentAccountManage.getInstance().calculateRedMoney(x, 10.0);
		// All 10 is found in chou_fen rows given by x, so the shares add up to the whole amount.
		assertEquals(10.0, ((Number) query("SELECT SUM(money) FROM chou_fen WHERE give_account_uuid = ?", x)).doubleValue(), 1e-9);
		try (Client c = Client.login(q)) {
			JSONObject balance = json(c, GET_DIVIDEND_BALANCE_REQUEST, "", GET_DIVIDEND_BALANCE_RESPONSE);
			assertEquals(1, balance.getIntValue("resultType"));
			// q is x's direct agent, so he gets 30 % of 10 = 3, as balance and as history.
			assertEquals(3.0, balance.getDoubleValue("dividendBalance"), 1e-9);
			assertEquals(3.0, balance.getDoubleValue("historyDividend"), 1e-9);

			JSONObject detail = json(c, GET_DIVIDEND_DETAILED_REQUEST, "{pagination:1,grade:1}", GET_DIVIDEND_DETAILED_RESPONSE);
			JSONArray list = detail.getJSONArray("dividendDetailedList");
			assertEquals(1, list.size());
			assertEquals(x, list.getJSONObject(0).getIntValue("accountUuid"));
			assertEquals(3.0, list.getJSONObject(0).getDoubleValue("totalContribution"), 1e-9);

			// Asked with 3, q's own type, the revenue request answers 1; asked with 2 it answers
			// 2.
			JSONObject revenue = json(c, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_REQUEST, 3, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_RESPONSE);
			assertEquals(1, revenue.getIntValue("resultType"));
			assertEquals(3.0, revenue.getDoubleValue("totalRevenue"), 1e-9);
			assertEquals(3.0, revenue.getDoubleValue("todayRevenus"), 1e-9);
			assertEquals(1, revenue.getIntValue("subordinateAll"));
			assertEquals(2, json(c, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_REQUEST, 2, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_RESPONSE).getIntValue("resultType"));

			JSONObject extract = json(c, EXTRACT_DIVIDEND_REQUEST, "", EXTRACT_DIVIDEND_RESPONSE);
			assertEquals(1, extract.getIntValue("resultType"));
			// Extraction moves the whole 3 to q's balance, from 0 to 3, leaving redMoney 0; a
			// second extraction with nothing left answers 3.
			assertEquals(0.0, extract.getDoubleValue("redMoney"), 1e-9);
			assertEquals(3.0, roomcard(q), 1e-9);
			assertEquals(3, json(c, EXTRACT_DIVIDEND_REQUEST, "", EXTRACT_DIVIDEND_RESPONSE).getIntValue("resultType"));

			balance = json(c, GET_DIVIDEND_BALANCE_REQUEST, "", GET_DIVIDEND_BALANCE_RESPONSE);
			assertEquals(0.0, balance.getDoubleValue("dividendBalance"), 1e-9);
			// After extraction the balance is 0 and the 3 shows as extracted history and as one
			// record.
			assertEquals(3.0, balance.getDoubleValue("historyExtract"), 1e-9);

			JSONArray records = JSONArray.parseArray(text(c, GET_DIVIDEND_EXTRACT_RECORD_REQUEST, "", GET_DIVIDEND_EXTRACT_RECORD_RESPONSE));
			assertEquals(1, records.size());
			assertEquals(3.0, records.getJSONObject(0).getDoubleValue("money"), 1e-9);
		}
	}

	@Test
	public void dailyPoolDividendPaysShareOfYesterdaysCommission() throws Exception {
		int q = newAgent();
		// Rows go straight into chou_fen for q at grade 4, dated by the database clock: two
		// yesterday, one today and one three days ago.
		String row = "INSERT INTO chou_fen (give_account_uuid, get_account_uuid, grade, money, create_time) VALUES (1, ?, 4, ?, ";
		sql(row + "NOW() - INTERVAL 1 DAY)", q, 60.5);
		sql(row + "NOW() - INTERVAL 1 DAY)", q, 45.0);
		sql(row + "NOW())", q, 500.0);
		sql(row + "NOW() - INTERVAL 3 DAY)", q, 500.0);
		try (Client c = Client.login(q)) {
			JSONObject before = json(c, GET_BOUNS_POOL_DIVIDEND_INFORMATION_REQUEST, "", GET_BOUNS_POOL_DIVIDEND_INFORMATION_RESPONSE);
			// Nothing has been paid before the daily run.
			assertEquals(0, before.getIntValue("dividendProfit"));
			// The daily run is started by hand; only yesterday's two rows count, 60.5 + 45.0 =
			// 105.5.
			AgentAccountManage.getInstance().bounsPoosDividend();
			// (int) 105.5 = 105 at system_data 3 = 10 % → 10
			JSONObject after = json(c, GET_BOUNS_POOL_DIVIDEND_INFORMATION_REQUEST, "", GET_BOUNS_POOL_DIVIDEND_INFORMATION_RESPONSE);
			assertEquals(10, after.getIntValue("dividendProfit"));
			assertEquals(10, after.getIntValue("yesterdayDividendProfit"));
			// The 10 is also credited to q's dividend balance.
			assertEquals(10.0, json(c, GET_DIVIDEND_BALANCE_REQUEST, "", GET_DIVIDEND_BALANCE_RESPONSE).getDoubleValue("dividendBalance"), 1e-9);
		}
		// The recorded basis is the truncated 105, so today's row and the older row were left out.
		assertEquals(105, ((Number) query("SELECT dividend_basics FROM bouns_poos_dividend_record WHERE account_uuid = ?", q)).intValue());
	}

	@Test
	public void playerWhoIsNotAnAgentIsRefused() throws Exception {
		// p and other are bound to agent but are not agents themselves.
		int p = bound(AGENT_CODE);
		int other = bound(AGENT_CODE);
		try (Client c = Client.login(p)) {
			JSONObject grade = json(c, GET_AGENT_GRADE_REQUEST, "", GET_AGENT_GRADE_RESPONSE);
			assertEquals(2, grade.getIntValue("resultType"));
			assertFalse(grade.containsKey("agentGrade"));
			assertEquals(2, json(c, GET_DIVIDEND_BALANCE_REQUEST, "", GET_DIVIDEND_BALANCE_RESPONSE).getIntValue("resultType"));
			assertEquals(2, json(c, GET_AGENT_ACCOUNT_INFORMATION_REQUEST, "", GET_AGENT_ACCOUNT_INFORMATION_RESPONSE).getIntValue("resultType"));
			assertEquals(2, json(c, EXTRACT_DIVIDEND_REQUEST, "", EXTRACT_DIVIDEND_RESPONSE).getIntValue("resultType"));
			// Opening an agency is refused as well, and below other is shown to have no
			// agent_account row.
			assertEquals(2, json(c, SET_PLAYER_TO_AGENT_REQUEST, other, SET_PLAYER_TO_AGENT_RESPONSE).getIntValue("resultType"));
			assertEquals(2, json(c, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_REQUEST, 2, GET_AGENT_ACCOUNT_REVENUE_INFORMATION_RESPONSE).getIntValue("resultType"));
		}
		// No refused request credited p's balance.
		assertEquals(0.0, roomcard(p), 1e-9);
		assertEquals(null, query("SELECT type FROM agent_account WHERE account_uuid = ?", other));
	}
}
