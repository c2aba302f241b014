/*
 * Tests the kept seat through the real server. keepSeat logs a fresh account in, takes the next
 * unused blind-1 system room, and sits at seat 0 with 100 chips. It then stands with option "1",
 * which the server answers by naming the player as the keeper of seat 0. Each test then ends the
 * kept seat, by a cancel request or by waiting out the timer, and checks the notice and that the
 * reserved index falls back to -100.
 */
package com.evvitia.gameserver;

import com.alibaba.fastjson.JSONObject;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import org.junit.Test;

import java.util.Iterator;
import java.util.stream.Collectors;

import static com.context.ConnectAPI.*;
import static org.junit.Assert.*;

/** Keeping a seat (留座): cancelled by the player, or ended by GameTimeLogic after 120 s. Each test in its own blind-1 room. */
public class ReservedSeatTest extends ServerTestBase {
	/**
	 * Built on first use and shared by all tests, so each keepSeat call gets a room no earlier
	 * call used; keepSeat is synchronized because it advances this iterator.
	 */
	private static Iterator<RoomLogic> rooms;

	/** A player seated at seat 0 of a fresh blind-1 system room who then keeps the seat; returns his client. */
	private static synchronized Client keepSeat(int uuid, RoomLogic[] room) throws Exception {
		if (rooms == null) {
			rooms = RoomManager.getInstance().getAllSystemCreateRoomList().values().stream()
					.filter(r -> r.getRoomVO().getMangoKey() == 1).collect(Collectors.toList()).iterator();
		}
		// next() throws NoSuchElementException once every blind-1 room has been handed out.
		room[0] = rooms.next();
		Client c = Client.login(uuid);
		c.send(JOIN_ROOM_REQUEST, String.valueOf(room[0].getRoomVO().getRoomId()));
		c.await(JOIN_ROOM_RESPONSE);
		c.send(SITDOWN_REQUEST, "0:100");
		c.await(SITDOWN_RESPONSE);
		c.send(STAND_REQUEST, "1");
		JSONObject stand = JSONObject.parseObject(c.await(STAND_RESPONSE));
		assertEquals(uuid, stand.getIntValue("uuid"));
		assertEquals(uuid, stand.getIntValue("reserved"));
		assertEquals(0, room[0].getReservedSeatIndex(uuid));
		return c;
	}

	@Test
	public void keepSeatThenCancel() throws Exception {
		int x = newAccount(1000, "0");
		RoomLogic[] room = new RoomLogic[1];
		try (Client c = keepSeat(x, room)) {
			c.send(CANCEL_RESERVED_REQUEST, "");
			assertEquals(JSONObject.parseObject("{\"seatIndex\":0,\"uuid\":" + x + "}"),
					JSONObject.parseObject(c.await(RESERVEDEND_RESPONSE)));
			assertEquals("[]", c.await(LOGIN_RETURN_CARD_RESPONSE));
			assertEquals(-100, room[0].getReservedSeatIndex(x));
			// A second cancel finds no kept seat, so the server answers with its error text.
			c.send(CANCEL_RESERVED_REQUEST, "");
			assertEquals("你不是留座玩家", c.await(ERROR_RESPONSE));
		}
	}

	@Test
	public void keptSeatExpiresAfter120s() throws Exception {
		int y = newAccount(1000, "0");
		RoomLogic[] room = new RoomLogic[1];
		try (Client c = keepSeat(y, room)) {
			long kept = System.currentTimeMillis();
			// The first 115 s must pass with no notice, and the notice must then come within 15 s
			// more, bracketing the 120 s timer; the elapsed check below also requires at least 118
			// s in real time.
			assertFalse(c.receives(RESERVEDEND_RESPONSE, 115000));
			assertEquals(JSONObject.parseObject("{\"seatIndex\":0,\"uuid\":" + y + "}"),
					JSONObject.parseObject(c.await(RESERVEDEND_RESPONSE, 15000)));
			assertTrue(System.currentTimeMillis() - kept >= 118000);
			assertEquals(-100, room[0].getReservedSeatIndex(y));
		}
	}
}
