/*
 * Runs the game headless from the command line. It builds the activity, starts the game thread
 * through the surface callbacks and sends each key code from the keys system property as a key
 * press. It then prints the message, position, life and currencies, and writes one painted frame
 * to target/screen.png.
 */
package com.obvator.thor5;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.yc.MainMIDlet;
import com.yc.Player;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/** The game's start: mvn -q test -Dtest=Play -Dkeys=22,22,20 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		GameActivity act = Robolectric.buildActivity(GameActivity.class)
				.setup().get();
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(act.gameSurfaceView)
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : h.getCallbacks()) {
			c.surfaceCreated(h);
		}
		// Blank entries are skipped, so an unset property or a trailing comma sends nothing; a
		// non-numeric entry throws NumberFormatException.
		for (String k : System.getProperty("keys", "").split(",")) {
			if (!k.trim().isEmpty()) {
				act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						Integer.parseInt(k.trim())));
			}
		}
		// Lets the 50 ms loop run about six times, then drains the main looper before the state is
		// read.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		MainMIDlet mc = act.gameSurfaceView.gameThread.mc;
		Player p = mc.game.player;
		System.out.println("画面: " + mc.msg + " | 位置 (" + p.x + "," + p.y
				+ ") " + (p.alive ? "活着" : "死亡") + " | 金币 " + p.gold
				+ " | 钻石 " + p.diamond);
		// At 32 px per cell, this 480 by 320 frame shows columns 0 to 14 and rows 0 to 9 in full.
		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		mc.paint(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		act.gameSurfaceView.gameThread.setRunning(false);
	}
}
