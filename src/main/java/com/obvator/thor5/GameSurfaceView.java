/*
 * Drawing surface that owns one GameThread and ties it to the surface lifecycle: the thread is
 * started when the surface is created and told to stop when it is destroyed.
 */
package com.obvator.thor5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public GameThread gameThread;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		gameThread = new GameThread(holder);
	}

	public GameThread getThread() {
		return gameThread;
	}

	/**
	 * A Thread can be started only once, so a second surfaceCreated on this view throws
	 * IllegalThreadStateException.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		gameThread.setRunning(true);
		gameThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		gameThread.setRunning(false);
	}
}
