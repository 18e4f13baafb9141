/*
 * Tests the settings screens with Robolectric. The click helper finds a top-level preference by
 * key or by title and taps it through the screen's item click, as a list tap would.
 * startedActivity reports which activity the tap opened, and find searches a view tree for the
 * first view of a class, which is used to reach the seek bar inside the monsters dialog.
 */
package com.alnelia.livewallpaper.doom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alnelia.livewallpaper.doom.game.GameActivity;
import com.alnelia.livewallpaper.doom.stats.StatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private Preferences preferences;

	private void click(String keyOrTitle)
	{
		PreferenceScreen screen = preferences.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
		{
			// Taps every preference that matches, not only the first one.
			if (keyOrTitle.equals(screen.getPreference(i).getKey()) || keyOrTitle.equals(screen.getPreference(i).getTitle()))
			{
				screen.onItemClick(preferences.getListView(), null, i, i);
			}
		}
	}

	private String startedActivity()
	{
		return shadowOf(preferences).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Searches depth first and returns the first match, which may be the view itself.
	 */
	private static View find(View view, Class kind)
	{
		if (kind.isInstance(view))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = find(((ViewGroup) view).getChildAt(i), kind);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	public void buyTabHoldsTheSettingsWhichAreStoredAndOpenTheirScreens()
	{
		SettingsTabActivity tabs = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		// The settings activity opens on the Buy tab, and that tab's content is the Preferences
		// screen.
		assertEquals("Buy", host.getCurrentTabTag());
		TabHost.TabSpec buy = shadowOf(host).getSpecByTag("Buy");
		assertEquals("Buy", shadowOf(buy).getIndicatorLabel());
		assertEquals(Preferences.class.getName(), shadowOf(buy).getContentAsIntent().getComponent().getClassName());

		preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		SharedPreferences settings = preferences.getSharedPreferences("com.gittins.livewallpaper.doom", 0);
		// The pickups checkbox starts at its default of true, so one tap stores false.
		click("pickups");
		assertFalse(settings.getBoolean("pickups", true));

		click("Statistics");
		assertEquals(StatsActivity.class.getName(), startedActivity());
		click("Game Mode");
		assertEquals(GameActivity.class.getName(), startedActivity());
		click("Custom Backgrounds");
		assertEquals(CustomBackgroundActivity.class.getName(), startedActivity());
	}

	@Test
	public void monstersSeekBarShowsOneMoreThanStoredAndSavesEachMove()
	{
		preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		SharedPreferences settings = preferences.getSharedPreferences("com.gittins.livewallpaper.doom", 0);
		settings.edit().putInt("monsters", 6).commit();

		click("monsters");
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class);
		TextView value = (TextView) ((ViewGroup) bar.getParent()).getChildAt(0);
		// The stored 6 is shown as 7, matching the engine's +1 in loadSettings.
		assertEquals("7 monsters", value.getText().toString());
		// A maximum of 14 means the dialog shows 1 to 15 monsters.
		assertEquals(14, bar.getMax());

		// The value is saved on each move, without the dialog being confirmed; progress 9 shows 10
		// and stores 9.
		bar.setProgress(9);
		assertEquals("10 monsters", value.getText().toString());
		assertEquals(9, settings.getInt("monsters", 0));
	}
}
