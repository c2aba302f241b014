/*
 * Sends one GET to the URL configured as notice.url to tell the back end of a new withdrawal,
 * logging any failure instead of throwing it.
 */
package com.evvitia.persist.util;

import com.evvitia.gameserver.ServerSettings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 通知后台
 */
public class NotePortUtil {

	/**
	 * 有新的提现申请时通知后台（notice.url）；失败只记录，提现照常成立
	 */
	public static void withdrawalNotice() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerSettings.get("notice.url")).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// getResponseCode sends the request and waits for the answer; connect and read each
			// time out after 3 s, and any exception lands in the catch.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				System.out.println("-------提现通知后台失败，状态码：" + code + " -------" + new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("-------提现通知后台失败-------" + new Date());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
