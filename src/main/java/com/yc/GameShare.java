/*
 * Payment grants that each set one static purchase flag on GameActivity and then call savePay; the
 * Games argument is ignored.
 */
package com.yc;

import com.obvator.thor5.GameActivity;

public class GameShare {
	public GameShare(Games game) {
	}

	public void payForGame() {
		GameActivity.isPayForGame = true;
		GameActivity.savePay();
	}

	public void payForWeapon() {
		GameActivity.isPayForWeapon = true;
		GameActivity.savePay();
	}

	public void payForBox() {
		GameActivity.isPayForBox = true;
		GameActivity.savePay();
	}
}
