/*
 * Game model and renderer driven by GameThread and the activity. Keys move the player one grid
 * cell. hideNotify and showNotify toggle a hidden state that blocks step and turns a key press
 * into a wake-up. paint draws the player and the status text. The constructor stores the latest
 * instance in the static disp, and step hands a pending GameActivity payment to Sms.smsBuyOK.
 */
package com.yc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.obvator.thor5.GameActivity;

public class MainMIDlet {
	public static MainMIDlet disp = null;
	private static final int CELL = 32;
	public Games game;
	public String msg = "";
	public String editMessage = null;
	public int editType = -1;
	private boolean hidden = false;
	private Paint paint = new Paint();

	public MainMIDlet() {
		disp = this;
	}

	public void showMsg(String s) {
		msg = s;
	}

	public void getEditMessage(String text, int getType) {
		editMessage = text;
		editType = getType;
		showMsg(text);
	}

	/**
	 * While hidden, a key only wakes the game and is not applied as a move.
	 */
	public void keyPressed(int keyCode) {
		if (hidden) {
			showNotify();
			return;
		}
		Player p = game.player;
		if (!p.alive) {
			return;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			p.x--;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			p.x++;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			p.y--;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			p.y++;
			break;
		}
	}

	public void hideNotify() {
		hidden = true;
		showMsg("游戏暂停");
		playSound(-1, -1);
	}

	public void showNotify() {
		hidden = false;
		showMsg("");
		playSound(0, -1);
	}

	public void playSound(int id, int loop) {
		GameActivity.isPlayMusic = id >= 0 && GameActivity.isSoundOn;
	}

	public void step() {
		if (hidden) {
			return;
		}
		// hasPay is cleared before the grant, so each payment is handed to Sms.smsBuyOK only once.
		if (GameActivity.hasPay) {
			GameActivity.hasPay = false;
			Sms.smsBuyOK(game.currentSmsPoint);
		}
	}

	public void paint(Canvas c) {
		Player p = game.player;
		c.drawColor(Color.rgb(30, 40, 60));
		paint.setColor(p.alive ? Color.GREEN : Color.RED);
		// Cells are 32 px wide, so a player at (5,5) fills 160 to 192 on both axes.
		c.drawRect(p.x * CELL, p.y * CELL, (p.x + 1) * CELL, (p.y + 1) * CELL,
				paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		c.drawText("金币:" + p.gold + "  钻石:" + p.diamond, 10, 30, paint);
		c.drawText(msg, 10, 60, paint);
	}
}
