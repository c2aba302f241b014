/*
 * Sends back-office commands over fresh connections that never log in, then checks the answer body
 * together with what the rooms, the database and any online player see afterwards. host opens one
 * connection per command, wraps the given fields in braces and reads the answer under message id
 * 1. seatedInOwnRoom and systemRooms20 prepare the rooms used by the dissolve and bring-in checks.
 * insert returns the id of the row it just added, so that a command can name that row.
 */
package com.evvitia.gameserver;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.pojo.RoomVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Back-office commands: sent without login, answered as MsgResponse(1, 1, result). */
public class HostCommandTest extends ServerTestBase {

	/** One command over a fresh back-office connection; returns the answer body. */
	private static String host(int id, String json) throws Exception {
		// A Client that never logs in acts as the back office. try-with-resources closes it after
		// its single answer.
		try (Client office = new Client()) {
			office.send(id, "{" + json + "}");
			// The answer is read under id 1 whatever command was sent, with a 30000 ms wait.
			return office.await(1, 30000);
		}
	}

	/** Logs in, creates a pizi-1 room (robots stay out) and sits down with that bring-in. */
	private static Client seatedInOwnRoom(int uuid, int bringIn) throws Exception {
		Client c = Client.login(uuid);
		c.send(CREATE_ROOM_REQUEST, "{\"mango\":1,\"roomTime\":30,\"quanMang\":true}");
		c.await(JOIN_ROOM_RESPONSE);
		// Sits at seat 0, with the bring-in after the colon.
		c.send(SITDOWN_REQUEST, "0:" + bringIn);
		c.await(SITDOWN_RESPONSE);
		return c;
	}

	/** Runs an "INSERT INTO table ..." and returns the new row's id. */
	private static int insert(String sql, Object... args) throws Exception {
		sql(sql, args);
		// Takes the third space-separated word as the table name, so the SQL must begin exactly
		// "INSERT INTO table". MAX(id) is the new row only while no other insert into that table
		// happens in between.
		return (int) num("SELECT MAX(id) FROM " + sql.split(" ")[2]);
	}

	/** Ids of the system rooms with pizi 20, 30 minutes, no 地九王 (no robots at pizi 20). */
	private static List<Integer> systemRooms20() {
		List<Integer> ids = new ArrayList<>();
		// Iterates over a copy of the map's values, not the live view.
		for (RoomLogic r : new ArrayList<>(RoomManager.getInstance().getAllSystemCreateRoomList().values())) {
			RoomVO vo = r.getRoomVO();
			// All three must match: mango key 20, 30 minutes and diWang off.
			if (vo.getMangoKey() == 20 && vo.getRoomTime() == 30 && !vo.isDiWang()) {
				ids.add(vo.getRoomId());
			}
		}
		return ids;
	}

	@Test
	public void bonusPoolUpdateAppliesTheLoggedChangeOnceAndTellsEveryOnlinePlayer() throws Exception {
		try (Client player = Client.login(newAccount(0, "0"))) {
			// Both totals are read before any logged change. The checks below add to them with a
			// tolerance of 1e-9.
			double pool = num("SELECT SUM(score) FROM bonus_pool");
			double s20 = num("SELECT score FROM bonus_pool WHERE pizi = 20");
			int log20 = insert("INSERT INTO bonus_pool_score_update_operation_log (pizi, score) VALUES (20, 100)");
			int log50 = insert("INSERT INTO bonus_pool_score_update_operation_log (pizi, score) VALUES (50, 25.5)");
			String key = "\"bonusPoolScoreUpdateOperationLogId\":";

			// Applying the pizi-20 row adds 100, and the new pool total is pushed to the online
			// player.
			assertEquals("1", host(HOST_BONUS_POOLS_UPDATE_REQUEST, key + log20));
			assertEquals(pool + 100, Double.parseDouble(player.await(SELECTMONEYPOOL_RESPONSE)), 1e-9);
			assertEquals(s20 + 100, num("SELECT score FROM bonus_pool WHERE pizi = 20"), 1e-9);
			// 100 + 25.5 = 125.5 above the starting total.
			assertEquals("1", host(HOST_BONUS_POOLS_UPDATE_REQUEST, key + log50));
			assertEquals(pool + 125.5, Double.parseDouble(player.await(SELECTMONEYPOOL_RESPONSE)), 1e-9);
			// The applied row is marked with status 1, and sending it again gets 2.
			assertEquals(1, num("SELECT status FROM bonus_pool_score_update_operation_log WHERE id = ?", log20), 0);

			// an applied row and a missing row change nothing
			assertEquals("2", host(HOST_BONUS_POOLS_UPDATE_REQUEST, key + log20));
			// log50 + 1000 names a row that does not exist.
			assertEquals("2", host(HOST_BONUS_POOLS_UPDATE_REQUEST, key + (log50 + 1000)));
			assertEquals(pool + 125.5, num("SELECT SUM(score) FROM bonus_pool"), 1e-9);
		}
	}

	@Test
	public void dissolveRoomEndsItForItsPlayersWritesRecordsAndReplacesSystemRooms() throws Exception {
		// Takes the first matching system room. After the dissolve, exactly one room of this kind
		// must exist again.
		int sysId = systemRooms20().get(0);
		int a = newAccount(2000, "0");
		int b = newAccount(1000, "0");
		try (Client pa = Client.login(a); Client pb = seatedInOwnRoom(b, 100)) {
			pa.send(JOIN_ROOM_REQUEST, String.valueOf(sysId));
			pa.await(JOIN_ROOM_RESPONSE);
			pa.send(SITDOWN_REQUEST, "0:500");
			pa.await(SITDOWN_RESPONSE);
			// b's room id is read from his avatar because seatedInOwnRoom returns only the client.
			int ownId = GameServerContext.getAvatarFrom(b).getRoomId();
			// The count of system rooms before either dissolve.
			int systemRooms = RoomManager.getInstance().getAllSystemCreateRoomList().size();

			assertEquals("1", host(HOST_DISSOLUTION_ROOM_REQUEST, "\"roomId\":" + sysId));
			pa.await(DISSOLVE_ROOM_RESPONSE);
			assertNull(RoomManager.getInstance().getRoomLogicByRoomId(sysId));
			assertEquals(1, systemRooms20().size()); // another room of the same kind
			// a's 500 bring-in is stored in his standings row, and one total_balance row is
			// written for the room.
			assertEquals(500, num("SELECT dai_ru FROM standings WHERE account_uuid = ? AND roomid = ?", a, sysId), 0);
			assertEquals(1, num("SELECT COUNT(*) FROM total_balance WHERE room_id = ?", sysId), 0);

			// a player's own room ends without a replacement
			assertEquals("1", host(HOST_DISSOLUTION_ROOM_REQUEST, "\"roomId\":" + ownId));
			pb.await(DISSOLVE_ROOM_RESPONSE);
			assertNull(RoomManager.getInstance().getRoomLogicByRoomId(ownId));
			// Compared with the string "1" as query returns it.
			assertEquals("1", query("SELECT type FROM standings WHERE account_uuid = ? AND roomid = ?", b, ownId));
			// The count is unchanged: the system room was replaced, and the player's room was not
			// among them.
			assertEquals(systemRooms, RoomManager.getInstance().getAllSystemCreateRoomList().size());

			// An id with no room gets 2.
			assertEquals("2", host(HOST_DISSOLUTION_ROOM_REQUEST, "\"roomId\":99"));
		}
	}

	@Test
	public void bringInScoreIsWhatTheAccountHoldsOnTables() throws Exception {
		int a = newAccount(1000, "0");
		int b = newAccount(1000, "0");
		try (Client pa = seatedInOwnRoom(a, 150); Client pb = seatedInOwnRoom(b, 60)) {
			// The bring-in comes back as a plain number string. An account seated nowhere gets
			// "0".
			assertEquals("150", host(HOST_GET_BRING_IN_SCORE_REQUEST, "\"accountUuid\":" + a));
			assertEquals("60", host(HOST_GET_BRING_IN_SCORE_REQUEST, "\"accountUuid\":" + b));
			assertEquals("0", host(HOST_GET_BRING_IN_SCORE_REQUEST, "\"accountUuid\":" + newAccount(1000, "0")));
		}
	}

	@Test
	public void withdrawalNoticeStoresTheStatusAndRefundsRefusals() throws Exception {
		int online = newAccount(100, "0");
		int offline = newAccount(100, "0");
		String add = "INSERT INTO withdrawal_record (account_uuid, money) VALUES (?, ?)";
		// Three pending withdrawal rows, each with the id insert returns.
		int refused = insert(add, online, 30);
		int paid = insert(add, online, 50);
		int refusedOffline = insert(add, offline, 40);
		String notice = "\"withdrawalRecordId\":%d,\"status\":%d";
		try (Client player = Client.login(online)) {
			// Status 2 refunds the 30 to the online player: 100 + 30 = 130, pushed and stored.
			assertEquals("1", host(HOST_WITHDRAWAL_NOTICE_REQUEST, String.format(notice, refused, 2)));
			assertEquals(130, Double.parseDouble(player.await(ROOMCARDCHANGER_RESPONSE)), 0);
			assertEquals(130, roomcard(online), 0);
			assertEquals(2, num("SELECT status FROM withdrawal_record WHERE id = ?", refused), 0);

			// Status 1 only stores the status, and the balance stays 130.
			assertEquals("1", host(HOST_WITHDRAWAL_NOTICE_REQUEST, String.format(notice, paid, 1)));
			assertEquals(1, num("SELECT status FROM withdrawal_record WHERE id = ?", paid), 0);
			assertEquals(130, roomcard(online), 0);

			// The offline account is refunded in the database: 100 + 40 = 140.
			assertEquals("1", host(HOST_WITHDRAWAL_NOTICE_REQUEST, String.format(notice, refusedOffline, 2)));
			assertEquals(140, roomcard(offline), 0);

			// An unknown record id gets 2 and refunds nothing.
			assertEquals("2", host(HOST_WITHDRAWAL_NOTICE_REQUEST, String.format(notice, refusedOffline + 1000, 2)));
			assertEquals(130, roomcard(online), 0);
		}
	}
}
