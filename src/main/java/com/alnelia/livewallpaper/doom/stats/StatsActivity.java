/*
 * Shows the player's statistics as a list with three sections: monsters killed, deaths, and
 * powerups collected. On each resume it loads the stored counters through PlayerStats and builds a
 * fresh list of StatsRow entries, a header row followed by one row per kind. It then hands that
 * list to a StatsAdapter on the layout's ListView. The kill and powerup headers show the sum of
 * their rows, while the deaths header shows the separately kept deaths counter.
 */
package com.alnelia.livewallpaper.doom.stats;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.alnelia.livewallpaper.doom.R;

import java.util.ArrayList;

public class StatsActivity extends Activity
{
	/**
	 * Rows in the order they are displayed, rebuilt on every resume.
	 */
	private ArrayList items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.listlayout);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		// Clearing items first makes the null check pass every time, so the list is rebuilt from
		// the current counters on each resume.
		items = null;
		if (items == null)
		{
			items = new ArrayList();
			// PlayerStats.load reads storage only once per process, so later resumes show the
			// in-memory counters, including changes not yet saved.
			PlayerStats.load(getSharedPreferences("com.gittins.livewallpaper.doom", 0));
			StatsRow header = new StatsRow();
			header.label = "Monsters Killed";
			// Sum of all nine kill counters; for example, 3 imps and 2 barons with nothing else
			// give 5.
			header.value = String.valueOf(PlayerStats.pistolGuyKills + PlayerStats.shotgunGuyKills + PlayerStats.impKills + PlayerStats.sargeKills + PlayerStats.lostSoulKills + PlayerStats.baronKills + PlayerStats.cacodemonKills + PlayerStats.cyberdemonKills + PlayerStats.spiderMastermindKills);
			header.isHeader = true;
			items.add(header);
			StatsRow line = new StatsRow();
			line.label = "Zombieman";
			line.value = String.valueOf(PlayerStats.pistolGuyKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Shotgun Guy";
			line.value = String.valueOf(PlayerStats.shotgunGuyKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Imp";
			line.value = String.valueOf(PlayerStats.impKills);
			items.add(line);
			line = new StatsRow();
			// The Demon kill row reads sargeKills, while the Demon death row reads deathsByDemon.
			line.label = "Demon";
			line.value = String.valueOf(PlayerStats.sargeKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Lost Soul";
			line.value = String.valueOf(PlayerStats.lostSoulKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Baron of Hell";
			line.value = String.valueOf(PlayerStats.baronKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Cacodemon";
			line.value = String.valueOf(PlayerStats.cacodemonKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Cyberdemon";
			line.value = String.valueOf(PlayerStats.cyberdemonKills);
			items.add(line);
			line = new StatsRow();
			line.label = "Spiderdemon";
			line.value = String.valueOf(PlayerStats.spiderMastermindKills);
			items.add(line);
			
			header = new StatsRow();
			header.label = "Deaths";
			// Uses the stored total, so it can differ from the sum of the rows below it.
			header.value = String.valueOf(PlayerStats.deaths);
			header.isHeader = true;
			items.add(header);
			line = new StatsRow();
			line.label = "by Zombieman";
			line.value = String.valueOf(PlayerStats.deathsByPistolGuy);
			items.add(line);
			line = new StatsRow();
			line.label = "by Shotgun Guy";
			line.value = String.valueOf(PlayerStats.deathsByShotgunGuy);
			items.add(line);
			line = new StatsRow();
			line.label = "by Imp";
			line.value = String.valueOf(PlayerStats.deathsByImp);
			items.add(line);
			line = new StatsRow();
			line.label = "by Demon";
			line.value = String.valueOf(PlayerStats.deathsByDemon);
			items.add(line);
			line = new StatsRow();
			line.label = "by Lost Soul";
			line.value = String.valueOf(PlayerStats.deathsByLostSoul);
			items.add(line);
			line = new StatsRow();
			line.label = "by Baron of Hell";
			line.value = String.valueOf(PlayerStats.deathsByBaron);
			items.add(line);
			line = new StatsRow();
			line.label = "by Cacodemon";
			line.value = String.valueOf(PlayerStats.deathsByCacodemon);
			items.add(line);
			line = new StatsRow();
			line.label = "by Cyberdemon";
			line.value = String.valueOf(PlayerStats.deathsByCyberdemon);
			items.add(line);
			line = new StatsRow();
			line.label = "by Spiderdemon";
			line.value = String.valueOf(PlayerStats.deathsBySpiderdemon);
			items.add(line);
			
			header = new StatsRow();
			header.label = "Powerups Collected";
			// Sum of the eight collection counters listed beneath this header.
			header.value = String.valueOf(PlayerStats.medipacksCollected + PlayerStats.armorsCollected + PlayerStats.ammoClipsCollected + PlayerStats.shotgunsCollected + PlayerStats.minigunsCollected + PlayerStats.rocketLaunchersCollected + PlayerStats.plasmaRiflesCollected + PlayerStats.bfgsCollected);
			header.isHeader = true;
			items.add(header);
			line = new StatsRow();
			line.label = "Medikit";
			line.value = String.valueOf(PlayerStats.medipacksCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "Armor";
			line.value = String.valueOf(PlayerStats.armorsCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "Ammo Clip";
			line.value = String.valueOf(PlayerStats.ammoClipsCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "Shotgun";
			line.value = String.valueOf(PlayerStats.shotgunsCollected);
			items.add(line);
			line = new StatsRow();
			// The Chaingun row shows minigunsCollected.
			line.label = "Chaingun";
			line.value = String.valueOf(PlayerStats.minigunsCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "Rocket Launcher";
			line.value = String.valueOf(PlayerStats.rocketLaunchersCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "Plasma Rifle";
			line.value = String.valueOf(PlayerStats.plasmaRiflesCollected);
			items.add(line);
			line = new StatsRow();
			line.label = "BFG 9000";
			line.value = String.valueOf(PlayerStats.bfgsCollected);
			items.add(line);
		}
		
		
		// A new adapter is set on each resume and replaces the one from the previous resume.
		ListView lv = (ListView)findViewById(R.id.ListView);
		StatsAdapter adapter = new StatsAdapter(StatsActivity.this, items);
		lv.setAdapter(adapter);
		
		super.onResume();
	}
}
