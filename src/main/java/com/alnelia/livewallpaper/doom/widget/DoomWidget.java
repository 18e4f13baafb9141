/*
 * Receives app widget update broadcasts and ignores them, so this provider never pushes views to
 * any widget instance.
 */
package com.alnelia.livewallpaper.doom.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class DoomWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        // Widgets are intentionally left without content updates.
    }
}
