/*
 * Holds the player's score and lifetime statistics as static fields shared by the whole process,
 * and copies them to and from SharedPreferences. load fills the counters from storage only on its
 * first call, so later calls keep the values already in memory. save writes every counter plus
 * highScore and commits. Both methods must use matching keys, and any key that is missing reads as
 * 0.
 */
package com.alnelia.livewallpaper.doom.stats;

import android.content.SharedPreferences;

public final class PlayerStats
{
	/**
	 * Set by the first load; once it is true, load returns without reading, even when it is passed
	 * a different preferences object.
	 */
	private static boolean loaded;
	
	/**
	 * lastKillTime, score and multiplier are neither saved nor loaded here.
	 */
	public static long lastKillTime = 0;
	/**
	 * Starts at 1; nothing in this class changes it.
	 */
	public static int score = 1;
	public static int multiplier = 0;
	/**
	 * Saved and loaded along with the other counters, unlike score and multiplier.
	 */
	public static int highScore = 0;
	/**
	 * A total of its own, stored separately, not the sum of the deathsBy counters.
	 */
	public static int deaths = 0;
	public static int deathsByPistolGuy = 0;
	public static int deathsByShotgunGuy = 0;
	public static int deathsByImp = 0;
	public static int deathsByDemon = 0;
	public static int deathsByLostSoul = 0;
	public static int deathsByBaron = 0;
	public static int deathsByCacodemon = 0;
	public static int deathsByCyberdemon = 0;
	public static int deathsBySpiderdemon = 0;
	public static int pistolGuyKills = 0;
	public static int shotgunGuyKills = 0;
	public static int impKills = 0;
	public static int sargeKills = 0;
	public static int lostSoulKills = 0;
	public static int baronKills = 0;
	public static int cacodemonKills = 0;
	public static int cyberdemonKills = 0;
	public static int spiderMastermindKills = 0;
	public static int medipacksCollected = 0;
	public static int armorsCollected = 0;
	public static int ammoClipsCollected = 0;
	public static int shotgunsCollected = 0;
	public static int minigunsCollected = 0;
	public static int rocketLaunchersCollected = 0;
	public static int plasmaRiflesCollected = 0;
	public static int bfgsCollected = 0;
	
	public static void save(SharedPreferences settings)
	{
		SharedPreferences.Editor editor = settings.edit();
		// Keys must match the ones in load letter for letter; the rocket launcher and plasma rifle
		// keys are lowercase after their first letter, unlike their field names.
		editor.putInt("deaths", deaths).putInt("deathsByPistolGuy", deathsByPistolGuy).putInt("deathsByShotgunGuy", deathsByShotgunGuy).putInt("deathsByImp", deathsByImp).putInt("deathsByDemon", deathsByDemon).putInt("deathsByBaron", deathsByBaron).putInt("deathsByLostSoul", deathsByLostSoul).putInt("deathsByCacodemon", deathsByCacodemon).putInt("deathsByCyberdemon", deathsByCyberdemon).putInt("deathsBySpiderdemon", deathsBySpiderdemon).putInt("pistolGuyKills", pistolGuyKills).putInt("shotgunGuyKills", shotgunGuyKills).putInt("impKills", impKills).putInt("sargeKills", sargeKills).putInt("baronKills", baronKills).putInt("lostSoulKills", lostSoulKills).putInt("cacodemonKills", cacodemonKills).putInt("cyberdemonKills", cyberdemonKills).putInt("spiderMastermindKills", spiderMastermindKills).putInt("medipacksCollected", medipacksCollected).putInt("armorsCollected", armorsCollected).putInt("ammoClipsCollected", ammoClipsCollected).putInt("shotgunsCollected", shotgunsCollected).putInt("minigunsCollected", minigunsCollected).putInt("rocketlaunchersCollected", rocketLaunchersCollected).putInt("plasmariflesCollected", plasmaRiflesCollected).putInt("bfgsCollected", bfgsCollected).putInt("highScore", highScore);
		// commit writes to storage synchronously on the calling thread before it returns.
		editor.commit();
	}
	
	public static void load(SharedPreferences settings)
	{
		// A second call, for example after save, does not reload, so the in-memory counts take
		// precedence over the stored ones.
		if (!loaded)
		{
			deaths = settings.getInt("deaths", 0);
			deathsByPistolGuy = settings.getInt("deathsByPistolGuy", 0);
			deathsByShotgunGuy = settings.getInt("deathsByShotgunGuy", 0);
			deathsByImp = settings.getInt("deathsByImp", 0);
			deathsByDemon = settings.getInt("deathsByDemon", 0);
			deathsByBaron = settings.getInt("deathsByBaron", 0);
			deathsByLostSoul = settings.getInt("deathsByLostSoul", 0);
			deathsByCacodemon = settings.getInt("deathsByCacodemon", 0);
			deathsByCyberdemon = settings.getInt("deathsByCyberdemon", 0);
			deathsBySpiderdemon = settings.getInt("deathsBySpiderdemon", 0);
			pistolGuyKills = settings.getInt("pistolGuyKills", 0);
			shotgunGuyKills = settings.getInt("shotgunGuyKills", 0);
			impKills = settings.getInt("impKills", 0);
			sargeKills = settings.getInt("sargeKills", 0);
			baronKills = settings.getInt("baronKills", 0);
			lostSoulKills = settings.getInt("lostSoulKills", 0);
			cacodemonKills = settings.getInt("cacodemonKills", 0);
			cyberdemonKills = settings.getInt("cyberdemonKills", 0);
			spiderMastermindKills = settings.getInt("spiderMastermindKills", 0);
			medipacksCollected = settings.getInt("medipacksCollected", 0);
			armorsCollected = settings.getInt("armorsCollected", 0);
			ammoClipsCollected = settings.getInt("ammoClipsCollected", 0);
			shotgunsCollected = settings.getInt("shotgunsCollected", 0);
			minigunsCollected = settings.getInt("minigunsCollected", 0);
			rocketLaunchersCollected = settings.getInt("rocketlaunchersCollected", 0);
			plasmaRiflesCollected = settings.getInt("plasmariflesCollected", 0);
			bfgsCollected = settings.getInt("bfgsCollected", 0);
			highScore = settings.getInt("highScore", 0);
			// Set only after every field has been read, so an exception from getInt leaves loaded
			// false and a later call tries again.
			loaded = true;
		}
	}
}
