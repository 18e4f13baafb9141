/*
 * Runs the wallpaper engine with Robolectric on a 480x800 bitmap surface. show() calls the
 * engine's callbacks in the order the system would. frames(n) lets n posted frames run, and
 * pixels(colour) counts near matches in the last drawn image. Together these check the drawing,
 * the stop when hidden, monster and marine respawning, setting changes reaching a running engine,
 * and custom background scrolling.
 */
package com.alnelia.livewallpaper.doom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.alnelia.livewallpaper.doom.actor.AnimatedActor;
import com.alnelia.livewallpaper.doom.actor.Player;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
	private DoomLiveWallpaper service;
	private BackgroundLoader engine;
	/**
	 * The same holder is used for the whole test, so the bitmap always holds the last frame drawn.
	 */
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);

	@Before
	public void setUp()
	{
		service = Robolectric.setupService(DoomLiveWallpaper.class);
		// resetPending is static and outlives each test, so it is cleared here to stop one test's
		// reset reaching the next.
		DoomLiveWallpaper.resetPending = false;
	}

	private SharedPreferences settings()
	{
		return service.getSharedPreferences("com.gittins.livewallpaper.doom", 0);
	}

	private void show()
	{
		engine = (BackgroundLoader) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		engine.onVisibilityChanged(true);
	}

	private void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// One step of 47 ms runs the single frame that load posts each time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(47));
		}
	}

	private int monsters()
	{
		int count = 0;
		for (Object s : engine.entities)
		{
			if (s instanceof AnimatedActor)
			{
				count++;
			}
		}
		return count;
	}

	private int pixels(int colour)
	{
		int count = 0;
		for (int x = 0; x < 480; x++)
		{
			for (int y = 0; y < 800; y++)
			{
				int p = holder.bitmap.getPixel(x, y);
				// A pixel counts if each channel is within 8 of the colour, which allows for
				// rounding from the RGB_565 background and from JPEG files.
				if (Math.abs(Color.red(p) - Color.red(colour)) < 9 && Math.abs(Color.green(p) - Color.green(colour)) < 9
						&& Math.abs(Color.blue(p) - Color.blue(colour)) < 9)
				{
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void isRegisteredAsALiveWallpaperWithItsSettings() throws Exception
	{
		List<ResolveInfo> services = service.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		WallpaperInfo info = new WallpaperInfo(service, services.get(0));
		assertEquals(DoomLiveWallpaper.class.getName(), info.getServiceName());
		assertEquals(SettingsTabActivity.class.getName(), info.getSettingsActivity());
		assertEquals("Doom Live Wallpaper", info.loadLabel(service.getPackageManager()).toString());
	}

	@Test
	public void drawsTheFightWhileVisibleAndStopsWhenHidden()
	{
		show();
		frames(40);

		// With the default monsters setting of 4, the engine keeps 4 + 1 = 5 monsters.
		assertEquals(5, monsters());
		int background = pixels(Color.rgb(70, 45, 25));
		// More than 100000 of the 384000 pixels match the colour given, and more than 2000 do not,
		// so sprites were drawn over the background.
		assertTrue(background > 100000);
		assertTrue(480 * 800 - background > 2000);

		engine.onVisibilityChanged(false);
		int posted = holder.framesPosted;
		frames(20);
		// After hiding, no frame is posted, and the stats have been saved, so the deaths key now
		// exists.
		assertEquals(posted, holder.framesPosted);
		assertTrue(settings().contains("deaths"));
	}

	@Test
	public void deadMonsterFadesAndIsReplaced()
	{
		show();
		frames(2);
		AnimatedActor dead = null;
		for (Object s : engine.entities)
		{
			if (s instanceof AnimatedActor)
			{
				dead = (AnimatedActor) s;
			}
		}
		dead.health = 0;
		// Waits up to 400 frames for the dead monster to fade to alpha 0 and be removed by
		// drawEntities.
		for (int i = 0; i < 400 && engine.entities.contains(dead); i++)
		{
			frames(1);
		}
		assertFalse(engine.entities.contains(dead));
		// A replacement is added at the start of the next frame, when updateScene counts fewer
		// monsters than the setting asks for.
		frames(1);
		assertEquals(5, monsters());
	}

	@Test
	public void deadMarineTeleportsBack()
	{
		show();
		frames(2);
		Player marine = engine.player;
		int deaths = PlayerStats.deaths;
		marine.health = 0;
		// 70 frames runs past the 60-frame wait, so the marine is replaced and the old one removed
		// in the same frame.
		frames(70);

		assertEquals(deaths + 1, PlayerStats.deaths);
		assertNotSame(marine, engine.player);
		assertFalse(engine.entities.contains(marine));
		assertTrue(engine.entities.contains(engine.player));
	}

	@Test
	public void settingsChangeReachesTheRunningWallpaper()
	{
		show();
		frames(2);
		// The settings screen is open while the change is committed; the change should reach the
		// running engine through the reset flag.
		Robolectric.buildActivity(Preferences.class).setup();
		settings().edit().putInt("monsters", 1).putString("spritescaling", "3.0").commit();
		frames(2);

		// Monsters 1 means 1 + 1 = 2 monsters. Because the reset rebuilds the scene, the new
		// marine's depth takes the new sprite scale of 3.0.
		assertEquals(2, monsters());
		assertEquals(3.0f, engine.player.depth, 0f);
	}

	@Test
	public void customBackgroundIsDrawnAndScrolls() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.alnelia.livewallpaper.doom/files/");
		folder.mkdirs();
		// The picture is two screens wide, red on the left half and blue on the right, the same
		// size the engine stretches backgrounds to.
		Bitmap picture = Bitmap.createBitmap(960, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.rgb(200, 0, 0));
		canvas.clipRect(480, 0, 960, 800);
		canvas.drawColor(Color.rgb(0, 0, 200));
		try (FileOutputStream out = new FileOutputStream(new File(folder, "customBg1.jpg")))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Background 0 chooses a custom picture, and customBg1.jpg is the only file, so it is the
		// one drawn.
		settings().edit().putString("background", "0").commit();

		show();
		// show() draws the first frame straight away, so at offset 0 the red left half fills most
		// of the screen with no frames run.
		assertTrue(pixels(Color.rgb(200, 0, 0)) > 300000);
		// An offset of 1 draws the picture at x -480, so the blue right half fills the screen.
		engine.onOffsetsChanged(1f, 0, 0.5f, 0, -480, 0);
		frames(1);
		assertTrue(pixels(Color.rgb(0, 0, 200)) > 300000);
	}
}
