package com.evvitia.gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ErrorCode;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.*;

/**
 * Player requests at a table where round 1 is played with robots: A (seated first, so banker and first to act),
 * W a watcher with no balance, P a privileged (isGame 9) watcher. Methods run in name order along the round.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AtTableTest extends ServerTestBase {
	/**
	 * Shared by every test; set once in seatAndStartRound.
	 */
	static int a, w, p;
	static Client ca, cw, cp;
	static RoomLogic room;
	static JSONArray myCards;

	@BeforeClass
	public static void seatAndStartRound() throws Exception {
		// Picks the first system-created room whose mango key is 1; get throws if there is none.
		room = RoomManager.getInstance().getAllSystemCreateRoomList().values().stream()
				.filter(r -> r.getRoomVO().getMangoKey() == 1).findFirst().get();
		String roomId = String.valueOf(room.getRoomVO().getRoomId());
		a = newAccount(1000, "0");
		w = newAccount(0, "0");
		p = newAccount(1000, "9");
		ca = Client.login(a);
		cw = Client.login(w);
		cp = Client.login(p);
		for (Client c : new Client[] { ca, cw, cp }) {
			c.send(JOIN_ROOM_REQUEST, roomId);
			c.await(JOIN_ROOM_RESPONSE);
		}
		// "0:100" asks for seat 0 with a bring-in of 100.
		ca.send(SITDOWN_REQUEST, "0:100");
		ca.await(SITDOWN_RESPONSE);
		// Waits up to 40 s for the round start; A must be the first to act.
		JSONObject start = JSONObject.parseObject(ca.await(STARTGAME_DEH_RESPONSE, 40000));
		assertEquals(a, start.getIntValue("operationUuid"));
		myCards = start.getJSONArray("paiArray");
	}

	/** Next frame with that code whose body equals (or, if part, contains) the text. */
	static String expect(Client c, int code, String text, boolean part) {
		// Discards non-matching frames of that code; only await's 15 s wait bounds each try.
		while (true) {
			String body = c.await(code, 15000);
			if (part ? body.contains(text) : body.equals(text)) {
				return body;
			}
		}
	}

	@Test
	public void t01_delayChargedWithBalanceRefusedWithout() throws Exception {
		double before = roomcard(a);
		ca.send(OPERATIONTIMEDELAY_REQUEST, "1");
		// A's delay is broadcast, so the watcher sees it too; the uuid text skips other delay
		// frames.
		JSONObject json = JSONObject.parseObject(expect(cw, OPERATIONTIMEDELAY_RESPONSE, "\"uuid\":" + a, true));
		assertTrue(json.getIntValue("number") > 0);
		// The delay costs A 1 from his balance.
		assertEquals(before - 1, roomcard(a), 1e-6);
		cw.send(OPERATIONTIMEDELAY_REQUEST, "1");
		json = JSONObject.parseObject(expect(cw, OPERATIONTIMEDELAY_RESPONSE, "\"uuid\":" + w, true));
		// -100 marks the refusal for W, who has no balance.
		assertEquals(-100, json.getIntValue("number"));
	}

	@Test
	public void t02_presetXiuThenCancel() throws Exception {
		ca.send(XIUORDIU_REQUEST, "1");
		// Presetting with "1" and cancelling both answer type 1 flag 1, and the cancel leaves
		// xiuOrDiu back at 0.
		assertEquals(JSONObject.parseObject("{\"type\":1,\"flag\":1}"), JSONObject.parseObject(ca.await(XIUORDIU_RESPONSE)));
		ca.send(CANCELTHEXIUORDIU_REQUEST, "1");
		assertEquals(JSONObject.parseObject("{\"type\":1,\"flag\":1}"), JSONObject.parseObject(ca.await(CANCELTHEXIUORDIU_RESPONSE)));
		assertEquals(0, GameServerContext.getAvatarFrom(a).getPlayerVO().getXiuOrDiu());
	}

	@Test
	public void t03_emojiChargedOrRefusedWithoutBalance() throws Exception {
		double before = roomcard(a);
		String emoji = "{\"type\":\"emoji\",\"index\":3,\"sendUuid\":" + a + "}";
		ca.send(MESSAGEBOX_REQUEST, emoji);
		expect(cw, MessageBox_Notice, emoji, false);
		// An emoji costs 0.1 while text is free, so A has exactly one type-4 commission row.
		assertEquals(before - 0.1, roomcard(a), 1e-6);
		String text = "{\"type\":\"text\",\"msg\":\"hi\",\"sendUuid\":" + a + "}";
		ca.send(MESSAGEBOX_REQUEST, text);
		expect(cw, MessageBox_Notice, text, false);
		assertEquals(1L, query("SELECT COUNT(*) FROM system_commission_record WHERE type = 4 AND account_uuid = ?", a)); // the emoji's only
		cw.send(MESSAGEBOX_REQUEST, "{\"type\":\"emoji\",\"index\":3,\"sendUuid\":" + w + "}");
		// W, without balance, gets Error_000014 and his balance stays 0.
		expect(cw, ERROR_RESPONSE, ErrorCode.Error_000014, false);
		assertEquals(0, roomcard(w), 1e-6);
	}

	@Test
	public void t04_recordsOnlineCardsAndReconnectData() throws Exception {
		ca.send(REALTIMERECORD_REQUEST, "");
		JSONObject rec = JSONObject.parseObject(ca.await(REALTIMERECORD_RESPONSE));
		assertTrue(rec.getBooleanValue("begin"));
		// Players are keyed "p" plus uuid: A among seated players, W among those without a seat.
		assertTrue(rec.getString("playerDataLists").contains("\"p" + a + "\""));
		assertTrue(rec.getString("noSeatePlayerList").contains("\"p" + w + "\""));
		ca.send(CHECK_PLAYER_ON_LINE_STATUS_REQUEST, "");
		// The answer is ';'-separated; padding both ends with ';' makes contains match whole uuids
		// only, so 12 does not match inside 123.
		String online = ";" + ca.await(CHECK_PLAYER_ON_LINE_STATUS_RESPONSE) + ";";
		assertTrue(online.contains(";" + a + ";") && online.contains(";" + w + ";"));
		ca.send(CLOSERANGE_REQUEST, "");
		assertEquals("{\"data\":[]}", ca.await(CLOSERANGE_RESPONSE));
		ca.send(GET_ALL_HAVE_CARD_PLAYER_REQUEST, "");
		JSONArray holders = JSONArray.parseArray(ca.await(GET_ALL_HAVE_CARD_PLAYER_RESPONSE));
		// Four players hold cards, A among them.
		assertEquals(4, holders.size());
		assertTrue(holders.contains(a));
		ca.send(LOGIN_RETURN_CARD_REQUEST, "");
		JSONArray cards = JSONArray.parseArray(ca.await(LOGIN_RETURN_CARD_RESPONSE));
		assertEquals(4, cards.size());
		assertTrue(cards.contains(a + ":" + myCards.getIntValue(0) + "," + myCards.getIntValue(1)));
		// Only A's own cards are shown; every other holder's appear as -2,-2.
		assertTrue(cards.stream().allMatch(s -> s.toString().startsWith(a + ":") || s.toString().contains(":-2,-2")));
		ca.send(RETURN_ONLINE_REQUEST, "");
		JSONObject back = JSONObject.parseObject(ca.await(RETURN_ONLINE_RESPONSE));
		assertEquals(1, back.getIntValue("type"));
		// A is still the one to act.
		assertEquals(a, back.getIntValue("currentOperateAvatarIndex"));
		ca.send(DUSTPANNOTENOUGH_REQUEST, "");
		// A's available balance: 1000 less the 100 brought in and the small charges above, 898.9,
		// which is above 800.
		assertTrue(Double.parseDouble(ca.await(DUSTPANNOTENOUGH_RESPONSE)) > 800);
		cw.send(DUSTPANNOTENOUGH_REQUEST, "");
		expect(cw, ERROR_RESPONSE, ErrorCode.Error_000014, false);
	}

	@Test
	public void t05_privilegedPresetsNextCardsOrdinaryRefused() throws Exception {
		cp.send(SPECIFY_CRAD_HINT_REQUEST, "");
		JSONObject hint = JSONObject.parseObject(cp.await(SPECIFY_CRAD_HINT_RESPONSE));
		// P, flagged isGame 9, may choose cards for round 2.
		assertEquals(2, hint.getIntValue("cardRound"));
		int card = hint.getJSONArray("paiList").getIntValue(0);
		cp.send(SPECIFY_CRAD_REQUEST, "[" + card + "]");
		assertEquals("1", cp.await(SPECIFY_CRAD_RESPONSE));
		cp.send(SPECIFY_CRAD_HINT_REQUEST, "");
		hint = JSONObject.parseObject(cp.await(SPECIFY_CRAD_HINT_RESPONSE));
		// The chosen card now shows as selected and is gone from the choices.
		assertEquals(card, hint.getJSONArray("selectedCard").getIntValue(0));
		assertFalse(hint.getJSONArray("paiList").contains(card));
		cw.send(SPECIFY_CRAD_REQUEST, "[" + hint.getJSONArray("paiList").getIntValue(0) + "]");
		// An ordinary watcher gets no answer at all within 1 s.
		assertFalse(cw.receives(SPECIFY_CRAD_RESPONSE, 1000));
	}

	@Test
	public void t06_openFourSignUp() throws Exception {
		// OPEN_FOUR_CARD has no answer; the CLOSERANGE round trip after it is awaited so the first
		// request has been handled before the list is checked, relying on one client's requests
		// being handled in order.
		ca.send(OPEN_FOUR_CARD_REQUEST, "");
		ca.send(CLOSERANGE_REQUEST, "");
		ca.await(CLOSERANGE_RESPONSE);
		assertTrue(room.getOpenFourCardList().contains(a));
	}

	@Test
	public void t07_inRoundStandAndLeaveRefusedWatcherLeavesTopUpHeld() throws Exception {
		// A may neither stand (000047) nor leave (000043) during the round, while the watcher may
		// leave, as A is told.
		ca.send(STAND_REQUEST, "0");
		expect(ca, ERROR_RESPONSE, ErrorCode.Error_000047, false);
		ca.send(OUT_ROOM_REQUEST, "");
		expect(ca, ERROR_RESPONSE, ErrorCode.Error_000043, false);
		cw.send(OUT_ROOM_REQUEST, "");
		expect(ca, OUT_ROOM_RESPONSE, "\"uuid\":" + w, true);
		assertFalse(room.getPlayerList().contains(GameServerContext.getAvatarFrom(w)));
		ca.send(ADDDUSTPAN_REQUEST, "5");
		// A top-up during the round is answered 000041 and held, so midwaydustpan is 5.
		expect(ca, ERROR_RESPONSE, ErrorCode.Error_000041, false);
		assertEquals(5, GameServerContext.getAvatarFrom(a).getMidwaydustpan(), 1e-6);
		// the held 5 is no longer free: a top-up past what is left is refused
		ca.send(ADDDUSTPAN_REQUEST, String.valueOf(GameServerContext.getAvatarFrom(a).gainAvailableRoomCard() - 4));
		// Refused with 000052, and the held amount stays 5.
		expect(ca, ERROR_RESPONSE, ErrorCode.Error_000052, false);
		assertEquals(5, GameServerContext.getAvatarFrom(a).getMidwaydustpan(), 1e-6);
		// P sits down in the round (his bring-in is held) and stands up again at once
		cp.send(SITDOWN_REQUEST, "7:100");
		expect(cp, SITDOWN_RESPONSE, "\"uuid\":" + p, true);
		cp.send(STAND_REQUEST, "0");
		expect(cp, STAND_RESPONSE, "\"uuid\":" + p, true);
		// P's bring-in of 100 stays held after he stands.
		assertEquals(100, GameServerContext.getAvatarFrom(p).getMidwaydustpan(), 1e-6);
		ca.send(SHOUT_SCORES_OPERATION_REQUEST, "4:0"); // 丢: the robots finish the round
	}

	@Test
	public void t08_afterRoundShowCardsTopUpPastRoundAndStand() throws Exception {
		// Up to 120 s for the robots to finish the round after A folds.
		ca.await(PARTOVER_RESPONSE, 120000);
		ca.send(GAME_OVER_OPEN_CARD_REQUEST, "3");
		ca.send(ADDDUSTPAN_REQUEST, "10");
		ca.send(GAMEROUNDINFO_REQUEST, "0");
		JSONObject open = JSONObject.parseObject(cp.await(GAME_OVER_OPEN_CARD_RESPONSE));
		assertEquals(a, open.getIntValue("uuid"));
		// P sees A's shown cards, equal to those dealt.
		assertEquals(myCards, open.getJSONArray("cardList"));
		// After the round the top-up answer has the form uuid:amount:0.
		assertTrue(expect(cp, ADDDUSTPAN_RESPONSE, a + ":", true).matches(a + ":[\\d.]+:0"));
		JSONObject info = JSONObject.parseObject(ca.await(GAMEROUNDINFO_RESPONSE));
		assertTrue(info.getString("elseData").startsWith("0;1;"));
		assertTrue(info.getString("listData").contains("\"p" + a + "\""));
		// the stand asked for during the round happens now; the held top-up went to the table first
		JSONObject stand = JSONObject.parseObject(expect(cp, STAND_RESPONSE, "\"uuid\":" + a, true));
		// The stand leaves reserved 0, seat index -1 and no held top-up.
		assertEquals(0, stand.getIntValue("reserved"));
		assertEquals(-1, GameServerContext.getAvatarFrom(a).getSitDownIndex());
		assertEquals(0, GameServerContext.getAvatarFrom(a).getMidwaydustpan(), 1e-6);
	}

	@Test
	public void t09_betweenRoundsTheHeldBringInAddsToTheTotal() throws Exception {
		String roomId = String.valueOf(room.getRoomVO().getRoomId());
		// Polls every 200 ms until the round is over and no robots remain, failing after 120 s.
		for (long end = System.currentTimeMillis() + 120000; room.getRoomVO().isBegin() || room.getRobotNum() > 0; Thread.sleep(200)) {
			assertTrue("the robots leave the table in time", System.currentTimeMillis() < end);
		}
		// 50 between rounds plus P's held 100 from t07 gives 150 for both dustpan and total.
		cp.send(SITDOWN_REQUEST, "7:50");
		expect(cp, SITDOWN_RESPONSE, "\"uuid\":" + p, true);
		// The CLOSERANGE round trip ensures the sit-down has been handled before the avatar is
		// read.
		cp.send(CLOSERANGE_REQUEST, "");
		cp.await(CLOSERANGE_RESPONSE);
		Avatar avatar = GameServerContext.getAvatarFrom(p);
		assertEquals(150, avatar.gainDustpan(roomId), 1e-6);
		assertEquals(150, avatar.gainTotalDustpan(roomId), 1e-6);
	}
}
