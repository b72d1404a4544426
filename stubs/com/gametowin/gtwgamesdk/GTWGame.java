/*
 * Stand-in for the GameToWin game-server SDK, whose server can't be had here: it lists a test and
 * a live server and registers guests locally, handing each answer to listen as the SDK does.
 */
package com.gametowin.gtwgamesdk;

import android.content.Context;

import com.gametowin.part.PacketListen;
import com.gametowin.part.UserInfo;
import com.gametowin.protocol.GameServer;

public class GTWGame {
	public static final int FAST_REGISTER = 1;
	public static PacketListen listen;
	private static String gameId;
	private static int guests = 0;
	private static final GameServer[] servers = { new GameServer(1),
			new GameServer(2) };

	public static void initGTWGame(String id, String date, String version,
			int channel, boolean isLive, Context context) {
		gameId = id;
	}

	public static GameServer[] GetServerList() {
		return servers;
	}

	public static String FastRegister(int serverId) {
		int err = GTWGameError.NOT_INIT;
		if (gameId != null) {
			err = GTWGameError.NO_SERVER;
			for (GameServer s : servers) {
				if (s.getServerId() == serverId) {
					guests++;
					listen.Process(0, FAST_REGISTER, new UserInfo(guests, "游客"
							+ guests));
					return "0";
				}
			}
		}
		listen.Process(err, FAST_REGISTER, null);
		return String.valueOf(err);
	}
}
