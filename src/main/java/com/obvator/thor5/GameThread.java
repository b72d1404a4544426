/*
 * Game loop on its own thread. While running, it advances the MainMIDlet one step unless paused,
 * draws a frame on the holder's canvas and sleeps 50 ms, so it runs at most about 20 frames a
 * second. saveState and restoreState carry the player's position, life and currencies through a
 * Bundle as five ints.
 */
package com.obvator.thor5;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.yc.Games;
import com.yc.MainMIDlet;
import com.yc.Player;

public class GameThread extends Thread {

	public MainMIDlet mc = new MainMIDlet();
	public boolean isNotPause = false;
	private SurfaceHolder holder;
	private volatile boolean running = false;
	private volatile boolean paused = false;

	public GameThread(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void doStart() {
		mc.game = new Games();
		mc.showMsg("新游戏,方向键移动");
	}

	public void saveState(Bundle map) {
		Player p = mc.game.player;
		map.putIntArray("player", new int[] { p.x, p.y, p.alive ? 1 : 0,
				p.gold, p.diamond });
	}

	/**
	 * Reads the ints back in saveState's order into a fresh Games, so all other game state starts
	 * anew.
	 */
	public void restoreState(Bundle map) {
		int[] s = map.getIntArray("player");
		mc.game = new Games();
		Player p = mc.game.player;
		p.x = s[0];
		p.y = s[1];
		p.alive = s[2] == 1;
		p.gold = s[3];
		p.diamond = s[4];
	}

	public void pause() {
		paused = true;
	}

	public void unpause() {
		paused = false;
		mc.playSound(0, -1);
	}

	public void setRunning(boolean b) {
		running = b;
	}

	@Override
	public void run() {
		while (running) {
			if (!paused) {
				mc.step();
			}
			// lockCanvas gives null while no surface is ready; the frame is then skipped, but the
			// loop goes on.
			Canvas c = holder.lockCanvas();
			if (c != null) {
				try {
					mc.paint(c);
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}
			try {
				sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
