/*
 * Plays whole rounds at real system tables. Each test picks a room by blind, joins and sits real
 * players, then polls every client with 1 ms awaits in a loop, answering betting prompts through
 * act and split phases through split. Player carries the state that loop shares: the hand built
 * from deal and pick-card frames, the operations sent, which are matched in order against the
 * server's echoes, and the split expected in the next settlement. After play the tests compare
 * balances and database rows (commission records, standings, play and robot records, the bonus
 * pool) with the settlement the server announced.
 */
package com.evvitia.gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.context.ErrorCode;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RobotManage;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.persist.util.DingErHongUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.*;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.*;

/** A table plays — sitting down, robots, betting, splitting, settlement, the room's end. */
public class TablePlayTest extends ServerTestBase {

	/** Robots sit whatever earlier runs left in their rows (hides the base's start, then runs it). */
	@BeforeClass
	public static void startServer() throws Exception {
		// JUnit 4 does not run a superclass @BeforeClass that a subclass method of the same name
		// shadows, so this one must call the base start itself, after resetting robot balances.
		sql("UPDATE account SET roomcard = -30 WHERE robot = 1");
		ServerTestBase.startServer();
	}

	private static RoomLogic room(double blind) {
		// Takes the first system room of that blind with no DiWang option and a room time of 30;
		// get() throws NoSuchElementException if there is none.
		return RoomManager.getInstance().getAllSystemCreateRoomList().values().stream().filter(r -> r.getRoomVO().getMangoKey() == blind
				&& !r.getRoomVO().isDiWang() && r.getRoomVO().getRoomTime() == 30).findFirst().get();
	}

	private static Client joined(int uuid, RoomLogic room) throws Exception {
		Client client = Client.login(uuid);
		client.send(JOIN_ROOM_REQUEST, String.valueOf(room.getRoomVO().getRoomId()));
		client.await(JOIN_ROOM_RESPONSE);
		return client;
	}

	/** That player's next SITDOWN_RESPONSE. */
	private static JSONObject sat(Client client, int uuid) {
		JSONObject json;
		do {
			// Sit-down notices go to everyone in the room, so those for other uuids are skipped,
			// allowing 15 s for each.
			json = JSON.parseObject(client.await(SITDOWN_RESPONSE, 15000));
		} while (json.getIntValue("uuid") != uuid);
		return json;
	}

	@Test
	public void sitDownAsksForABringInRefusesTheBrokeAndSitsAtOnceWithChips() throws Exception {
		RoomLogic room = room(20); // no robots; a seat needs 20 × 10 + 160 available
		try (Client broke = joined(newAccount(300, "0"), room)) {
			// The body is the seat index; with 300 against the 20 × 10 + 160 = 360 the seat needs,
			// the server refuses with Error_000052.
			broke.send(JUDGE_IS_NEED_ADD_DUSPAN_REQUEST, "0");
			assertEquals(ErrorCode.Error_000052, broke.await(ERROR_RESPONSE));
		}
		int rich = newAccount(5000, "0");
		try (Client client = joined(rich, room)) {
			client.send(JUDGE_IS_NEED_ADD_DUSPAN_REQUEST, "0");
			// The reply gives the seat asked for and the player's whole balance.
			assertEquals("0:5000.0", client.await(JUGE_NEED_ADD_DUSPAN_RESPONSE));
			client.send(SITDOWN_REQUEST, "0:1000");
			sat(client, rich);
			// Stand option "0", unlike the "1" used when keeping a seat.
			client.send(STAND_REQUEST, "0");
			client.await(STAND_RESPONSE);
			// The player still holds the 1000 chips from the first sitting, so the request seats
			// him at seat 2 at once with a sit-down notice rather than a bring-in answer.
			client.send(JUDGE_IS_NEED_ADD_DUSPAN_REQUEST, "2"); // its 1000 chips suffice
			JSONObject seat = sat(client, rich);
			assertEquals(2, seat.getIntValue("seatIndex"));
			assertEquals(1000.0, seat.getDoubleValue("dustpan"), 0);
		}
	}

	@Test
	public void sitDownWithABringInTellsTheTableOrSaysWhyNot() throws Exception {
		RoomLogic room = room(50); // no robots; a bring-in needs 2 × 50 + 400
		int x = newAccount(10000, "0"), y = newAccount(10000, "0");
		try (Client cx = joined(x, room); Client cy = joined(y, room)) {
			// 10001 is more than the 10000 balance, 499 is one short of the 2 × 50 + 400 = 500
			// minimum, and 600 passes.
			cx.send(SITDOWN_REQUEST, "0:10001");
			assertEquals("积分不足 请充值", cx.await(ERROR_RESPONSE));
			cx.send(SITDOWN_REQUEST, "0:499");
			assertEquals("带入分数不足", cx.await(ERROR_RESPONSE));
			cx.send(SITDOWN_REQUEST, "0:600");
			// The notice reaches both clients; cy's copy is checked and cx's copy is taken next so
			// it does not linger in cx's queue.
			JSONObject seat = sat(cy, x);
			assertEquals(0, seat.getIntValue("seatIndex"));
			assertEquals(600.0, seat.getDoubleValue("dustpan"), 0);
			sat(cx, x);
			cx.send(SITDOWN_REQUEST, "3:600");
			assertEquals("玩家已经座位上不能重复坐下", cx.await(ERROR_RESPONSE));
			// Seat 0 is taken, so the server places y in seat 1.
			cy.send(SITDOWN_REQUEST, "0:500"); // taken: the next free seat
			assertEquals(1, sat(cx, y).getIntValue("seatIndex"));
			assertEquals(10000.0, roomcard(x), 0); // chips are locked, not taken
		}
	}

	@Test
	public void robotsSitWithARealPlayerAndLeaveWhenNoneSits() throws Exception {
		RoomLogic room = room(1);
		int p = newAccount(1000, "0"), robot;
		try (Client client = joined(p, room)) {
			client.send(SITDOWN_REQUEST, "0:100");
			sat(client, p);
			// A robot must sit within 8 s of a real player; p's own notice is skipped.
			do {
				robot = JSON.parseObject(client.await(SITDOWN_RESPONSE, 8000)).getIntValue("uuid");
			} while (robot == p);
			Avatar r = RobotManage.getInstance().getRobotList().get(robot);
			assertEquals(room.getRoomVO().getRoomId(), r.getRoomId());
			client.send(STAND_REQUEST, "0");
			client.await(STAND_RESPONSE);
			// Leave notices are taken, 8 s apiece, until the one for the robot seen sitting.
			while (JSON.parseObject(client.await(OUT_ROOM_RESPONSE, 8000)).getIntValue("uuid") != robot) {
				// any other robot leaves too
			}
			// Room id 0 means the robot is in no room.
			assertEquals(0, r.getRoomId());
		}
	}

	private static class Player {
		/**
		 * splits counts split phases handled, rounds counts settlements (PARTOVER frames) seen.
		 */
		int uuid, splits, rounds;
		Client client;
		final List<Integer> hand = new ArrayList<>(), sent = new ArrayList<>();
		/**
		 * Null means no settlement check is pending; a single four-card set means the hand should
		 * be shown unsplit; two two-card sets mean those pairs.
		 */
		Set<Set<Integer>> expected;
	}

	private static String poll(Client client, int code) {
		try {
			// A 1 ms await works as a poll: null if nothing with that code has arrived, and other
			// frames stay queued.
			return client.await(code, 1);
		} catch (AssertionError e) {
			return null;
		}
	}

	private static Set<Set<Integer>> pairs(List<Integer> c) {
		// Sets of sets ignore the order inside each pair and the order of the two pairs.
		return new HashSet<>(Arrays.asList(new HashSet<>(c.subList(0, 2)), new HashSet<>(c.subList(2, 4))));
	}

	private static String csv(List<Integer> cards) {
		// Turns a list into a bare comma list, e.g. [3, 17, 5, 9] becomes "3,17,5,9".
		return cards.toString().replaceAll("[^0-9,]", "");
	}

	/** Calls a bet, else raises by the effective bet: every betting round gets a bet. */
	private static void act(Player p, String ops, double effectiveBet) throws Exception {
		// Checks the offered operations in the order 0, 1, 3 and falls back to 2; only operation 1
		// carries an amount, the effective bet.
		String op = ops.contains("0") ? "0:0" : ops.contains("1") ? "1:" + effectiveBet : ops.contains("3") ? "3:0" : "2:0";
		// The leading digit as an int, e.g. '1' - '0' = 1, queued so the server's echo can be
		// checked in order.
		p.sent.add(op.charAt(0) - '0');
		p.client.send(SHOUT_SCORES_OPERATION_REQUEST, op);
	}

	/** 1st: A splits cards it does not hold, then may not split again; B waits for the timer. 2nd: the worst split. */
	private static void split(Player p, boolean isA) throws Exception {
		List<Integer> h = p.hand, cards = new ArrayList<>();
		assertEquals(4, h.size());
		// By default the settlement should show the whole hand unsplit.
		p.expected = Collections.singleton(new HashSet<>(h));
		// In B's first phase nothing is sent, so the timer settles for it.
		if (++p.splits == 1 && !isA) {
			return;
		} else if (p.splits == 1) {
			// A sends the four lowest numbers from 1 up that are not in its hand; a hand of [1, 3,
			// 5, 7] sends 2,4,6,8. The expectation stays the whole hand, so the server must not
			// take these cards.
			for (int card = 1; cards.size() < 4; card++) {
				if (!h.contains(card)) {
					cards.add(card);
				}
			}
		} else {
			// The three ways to pair four cards are (0,1|2,3), (0,2|1,3) and (0,3|1,2);
			// Collections.max keeps the first arrangement with the highest disassCheck value.
			cards = Collections.max(Arrays.asList(h, Arrays.asList(h.get(0), h.get(2), h.get(1), h.get(3)), Arrays.asList(h.get(0), h.get(3), h.get(1), h.get(2))),
					Comparator.comparingInt(c -> DingErHongUtil.disassCheck(csv(c), false)));
			// With both 31 and 32 in hand the whole hand stays expected; otherwise the chosen
			// pairs do.
			p.expected = h.contains(31) && h.contains(32) ? p.expected : pairs(cards);
		}
		p.client.send(DISASSEMBLE_REQUEST, csv(cards));
		// Split successes are broadcast as bare uuids, so other players' notices are skipped until
		// this player's.
		while (Integer.parseInt(p.client.await(SEPARATE_CARD_SUCCEED_RESPONSE)) != p.uuid) {
			// the others' splits
		}
		if (p.splits == 1) {
			// A second split in the same phase must draw Error_000045; error frames before it are
			// skipped.
			p.client.send(DISASSEMBLE_REQUEST, csv(h));
			while (!ErrorCode.Error_000045.equals(p.client.await(ERROR_RESPONSE))) {
				// betting notices before
			}
		}
	}

	@Test
	public void theOpenFourFeeIsTakenFromThoseSignedUpAtTheThirdCard() throws Exception {
		RoomLogic room = room(5);
		Player a = new Player(), b = new Player();
		for (Player p : Arrays.asList(a, b)) {
			p.uuid = newAccount(2000, "0");
			p.client = joined(p.uuid, room);
			p.client.send(OPEN_FOUR_CARD_REQUEST, "");
			p.client.send(SITDOWN_REQUEST, (p == a ? 0 : 1) + ":1000");
		}
		Map<Integer, Double> before = new HashMap<>();
		String prompt = null;
		// Polls every 100 ms, for at most 120 s, until A gets the open-four prompt.
		for (long end = System.currentTimeMillis() + 120000; prompt == null; Thread.sleep(100)) {
			assertTrue("the third card in time", System.currentTimeMillis() < end);
			for (Player p : Arrays.asList(a, b)) {
				for (int code : new int[] {STARTGAME_DEH_RESPONSE, SHOUT_SCORES_OPERATION_RESPONSE}) {
					String body = poll(p.client, code);
					JSONObject json = body == null ? new JSONObject() : JSON.parseObject(body);
					if (code == STARTGAME_DEH_RESPONSE && body != null) { // the mango is paid
						// The balance is read after the mango is taken, so the later difference is
						// the open-four fee alone.
						before.put(p.uuid, roomcard(p.uuid));
						// A deal frame names the player to act as operationUuid and carries no
						// operations, so both are filled in and act raises for that player.
						json.put("nextAvatarUuid", json.get("operationUuid"));
						json.put("operations", "1,3");
					}
					// For a missing body the uuid test fails first, so getString, which is null on
					// an empty object, is never dereferenced.
					if (json.getIntValue("nextAvatarUuid") == p.uuid && !json.getString("operations").isEmpty()) {
						act(p, json.getString("operations"), json.getDoubleValue("effectiveBet"));
					}
				}
			}
			prompt = poll(a.client, YESORNO_OPENFOUR_RESPONSE);
		}
		for (Player p : Arrays.asList(a, b)) {
			if (JSON.parseObject(prompt).getJSONArray("list").contains(p.uuid)) {
				// Each player in the prompt's list pays 0.3 at blind 5 and gets one commission row
				// of type 3.
				assertEquals(before.get(p.uuid) - 0.3, roomcard(p.uuid), 1e-6);
				assertEquals(1L, query("SELECT COUNT(*) FROM system_commission_record WHERE type = 3 AND account_uuid = ?", p.uuid));
			}
			p.client.close();
		}
	}

	@Test
	public void aTableBetsSplitsSettlesAndEndsWithItsRecords() throws Exception {
		RoomLogic room = room(2); // mango pot 4 × 5
		int roomId = room.getRoomVO().getRoomId(), robotMoves = 0;
		Player a = new Player(), b = new Player();
		for (Player p : Arrays.asList(a, b)) {
			p.uuid = newAccount(2000, "0");
			p.client = joined(p.uuid, room);
			p.client.send(SITDOWN_REQUEST, (p == a ? 0 : 1) + ":1000");
		}
		// Runs until A has done its second split and that settlement has been checked, which
		// clears expected back to null.
		for (long end = System.currentTimeMillis() + 180000; a.splits < 2 || a.expected != null; Thread.sleep(100)) {
			assertTrue("two split phases in time", System.currentTimeMillis() < end);
			for (Player p : Arrays.asList(a, b)) {
				for (int code : new int[] {STARTGAME_DEH_RESPONSE, PICKCARD_DEH_RESPONSE, SHOUT_SCORES_OPERATION_RESPONSE}) {
					String body = poll(p.client, code);
					JSONObject json = body == null ? new JSONObject() : JSON.parseObject(body);
					if (body != null && code == STARTGAME_DEH_RESPONSE) {
						if (a.rounds == 0) { // robots fill the table up to 4
							assertEquals(2, room.getRobotNum());
							assertEquals(4, room.getRoomBaseInfo().getCurrentRommPeopleNum());
						}
						p.hand.clear();
						// The hand is reset on every deal and then grows from pick-card frames.
						p.hand.addAll(json.getJSONArray("paiArray").toJavaList(Integer.class));
						json.put("nextAvatarUuid", json.get("operationUuid"));
						json.put("operations", "1,3");
					} else if (body != null && code == PICKCARD_DEH_RESPONSE) {
						// Only cards picked for this player join its hand; the next actor comes
						// from nextOperaterUuid.
						for (JSONObject card : json.getJSONArray("data").toJavaList(JSONObject.class)) {
							if (card.getIntValue("pickAvtarUuid") == p.uuid) {
								p.hand.add(card.getIntValue("cardIndex"));
							}
						}
						json.put("nextAvatarUuid", json.get("nextOperaterUuid"));
					} else if (json.getIntValue("avatarUuid") == p.uuid && json.getIntValue("opreateType") != 4) { // 4: a 三花 fold
						// Own operations are echoed in the order sent, so the oldest queued digit
						// must match.
						assertEquals(p.sent.remove(0), json.getInteger("opreateType"));
					} else if (p == a && RobotManage.getInstance().checkRobot(json.getIntValue("avatarUuid"))) {
						// Counted on A's client only, so each robot move is counted once.
						robotMoves++;
					}
					if (json.getIntValue("nextAvatarUuid") == p.uuid && !json.getString("operations").isEmpty()) {
						act(p, json.getString("operations"), json.getDoubleValue("effectiveBet"));
					}
				}
				String body = poll(p.client, BEGINDISASSEMBLE_RESPONSE);
				if (body != null && JSON.parseArray(body).contains(p.uuid)) {
					split(p, p == a);
				}
				if ((body = poll(p.client, PARTOVER_RESPONSE)) != null) {
					p.rounds++;
					for (JSONObject row : JSON.parseArray(body).toJavaList(JSONObject.class)) {
						if (row.getIntValue("uuid") == p.uuid) { // split cards or hands; chips and balance move together
							List<Integer> paizu = row.getJSONArray("paizu").toJavaList(Integer.class);
							// With nothing expected both sides are null; otherwise the first four
							// shown cards are compared as one set or as two pairs, whichever shape
							// expected has.
							assertEquals(p.expected, p.expected == null ? null : p.expected.size() == 1 ? Collections.singleton(new HashSet<>(paizu.subList(0, 4))) : pairs(paizu));
							p.expected = null;
							// Chips and balance move together, so the balance always stays 1000
							// above the chips, the difference left by the 1000 bring-in from 2000.
							assertEquals(1000.0, roomcard(p.uuid) - row.getDoubleValue("dustpan"), 1e-6);
						}
					}
				}
			}
		}
		assertTrue(robotMoves > 0);
		// Waiting for the next deal before dissolving makes the room end partway through a round.
		a.client.await(STARTGAME_DEH_RESPONSE, 15000); // the next round starts; the back office ends the room
		try (Client host = new Client()) {
			// Dissolution needs no login; the server answers with code 1 and body "1".
			host.send(HOST_DISSOLUTION_ROOM_REQUEST, "{\"roomId\":" + roomId + "}");
			assertEquals("1", host.await(1, 20000));
		}
		String total = a.client.await(TOTALOVER_RESPONSE);
		b.client.await(TOTALOVER_RESPONSE);
		// A settlement for the interrupted round can arrive alongside the total, and each one
		// counts as a round.
		while (a.client.receives(PARTOVER_RESPONSE, 1)) {
			a.rounds++; // the round cut short is settled too
		}
		List<JSONObject> rows = JSON.parseObject(total).getJSONArray("totalBalanceEveryBobyBalanceList").toJavaList(JSONObject.class);
		double award = 0, jiFen = 0;
		for (JSONObject row : rows) {
			award += row.getDoubleValue("awardOrOunishmentScores");
			jiFen += row.getIntValue("uuid") == a.uuid ? row.getDoubleValue("jiFen") : 0;
		}
		// A win pays 5 % rounded to cents: jiFen 37.5 costs Math.round(187.5) / 100 = 1.88,
		// leaving 2035.62; a loss pays nothing extra.
		assertEquals(2000 + jiFen - (jiFen > 0 ? Math.round(jiFen * 5) / 100.0 : 0), roomcard(a.uuid), 1e-6); // less 5 % of a win
		assertEquals(total, query("SELECT msg FROM total_balance WHERE room_id = ?", roomId));
		// One standings row per player in the total.
		assertEquals((long) rows.size(), query("SELECT COUNT(*) FROM standings WHERE roomid = ?", roomId));
		assertEquals(jiFen, query("SELECT ji_fen FROM standings WHERE roomid = ? AND account_uuid = ? AND dai_ru = 1000", roomId, a.uuid));
		assertEquals(a.rounds, query("SELECT total FROM play_record WHERE account_uuid = ?", a.uuid));
		// The count grows by two for every round played.
		assertEquals(2 * a.rounds, query("SELECT two_pizi FROM hand_number WHERE account_uuid = ?", a.uuid));
		// Rows beyond the two real players are robots, each with two robot_record rows.
		assertEquals(2L * (rows.size() - 2), query("SELECT COUNT(*) FROM robot_record WHERE room_id = ?", roomId)); // 2 per robot
		// a sweeper pays 8 % of the mango he takes, less the platform's share, into the blind's pool
		double levies = ((Number) query("SELECT COALESCE(SUM(base_score - CEIL(base_score * proportion / 100)), 0) "
				+ "FROM system_commission_record WHERE room_id = ? AND type = 1", roomId)).doubleValue();
		assertTrue(levies > 0);
		// The blind-2 pool holds those levies less the award scores paid out in the total.
		assertEquals(levies - award, ((Number) query("SELECT score FROM bonus_pool WHERE pizi = 2")).doubleValue(), 1e-6);
		a.client.close();
		b.client.close();
	}
}
