/* Stand-in for the GameToWin game-server SDK's server entry, which can't be had here. */
package com.gametowin.protocol;

public class GameServer {
	private int serverId;

	public GameServer(int serverId) {
		this.serverId = serverId;
	}

	public int getServerId() {
		return serverId;
	}
}
