/*
 * End-to-end checks against the started server over raw Client connections. They cover login
 * answers and refusals, the lobby room list and its periodic refresh, joining a system room,
 * unknown protocols and requests sent without a login, and what becomes of an Avatar when its
 * connection drops and the player logs in again. Each test makes its own accounts, and tests that
 * join rooms take different system rooms by sorted index, so their players do not meet. Server
 * state is read directly through GameServerContext and RoomManager because the server runs in this
 * JVM.
 */
package com.evvitia.gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.RoomManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * The started server — dispatch, login, lobby room list, joining a room, dropped connections.
 */
public class StartLoginLobbyTest extends ServerTestBase {

	/** System room ids, sorted, so each test takes its own room. */
	private static int systemRoom(int index) {
		// The ids are copied and sorted in natural order (null comparator), so an index names the
		// same room in every test of one run.
		List<Integer> ids = new ArrayList<>(RoomManager.getInstance().getAllSystemCreateRoomList().keySet());
		ids.sort(null);
		return ids.get(index);
	}

	@Test
	public void loginKnownAnswersAccountUnknownAndRobotRefused() throws Exception {
		int uuid = newAccount(50, "0");
		try (Client client = new Client()) {
			client.send(ConnectAPI.LOGIN_REQUEST, String.valueOf(uuid));
			// The login answer carries the account as JSON under the request's own code.
			JSONObject account = JSON.parseObject(client.await(ConnectAPI.LOGIN_REQUEST));
			assertEquals(uuid, account.getIntValue("uuid"));
			assertEquals(50.0, account.getDoubleValue("roomcard"), 0);
			assertTrue(GameServerContext.getAvatarFromOn(uuid).isOnLine());
			// A first login creates exactly one hand_number row for the account.
			assertEquals(1L, ((Number) query("SELECT COUNT(*) FROM hand_number WHERE account_uuid = ?", uuid)).longValue());
		}
		// The lowest robot uuid and uuid 99, which has no account row from newAccount, must both
		// be refused with Error_000055.
		int robot = ((Number) query("SELECT MIN(uuid) FROM account WHERE robot = 1")).intValue();
		for (int refused : new int[] {99, robot}) {
			try (Client client = new Client()) {
				client.send(ConnectAPI.LOGIN_REQUEST, String.valueOf(refused));
				assertEquals(ErrorCode.Error_000055, client.await(ConnectAPI.ERROR_RESPONSE));
				// No login answer may follow the refusal within half a second.
				assertFalse(client.receives(ConnectAPI.LOGIN_REQUEST, 500));
			}
		}
	}

	@Test
	public void lobbyListsSystemRoomsByStakeAndRefreshes() throws Exception {
		try (Client all = Client.login(newAccount(0, "0")); Client five = Client.login(newAccount(0, "0"))) {
			// The second number of the body filters by stake: as asserted below, 0 lists all 18
			// system rooms and 5 lists three rooms.
			all.send(ConnectAPI.INTERFACE_INDEX_REQUEST, "1:0");
			five.send(ConnectAPI.INTERFACE_INDEX_REQUEST, "1:5");
			JSONArray rooms = JSON.parseArray(all.await(ConnectAPI.FINDALLSYSTEMROOM_RESPONSE));
			assertEquals(18, rooms.size());
			Set<String> ids = new HashSet<>();
			for (int i = 0; i < rooms.size(); i++) {
				ids.add(rooms.getJSONObject(i).getString("roomId"));
			}
			// Gathering roomId into a set proves the 18 entries are distinct rooms.
			assertEquals(18, ids.size());
			// the immediate answer, then the 9 s TimeManage refresh with the same filter
			for (int n = 0; n < 2; n++) {
				// The 12 s wait per answer leaves room for the refresh that arrives on a 9 s
				// cycle.
				JSONArray blindFive = JSON.parseArray(five.await(ConnectAPI.FINDALLSYSTEMROOM_RESPONSE, 12000));
				assertEquals(3, blindFive.size());
				for (int i = 0; i < 3; i++) {
					assertEquals(3.0, blindFive.getJSONObject(i).getDoubleValue("mango"), 0); // mango 3 = blind 5
				}
			}
		}
	}

	@Test
	public void joinRoomTellsJoinerAndOthersWrongIdIsTypeOne() throws Exception {
		int roomId = systemRoom(0);
		int a = newAccount(0, "0"), b = newAccount(0, "0");
		try (Client first = Client.login(a); Client second = Client.login(b)) {
			first.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(roomId));
			assertEquals(roomId, JSON.parseObject(first.await(ConnectAPI.JOIN_ROOM_RESPONSE)).getJSONObject("room").getIntValue("roomId"));
			second.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(roomId));
			JSONObject snapshot = JSON.parseObject(second.await(ConnectAPI.JOIN_ROOM_RESPONSE));
			// Type 0 marks a successful join; the unknown room id "1" below gets type 1.
			assertEquals(0, snapshot.getIntValue("type"));
			assertEquals(roomId, snapshot.getJSONObject("room").getIntValue("roomId"));
			assertEquals(2, snapshot.getJSONArray("playerList").size());
			// Players already in the room get a join notice naming the newcomer.
			JSONObject notice = JSON.parseObject(first.await(ConnectAPI.JOIN_ROOM_NOICE));
			assertEquals(b, notice.getJSONObject("account").getIntValue("uuid"));
			assertEquals(roomId, GameServerContext.getAvatarFrom(b).getRoomId());

			second.send(ConnectAPI.JOIN_ROOM_REQUEST, "1");
			assertEquals(1, JSON.parseObject(second.await(ConnectAPI.JOIN_ROOM_RESPONSE)).getIntValue("type"));
		}
	}

	@Test
	public void unknownProtocolAnswersErrorAndNotLoggedInIsClosed() throws Exception {
		try (Client client = Client.login(newAccount(0, "0"))) {
			client.send(999, "");
			assertEquals("未知协议", client.await(ConnectAPI.ERROR_RESPONSE));
		}
		try (Client stranger = new Client()) {
			stranger.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(systemRoom(0)));
			assertEquals(ErrorCode.Error_000002, stranger.await(ConnectAPI.ERROR_RESPONSE));
			// The error alone is not enough: the -1 frame shows the read failed because the server
			// closed the socket.
			stranger.await(-1); // the server closed the connection
		}
	}

	@Test
	public void closedConnectionKeepsAvatarOfflineAndLoginTakesItOver() throws Exception {
		int roomId = systemRoom(1);
		int a = newAccount(0, "0"), b = newAccount(0, "0");
		try (Client other = Client.login(b)) {
			Client first = Client.login(a);
			first.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(roomId));
			first.await(ConnectAPI.JOIN_ROOM_RESPONSE);
			other.send(ConnectAPI.JOIN_ROOM_REQUEST, String.valueOf(roomId));
			other.await(ConnectAPI.JOIN_ROOM_RESPONSE);
			Avatar held = GameServerContext.getAvatarFrom(a);
			first.close();
			// Waits at most 50 × 100 ms = 5 s for the server to take the avatar off the online
			// list.
			for (int i = 0; i < 50 && GameServerContext.getAvatarFromOn(a) != null; i++) {
				Thread.sleep(100);
			}
			assertNull(GameServerContext.getAvatarFromOn(a));
			// getAvatarFrom still returns the same Avatar object, and that avatar still holds its
			// room, while getAvatarFromOn returns null.
			assertSame(held, GameServerContext.getAvatarFrom(a));
			assertEquals(roomId, held.getRoomId());

			try (Client again = Client.login(a)) {
				// Logging in again puts that same object back online instead of creating a new
				// one.
				assertSame(held, GameServerContext.getAvatarFromOn(a));
				JSONObject back = JSON.parseObject(again.await(ConnectAPI.BACK_LOGIN_RESPONSE));
				assertEquals(a, back.getIntValue("uuid"));
				assertEquals(roomId, back.getJSONObject("roomVO").getIntValue("roomId"));
				// The other player in the room is told of the return with just the uuid as body.
				assertEquals(String.valueOf(a), other.await(ConnectAPI.OTHER_BACK_LOGIN_RESPONSE));
			}
		}
	}
}
