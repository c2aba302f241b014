/*
 * Builds the next moment at a given time of day, for the first run of a daily task.
 */
package com.evvitia.persist.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 下一个 h:m:s 时刻（今天已过则为明天），用作每日定时任务的首次执行时间
	 */
	public static Date getScheduleTime(int h, int m, int s) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.SECOND, s);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time equal to now counts as passed, so the result is strictly later than the current
		// instant; milliseconds were zeroed first so the target is a whole second.
		if (!calendar.getTime().after(new Date())) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTime();
	}
}
