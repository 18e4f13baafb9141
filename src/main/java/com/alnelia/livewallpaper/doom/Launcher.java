/*
 * Opens the system live wallpaper chooser with a hint toast and then closes itself. If no chooser
 * can be started, it shows an unsupported-device message instead.
 */
package com.alnelia.livewallpaper.doom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Launcher extends Activity
{
	private int requestCode = 1;

	public Launcher()
	{
		
	}
	
	/**
	 *  (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the chooser's request code finishes the activity here.
		if (requestCode == this.requestCode)
		{
			this.finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		try
		{
			Intent settingsActivity = new Intent();
			settingsActivity.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"); 
			startActivityForResult(settingsActivity, requestCode); 
			Toast toast = Toast.makeText(this, "Select 'Doom Live Wallpaper' from the list to set as your wallpaper",  Toast.LENGTH_LONG);
			toast.show();
		}
		catch (Throwable e)
		{
			Toast toast = Toast.makeText(this, "I'm sorry it appears your android device does not support live wallpapers :(",  Toast.LENGTH_LONG);
			toast.show();
		}
		
		// Reached in both branches, so the launcher closes right after starting the chooser rather
		// than waiting for its result.
		this.finish();
	}
}
