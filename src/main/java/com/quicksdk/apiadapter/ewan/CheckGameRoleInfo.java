/*
 * Holds one static role for the whole process, replaced by each setGameRoleInfo call.
 */
package com.quicksdk.apiadapter.ewan;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last role the game reported, for orders that need its server.
 */
public class CheckGameRoleInfo {

	/**
	 * Static, so every caller shares it, and the most recent set wins.
	 */
	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		gameRoleInfo = info;
	}

	/**
	 * Null until a role has been reported.
	 */
	public static String getServerID() {
		return gameRoleInfo == null ? null : gameRoleInfo.getServerID();
	}
}
