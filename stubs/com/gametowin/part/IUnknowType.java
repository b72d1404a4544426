/* Stand-in for the GameToWin game-server SDK's packet type, which can't be had here. */
package com.gametowin.part;

public interface IUnknowType {
	int GetType();
}
