/* Stand-in for the GameToWin game-server SDK's packet listener, which can't be had here. */
package com.gametowin.part;

public interface PacketListen {
	void Process(int errCode, int packetId, IUnknowType packet);
}
