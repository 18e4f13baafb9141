/*
 * Tests for the statistics screen: counts stored in the shared preferences file appear under their
 * labels in StatsActivity's ListView, and kills made in a running GameThread are saved there and
 * then shown. PlayerStats keeps its counters in static fields, so the @Before method zeroes them
 * by reflection to stand for a fresh process. As a result, rows can only come from what the
 * preferences file holds.
 */
package com.alnelia.livewallpaper.doom.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelia.livewallpaper.doom.BitmapSurfaceHolder;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.actor.Trooper;
import com.alnelia.livewallpaper.doom.game.GameThread;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsTest
{
	private Context context = RuntimeEnvironment.getApplication();

	/** A new process: nothing loaded yet, every counter at zero. */
	@Before
	public void newProcess() throws Exception
	{
		// getDeclaredFields includes private fields, and setAccessible lets them be written.
		// Passing null as the instance only works for static fields. Fields of other types keep
		// their values.
		for (Field f : PlayerStats.class.getDeclaredFields())
		{
			f.setAccessible(true);
			if (f.getType() == int.class)
			{
				f.setInt(null, 0);
			}
			else if (f.getType() == boolean.class)
			{
				f.setBoolean(null, false);
			}
		}
	}

	/** Each row's label and number, as the Statistics screen shows them. */
	private Map<String, String> shownRows()
	{
		StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.ListView);
		Map<String, String> rows = new LinkedHashMap<String, String>();
		// Each row is built through the adapter with no recycled view. Rows are keyed by label, so
		// a repeated label would overwrite the earlier one; LinkedHashMap keeps the on-screen
		// order.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.Name)).getText().toString(), ((TextView) row.findViewById(R.id.Number)).getText().toString());
		}
		return rows;
	}

	@Test
	public void showsSavedCountsUnderTheirLabelsWithHeaderTotals()
	{
		context.getSharedPreferences("com.gittins.livewallpaper.doom", 0).edit().putInt("impKills", 3).putInt("baronKills", 2)
				.putInt("deaths", 4).putInt("deathsByImp", 1).putInt("medipacksCollected", 5).putInt("rocketlaunchersCollected", 1).commit();

		Map<String, String> rows = shownRows();

		// 29 rows in all, headers included.
		assertEquals(29, rows.size());
		// Header totals are sums: kills 3 + 2 = 5, and powerups 5 + 1 = 6. A count missing from
		// the file, like Zombieman, shows as 0.
		assertEquals("5", rows.get("Monsters Killed"));
		assertEquals("3", rows.get("Imp"));
		assertEquals("2", rows.get("Baron of Hell"));
		assertEquals("0", rows.get("Zombieman"));
		assertEquals("4", rows.get("Deaths"));
		assertEquals("1", rows.get("by Imp"));
		assertEquals("6", rows.get("Powerups Collected"));
		assertEquals("5", rows.get("Medikit"));
		assertEquals("1", rows.get("Rocket Launcher"));
	}

	@Test
	public void killInTheGameReachesTheStatisticsScreenThroughThePreferencesFile() throws Exception
	{
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
		GameThread thread = new GameThread(holder, context, new Handler(Looper.getMainLooper()));
		thread.running = true;
		thread.beginGame();
		long t = SystemClock.uptimeMillis();
		// The press at (100, 100) leaves the title, and the four frames that follow bring in the
		// first wave.
		thread.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 0; i < 4; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(47));
		}
		Field entities = GameThread.class.getDeclaredField("entities");
		entities.setAccessible(true);
		int killed = 0;
		for (Object s : (List) entities.get(thread))
		{
			if (s instanceof Trooper)
			{
				((Trooper) s).health = 0;
				killed++;
			}
		}
		for (int i = 0; i < 4; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(47));
		}
		// At least two Troopers must have been in the wave.
		assertTrue(killed >= 2);
		thread.shutdown();
		// Clearing the statics after shutdown means the Imp row can only reflect counts written to
		// the preferences file. Trooper kills are expected under the Imp label.
		newProcess();

		assertEquals(String.valueOf(killed), shownRows().get("Imp"));
	}
}
