/*
 * Shows the wallpaper's settings from the settings XML, stored in the named preferences file that
 * CustomBackgroundActivity also writes. Any change to that file while this activity lives sets
 * DoomLiveWallpaper.resetPending. Three entries, matched by title, open the statistics, game and
 * custom background screens.
 */
package com.alnelia.livewallpaper.doom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.alnelia.livewallpaper.doom.game.GameActivity;
import com.alnelia.livewallpaper.doom.stats.StatsActivity;

public class Preferences extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener
{
	

	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		
		// Must come before addPreferencesFromResource, so the preferences load from and save to
		// this named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("com.gittins.livewallpaper.doom");
		
		addPreferencesFromResource(R.xml.settings);
		
 	    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

  	    
	}
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate, so the listener stops once the activity is
		// destroyed.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		DoomLiveWallpaper.resetPending = true;
	}


	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// Titles are compared as exact strings, so a renamed title in the XML no longer opens its
		// screen.
		if (preference.getTitle().equals("Statistics"))
		{
			Intent settingsActivity = new Intent();
			settingsActivity.setClass(getApplicationContext(), StatsActivity.class);
			startActivity(settingsActivity);
		}
		
		if (preference.getTitle().equals("Game Mode"))
		{
			Intent settingsActivity = new Intent();
			settingsActivity.setClass(getApplicationContext(), GameActivity.class);
			startActivity(settingsActivity);
		}
		
		if (preference.getTitle().equals("Custom Backgrounds"))
		{
			Intent settingsActivity = new Intent();
			settingsActivity.setClass(getApplicationContext(), CustomBackgroundActivity.class);
			startActivity(settingsActivity);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
