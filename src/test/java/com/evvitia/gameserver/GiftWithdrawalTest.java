/*
 * Exercises the gift and withdrawal messages over logged-in client connections and checks each
 * answer code, the balance pushed to each connection and the rows left in the database. Before any
 * test, a local HTTP server starts on a free port. It records the path of every request it
 * receives in the shared notices list, and the notice.url system property points at it so that
 * withdrawal notices can be counted. One test points the property at a socket nobody reads and
 * then restores it. The give and withdraw helpers send a hand-built JSON request and return the
 * body of the matching response, which the tests compare to answer codes.
 */
package com.evvitia.gameserver;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.context.GameServerContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Gifts and withdrawals. */
public class GiftWithdrawalTest extends ServerTestBase {
	/** Paths the local back office received. */
	private static final List<String> notices = new CopyOnWriteArrayList<>();
	/**
	 * Bound to loopback, started once for the class and stopped after all tests.
	 */
	private static HttpServer backOffice;
	/**
	 * Kept so that a test which repoints notice.url can restore it afterwards.
	 */
	private static String noticeUrl;

	/** A local back office; NotePortUtil reads notice.url at each notice. */
	@BeforeClass
	public static void startBackOffice() throws Exception {
		// Port 0 lets the system pick any free port, and the real port is read back from
		// getAddress after start. A backlog of 0 keeps the default.
		backOffice = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path is handled: it is recorded, then answered 200 with length -1, meaning no
		// body.
		backOffice.createContext("/", exchange -> {
			notices.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		backOffice.start();
		noticeUrl = "http://127.0.0.1:" + backOffice.getAddress().getPort() + "/withdrawalNotice";
		// Set before any test runs. The withdrawal tests count notices.size() before and after
		// their calls.
		System.setProperty("notice.url", noticeUrl);
	}

	@AfterClass
	public static void stopBackOffice() {
		// A delay of 0 stops the server at once.
		backOffice.stop(0);
	}

	/**
	 * The tests expect these answers: 0 when the gift moved, 1 for an unknown receiver, 2 for more
	 * than is free, 3 when its record can't be written and 4 for a zero amount.
	 */
	private static String give(Client c, int uuid, double jine) throws Exception {
		c.send(ZENGSONG_REQUEST, "{\"uuid\":" + uuid + ",\"jine\":" + jine + "}");
		return c.await(ZENGSONG_RESPONSE);
	}

	/**
	 * Waits up to 15000 ms, while give relies on await's default. The tests expect 1 when a
	 * withdrawal stands and 2 when it exceeds the balance.
	 */
	private static String withdraw(Client c, double money) throws Exception {
		c.send(REMAINING_SUM_REQUEST, "{\"money\":" + money + "}");
		return c.await(REMAINING_SUM_RESPONSE, 15000);
	}

	@Test
	public void playerBaseInfoIsTheAccountOrEmpty() throws Exception {
		// This account is never logged in, so its info must come from what was stored for it. Its
		// roomcard is 77.
		int other = newAccount(77, "0");
		try (Client c = Client.login(newAccount(10, "0"))) {
			c.send(GET_PLAYER_BASE_INFO_REQUEST, String.valueOf(other));
			JSONObject info = JSON.parseObject(c.await(GET_PLAYER_BASE_INFO_RESPONSE));
			assertEquals(other, info.getIntValue("uuid"));
			assertEquals(77, info.getDoubleValue("roomcard"), 0);
			c.send(GET_PLAYER_BASE_INFO_REQUEST, "999999");
			// An unknown uuid gets an empty body, not an error message.
			assertEquals("", c.await(GET_PLAYER_BASE_INFO_RESPONSE));
		}
	}

	@Test
	public void giftMovesMoneyAndRefusesZeroUnknownAndMoreThanFree() throws Exception {
		int giver = newAccount(500, "0");
		int receiver = newAccount(20, "0");
		try (Client g = Client.login(giver); Client r = Client.login(receiver)) {
			// 500 − 120.5 = 379.5 for the giver and 20 + 120.5 = 140.5 for the receiver. Each new
			// balance is pushed to that player's own connection.
			assertEquals("0", give(g, receiver, 120.5));
			assertEquals(379.5, Double.parseDouble(g.await(ROOMCARDCHANGER_RESPONSE)), 0);
			assertEquals(140.5, Double.parseDouble(r.await(ROOMCARDCHANGER_RESPONSE)), 0);

			assertEquals("4", give(g, receiver, 0));
			assertEquals("1", give(g, 999999, 10));
			// 100 of the 379.5 sit on a table: 300 is more than he has free
			g.send(CREATE_ROOM_REQUEST, "{\"mango\":1,\"roomTime\":30,\"quanMang\":true}");
			g.await(JOIN_ROOM_RESPONSE);
			g.send(SITDOWN_REQUEST, "0:100");
			g.await(SITDOWN_RESPONSE);
			// With 100 of the 379.5 on the table, 279.5 is free, so 300 gets 2.
			assertEquals("2", give(g, receiver, 300));
			assertFalse(r.receives(ROOMCARDCHANGER_RESPONSE, 500));
			assertEquals(379.5, roomcard(giver), 0);
			assertEquals(140.5, roomcard(receiver), 0);
			// the gift's record cannot be written: reported as failed and nothing moves
			sql("RENAME TABLE give_money TO give_money_away");
			try {
				assertEquals("3", give(g, receiver, 10));
			} finally {
				sql("RENAME TABLE give_money_away TO give_money");
			}
			assertEquals(379.5, roomcard(giver), 0);
			assertEquals(140.5, roomcard(receiver), 0);
			// Checks the in-memory avatar as well as the database row.
			assertEquals(379.5, GameServerContext.getAvatarFrom(giver).getRoomcard(), 0);
		}
	}

	@Test
	public void giftRecordTotalsGivenAndReceived() throws Exception {
		int a = newAccount(100, "0");
		int b = newAccount(100, "0");
		try (Client ca = Client.login(a); Client cb = Client.login(b)) {
			// a gives 30 + 12 = 42 and receives 5 from b.
			assertEquals("0", give(ca, b, 30));
			assertEquals("0", give(cb, a, 5));
			assertEquals("0", give(ca, b, 12));
			ca.send(GET_ZENGSPNG_RECORD_REQUEST, "");
			JSONObject record = JSON.parseObject(ca.await(GET_ZENGSPNG_RECORD_RESPONSE));
			assertEquals(42, record.getDoubleValue("totalGiveNum"), 0);
			assertEquals(5, record.getDoubleValue("totalReciveNum"), 0);
			// The first entry is a's latest gift of 12 and the second is b's 5 to a, so the list
			// runs newest first.
			JSONArray list = record.getJSONArray("giveMoneyList");
			assertEquals(3, list.size());
			assertEquals(a, list.getJSONObject(0).getIntValue("sendAccountUuid"));
			assertEquals(12, list.getJSONObject(0).getDoubleValue("money"), 0);
			assertEquals(a, list.getJSONObject(1).getIntValue("reciveAccountUuid"));
		}
	}

	@Test
	public void withdrawalWithinTheBalanceStandsAndNotifiesTheBackOffice() throws Exception {
		int uuid = newAccount(200, "0");
		try (Client c = Client.login(uuid)) {
			// notices is shared by the whole class, so counting starts from its size on entry.
			int before = notices.size();
			// 200 − 80 = 120, and the record is written with status 0.
			assertEquals("1", withdraw(c, 80));
			assertEquals(120, Double.parseDouble(c.await(ROOMCARDCHANGER_RESPONSE)), 0);
			assertEquals(120, roomcard(uuid), 0);
			assertEquals(80.0, query("SELECT money FROM withdrawal_record WHERE account_uuid = ? AND status = 0", uuid));
			assertEquals("/withdrawalNotice", notices.get(before));

			// 121 is more than the 120 left, so the answer is 2 and the balance is unchanged.
			assertEquals("2", withdraw(c, 121));
			assertEquals(120, roomcard(uuid), 0);

			// a back office that does not answer: the withdrawal still stands
			try (ServerSocket silent = new ServerSocket(0)) {
				System.setProperty("notice.url", "http://127.0.0.1:" + silent.getLocalPort() + "/withdrawalNotice");
				assertEquals("1", withdraw(c, 20));
			} finally {
				// Restored in finally so that later withdrawals reach the recording server again.
				System.setProperty("notice.url", noticeUrl);
			}
			assertEquals(100, roomcard(uuid), 0);
			// 120 − 20 = 100. MIN(money) picks the 20 row out of this account's 80 and 20.
			assertEquals(20.0, query("SELECT MIN(money) FROM withdrawal_record WHERE account_uuid = ?", uuid));
			// Only the first withdrawal's notice reached the recording server.
			assertEquals(before + 1, notices.size());
		}
	}

	@Test
	public void rechargeAndWithdrawalRecordsAreMergedNewestFirst() throws Exception {
		int uuid = newAccount(100, "0");
		// The rows are dated two days, one day and twelve hours back, so the withdrawal made below
		// is the newest.
		sql("INSERT INTO techargerecord (account_uuid, techarge_money, type, createtime) VALUES (?, 100, 1, NOW() - INTERVAL 2 DAY)", uuid);
		sql("INSERT INTO withdrawal_record (account_uuid, money, status, createtime) VALUES (?, 40, 1, NOW() - INTERVAL 1 DAY)", uuid);
		sql("INSERT INTO techargerecord (account_uuid, techarge_money, type, createtime) VALUES (?, 50, 2, NOW() - INTERVAL 12 HOUR)", uuid);
		try (Client c = Client.login(uuid)) {
			assertEquals("1", withdraw(c, 25));
			c.send(GET_CHONGZHI_TIXIAN_RECORD_REQUEST, "");
			JSONArray list = JSON.parseArray(c.await(GET_CHONGZHI_TIXIAN_RECORD_RESPONSE));
			assertEquals(4, list.size());
			// A recharge stored with type 2 is expected back as type 3. Withdrawals come back as 2
			// and the type-1 recharge as 1.
			String[] expected = { "2:25", "3:50", "2:40", "1:100" }; // type:money
			for (int i = 0; i < 4; i++) {
				JSONObject item = list.getJSONObject(i);
				assertEquals(expected[i], item.getIntValue("type") + ":" + item.getIntValue("money"));
				// Each createTime must be strictly older than the one before it.
				assertTrue(i == 0 || item.getLongValue("createTime") < list.getJSONObject(i - 1).getLongValue("createTime"));
			}
		}
	}
}
