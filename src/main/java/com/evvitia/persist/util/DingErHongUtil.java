/*
 * Ranks two-card hands by one type value, smaller being stronger, and builds on it the split of
 * four cards into head and tail hands and the robots' strength levels. cardType is the core:
 * disassCheck scores a split with it, disass stores the split on the avatar's PlayerVO, and the
 * round methods bucket a value through level. Card numbers index the static tables, so a number
 * outside 0..32 throws ArrayIndexOutOfBoundsException.
 */
package com.evvitia.persist.util;

import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.pojo.PlayerVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 丁二红牌型规则
 * <p>
 * 牌型值越小越大：0 丁二皇；1 天对；2 地对；3 人对；4 和对；5 梅/长三/板凳对；6 斧头/红头十/零霖六/高脚七对；
 * 7 杂九/杂八对；8 杂七/杂五对；9 天九王；10 地九王（仅开地王时）；
 * 1~9 点 = 11 + 6 * (9 - 点数) + 大牌档次；0 点 = 66 + 大牌档次（最大 71）。
 */
public class DingErHongUtil {

	/** 牌的大小类别（与 ChexuanCardsUtil 一致，1 最大） */
	private static final int[] CARD_CLASS = {0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,17};
	/** 牌的点数 */
	private static final int[] CARD_POINTS = {0,2,2,2,2,8,8,4,4,0,0,6,6,4,4,1,1,0,0,6,6,7,7,9,9,8,8,7,7,5,5,3,6};
	/** 对子牌型值，下标为类别 */
	private static final int[] PAIR_TYPE = {0,1,2,3,4,5,5,5,6,6,6,6,7,7,8,8};
	/** 同点数时按较大单牌分的档次，下标为类别 */
	private static final int[] GRADE = {0,0,1,2,2,3,3,3,4,4,4,4,5,5,5,5,5,5};
	/** 机器人第一轮、第二轮各操作档次的牌型值上限 */
	private static final int[] ROUND1_LIMITS = {3, 8, 12, 18, 32};
	private static final int[] ROUND2_LIMITS = {3, 8, 12, 25};

	/**
	 * 两张牌的牌型值（越小越大）
	 */
	public static int cardType(int[] twoCards, boolean isDiWang) {
		int a = twoCards[0];
		int b = twoCards[1];
		// Checked first so this pair never reaches the point count below.
		if ((a == 31 && b == 32) || (a == 32 && b == 31)) {
			return 0; // 丁二皇
		}
		int classA = CARD_CLASS[a];
		int classB = CARD_CLASS[b];
		// Classes 1 to 15 each hold two cards and 16 and 17 one each, so a same-class hand always
		// indexes inside PAIR_TYPE.
		if (classA == classB) {
			return PAIR_TYPE[classA];
		}
		int big = Math.min(classA, classB);
		int small = Math.max(classA, classB);
		if (small == 12 && big == 1) {
			return 9; // 天九王
		}
		if (small == 12 && big == 2 && isDiWang) {
			return 10; // 地九王
		}
		// Example: cards 1 and 7 are classes 1 and 4 with points 2 + 4 = 6, giving 11 + 6 × 3 +
		// GRADE[1] = 29; cards 1 and 5 make 10, point 0, giving 66.
		int points = (CARD_POINTS[a] + CARD_POINTS[b]) % 10;
		if (points == 0) {
			return 66 + GRADE[big];
		}
		return 11 + 6 * (9 - points) + GRADE[big];
	}

	/**
	 * 分牌评分："a,b,c,d" 前两张一手、后两张一手，取较小一手的牌型值（越小越好，总小于100）
	 */
	public static int disassCheck(String fourCsv, boolean isDiWang) {
		int[] cards = parseCards(fourCsv);
		int one = cardType(new int[] { cards[0], cards[1] }, isDiWang);
		int two = cardType(new int[] { cards[2], cards[3] }, isDiWang);
		// Math.max keeps the larger value, the weaker hand, so a split is scored by its weaker
		// hand.
		return Math.max(one, two);
	}

	/**
	 * 摔牌：cardsCsv 为 "a,b,c,d" 或 "31,32,x,y,"，自行判断头尾。
	 * paizu = [尾牌1, 尾牌2, 头牌1, 头牌2, 头牌型值, 尾牌型值]
	 */
	public static void disass(String cardsCsv, Avatar avatar, boolean isDiWang) {
		int[] cards = parseCards(cardsCsv);
		int[] one = sortHand(cards[0], cards[1]);
		int[] two = sortHand(cards[2], cards[3]);
		int oneType = cardType(one, isDiWang);
		int twoType = cardType(two, isDiWang);
		// Swaps so one holds the stronger hand, ties going to the smaller first card. Example:
		// "7,1,3,4" gives [1,7] of type 29 and the pair [3,4] of type 2, so after the swap one is
		// [3,4].
		if (twoType < oneType || (twoType == oneType && two[0] < one[0])) {
			int[] hand = one;
			one = two;
			two = hand;
			int type = oneType;
			oneType = twoType;
			twoType = type;
		}
		// For that example paizu is [3, 4, 1, 7, 29, 2]: the stronger hand is stored as the tail
		// and the weaker as the head.
		List<Integer> paizu = new ArrayList<Integer>();
		paizu.add(one[0]);
		paizu.add(one[1]);
		paizu.add(two[0]);
		paizu.add(two[1]);
		paizu.add(twoType);
		paizu.add(oneType);

		PlayerVO playerVO = avatar.getPlayerVO();
		playerVO.setPaizu(paizu);
		playerVO.setHeadIndex(twoType);
		playerVO.setTailIndex(oneType);
		// For a sanHua player the head name is left as it was; the tail name is always replaced.
		if (!playerVO.isSanHua()) {
			playerVO.setHeadName(String.valueOf(twoType));
		}
		playerVO.setTailName(String.valueOf(oneType));
	}

	/**
	 * 比较单张牌：返回较大的那张牌，同类别（一样大）返回 0
	 */
	public static int compareSingle(int a, int b) {
		if (CARD_CLASS[a] < CARD_CLASS[b]) {
			return a;
		}
		if (CARD_CLASS[b] < CARD_CLASS[a]) {
			return b;
		}
		return 0;
	}

	/**
	 * 机器人第一轮（两张牌）的操作档次：1 最强 … 6 最弱
	 */
	public static int getRound1Type(int best, Avatar avatar) {
		return level(best, ROUND1_LIMITS);
	}

	/**
	 * 机器人第二轮（三张牌）的操作档次：1 最强 … 5 最弱
	 */
	public static int getRound2Type(int best) {
		return level(best, ROUND2_LIMITS);
	}

	/** 牌型值不大于第 i 个界限时档次为 i + 1，都大于时为最弱档 */
	private static int level(int best, int[] limits) {
		// Example with ROUND1_LIMITS: 10 passes 3 and 8 but not 12, giving 3; 40 exceeds all five
		// limits, giving 6.
		for (int i = 0; i < limits.length; i++) {
			if (best <= limits[i]) {
				return i + 1;
			}
		}
		return limits.length + 1;
	}

	/** 逗号分隔的四张牌（丁二皇形式末尾的逗号由 split 忽略） */
	private static int[] parseCards(String csv) {
		// split drops trailing empty strings; fewer than four numbers throws
		// ArrayIndexOutOfBoundsException, a non-number NumberFormatException, and parts after the
		// fourth are ignored.
		String[] strs = csv.split(",");
		int[] cards = new int[4];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = Integer.parseInt(strs[i]);
		}
		return cards;
	}

	/** 一手两张牌，较大的（下标小的）在前 */
	private static int[] sortHand(int a, int b) {
		return a < b ? new int[] { a, b } : new int[] { b, a };
	}
}
