/*
 * Holds one game's Player and the SMS point that step passes to Sms.smsBuyOK.
 */
package com.yc;

public class Games {
	public int currentSmsPoint = 0;
	public Player player = new Player();
}
