/*
 * Payment grants for one Games. Diamonds add 100 to its player. Gold adds 30000 and also records a
 * flag. Level and half-price only set a static GameActivity flag. Each method that sets a flag
 * then calls savePay.
 */
package com.yc;

import com.obvator.thor5.GameActivity;

public class UI_SMS {
	public static int feesHasPaid = 0;
	public static boolean isRewardFullComplete = false;
	public static int rewardsMileStone = 0;
	private Games game;

	public UI_SMS(Games game) {
		this.game = game;
	}

	public void payForDiamond() {
		game.player.diamond += 100;
	}

	public void payForGold() {
		game.player.gold += 30000;
		GameActivity.isPayForGold = true;
		GameActivity.savePay();
	}

	public void payForLevel() {
		GameActivity.isPayForLevel = true;
		GameActivity.savePay();
	}

	public void payForHalfPrice() {
		GameActivity.isPayForHalfPrice = true;
		GameActivity.savePay();
	}
}
