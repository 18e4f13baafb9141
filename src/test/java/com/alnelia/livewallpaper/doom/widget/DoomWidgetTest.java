/*
 * Checks that the app widget is registered and renders. Exactly one receiver in the package must
 * answer APPWIDGET_UPDATE, and it must be DoomWidget. Its provider XML is read for initialLayout,
 * then Robolectric's shadow AppWidgetManager creates a widget with that layout, and its root view
 * must be an ImageView.
 */
package com.alnelia.livewallpaper.doom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoomWidgetTest
{
	@Test
	public void hostShowsTheInitialLayoutOfTheRegisteredProvider() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(1, receivers.size());
		assertEquals(DoomWidget.class.getName(), receivers.get(0).activityInfo.name);

		// The metadata value is the resource id of the provider XML.
		int info = receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser parser = context.getResources().getXml(info);
		// Skips parser events until the appwidget-provider tag is reached. getName is null for
		// events that are not tags, such as the document start.
		while (parser.getName() == null || !parser.getName().equals("appwidget-provider"))
		{
			parser.next();
		}
		// Reads initialLayout from the android namespace and falls back to 0 when the attribute is
		// absent.
		int initialLayout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(DoomWidget.class, initialLayout);
		assertTrue(shadowOf(manager).getViewFor(id) instanceof ImageView);
	}
}
