/*
 * Handler tied to the looper of the thread that creates it, and it keeps a reference to its view.
 */
package com.alnelia.livewallpaper.doom.game;

import android.os.Handler;

final class GameHandler extends Handler {
	private GameView view;

	GameHandler(GameView view)
	{
		super();
		this.view = view;
	}
}
