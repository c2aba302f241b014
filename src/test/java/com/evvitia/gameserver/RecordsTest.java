/*
 * Checks the record queries against rows the game itself wrote. Once for the class, setup seats
 * two new accounts in a system room of mango key 1, waits for a round to end and the next to
 * start, then has the back office dissolve the room. It confirms one total_balance row for the
 * room, one standings row per player, and play_record and hand_number counts of at least one. The
 * two connections stay open for every test and are closed after all of them. Each test sends a
 * query and compares the answer with the stored rows. Several first send a request for NO_ROOM to
 * show that it gets no answer. The last test uses fresh connections that never log in.
 */
package com.evvitia.gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.manager.SystemDataManage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Player records (total balance, monthly standings, a room's standings, hand-count board) read what the game wrote:
 * two real players sit in a blind-1 system room, robots join, a round is played, the next one starts and the back
 * office dissolves the room (gameOver → standings, total_balance, play_record, hand_number).
 */
public class RecordsTest extends ServerTestBase {
	/** A room id no record has. */
	private static final int NO_ROOM = 7;
	/**
	 * Set once in setup and read by every test.
	 */
	private static int a, b, roomId;
	/**
	 * Logged-in connections shared by all tests and closed in closeClients.
	 */
	private static Client ca, cb;

	@BeforeClass
	public static void playAndDissolveRoom() throws Exception {
		// 1000 each covers the bring-in of 100.
		a = newAccount(1000, "0");
		b = newAccount(1000, "0");
		// If several system rooms have mango key 1, the last one iterated wins. roomId stays 0 if
		// none matches.
		for (RoomLogic room : RoomManager.getInstance().getAllSystemCreateRoomList().values()) {
			if (room.getRoomVO().getMangoKey() == 1) {
				roomId = room.getRoomVO().getRoomId();
			}
		}
		ca = Client.login(a);
		cb = Client.login(b);
		int seat = 0;
		for (Client c : new Client[] { ca, cb }) {
			c.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(roomId));
			c.await(ConnectAPI.JOIN_ROOM_RESPONSE);
			// seat++ puts a at seat 0 and b at seat 1, each bringing in 100.
			c.send(ConnectAPI.SITDOWN_REQUEST, seat++ + ":100");
			c.await(ConnectAPI.SITDOWN_RESPONSE);
		}
		// robots fill the table to 4, the round starts, ends, and the next one starts
		ca.await(ConnectAPI.STARTGAME_DEH_RESPONSE, 30000);
		for (Client c : new Client[] { ca, cb }) { // preselect 修/丢, so no timeouts make them stand after the round
			// Sent and answered for both players before the round can end.
			c.send(ConnectAPI.XIUORDIU_REQUEST, "1");
			c.await(ConnectAPI.XIUORDIU_RESPONSE);
		}
		// Up to 150 s for the round to end at game pace.
		ca.await(ConnectAPI.PARTOVER_RESPONSE, 150000);
		// Waits for the next round to start before dissolving, so the room has one finished round
		// behind it.
		ca.await(ConnectAPI.STARTGAME_DEH_RESPONSE, 30000);
		try (Client host = new Client()) {
			host.send(ConnectAPI.HOST_DISSOLUTION_ROOM_REQUEST, "{\"roomId\":" + roomId + "}");
			// The back office's answer comes under id 1, and "1" means the room was dissolved.
			assertEquals("1", host.await(1, 30000));
		}
		// The rows below are read only after TOTALOVER_RESPONSE has arrived.
		ca.await(ConnectAPI.TOTALOVER_RESPONSE);
		assertEquals(1L, num("SELECT COUNT(*) FROM total_balance WHERE room_id = ?", roomId), 0);
		for (int uuid : new int[] { a, b }) {
			assertEquals(1L, num("SELECT COUNT(*) FROM standings WHERE roomid = ? AND account_uuid = ?", roomId, uuid), 0);
			assertTrue(num("SELECT total FROM play_record WHERE account_uuid = ?", uuid) >= 1);
			assertTrue(num("SELECT one_pizi FROM hand_number WHERE account_uuid = ?", uuid) >= 1);
		}
		// Sums both counts for NO_ROOM in one query. A result of 0 shows that the id has no
		// record, which the later tests rely on.
		assertEquals(0L, num("SELECT (SELECT COUNT(*) FROM standings WHERE roomid = ?)"
				+ " + (SELECT COUNT(*) FROM total_balance WHERE room_id = ?)", NO_ROOM, NO_ROOM), 0);
	}

	@AfterClass
	public static void closeClients() throws Exception {
		ca.close();
		cb.close();
	}

	@Test
	public void totalBalanceIsTheMessageTheRoomEndStored() throws Exception {
		// The stored msg is the exact body that must come back.
		String stored = (String) query("SELECT msg FROM total_balance WHERE room_id = ?", roomId);
		for (Client c : new Client[] { ca, cb }) {
			// The NO_ROOM request goes first, yet the first answer must be roomId's. The receives
			// check afterwards shows that NO_ROOM got none.
			c.send(ConnectAPI.GETTOTALBALANCE_REQUEST, String.valueOf(NO_ROOM));
			c.send(ConnectAPI.GETTOTALBALANCE_REQUEST, String.valueOf(roomId));
			String body = c.await(ConnectAPI.GETTOTALBALANCE_RESPONSE);
			assertEquals(stored, body);
			assertFalse("no answer for a room without record", c.receives(ConnectAPI.GETTOTALBALANCE_RESPONSE, 1000));
		}
		// The stored message names the room and lists both players by uuid.
		JSONObject json = JSONObject.parseObject(stored);
		assertEquals(roomId, json.getIntValue("roomId"));
		String list = json.getJSONArray("totalBalanceEveryBobyBalanceList").toJSONString();
		assertTrue(list.contains("\"uuid\":" + a) && list.contains("\"uuid\":" + b));
	}

	@Test
	public void monthlyStandingsListThePlayersRoomAndPlayRecord() throws Exception {
		LocalDate now = LocalDate.now();
		// Asks for page 0 of the current month.
		String thisMonth = "{\"year\":" + now.getYear() + ",\"month\":" + now.getMonthValue() + ",\"currentPage\":0}";
		int[] uuids = { a, b };
		Client[] clients = { ca, cb };
		for (int i = 0; i < 2; i++) {
			clients[i].send(ConnectAPI.STANDINGS_REQUEST, thisMonth);
			JSONObject json = JSONObject.parseObject(clients[i].await(ConnectAPI.PARTAKE_REPONSE_DATA));
			JSONArray list = json.getJSONArray("list");
			// Each player sees only his own row for this room.
			assertEquals(1, list.size());
			assertEquals(roomId, list.getJSONObject(0).getIntValue("roomid"));
			assertEquals(uuids[i], list.getJSONObject(0).getIntValue("accountUuid"));
			assertEquals(1, json.getIntValue("total"));
			assertEquals(1, json.getIntValue("currentPageScore"));
			String pr = " FROM play_record WHERE account_uuid = ?";
			assertEquals(num("SELECT win_time" + pr, uuids[i]), json.getIntValue("winTime"), 0);
			assertEquals(num("SELECT drawn_time" + pr, uuids[i]), json.getIntValue("drawnTime"), 0);
			assertEquals(num("SELECT fail_time" + pr, uuids[i]), json.getIntValue("failTime"), 0);
			assertEquals(num("SELECT win_rate" + pr, uuids[i]), json.getIntValue("winRate"), 0);
			// The stored total equals wins + draws + losses in the answer.
			assertEquals(num("SELECT total" + pr, uuids[i]),
					json.getIntValue("winTime") + json.getIntValue("drawnTime") + json.getIntValue("failTime"), 0);
			// handnumber matches the pi_zi_all column.
			assertEquals(num("SELECT pi_zi_all FROM hand_number WHERE account_uuid = ?", uuids[i]),
					json.getIntValue("handnumber"), 0);
		}
		// a month without rooms
		ca.send(ConnectAPI.STANDINGS_REQUEST, "{\"year\":2000,\"month\":1,\"currentPage\":0}");
		JSONObject empty = JSONObject.parseObject(ca.await(ConnectAPI.PARTAKE_REPONSE_DATA));
		assertEquals(0, empty.getJSONArray("list").size());
		// total is still 1, as for the current month, so it does not follow the size of the list.
		assertEquals(1, empty.getIntValue("total"));
		// first use makes an empty play record
		int c = newAccount(10, "0");
		try (Client cc = Client.login(c)) {
			cc.send(ConnectAPI.STANDINGS_REQUEST, thisMonth);
			JSONObject json = JSONObject.parseObject(cc.await(ConnectAPI.PARTAKE_REPONSE_DATA));
			assertEquals(0, json.getIntValue("total"));
			assertEquals(0, json.getIntValue("winRate") + json.getIntValue("winTime") + json.getIntValue("failTime"));
			// The new row's four counters add up to 0.
			assertEquals(0L, num("SELECT total + win_time + fail_time + drawn_time FROM play_record WHERE account_uuid = ?", c), 0);
			// a month starts at its first second
			sql("INSERT INTO standings (account_uuid, roomid, createtime) VALUES (?, 1, '2026-02-01 00:00:00')", c);
			cc.send(ConnectAPI.STANDINGS_REQUEST, "{\"year\":2026,\"month\":2,\"currentPage\":0}");
			assertEquals(1, JSONObject.parseObject(cc.await(ConnectAPI.PARTAKE_REPONSE_DATA)).getJSONArray("list").size());
		}
	}

	@Test
	public void roomStandingsListEveryPlayerOfTheRoom() throws Exception {
		for (Client c : new Client[] { ca, cb }) {
			// NO_ROOM first again, and only roomId's answer arrives.
			c.send(ConnectAPI.MSG_STANDINGS_REQUEST, String.valueOf(NO_ROOM));
			c.send(ConnectAPI.MSG_STANDINGS_REQUEST, String.valueOf(roomId));
			JSONArray players = JSONObject.parseObject(c.await(ConnectAPI.MSG_STANDINGS_RESPONSE)).getJSONArray("playerData");
			assertFalse("no answer for a room without record", c.receives(ConnectAPI.MSG_STANDINGS_RESPONSE, 1000));
			// One entry per standings row of the room, counting every row and not only a and b.
			assertEquals(num("SELECT COUNT(*) FROM standings WHERE roomid = ?", roomId), players.size(), 0);
			int found = 0;
			for (int i = 0; i < players.size(); i++) {
				JSONObject p = players.getJSONObject(i);
				String where = " FROM standings WHERE roomid = ? AND name = ?";
				// Rows are matched by room and nickname: inComeScore to dai_ru and finalScore to
				// ji_fen.
				assertEquals(num("SELECT dai_ru" + where, roomId, p.getString("nickName")), p.getDoubleValue("inComeScore"), 0);
				assertEquals(num("SELECT ji_fen" + where, roomId, p.getString("nickName")), p.getDoubleValue("finalScore"), 0);
				// The test accounts' nicknames are "p" followed by the uuid, and each brought in
				// 100.
				if (p.getString("nickName").equals("p" + a) || p.getString("nickName").equals("p" + b)) {
					assertEquals(100.0, p.getDoubleValue("inComeScore"), 0);
					found++;
				}
			}
			assertEquals(2, found);
		}
	}

	@Test
	public void handCountBoardRanksThePlayersAndGivesTheDistance() throws Exception {
		int[] uuids = { a, b };
		Client[] clients = { ca, cb };
		for (int i = 0; i < 2; i++) {
			// "1" asks for the pizi-1 board. Two answers come: the player's own line first, then
			// the board.
			clients[i].send(ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_REQUEST, "1");
			JSONObject me = JSONObject.parseObject(clients[i].await(ConnectAPI.SELECT_DISTANCE_ME_RESPONSE));
			// For pizi 1, time1 and time2 come from system_data rows 4 and 5. The pizi-50 test
			// reads rows 6 and 7.
			assertEquals(query("SELECT value FROM system_data WHERE id = 4"), me.getString("time1"));
			assertEquals(query("SELECT value FROM system_data WHERE id = 5"), me.getString("time2"));
			assertEquals(-1, me.getIntValue("number")); // on the board
			JSONObject account = me.getJSONObject("accountJson");
			assertEquals("p" + uuids[i], account.getString("accountNickname"));
			assertEquals(num("SELECT pi_zi_all FROM hand_number WHERE account_uuid = ?", uuids[i]),
					account.getIntValue("piZiAllNum"), 0);
			JSONArray board = JSONArray.parseArray(clients[i].await(ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_RESPONSE));
			int found = 0;
			for (int k = 0; k < board.size(); k++) {
				JSONObject row = board.getJSONObject(k);
				// Ranks run 1, 2, 3 and so on, each with the reward SystemDataManage gives for
				// that rank.
				assertEquals(k + 1, row.getIntValue("mingci"));
				assertEquals(SystemDataManage.getInstance().getLeaderboardRewardsByRanking(k + 1), row.getString("reward"));
				assertEquals(num("SELECT one_pizi FROM hand_number WHERE account_uuid = ?", row.getIntValue("uuid")),
						row.getIntValue("handnumber"), 0);
				if (k > 0) {
					// Hand counts never rise further down the board.
					assertTrue(board.getJSONObject(k - 1).getIntValue("handnumber") >= row.getIntValue("handnumber"));
				}
				assertTrue(row.getIntValue("handnumber") >= 1); // only players with hands at that blind
				if (row.getIntValue("uuid") == a || row.getIntValue("uuid") == b) {
					found++;
				}
			}
			assertEquals(2, found);
		}
	}

	@Test
	public void handCountBoardAtABlindNobodyPlayedIsEmpty() throws Exception {
		// Precondition: no hand_number row has hands at pizi 50, so that board must be empty.
		assertEquals(0L, num("SELECT COUNT(*) FROM hand_number WHERE fifty_pizi > 0"), 0);
		ca.send(ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_REQUEST, "50");
		JSONObject me = JSONObject.parseObject(ca.await(ConnectAPI.SELECT_DISTANCE_ME_RESPONSE));
		assertEquals(query("SELECT value FROM system_data WHERE id = 6"), me.getString("time1"));
		assertEquals(query("SELECT value FROM system_data WHERE id = 7"), me.getString("time2"));
		// number is 0 here, against -1 for a player on the board.
		assertEquals(0, me.getIntValue("number"));
		assertEquals("[]", ca.await(ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_RESPONSE));
	}

	@Test
	public void notLoggedInGetsTheProcessorsError() throws Exception {
		// Each of these three must refuse a connection that never logged in with Error_000002.
		for (int id : new int[] { ConnectAPI.GETTOTALBALANCE_REQUEST, ConnectAPI.STANDINGS_REQUEST,
				ConnectAPI.FIND_HANDNUMBER_FIRST_SOMEPIZI_REQUEST }) {
			try (Client c = new Client()) {
				// STANDINGS_REQUEST needs its JSON body, and the other two take "1".
				c.send(id, id == ConnectAPI.STANDINGS_REQUEST ? "{\"year\":2000,\"month\":1,\"currentPage\":0}" : "1");
				assertEquals(ErrorCode.Error_000002, c.await(ConnectAPI.ERROR_RESPONSE));
				// Reading id -1 is how the test sees the close.
				assertNotNull(c.await(-1)); // connection closed
			}
		}
		// the room standings query only closes the connection
		try (Client c = new Client()) {
			c.send(ConnectAPI.MSG_STANDINGS_REQUEST, String.valueOf(roomId));
			c.await(-1);
			// A 10 ms check shows that the close came without any ERROR_RESPONSE.
			assertFalse(c.receives(ConnectAPI.ERROR_RESPONSE, 10));
		}
	}
}
