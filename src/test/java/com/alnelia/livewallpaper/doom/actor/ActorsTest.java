/*
 * Unit tests for actor behaviour: what a killed monster drops depending on the static pickup
 * setting, a Boss shot travelling to the player and hurting it, armor soaking damage in
 * Damageable, and the player collecting a pickup it overlaps. All tests share one seeded Random
 * and one Player, and each test sets the player fields it relies on.
 * DoomLiveWallpaper.randomPickups and the PlayerStats counters are static and outlive a single
 * test, so counter checks compare against a value read just before the action.
 */
package com.alnelia.livewallpaper.doom.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorsTest
{
	/**
	 * Seed 3 makes the random choices inside think and update repeat identically on every run.
	 */
	private Random random = new Random(3);
	private Player player = new Player();

	/**
	 * Puts the monster at zero health with state and frame 3, aimed at the player. It then calls
	 * think twice with the same drops list, so anything dropped over both calls collects there.
	 * The shot, target-free and other lists are fresh each call and thrown away.
	 */
	private ArrayList dropsOfKilled(AnimatedActor monster)
	{
		player.health = 100;
		monster.owner = 7;
		monster.target = player;
		monster.health = 0;
		monster.state = 3;
		monster.frame = 3;
		ArrayList sprites = new ArrayList();
		sprites.add(player);
		sprites.add(monster);
		ArrayList drops = new ArrayList();
		monster.think(player, false, random, new ArrayList(), sprites, new ArrayList(), drops);
		monster.think(player, false, random, new ArrayList(), sprites, new ArrayList(), drops);
		return drops;
	}

	@Test
	public void pickupSettingDecidesWhatKilledMonstersDrop()
	{
		DoomLiveWallpaper.randomPickups = false;
		assertEquals(4, ((Pickup) dropsOfKilled(new Enemy()).get(0)).type);
		assertEquals(5, ((Pickup) dropsOfKilled(new PossessedMan()).get(0)).type);
		// With the setting off, a plain Monster is expected to drop nothing at all.
		assertTrue(dropsOfKilled(new Monster()).isEmpty());

		DoomLiveWallpaper.randomPickups = true;
		ArrayList drops = dropsOfKilled(new Monster());
		assertEquals(1, drops.size());
		// A marine at full health is never offered a medikit.
		assertNotEquals(1, ((Pickup) drops.get(0)).type);
	}

	@Test
	public void baronsShotFliesAndBurstsOnTheMarine()
	{
		Boss baron = new Boss();
		baron.depth = 1;
		baron.x = 100;
		baron.y = 400;
		baron.owner = 7;
		baron.health = 32;
		baron.state = 2;
		baron.frame = 4;
		baron.target = player;
		player.x = 300;
		player.y = 400;
		player.health = 100;
		ArrayList targets = new ArrayList();
		targets.add(player);
		ArrayList shots = new ArrayList();
		baron.think(player, false, random, shots, targets, new ArrayList(), new ArrayList());

		Weapon shot = (Weapon) shots.get(0);
		assertEquals(1, shot.state);
		// Capped at 30 attacks so a shot that never changes state ends the loop and fails the next
		// assertion instead of hanging the test.
		for (int i = 0; i < 30 && shot.state == 1; i++)
		{
			shot.attack(targets, false, 480, 800);
		}
		assertEquals(2, shot.state);
		// draw() moves the burst to its second frame, where the blast lands.
		shot.frame = 1;
		shot.attack(targets, false, 480, 800);
		assertTrue(player.health < 100);
	}

	@Test
	public void armorTakesTheBlowAndHealthHalf()
	{
		Damageable target = new Damageable();
		target.health = 20;
		target.armor = 10;
		// Traced: 8 damage against armor 10 leaves armor 2 and health 16, so armor lost the full 8
		// and health half of it. The result is false because the target lives.
		assertFalse(target.takeDamage(8));
		assertEquals(2, target.armor);
		assertEquals(16, target.health);
		target.armor = 0;
		// With no armor, 16 damage on 16 health is expected to return true. A later blow returns
		// false and health is held at 0 rather than going negative.
		assertTrue(target.takeDamage(16));
		assertFalse(target.takeDamage(5));
		assertEquals(0, target.health);
	}

	@Test
	public void marineCollectsAPickupItReaches()
	{
		Pickup armor = new Pickup();
		armor.hidden = false;
		armor.active = true;
		armor.type = 8;
		armor.x = 200;
		armor.y = 300;
		// The player stands 5 px left of and 10 px below the pickup, close enough to collect it in
		// one update.
		player.x = 195;
		player.y = 310;
		ArrayList sprites = new ArrayList();
		sprites.add(player);
		sprites.add(armor);
		int collected = PlayerStats.armorsCollected;

		player.update(sprites, 480, 800, 0, random, new ArrayList(), new ArrayList());

		assertEquals(100, player.armor);
		assertEquals(collected + 1, PlayerStats.armorsCollected);
		assertTrue(armor.hidden);
		// A collected pickup is expected to be both hidden and fully transparent.
		assertEquals(0, armor.alpha);
	}
}
