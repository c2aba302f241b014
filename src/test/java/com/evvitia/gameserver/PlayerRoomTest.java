package com.evvitia.gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.manager.RoomManager;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A player creates a room, others find it by id, list their rooms, read the pools of the running round,
 * and only the owner can dissolve it.
 */
public class PlayerRoomTest extends ServerTestBase {

	/**
	 * True when the player room list returned to this client contains the room id.
	 */
	private static boolean listsRoom(Client client, int roomId) throws Exception {
		client.send(ConnectAPI.PLAYERROOMSELECT_REQUEST, "");
		JSONArray rooms = JSON.parseArray(client.await(ConnectAPI.PLAYERROOMSELECT_RESPONSE));
		for (int i = 0; i < rooms.size(); i++) {
			if (rooms.getJSONObject(i).getIntValue("roomId") == roomId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void createFindListPoolsAndDissolve() throws Exception {
		int owner = newAccount(1000, "0"), second = newAccount(1000, "0");
		// Four clients: the owner, the guest, and two more to fill four seats.
		Client[] clients = {Client.login(owner), Client.login(second), Client.login(newAccount(1000, "0")),
				Client.login(newAccount(1000, "0"))};
		Client host = clients[0], guest = clients[1];
		try {
			// mango 1 = blind 1, mango value 3; 全芒 on
			host.send(ConnectAPI.CREATE_ROOM_REQUEST, "{\"mango\":1,\"roomTime\":30,\"sanHua\":false,\"diWang\":false,"
					+ "\"quanMang\":true,\"xiuAndZouMang\":false,\"GPS\":false,\"mangoMax\":2}");
			JSONObject created = JSON.parseObject(host.await(ConnectAPI.JOIN_ROOM_RESPONSE));
			JSONObject room = created.getJSONObject("room");
			int roomId = room.getIntValue("roomId");
			// Type 0 for a new room. A second create while already in a room gives type 3.
			assertEquals(0, created.getIntValue("type"));
			assertEquals(owner, room.getIntValue("houseOwner"));
			assertEquals(2, room.getIntValue("roomType"));
			assertTrue(room.getBooleanValue("quanMang"));
			assertNotNull(RoomManager.getInstance().getAllPlayerCreateRoomList().get(roomId));
			assertEquals(roomId, GameServerContext.getAvatarFrom(owner).getRoomId());
			host.send(ConnectAPI.CREATE_ROOM_REQUEST, "{\"mango\":1,\"roomTime\":30}");
			assertEquals(3, JSON.parseObject(host.await(ConnectAPI.JOIN_ROOM_RESPONSE)).getIntValue("type"));

			// find by id: an unknown id is refused, the right one joins and the owner is told
			assertFalse(listsRoom(guest, roomId));
			guest.send(ConnectAPI.FIND_PLAYER_ROOM_REQUEST, "1");
			assertEquals(ErrorCode.Error_000058, guest.await(ConnectAPI.ERROR_RESPONSE));
			guest.send(ConnectAPI.FIND_PLAYER_ROOM_REQUEST, String.valueOf(roomId));
			JSONObject joined = JSON.parseObject(guest.await(ConnectAPI.JOIN_ROOM_RESPONSE));
			assertEquals(roomId, joined.getJSONObject("room").getIntValue("roomId"));
			// The owner and the guest.
			assertEquals(2, joined.getJSONArray("playerList").size());
			assertEquals(second, JSON.parseObject(host.await(ConnectAPI.JOIN_ROOM_NOICE)).getJSONObject("account").getIntValue("uuid"));
			assertTrue(listsRoom(host, roomId));
			assertTrue(listsRoom(guest, roomId));
			// before the first round a refused dissolve gives the owner nothing back
			guest.send(ConnectAPI.DISSOLVE_ROOM_REQUEST, "");
			assertEquals(ErrorCode.Error_000031, guest.await(ConnectAPI.ERROR_RESPONSE));
			assertFalse(host.receives(ConnectAPI.ROOMCARDCHANGER_RESPONSE, 1000));

			// four players sit down: the round starts and each pays the 全芒 mango into the room's pool
			for (int i = 2; i < 4; i++) {
				clients[i].send(ConnectAPI.FIND_PLAYER_ROOM_REQUEST, String.valueOf(roomId));
				clients[i].await(ConnectAPI.JOIN_ROOM_RESPONSE);
			}
			for (int i = 0; i < 4; i++) {
				clients[i].send(ConnectAPI.SITDOWN_REQUEST, i + ":100");
				// Every client reads every sit-down in order, so each frame's seat index equals i.
				for (Client c : clients) { // told to the whole room
					assertEquals(i, JSON.parseObject(c.await(ConnectAPI.SITDOWN_RESPONSE)).getIntValue("seatIndex"));
				}
			}
			// Four players each pay mango value 3: 4 × 3 = 12.
			assertEquals(12.0, JSON.parseObject(host.await(ConnectAPI.STARTGAME_DEH_RESPONSE, 15000)).getDoubleValue("mangGuo"), 0);
			for (Client c : new Client[] {host, guest}) {
				c.send(ConnectAPI.GET_MANGO_ROOM_REQUEST, "");
				assertEquals("12.0", c.await(ConnectAPI.GET_MANGO_ROOM_RESPONSE));
				c.send(ConnectAPI.GET_BONUS_POOLS_ROOM_REQUEST, "");
				assertEquals("0.0", c.await(ConnectAPI.GET_BONUS_POOLS_ROOM_RESPONSE));
			}

			// only the owner dissolves; in play the room ends with the round (here everyone folds on his turn)
			guest.send(ConnectAPI.DISSOLVE_ROOM_REQUEST, "");
			assertEquals(ErrorCode.Error_000031, guest.await(ConnectAPI.ERROR_RESPONSE));
			host.send(ConnectAPI.DISSOLVE_ROOM_REQUEST, "");
			boolean dissolved = false;
			// Every client sends a fold each second, and only the one whose turn it is counts. Up
			// to 90 tries.
			for (int t = 0; t < 90 && !dissolved; t++) {
				for (Client c : clients) {
					c.send(ConnectAPI.SHOUT_SCORES_OPERATION_REQUEST, "4:0");
				}
				dissolved = host.receives(ConnectAPI.DISSOLVE_ROOM_RESPONSE, 1000);
			}
			assertTrue("room not dissolved", dissolved);
			guest.await(ConnectAPI.DISSOLVE_ROOM_RESPONSE);
			assertNull(RoomManager.getInstance().getRoomLogicByRoomId(roomId));
			assertEquals(0, GameServerContext.getAvatarFrom(owner).getRoomId());
			assertEquals(0, GameServerContext.getAvatarFrom(second).getRoomId());
		} finally {
			// Closed in finally so the connections are freed even when an assertion fails.
			for (Client c : clients) {
				c.close();
			}
		}
	}
}
