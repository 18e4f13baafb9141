/*
 * Checks the start-up activity: it asks for the system's live wallpaper chooser with request code
 * 1, shows how to choose the wallpaper, and finishes. When no activity can take the request, it
 * shows an unsupported message and still finishes.
 */
package com.alnelia.livewallpaper.doom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	@Test
	public void opensTheLiveWallpaperChooserAndFinishes()
	{
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		ShadowActivity.IntentForResult chooser = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		assertEquals(1, chooser.requestCode);
		assertEquals("Select 'Doom Live Wallpaper' from the list to set as your wallpaper", ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void saysSoWhenNothingHandlesTheChooser()
	{
		// With activity checking on, Robolectric throws ActivityNotFoundException for intents that
		// nothing resolves, so the chooser request fails as it would on a device without live
		// wallpapers.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		assertEquals("I'm sorry it appears your android device does not support live wallpapers :(", ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}
}
