/*
 * Game mode's only setup is to create a GameView for this activity and make it the whole content.
 */
package com.alnelia.livewallpaper.doom.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * Game Mode: shows a GameView full screen, which runs the GameThread on its surface.
 */
public class GameActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new GameView(this));
	}
}
