/* Stand-in for the GameToWin game-server SDK's user packet (type 1), which can't be had here. */
package com.gametowin.part;

public class UserInfo implements IUnknowType {
	public int userid;
	private String nickName;

	public UserInfo(int userid, String nickName) {
		this.userid = userid;
		this.nickName = nickName;
	}

	public int GetType() {
		return 1;
	}

	public String GetNickName() {
		return nickName;
	}
}
