/*
 * Stand-in for the TouchPay billing SDK's game info (com.chinagame.billing), which can't be had
 * here: it only holds what the game gives.
 */
package com.chinagame.billing;

public class GameInfoBean {
	public final String appId, appKey, gameName, company, phone;

	public GameInfoBean(String appId, String appKey, String gameName,
			String company, String phone) {
		this.appId = appId;
		this.appKey = appKey;
		this.gameName = gameName;
		this.company = company;
		this.phone = phone;
	}
}
