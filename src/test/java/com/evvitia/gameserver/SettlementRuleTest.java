package com.evvitia.gameserver;

import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.ChexuanCardsUtil;
import com.evvitia.gameserver.logic.GameRecordLogic;
import com.evvitia.gameserver.logic.PlayCardsLogic;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.manager.RoomManager;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.Account;
import org.junit.Test;

import java.util.*;

import static org.junit.Assert.assertEquals;

/**
 * Table rules in the server's process. Showdown: each seat bet 10 of 100 chips; the last split settles the round.
 */
public class SettlementRuleTest extends ServerTestBase {

	/**
	 * In-memory accounts only; numbering starts at 800001 and keeps counting across showdowns.
	 */
	private static int uuid = 800001;
	private static List<Avatar> players;

	private static String showdown(boolean diWang, int[]... hands) {
		// The room id is the first seated uuid, so every showdown gets a fresh room.
		int roomId = uuid;
		SeatVO[] seats = new SeatVO[8];
		players = new ArrayList<>();
		GameRecordLogic records = new GameRecordLogic();
		for (int i = 0; i < 8; i++) {
			seats[i] = new SeatVO();
			if (i < hands.length) {
				Account account = new Account();
				account.setUuid(uuid++);
				Avatar avatar = new Avatar(account);
				avatar.setPlayerVO(new PlayerVO(account.getUuid(), roomId));
				// Each player starts with 90 chips: 100 minus the bet of 10 already in the pool.
				// So 110 means the bet came back plus 10 won, and 90 means the bet was lost.
				avatar.setDustpan(roomId + "", 90);
				GameServerContext.addAvatar(avatar);
				records.addLumpSumMap(account.getUuid(), "p", null);
				players.add(avatar);
				seats[i].playerSitDown(account.getUuid());
			}
		}
		RoomVO roomVO = new RoomVO().getSystemRoomVo(1.0, roomId, 30, diWang);
		roomVO.setBegin(true);
		RoomLogic room = new RoomLogic(roomVO); // the room the settlement looks up
		room.playerCreateRoom(null);
		RoomManager.getInstance().getAllPlayerCreateRoomList().put(roomId, room);
		PlayCardsLogic logic = new PlayCardsLogic(roomVO, seats, players, records);
		logic.initPlayCardsLogic();
		// The pool holds 10 per seated player.
		logic.startGame(10.0 * hands.length);
		for (int i = 0; i < hands.length; i++) {
			PlayerVO playerVO = players.get(i).getPlayerVO();
			playerVO.setPaiArray(new ArrayList<>(Arrays.asList(hands[i][0], hands[i][1], hands[i][2], hands[i][3])));
			playerVO.setCurrentRoundBottomPours(10);
			playerVO.setDistributional(1);
		}
		List<Double> chips = new ArrayList<>();
		for (int i = 0; i < hands.length; i++) {
			// For example, [1, 2, 9, 17] becomes "1,2,9,17", splitting the hand in the order
			// given. The last player's split settles the round.
			logic.disassemble(players.get(i), Arrays.toString(hands[i]).replaceAll("[^0-9,]", ""));
		}
		for (Avatar avatar : players) {
			chips.add(avatar.gainDustpan(roomId + ""));
		}
		// This is called again only to stop the logic's timer.
		logic.initPlayCardsLogic(); // stops its timer
		return chips.toString();
	}

	@Test
	public void theBestTailWinsOnlyFromWorseHeadsAndDiJiuWangNeedsTheOption() {
		// 天对 | 0 points; 地对 | 人对; 和对 | 0 points: seat 0 takes seat 2's bet (equal head, better tail), not seat 1's
		assertEquals("[110.0, 100.0, 90.0]", showdown(false, new int[] {1, 2, 9, 17}, new int[] {3, 4, 5, 6}, new int[] {7, 8, 11, 13}));
		// equal 0-point heads; tails 地+杂九 against 人+斧头 (9 points)
		int[] diJiu = {3, 23, 9, 17}, nine = {5, 15, 10, 18};
		assertEquals("[110.0, 90.0]", showdown(true, diJiu, nine));
		// The same hands without the 地九王 option reverse the result.
		assertEquals("[90.0, 110.0]", showdown(false, diJiu, nine));
	}

	@Test
	public void tiedBestHandsAreSettledOnce() {
		// 梅 pair | 杂九 + 杂五 ties 长三 pair | 杂九 + 杂五; both beat 0 points | 1 point
		assertEquals("[105.0, 105.0, 90.0]", showdown(false, new int[] {9, 10, 23, 29}, new int[] {11, 12, 24, 30}, new int[] {27, 31, 15, 17}));
		for (Avatar avatar : players) { // the balance moves as the chips did
			// For example, 105 chips means a balance change of +5.
			assertEquals(avatar.gainDustpan(avatar.getPlayerVO().getRoomId() + "") - 100, avatar.getRoomcard(), 1e-6);
		}
	}

	/**
	 * The timeout catches a control loop that never ends.
	 */
	@Test(timeout = 10000)
	public void theFourthCardControlEndsWhenEveryCardLeftWouldBurstThePool() {
		for (int i = 0; i < 20; i++) { // at a burst rate of 30 % the control runs in 7 of 10 deals
			ChexuanCardsUtil cards = new ChexuanCardsUtil();
			cards.startNewRound();
			List<Integer> others = cards.getListCard();
			// Every card except 2 is removed, so any draw must make 天皇.
			others.remove(Integer.valueOf(2));
			cards.removeListCard(others); // only 天 is left, and it makes 天皇 with 丁三, 二四, 天
			cards.bonusPoolBurstRateControl(new ArrayList<>(Arrays.asList(31, 32, 1)), 1);
			// The only card left must still be there; the control gave up instead of drawing it.
			assertEquals(Collections.singletonList(2), cards.getListCard());
		}
	}
}
