/*
 * Tests the DingErHongUtil hand rules: cardType ranks two card ids (a lower rank is a stronger
 * hand), disass splits a comma list into a PlayerVO's paizu, and compareSingle picks the stronger
 * single card.
 */
package com.evvitia.persist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.myBatis.model.Account;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DingErHongUtilTest {

	/**
	 * Ranks the cards with the room option off, so the tests compare hands with less-than.
	 */
	private static int type(int a, int b) {
		return DingErHongUtil.cardType(new int[] { a, b }, false);
	}

	/**
	 * Builds a new Avatar and PlayerVO on each call, so each disass result is read from its own
	 * object.
	 */
	private static PlayerVO disass(String cards) {
		Avatar avatar = new Avatar(new Account());
		avatar.setPlayerVO(new PlayerVO(1, 1));
		DingErHongUtil.disass(cards, avatar, false);
		return avatar.getPlayerVO();
	}

	@Test
	public void cardTypeOrdersDingErHuangAbovePairsAbovePoints() {
		assertEquals(0, type(32, 31)); // 丁二皇
		assertTrue(type(31, 32) < type(1, 2)); // 天对
		assertTrue(type(1, 2) < type(5, 6)); // 人对
		assertTrue(type(29, 30) < type(1, 23)); // 杂五对 > 天九王
		assertTrue(type(23, 1) < type(5, 15)); // 天九王 > 9 点
		assertTrue(type(5, 15) < type(9, 23)); // 9 点，大牌人 > 大牌梅
		assertTrue(type(23, 9) < type(1, 7)); // 9 点 > 6 点
		assertTrue(type(3, 23) < 66 && type(9, 17) >= 66); // 1 点 > 0 点（0 点在 66 以上）
	}

	@Test
	public void diJiuWangIsRankTenOnlyWithTheRoomOption() {
		assertEquals(10, DingErHongUtil.cardType(new int[] { 23, 3 }, true));
		assertEquals(11 + 6 * 8 + 1, type(3, 23)); // 关闭时是 1 点（大牌为地）
		// Sweeps every ordered pair of distinct ids from 1 to 32: with the option off, no pair
		// gets rank 10, and with it on, every rank stays below 80.
		for (int a = 1; a <= 32; a++) {
			for (int b = 1; b <= 32; b++) {
				if (a != b) {
					assertNotEquals(10, type(a, b));
					assertTrue(DingErHongUtil.cardType(new int[] { a, b }, true) < 80);
				}
			}
		}
	}

	@Test
	public void disassPutsTheBetterHandFirstWhateverTheOrder() {
		List<Integer> expected = Arrays.asList(5, 6, 1, 23, 9, 3); // 尾 人对，头 天九王
		// The same four cards in three orders must give the same paizu and names.
		for (String cards : new String[] { "1,23,5,6", "5,6,1,23", "23,1,6,5" }) {
			PlayerVO playerVO = disass(cards);
			assertEquals(cards, expected, playerVO.getPaizu());
			assertEquals("9", playerVO.getHeadName());
			assertEquals("3", playerVO.getTailName());
		}
		// The trailing comma must parse to the same result as the reordered input on the next
		// line.
		assertEquals(Arrays.asList(31, 32, 9, 17, 69, 0), disass("31,32,17,9,").getPaizu());
		assertEquals(Arrays.asList(31, 32, 9, 17, 69, 0), disass("9,17,32,31").getPaizu());
	}

	@Test
	public void compareSingleNamesTheBiggerCardOrZeroForATie() {
		assertEquals(1, DingErHongUtil.compareSingle(5, 1));
		assertEquals(5, DingErHongUtil.compareSingle(5, 31));
		assertEquals(31, DingErHongUtil.compareSingle(32, 31));
		assertEquals(0, DingErHongUtil.compareSingle(11, 12));
	}
}
