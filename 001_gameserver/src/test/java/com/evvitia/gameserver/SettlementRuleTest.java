package com.evvitia.gameserver;

import com.evvitia.gameserver.context.GameServerContext;
import com.evvitia.gameserver.logic.GameRecordLogic;
import com.evvitia.gameserver.logic.PlayCardsLogic;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.SeatVO;
import com.evvitia.myBatis.model.Account;
import org.junit.Test;

import java.util.*;

import static org.junit.Assert.assertEquals;

/** PlayCardsLogic's showdown in process: each seat bet 10 of 100 chips; the last split settles. */
public class SettlementRuleTest {

	private static int uuid = 800001;

	private static String showdown(boolean diWang, int[]... hands) {
		int roomId = uuid;
		SeatVO[] seats = new SeatVO[8];
		List<Avatar> players = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			seats[i] = new SeatVO();
			if (i < hands.length) {
				Account account = new Account();
				account.setUuid(uuid++);
				Avatar avatar = new Avatar(account);
				avatar.setPlayerVO(new PlayerVO(account.getUuid(), roomId));
				avatar.setDustpan(roomId + "", 90);
				GameServerContext.addAvatar(avatar);
				players.add(avatar);
				seats[i].playerSitDown(account.getUuid());
			}
		}
		PlayCardsLogic logic = new PlayCardsLogic(new RoomVO().getSystemRoomVo(1.0, roomId, 30, diWang), seats, players, new GameRecordLogic());
		logic.initPlayCardsLogic();
		logic.startGame(10.0 * hands.length);
		for (int i = 0; i < hands.length; i++) {
			PlayerVO playerVO = players.get(i).getPlayerVO();
			playerVO.setPaiArray(new ArrayList<>(Arrays.asList(hands[i][0], hands[i][1], hands[i][2], hands[i][3])));
			playerVO.setCurrentRoundBottomPours(10);
			playerVO.setDistributional(1);
		}
		List<Double> chips = new ArrayList<>();
		for (int i = 0; i < hands.length; i++) {
			logic.disassemble(players.get(i), Arrays.toString(hands[i]).replaceAll("[^0-9,]", ""));
		}
		for (Avatar avatar : players) {
			chips.add(avatar.gainDustpan(roomId + ""));
		}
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
		assertEquals("[90.0, 110.0]", showdown(false, diJiu, nine));
	}
}
