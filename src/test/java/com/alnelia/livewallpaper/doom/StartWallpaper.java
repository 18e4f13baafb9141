package com.alnelia.livewallpaper.doom;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.alnelia.livewallpaper.doom.actor.AnimatedActor;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the program as a phone would, in Robolectric. The Launcher as the system starts
 * it, then the wallpaper's own engine on a 480x800 surface for a few hundred frames, with a page
 * scroll on the way. Writes the last frame to target/wallpaper.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper
{
	@Test
	public void start() throws Exception
	{
		// The Launcher is started first, as the system would, and its toast is printed.
		Robolectric.buildActivity(Launcher.class).setup();
		System.out.println("Launcher: " + ShadowToast.getTextOfLatestToast());

		DoomLiveWallpaper service = Robolectric.setupService(DoomLiveWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
		// Calls the engine's callbacks in the order a phone would: create, surface created,
		// surface changed, then visible. The last one draws the first frame and starts the loop.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		engine.onVisibilityChanged(true);
		for (int frame = 0; frame < 400; frame++)
		{
			if (frame == 200)
			{
				// At frame 200 the view scrolls half a screen: scrollFactor becomes 0.5, so the
				// background moves left by 240 of the 480 pixels.
				engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
			}
			// Each step moves the looper clock on 47 ms, enough to run the one frame the loop has
			// queued.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(47));
		}
		engine.onVisibilityChanged(false);

		BackgroundLoader scene = (BackgroundLoader) engine;
		int monsters = 0;
		for (Object s : scene.entities)
		{
			// Dying monsters stay in the list until they fade out, so only those with health left
			// are counted as alive.
			if (s instanceof AnimatedActor && ((AnimatedActor) s).health > 0)
			{
				monsters++;
			}
		}
		int kills = PlayerStats.pistolGuyKills + PlayerStats.shotgunGuyKills + PlayerStats.impKills + PlayerStats.sargeKills
				+ PlayerStats.lostSoulKills + PlayerStats.baronKills + PlayerStats.cacodemonKills + PlayerStats.cyberdemonKills
				+ PlayerStats.spiderMastermindKills;
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png"))
		{
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wallpaper: " + holder.framesPosted + " frames, marine health " + scene.player.health
				+ ", monsters alive " + monsters + ", kills so far " + kills + ", deaths " + PlayerStats.deaths
				+ " -> target/wallpaper.png");
	}
}
