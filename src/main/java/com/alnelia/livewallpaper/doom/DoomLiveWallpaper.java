/*
 * Registers the wallpaper service. It hands each engine request a new BackgroundLoader and holds
 * the static flags shared between those engines and the settings and game code.
 */
package com.alnelia.livewallpaper.doom;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper. Its engine is a BackgroundLoader, which draws the scene frame by frame.
 */
public class DoomLiveWallpaper extends WallpaperService
{
	/**
	 * On, a killed monster drops a random Pickup; off, only Enemy and PossessedMan drop their
	 * fixed one. Set from the "pickups" setting by the wallpaper and the game.
	 */
	public static boolean randomPickups = true;

	/**
	 * Set when a setting changes, so the running wallpaper reloads its settings and its scene.
	 */
	public static boolean resetPending;

	@Override
	public Engine onCreateEngine()
	{
		// Each call returns a separate engine with its own scene; only the static flags are shared
		// between engines.
		return new BackgroundLoader(this);
	}
}
