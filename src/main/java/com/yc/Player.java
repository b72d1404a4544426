/*
 * Mutable player state: grid cell starting at (5,5), a life flag, gold and diamonds.
 */
package com.yc;

public class Player {
	public int x = 5;
	public int y = 5;
	public boolean alive = true;
	public int gold = 0;
	public int diamond = 0;

	public void dead() {
		alive = false;
	}

	public void restart() {
		alive = true;
	}
}
