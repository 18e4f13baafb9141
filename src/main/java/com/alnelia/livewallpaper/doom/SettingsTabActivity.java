/*
 * Hosts a single tab labeled "Buy" whose content is the Preferences activity, and opens on that
 * tab.
 */
package com.alnelia.livewallpaper.doom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class SettingsTabActivity extends TabActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // The layout must provide the TabHost that getTabHost returns, so it is set before the tab
        // is added.
        setContentView(R.layout.tablayout);

        TabHost tabHost = getTabHost();    // The activity TabHost

        TabHost.TabSpec spec;              // Reusable TabSpec for each tab
        Intent intent;                     // Reusable Intent for each tab

        intent = new Intent().setClass(this, Preferences.class);
        spec = tabHost.newTabSpec("Buy").setContent(intent);
        spec.setIndicator("Buy");
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);
    }
}
