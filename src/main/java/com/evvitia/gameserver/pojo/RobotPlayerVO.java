/*
 * Robot player that splits its hand on its own: a one-second timer counts down a random number of
 * ticks and then calls the inherited fenPai, while getFenPai rates each candidate split with
 * DingErHongUtil.cardType and getMaxType picks one of them.
 */
package com.evvitia.gameserver.pojo;

import com.evvitia.persist.util.DingErHongUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RobotPlayerVO extends PlayerVO {
	public RobotPlayerVO(int accountUuid, int roomId) {
		super(accountUuid,roomId);

	}

	@Override
	public void fenPaiTimer(boolean isDiWang) {
		clearFenPaiTimer();
		// wait a random 2-4 ticks before splitting the cards
		timerNumber = new Random().nextInt(3) + 2;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (timerNumber > 0) {
					timerNumber--;
					return;
				}
				if (timer != null) {
					clearFenPaiTimer();
					fenPai(isDiWang);
				}
			}
		};
		// A delay of 0 runs the first tick at once, so a timerNumber of 2 is decremented at 0 s
		// and 1 s, and the split happens at 2 s.
		timer.schedule(timerTask, 0, 1000);
	}
	@Override
	public String getFenPai(boolean isDiWang) {
		List<int[]> zuHeFenPai = getZuHeFenPai();
		List<int[]> firstFen = new ArrayList<int[]>();
		List<int[]> allType = new ArrayList<int[]>();
		Map<int[], String> typeMap = new HashMap<int[], String>();
		for (int[] temp : zuHeFenPai) {
			int point1 = temp[0];
			int point2 = temp[1];
			int index1 = DingErHongUtil.cardType(temp, isDiWang);
			List<Integer> arr = new ArrayList<Integer>(paiArray);
			// indexOf returns an int, so each remove drops one card by position, and a hand with
			// two equal points keeps the other copy.
			arr.remove(arr.indexOf(point1));
			arr.remove(arr.indexOf(point2));
			int point3 = arr.get(0);
			int point4 = arr.get(1);
			int index2 = DingErHongUtil.cardType(new int[] { point3, point4 }, isDiWang);
			if (index1 > index2) {
				int index = index1;
				index1 = index2;
				index2 = index;
			}
			// typeMap hashes this array by identity, so the array that getMaxType returns must be
			// one of these same instances.
			int[] ints = { index1, index2 };
			allType.add(ints);
			typeMap.put(ints, point1+","+point2+","+point3+","+point4);
			if(index1<=12){
				firstFen.add(ints);
			}
		}
		int[] maxType = null;
		if(firstFen.size()>0){
			maxType = getMaxType(firstFen);
		}else{
			maxType = getMaxType(allType);
		}
		return typeMap.get(maxType);

	}
	
	/**
	 * Takes the smallest larger index up to 80, with ties going to the smaller first index, so
	 * {10,15} beats {5,20}. If that larger index is above 18, the first entry in list order whose
	 * smaller index is 8 or less wins instead.
	 */
	private int[] getMaxType(List<int[]> firstFen) {
		int maxNum = 80;
		int[] maxType = null;
		for (int[] ints : firstFen) {
			if (ints[1] <= maxNum) {
				if(ints[1] == maxNum){
					if(maxType[0]>ints[0]){
						maxType = ints;
						maxNum = ints[1];
					}
				}else{
					if(maxNum>ints[1]){
						maxType = ints;
						maxNum = ints[1];
					}
				}
			}
		}
		if(maxType[1]>18){
			for (int[] ints : firstFen) {
				if (ints[0]<=8) {
					maxType = ints;
					break;
				}
			}
		}
		return maxType;
	}

}
