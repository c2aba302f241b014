/*
 * Builds a shuffled list of consecutive integers, such as a fresh deck.
 */
package com.evvitia.persist.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 随机工具
 */
public class RandomUtil {

	/**
	 * 打乱顺序的 from..toExclusive-1（可修改的列表），(1,33) 即一副牌 1..32
	 */
	public static List<Integer> getRandomList(int from, int toExclusive) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = from; i < toExclusive; i++) {
			list.add(i);
		}
		// Uses Collections.shuffle's default source of randomness; from >= toExclusive gives an
		// empty list.
		Collections.shuffle(list);
		return list;
	}
}
