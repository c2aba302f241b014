/*
 * Loads gameserver.properties from the classpath once, when the class initialises; a JVM system
 * property of the same name overrides a file value.
 */
package com.evvitia.gameserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器设置：gameserver.properties，同名 -D 参数优先
 */
public class ServerSettings {
	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = ServerSettings.class.getResourceAsStream("/gameserver.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("gameserver.properties", e);
		}
	}

	public static String get(String key) {
		// Returns null when neither source has the key; getInt then fails on trim().
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}

	public static int getInt(String key) {
		return Integer.parseInt(get(key).trim());
	}
}
