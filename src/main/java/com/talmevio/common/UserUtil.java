/*
 * Holds a single shared user ID and market ID that init sets and other code reads through
 * getUserUtil.
 */
package com.talmevio.common;

public class UserUtil {
	private static UserUtil userUtil = null;
	/**
	 * 存储用户ID
	 */
	private int userid = 0;
	/**
	 * 存储MarketID
	 */
	private int marketid = 0;

	/**
	 * Each call overwrites both values on the same shared instance.
	 */
	public static void init(int uid, int marketid) {
		if (userUtil == null) {
			userUtil = new UserUtil();
		}
		userUtil.userid = uid;
		userUtil.marketid = marketid;
	}

	public int getUserid() {
		return userid;
	}

	public int getMarketid() {
		return marketid;
	}

	/**
	 * Returns null until init has been called once.
	 */
	public static UserUtil getUserUtil() {
		return userUtil;
	}
}
