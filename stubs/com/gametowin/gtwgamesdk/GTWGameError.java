/* Stand-in for the GameToWin game-server SDK's error texts, which can't be had here. */
package com.gametowin.gtwgamesdk;

public class GTWGameError {
	public static final int NOT_INIT = 1;
	public static final int NO_SERVER = 2;

	public static String GetGameError(int packetId, int errCode) {
		switch (errCode) {
		case NOT_INIT:
			return "游戏未初始化";
		case NO_SERVER:
			return "服务器不存在";
		}
		return "请求" + packetId + "失败,错误码" + errCode;
	}
}
