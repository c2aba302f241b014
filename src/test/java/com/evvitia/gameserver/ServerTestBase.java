/*
 * Shared harness for the server tests. startServer picks a free port, points the server at the
 * test database through system properties, and starts GameServer in this JVM; the static port both
 * records that start and tells every Client where to connect. sql and query open a fresh JDBC
 * connection per call to seed and read that database, and newAccount builds player rows on top of
 * them. Client writes length-prefixed frames, and a daemon thread collects replies in a list that
 * await searches by protocol code, so a test can take replies in any order.
 */
package com.evvitia.gameserver;

import org.junit.BeforeClass;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * Starts the real server once per test JVM (database chexuan_test, a free port) and talks to it as a client does.
 */
public abstract class ServerTestBase {
	protected static final String JDBC_URL = System.getProperty("test.jdbc.url",
			"jdbc:mariadb://127.0.0.1:3306/chexuan_test");
	protected static int port;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// Each test class's @BeforeClass lands here, but once the port is set the server is
		// already running and is not started twice.
		if (port != 0) {
			return;
		}
		// Binding port 0 makes the OS pick a free port; the socket is closed at once so the server
		// can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("jdbc.url", JDBC_URL);
		System.setProperty("server.port", String.valueOf(port));
		GameServer.main(new String[0]);
	}

	/** One statement on the test database. */
	protected static void sql(String sql, Object... args) throws SQLException {
		try (Connection c = DriverManager.getConnection(JDBC_URL, "root", "");
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.execute();
		}
	}

	/** First column of the first row, or null. */
	protected static Object query(String sql, Object... args) throws SQLException {
		try (Connection c = DriverManager.getConnection(JDBC_URL, "root", "");
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** A new player account with that balance; returns its uuid. */
	protected static int newAccount(double roomcard, String isGame) throws SQLException {
		// The new uuid is one more than the highest uuid below 900000, or 100001 if there is none;
		// for example, a highest uuid of 100041 gives 100042. Rows at 900000 and above never take
		// part in the MAX.
		sql("INSERT INTO account (uuid, nickname, roomcard, is_game) SELECT COALESCE(MAX(uuid), 100000) + 1, 'p', ?, ? "
				+ "FROM account WHERE uuid < 900000", roomcard, isGame);
		// Reads the just-inserted uuid back as the new maximum below 900000.
		int uuid = ((Number) query("SELECT MAX(uuid) FROM account WHERE uuid < 900000")).intValue();
		// The nickname starts as 'p' and becomes "p" plus the uuid, e.g. "p100042".
		sql("UPDATE account SET nickname = ? WHERE uuid = ?", "p" + uuid, uuid);
		return uuid;
	}

	/** First column of the first row as a number. */
	protected static double num(String sql, Object... args) throws SQLException {
		// query returns null when there is no row, and unboxing it then throws
		// NullPointerException.
		return ((Number) query(sql, args)).doubleValue();
	}

	protected static double roomcard(int uuid) throws SQLException {
		return num("SELECT roomcard FROM account WHERE uuid = ?", uuid);
	}

	/** A TCP client speaking the server's frames. */
	protected static class Client implements Closeable {
		private final Socket socket;
		private final DataOutputStream out;
		private final List<Frame> frames = new ArrayList<>();

		public Client() throws IOException {
			socket = new Socket("127.0.0.1", port);
			out = new DataOutputStream(socket.getOutputStream());
			// A daemon thread, so an open Client does not keep the JVM alive after the tests.
			Thread reader = new Thread(this::read);
			reader.setDaemon(true);
			reader.start();
		}

		/** Connects and logs in; returns the client with the login answer consumed. */
		public static Client login(int uuid) throws IOException {
			Client client = new Client();
			client.send(com.context.ConnectAPI.LOGIN_REQUEST, String.valueOf(uuid));
			// The server answers a login under the same code as the request.
			client.await(com.context.ConnectAPI.LOGIN_REQUEST);
			return client;
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					// An incoming length counts the two 4-byte header ints plus the body, so a
					// length of 20 means a 12-byte body after code and status.
					byte[] body = new byte[in.readInt() - 8];
					int code = in.readInt();
					int status = in.readInt();
					in.readFully(body);
					synchronized (frames) {
						frames.add(new Frame(code, status, new String(body, StandardCharsets.UTF_8)));
						frames.notifyAll();
					}
				}
			} catch (IOException e) {
				// Any read failure, the socket closing included, ends the loop with a frame of
				// code -1, which await(-1) can wait for.
				synchronized (frames) {
					frames.add(new Frame(-1, -1, "closed"));
					frames.notifyAll();
				}
			}
		}

		public void send(int protocolId, String body) throws IOException {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Locking the stream keeps frames from two sending threads from interleaving.
			synchronized (out) {
				// Outgoing frames differ from incoming ones: the length counts only the 4-byte
				// protocol id plus the body, with no status field; a 5-byte body goes out with
				// length 9.
				out.writeInt(bytes.length + 4);
				out.writeInt(protocolId);
				out.write(bytes);
				out.flush();
			}
		}

		/** Body of the next unread frame with that code (frames before it stay unread); fails after the timeout. */
		public String await(int code, long timeoutMs) {
			long end = System.currentTimeMillis() + timeoutMs;
			synchronized (frames) {
				while (true) {
					// The scan starts at the oldest frame, so the earliest match is returned and
					// removed; frames with other codes stay queued for later awaits.
					for (int i = 0; i < frames.size(); i++) {
						if (frames.get(i).code == code) {
							return frames.remove(i).body;
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						// fail throws AssertionError, which receives turns into false.
						fail("no frame " + code + " within " + timeoutMs + " ms; got " + frames);
					}
					try {
						// wait releases the lock so the reader can add frames; each notifyAll
						// wakes it to rescan with whatever time is left.
						frames.wait(left);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}

		public String await(int code) {
			return await(code, 10000);
		}

		/** Whether a frame with that code arrives within the time (consumed if so). */
		public boolean receives(int code, long timeoutMs) {
			try {
				await(code, timeoutMs);
				return true;
			} catch (AssertionError e) {
				return false;
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/**
	 * One received frame; code -1 is the harness's own marker for a closed connection.
	 */
	private static class Frame {
		final int code;
		final int status;
		final String body;

		Frame(int code, int status, String body) {
			this.code = code;
			this.status = status;
			this.body = body;
		}

		@Override
		public String toString() {
			return code + "/" + status + ":" + (body.length() > 80 ? body.substring(0, 80) + "…" : body);
		}
	}
}
