/*
 * End-to-end tests of the game loop. A GameThread draws into a bitmap-backed holder, each 47 ms
 * main-looper step is treated as one frame, and private GameThread fields are read by reflection
 * to follow progress. The main test goes from the title (state 0) into play (state 1), where it
 * drags a HUD item onto the field across a screen rotation. It then lets the marine die to reach
 * state 2, restarts, and after shutdown checks the high score saved to shared preferences. The
 * second test checks that GameActivity's view takes its own surface callbacks.
 */
package com.alnelia.livewallpaper.doom.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alnelia.livewallpaper.doom.BitmapSurfaceHolder;
import com.alnelia.livewallpaper.doom.actor.Enemy;
import com.alnelia.livewallpaper.doom.actor.Pickup;
import com.alnelia.livewallpaper.doom.actor.Player;
import com.alnelia.livewallpaper.doom.actor.PossessedMan;
import com.alnelia.livewallpaper.doom.actor.Trooper;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest
{
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
	private GameThread thread;

	/**
	 * Reads a private GameThread field by name. Renaming that field makes getDeclaredField throw
	 * NoSuchFieldException and fails the test.
	 */
	private Object field(String name) throws Exception
	{
		Field f = GameThread.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(thread);
	}

	private void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Runs the main-looper tasks due within 47 ms of simulated time; the real clock does
			// not advance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(47));
		}
	}

	private boolean touch(int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and meta state is 0. The caller gets handleTouch's
		// return value, which tests assert true when the touch must be handled.
		return thread.handleTouch(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private int count(Class kind) throws Exception
	{
		int n = 0;
		for (Object s : (List) field("entities"))
		{
			// isInstance also counts subclasses of the given kind.
			n += kind.isInstance(s) ? 1 : 0;
		}
		return n;
	}

	private boolean hasWhiteText()
	{
		for (int x = 0; x < 480; x++)
		{
			// Samples a single row, 800 / 3 - 8 = 258, across the full 480 px width. One pure
			// white pixel counts as text, so the helper only fits the portrait size.
			if (holder.bitmap.getPixel(x, 800 / 3 - 8) == Color.WHITE)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsFromTitleThroughWavesAndDroppedPickupToGameOver() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		thread = new GameThread(holder, context, new Handler(Looper.getMainLooper()));
		thread.setScreenSize(480, 800);
		thread.running = true;
		thread.beginGame();
		frames(2);
		assertEquals(0, field("state"));
		assertTrue(hasWhiteText());

		assertTrue(touch(MotionEvent.ACTION_DOWN, 240, 400));
		frames(4);
		assertEquals(1, field("state"));
		// A wave must hold at least two of each of the three monster kinds.
		assertTrue(count(PossessedMan.class) >= 2 && count(Enemy.class) >= 2 && count(Trooper.class) >= 2);

		// The first HUD slot (a clip) dragged onto the field and let go there; the screen turns
		// before the game's next update, so the HUD is laid out anew with the drop still pending.
		if ((Boolean) field("bufferReady"))
		{
			frames(1);
		}
		// The press must be handled and the release accepted; the result of the move is not
		// checked.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 56, 70));
		touch(MotionEvent.ACTION_MOVE, 240, 600);
		assertTrue(touch(MotionEvent.ACTION_UP, 240, 600));
		thread.setScreenSize(800, 480);
		frames(2);
		Pickup dropped = null;
		for (Object s : (List) field("entities"))
		{
			// The dropped pickup is found by an exact x of 240f, the x where the drag was
			// released.
			if (s instanceof Pickup && ((Pickup) s).x == 240f)
			{
				dropped = (Pickup) s;
			}
		}
		assertNotNull(dropped);
		assertEquals(5, dropped.type);

		Player marine = (Player) field("player");
		marine.health = 0;
		PlayerStats.score = 1000;
		// Waits up to 200 rounds. Each round sleeps 50 ms of real time and then runs one frame,
		// ending as soon as the state field equals 2.
		for (int i = 0; i < 200 && !field("state").equals(2); i++)
		{
			Thread.sleep(50);
			frames(1);
		}
		// The screen turns back while GAME OVER shows; the restarted game lays its HUD out anew.
		Object hud = field("hudButtons");
		thread.setScreenSize(480, 800);
		frames(2);
		assertEquals(2, field("state"));
		assertTrue(hasWhiteText());
		// The 1000 score set above must have become the high score.
		assertEquals(1000, PlayerStats.highScore);

		assertTrue(touch(MotionEvent.ACTION_DOWN, 240, 400));
		frames(4);
		assertEquals(1, field("state"));
		assertNotSame(hud, field("hudButtons"));
		assertNotSame(marine, field("player"));
		assertTrue(count(PossessedMan.class) >= 2 && count(Enemy.class) >= 2 && count(Trooper.class) >= 2);

		thread.shutdown();
		// Shutdown must have saved the high score in the preferences file under "highScore".
		assertEquals(1000, context.getSharedPreferences("com.gittins.livewallpaper.doom", 0).getInt("highScore", 0));
	}

	@Test
	public void gameActivityShowsAGameViewThatTakesTheSurfaceCallbacks()
	{
		// setup() takes the activity through create, start and resume, so its content view exists.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		GameView view = (GameView) content.getChildAt(0);
		assertNotNull(view.getThread());
		// The GameView must be registered as a callback on its own surface holder.
		assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(view));
	}
}
