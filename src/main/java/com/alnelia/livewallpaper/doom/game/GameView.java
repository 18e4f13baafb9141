/*
 * Surface view that owns the game thread and passes surface, focus and touch events to it. The
 * thread gets the surface holder, the context and a handler. Creating the surface marks the thread
 * running and starts the game, size changes pass the new dimensions on, and losing either the
 * surface or window focus shuts the thread down.
 */
package com.alnelia.livewallpaper.doom.game;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private Handler handler = new GameHandler(this);
	private GameThread thread;

	public GameView(Context context) {
		super(context);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		thread = new GameThread(holder, context, handler);

		setFocusable(true);
		setOnTouchListener(new TouchListener(this));

	}

	public final GameThread getThread() {
		return thread;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			thread.shutdown();
		} else {
			thread.beginGame();
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("surfaceChanged");
		thread.setScreenSize(width, height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
		// Regaining window focus calls beginGame without setting running; this callback is the
		// only place that sets it.
		thread.running = true;
		thread.beginGame();

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed");
		thread.shutdown();
	}
}
