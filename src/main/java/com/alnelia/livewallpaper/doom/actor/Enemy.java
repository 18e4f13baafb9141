/*
 * Shotgun-wielding enemy whose draw method turns its facing into one of eight sprite rotations,
 * advances a per-state frame counter and records the kill when health first reaches zero, while
 * think picks and switches targets, steers toward the target, drops a pickup after death and deals
 * damage during an attack. Both methods share the inherited state, frame, health and target
 * fields. State 5 plays a fog effect and then becomes 1; state 1 loops idle frames and may switch
 * to 2; state 2 plays three attack frames and returns to 1; state 3 plays the death and then a
 * fading corpse. Damage in think is keyed to state 2 with frame 1, which exists only after draw
 * has shown the first attack frame and incremented the counter.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

public final class Enemy extends AnimatedActor {

	/**
	 * Each FramesN array holds the drawables for rotation N, and the OffsetXN and OffsetYN arrays
	 * hold the pixel offset for the frame at the same index, multiplied by scale when drawn. Idle
	 * sets have four entries, matching the wrap when frame exceeds 3.
	 */
	private static int[] idleFrames1 = new int[] { R.drawable.sposa1, R.drawable.sposb1, R.drawable.sposc1, R.drawable.sposd1 };
	private static int[] idleOffsetX1 = new int[] { -18, -19, -17, -16 };
	private static int[] idleOffsetY1 = new int[] { -50, -52, -50, -52 };

	private static int[] idleFrames2 = new int[] { R.drawable.sposa2a8, R.drawable.sposb2b8, R.drawable.sposc2c8, R.drawable.sposd2d8 };
	private static int[] idleOffsetX2 = new int[] { -17, -18, -17, -17 };
	private static int[] idleOffsetY2 = new int[] { -50, -52, -51, -52 };

	private static int[] idleFrames3 = new int[] { R.drawable.sposa3a7, R.drawable.sposb3b7, R.drawable.sposc3c7, R.drawable.sposd3d7 };
	private static int[] idleOffsetX3 = new int[] { -21, -18, -18, -21 };
	private static int[] idleOffsetY3 = new int[] { -50, -52, -51, -52 };

	private static int[] idleFrames4 = new int[] { R.drawable.sposa4a6, R.drawable.sposb4b6, R.drawable.sposc4c6, R.drawable.sposd4d6 };
	private static int[] idleOffsetX4 = new int[] { -21, -21, -22, -23 };
	private static int[] idleOffsetY4 = new int[] { -49, -52, -51, -52 };

	private static int[] idleFrames5 = new int[] { R.drawable.sposa5, R.drawable.sposb5, R.drawable.sposc5, R.drawable.sposd5 };
	private static int[] idleOffsetX5 = new int[] { -21, -18, -17, -19 };
	private static int[] idleOffsetY5 = new int[] { -47, -51, -50, -51 };

	/**
	 * Attack sets have three entries, matching the wrap when frame exceeds 2; the first drawable
	 * is repeated as the last entry.
	 */
	private static int[] attackFrames1 = new int[] { R.drawable.spose1, R.drawable.sposf1, R.drawable.spose1 };
	private static int[] attackOffsetX1 = new int[] { -12, -13, -12 };
	private static int[] attackOffsetY1 = new int[] { -50, -50, -50 };

	private static int[] attackFrames2 = new int[] { R.drawable.spose2e8, R.drawable.sposf2f8, R.drawable.spose2e8 };
	private static int[] attackOffsetX2 = new int[] { -17, -21, -17 };
	private static int[] attackOffsetY2 = new int[] { -50, -50, -50 };

	private static int[] attackFrames3 = new int[] { R.drawable.spose3e7, R.drawable.sposf3f7, R.drawable.spose3e7 };
	private static int[] attackOffsetX3 = new int[] { -19, -24, -19 };
	private static int[] attackOffsetY3 = new int[] { -49, -49, -49 };

	private static int[] attackFrames4 = new int[] { R.drawable.spose4e6, R.drawable.sposf4f6, R.drawable.spose4e6 };
	private static int[] attackOffsetX4 = new int[] { -14, -19, -14 };
	private static int[] attackOffsetY4 = new int[] { -48, -48, -48 };

	private static int[] attackFrames5 = new int[] { R.drawable.spose5, R.drawable.sposf5, R.drawable.spose5 };
	private static int[] attackOffsetX5 = new int[] { -12, -11, -12 };
	private static int[] attackOffsetY5 = new int[] { -46, -46, -46 };

	/**
	 * One entry per rotation 1 to 5, not an animation: the flinch in draw and the first two dying
	 * frames index it with direction minus one.
	 */
	private static int[] firingFrames = new int[] { R.drawable.sposg1, R.drawable.sposg2g8, R.drawable.sposg3g7, R.drawable.sposg4g6, R.drawable.sposg5 };
	private static int[] firingOffsetX = new int[] { -12, -13, -21, -20, -17 };
	private static int[] firingOffsetY = new int[] { -52, -51, -50, -50, -49 };

	/**
	 * Indexed by frame / 2 while dying, so frames 2 and 3 use index 1 and frames 8 and up use
	 * index 4.
	 */
	private static int[] painFrames = new int[] { R.drawable.sposh0, R.drawable.sposi0, R.drawable.sposj0, R.drawable.sposk0, R.drawable.sposl0 };
	private static int[] painOffsetX = new int[] { -14, -16, -22, -23, -24 };
	private static int[] painOffsetY = new int[] { -57, -51, -43, -29, -12 };

	/**
	 * Nine frames for the gibbed death, indexed directly by frame 0 to 8; index 8 is then reused
	 * as the corpse.
	 */
	private static int[] deathFrames = new int[] { R.drawable.sposm0, R.drawable.sposn0, R.drawable.sposo0,
		R.drawable.sposp0, R.drawable.sposq0, R.drawable.sposr0, R.drawable.sposs0, R.drawable.spost0, R.drawable.sposu0 };
	private static int[] deathOffsetX = new int[] { -14, -18, -25, -24, -27, -24, -24, -24, -24 };
	private static int[] deathOffsetY = new int[] { -56, -59, -58, -52, -47, -39, -32, -22, -17 };

	/**
	 * Rotation 1 to 8, recomputed on every draw call from aimAngle.
	 */
	private int direction;
	/**
	 * Facing in degrees, from -180 to 180, where 0 points toward negative y and positive values
	 * turn toward positive x.
	 */
	private float aimAngle;
	/**
	 * Set on each movement step in think; when false the enemy does not move for that call.
	 */
	private boolean clearPath;

	public Enemy() {
		// states: 1 idle/walking, 2 attacking, 3 dying, 5 spawning
		state = 1;
		// Stays hidden until the spawn effect reaches frame 8, or until another part of the
		// program sets it.
		visible = false;
	}

	@Override
	public final void draw(Canvas canvas, float timeFactor, int worldGlow) {
		// Runs once per kill, because state becomes 3 right away. A kill within 3000 ms of the
		// previous one raises PlayerStats.multiplier before lastKillTime is reset, so the streak is
		// judged against the older kill. The score then grows by multiplier * 3; with 2 that adds 6.
		if (this.health <= 0 && this.state != 3) {
			// we have just killed this guy
			this.visible = false;
			this.state = 3;
			this.frame = 0;
			if (System.currentTimeMillis() < PlayerStats.lastKillTime + 3000L) {
				PlayerStats.multiplier++;
			}
			PlayerStats.lastKillTime = System.currentTimeMillis();
			PlayerStats.shotgunGuyKills++;
			PlayerStats.score += PlayerStats.multiplier * 3;
		}

		// atan2(velX, -velY) turns the velocity into degrees. For example velX 1 and velY 0 gives
		// 90, which selects rotation 7, and a velocity pointing toward positive y gives 180, which
		// selects rotation 1.
		aimAngle = (float) Math.atan2(velX, -velY) * 180.0f / (float) Math.PI;

		// A target in state 1 or 2 overrides the velocity heading, so the enemy faces the target
		// even when it is not moving.
		if (target.state == 1 || target.state == 2) {
			aimAngle = (float) Math.atan2(target.x - x, -(target.y - y)) * 180.0f / (float) Math.PI;
		}
		// direction 1-8 selects the sprite rotation; 6-8 mirror the frames of 4-2
		if (aimAngle >= -(22.5) && aimAngle <= (22.5)) {
		    // Boundaries are shared by two ranges, and the first matching branch wins, so exactly
		    // 22.5 gives 5, not 6.
		    direction = 5;
		}
		else if (aimAngle >= (22.5) && aimAngle <= (67.5)) {
		    direction = 6;
		}
		else if (aimAngle >= (67.5) && aimAngle <= (112.5)) {
		    direction = 7;
		}
		else if (aimAngle >= (112.5) && aimAngle <= (157.5)) {
		    direction = 8;
		}
		else if (aimAngle >= (157.5) || aimAngle <= -(157.5)) {
		    direction = 1;
		}
		else if (aimAngle >= -(157.5) && aimAngle <= -(112.5)) {
		    direction = 2;
		}
		else if (aimAngle >= -(112.5) && aimAngle <= -(67.5)) {
		    direction = 3;
		}
		else if (aimAngle >= -(67.5) && aimAngle <= -(22.5)) {
		    direction = 4;
		}
		else {
		    // Reached only when aimAngle is NaN, because the earlier ranges together cover -180 to
		    // 180.
		    direction = 1;
		}

		// Larger y draws larger, as in depth 1 and y 500, which give scale 1.505 and turn an
		// offset of -18 into -27.
		scale = depth + y * 0.00101f;

		// The flinch lasts a single draw call: hurt is cleared and frame is not advanced, so the
		// interrupted animation resumes on the next call.
		if (hurt && health > 0) {
			hurt = false;
			switch (direction) {
				case 1:
					drawBitmap(BitmapCache.getBitmap(firingFrames[0]), Math.round(firingOffsetX[0] * scale), Math.round(firingOffsetY[0] * scale), timeFactor, canvas, worldGlow);
					break;
				case 2:
					drawBitmap(BitmapCache.getBitmap(firingFrames[1]), Math.round(firingOffsetX[1] * scale), Math.round(firingOffsetY[1] * scale), timeFactor, canvas, worldGlow);
					break;
				case 3:
					drawBitmap(BitmapCache.getBitmap(firingFrames[2]), Math.round(firingOffsetX[2] * scale), Math.round(firingOffsetY[2] * scale), timeFactor, canvas, worldGlow);
					break;
				case 4:
					drawBitmap(BitmapCache.getBitmap(firingFrames[3]), Math.round(firingOffsetX[3] * scale), Math.round(firingOffsetY[3] * scale), timeFactor, canvas, worldGlow);
					break;
				case 5:
					drawBitmap(BitmapCache.getBitmap(firingFrames[4]), Math.round(firingOffsetX[4] * scale), Math.round(firingOffsetY[4] * scale), timeFactor, canvas, worldGlow);
					break;
				case 6:
					// For a mirrored rotation the x offset becomes minus the bitmap width minus
					// the original offset. With width 40 and offset -20 that gives -20 before
					// scaling.
					drawMirrored(BitmapCache.getBitmap(firingFrames[3]), Math.round((-BitmapCache.getBitmap(firingFrames[3]).getWidth() + -firingOffsetX[3]) * scale), Math.round(firingOffsetY[3] * scale), timeFactor, canvas, worldGlow);
					break;
				case 7:
					drawMirrored(BitmapCache.getBitmap(firingFrames[2]), Math.round((-BitmapCache.getBitmap(firingFrames[2]).getWidth() + -firingOffsetX[2]) * scale), Math.round(firingOffsetY[2] * scale), timeFactor, canvas, worldGlow);
					break;
				case 8:
					drawMirrored(BitmapCache.getBitmap(firingFrames[1]), Math.round((-BitmapCache.getBitmap(firingFrames[1]).getWidth() + -firingOffsetX[1]) * scale), Math.round(firingOffsetY[1] * scale), timeFactor, canvas, worldGlow);
					break;
			}
		}
		else if (state == 2) {
			switch (direction) {
				case 1:
					drawBitmap(BitmapCache.getBitmap(attackFrames1[frame]), Math.round(attackOffsetX1[frame] * scale), Math.round(attackOffsetY1[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 2:
					drawBitmap(BitmapCache.getBitmap(attackFrames2[frame]), Math.round(attackOffsetX2[frame] * scale), Math.round(attackOffsetY2[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 3:
					drawBitmap(BitmapCache.getBitmap(attackFrames3[frame]), Math.round(attackOffsetX3[frame] * scale), Math.round(attackOffsetY3[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 4:
					drawBitmap(BitmapCache.getBitmap(attackFrames4[frame]), Math.round(attackOffsetX4[frame] * scale), Math.round(attackOffsetY4[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 5:
					drawBitmap(BitmapCache.getBitmap(attackFrames5[frame]), Math.round(attackOffsetX5[frame] * scale), Math.round(attackOffsetY5[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 6:
					drawMirrored(BitmapCache.getBitmap(attackFrames4[frame]), Math.round((-BitmapCache.getBitmap(attackFrames4[frame]).getWidth() + -attackOffsetX4[frame]) * scale), Math.round(attackOffsetY4[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 7:
					drawMirrored(BitmapCache.getBitmap(attackFrames3[frame]), Math.round((-BitmapCache.getBitmap(attackFrames3[frame]).getWidth() + -attackOffsetX3[frame]) * scale), Math.round(attackOffsetY3[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 8:
					drawMirrored(BitmapCache.getBitmap(attackFrames2[frame]), Math.round((-BitmapCache.getBitmap(attackFrames2[frame]).getWidth() + -attackOffsetX2[frame]) * scale), Math.round(attackOffsetY2[frame] * scale), timeFactor, canvas, worldGlow);
					break;
			}
			// The counter advances after drawing, so think sees frame 1 right after the first
			// attack frame has been shown.
			frame++;
			if (this.frame > 2) {
				frame = 0;
				// After three attack frames the enemy goes back to idle, starting from frame 0.
				state = 1;
			}
		} else if (state == 5) {
			// Frames 8 and 9 draw the idle sprite first, so the fog frame is drawn over it.
			if (frame > 7) {
				// show the idle frame near the end of the spawn effect
				visible = true;
				drawBitmap(BitmapCache.getBitmap(idleFrames1[0]), Math.round(idleOffsetX1[0] * scale), Math.round(idleOffsetY1[0] * scale), timeFactor, canvas, worldGlow);
			}
			// A negative frame draws no fog but still counts up, which delays the effect by that
			// many calls.
			if (frame >= 0) {
				drawBitmap(BitmapCache.getBitmap(fogFrames[frame]), Math.round(fogOffsetX[frame] * scale), Math.round(fogOffsetY[frame] * scale), timeFactor, canvas, worldGlow);
			}
			frame++;

			// fogFrames is indexed 0 to 9, so the spawn takes ten drawing calls from frame 0.
			if (frame > 9) {
				// guy fully materialised
				frame = 0;
				state = 1;
			}


		}
		else if (state == 1) {
			switch (direction) {
				case 1:
					drawBitmap(BitmapCache.getBitmap(idleFrames1[frame]), Math.round(idleOffsetX1[frame] * scale), Math.round(idleOffsetY1[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 2:
					drawBitmap(BitmapCache.getBitmap(idleFrames2[frame]), Math.round(idleOffsetX2[frame] * scale), Math.round(idleOffsetY2[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 3:
					drawBitmap(BitmapCache.getBitmap(idleFrames3[frame]), Math.round(idleOffsetX3[frame] * scale), Math.round(idleOffsetY3[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 4:
					drawBitmap(BitmapCache.getBitmap(idleFrames4[frame]), Math.round(idleOffsetX4[frame] * scale), Math.round(idleOffsetY4[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 5:
					drawBitmap(BitmapCache.getBitmap(idleFrames5[frame]), Math.round(idleOffsetX5[frame] * scale), Math.round(idleOffsetY5[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 6:
					drawMirrored(BitmapCache.getBitmap(idleFrames4[frame]), Math.round((-BitmapCache.getBitmap(idleFrames4[frame]).getWidth() + -idleOffsetX4[frame]) * scale), Math.round(idleOffsetY4[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 7:
					drawMirrored(BitmapCache.getBitmap(idleFrames3[frame]), Math.round((-BitmapCache.getBitmap(idleFrames3[frame]).getWidth() + -idleOffsetX3[frame]) * scale), Math.round(idleOffsetY3[frame] * scale), timeFactor, canvas, worldGlow);
					break;
				case 8:
					drawMirrored(BitmapCache.getBitmap(idleFrames2[frame]), Math.round((-BitmapCache.getBitmap(idleFrames2[frame]).getWidth() + -idleOffsetX2[frame]) * scale), Math.round(idleOffsetY2[frame] * scale), timeFactor, canvas, worldGlow);
					break;
			}
			frame++;
			if (frame > 3) {
				frame = 0;
				// Each time the idle loop wraps, an attack starts with about a 20% chance, and
				// only while the target is in state 1 or 2.
				if ((target.state == 1 || target.state == 2) && Math.random() > 0.8) {
					state = 2;
				}
			}
		} else if (state == 3) {
			if (gibbed) {
				// extreme death animation
				if (frame < 9) {
					drawBitmap(BitmapCache.getBitmap(deathFrames[frame]), Math.round(deathOffsetX[frame] * scale), Math.round(deathOffsetY[frame] * scale), timeFactor, canvas, worldGlow);
				} else {
					// show him as a corpse on the ground
					alpha = Math.max(260 - frame, 0);
					drawScaled(BitmapCache.getBitmap(deathFrames[8]), Math.round(deathOffsetX[8] * scale), Math.round(deathOffsetY[8] * scale), timeFactor, canvas, worldGlow);
				}
			} else {
				// Frames 0 and 1 show the directional flinch pose, and the pain frames follow from
				// frame 2.
				if (frame == 0 || frame == 1) {
					// do the dazed animation
					switch (direction) {
						case 1:
							drawBitmap(BitmapCache.getBitmap(firingFrames[0]), Math.round(firingOffsetX[0] * scale), Math.round(firingOffsetY[0] * scale), timeFactor, canvas, worldGlow);
							break;
						case 2:
							drawBitmap(BitmapCache.getBitmap(firingFrames[1]), Math.round(firingOffsetX[1] * scale), Math.round(firingOffsetY[1] * scale), timeFactor, canvas, worldGlow);
							break;
						case 3:
							drawBitmap(BitmapCache.getBitmap(firingFrames[2]), Math.round(firingOffsetX[2] * scale), Math.round(firingOffsetY[2] * scale), timeFactor, canvas, worldGlow);
							break;
						case 4:
							drawBitmap(BitmapCache.getBitmap(firingFrames[3]), Math.round(firingOffsetX[3] * scale), Math.round(firingOffsetY[3] * scale), timeFactor, canvas, worldGlow);
							break;
						case 5:
							drawBitmap(BitmapCache.getBitmap(firingFrames[4]), Math.round(firingOffsetX[4] * scale), Math.round(firingOffsetY[4] * scale), timeFactor, canvas, worldGlow);
							break;
						case 6:
							drawMirrored(BitmapCache.getBitmap(firingFrames[3]), Math.round((-BitmapCache.getBitmap(firingFrames[3]).getWidth() + -firingOffsetX[3]) * scale), Math.round(firingOffsetY[3] * scale), timeFactor, canvas, worldGlow);
							break;
						case 7:
							drawMirrored(BitmapCache.getBitmap(firingFrames[2]), Math.round((-BitmapCache.getBitmap(firingFrames[2]).getWidth() + -firingOffsetX[2]) * scale), Math.round(firingOffsetY[2] * scale), timeFactor, canvas, worldGlow);
							break;
						case 8:
							drawMirrored(BitmapCache.getBitmap(firingFrames[1]), Math.round((-BitmapCache.getBitmap(firingFrames[1]).getWidth() + -firingOffsetX[1]) * scale), Math.round(firingOffsetY[1] * scale), timeFactor, canvas, worldGlow);
							break;
					}
				} else {
					if (frame < 9) {
						drawBitmap(BitmapCache.getBitmap(painFrames[frame / 2]), Math.round(painOffsetX[frame / 2] * scale), Math.round(painOffsetY[frame / 2] * scale), timeFactor, canvas, worldGlow);
					} else {
						// show him as a corpse on the ground
						alpha = Math.max(260 - frame, 0);
						drawScaled(BitmapCache.getBitmap(painFrames[4]), Math.round(painOffsetX[4] * scale), Math.round(painOffsetY[4] * scale), timeFactor, canvas, worldGlow);
					}
				}
			}
			// frame is never reset in state 3, so it keeps growing for as long as the corpse is
			// drawn.
			frame++;
		}


	}

	@Override
	public final void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups) {

		// A target with no health left is replaced by the player, and the player's owner id
		// becomes the remembered target.
		if (target.health <= 0) {
			target = player;
			targetId = player.owner;
		}
		// sometimes switch to the target whose owner id was remembered
		if (targetId != -1 && targetId != target.owner) {
			if (random.nextFloat() > 0.75f) {
				for (Sprite object : (ArrayList<Sprite>) sprites) {
					if (object.owner == targetId && object instanceof Damageable) {
						target = (Damageable)object;
						break;
					}
				}
			}
		}

		// dead guards this block, so the pickup is added at most once. Waiting until frame is past
		// 2 delays the drop after the kill that draw handles.
		if (!this.dead && health <= 0) {
			if (frame > 2) {
				dead = true;
				// With random pickups off, the drop is always type 4, placed 2 units below the
				// enemy at its depth.
				if (DoomLiveWallpaper.randomPickups) {
					pickups.add(Pickup.create(player.health, random, x, y, depth));
				}
				else {
					Pickup p = new Pickup();
					p.hidden = false;
					p.depth = depth;
					p.active = true;
					p.x = x;
					p.y = y + 2;
					p.type = 4;
					pickups.add(p);
				}
			}
		}

		// Movement happens only while idle, and never toward a target that is still spawning.
		if (state == 1 && target.state != 5) {

			// check distance from the target
			if (distance(target) > 20 * scale) {
				// if too far, start moving towards it
				aimAt(target, 4.0f);
			}
			// Each axis is multiplied by a random factor from 0.2 up to 1.2, so speed varies from
			// call to call and can sometimes grow.
			velX *= random.nextFloat() + 0.2;
			velY *= random.nextFloat() + 0.2;

			// check to see if i'm about to crash into a sprite
			clearPath = true;
			// Only visible sprites within 15 * scale are checked. The first one that the step
			// would bring closer, as measured by distanceTo, blocks the move for this call.
			for (Sprite sprite : (ArrayList<Sprite>) sprites) {
				if (sprite.visible) {
					if (distance(sprite) < 15 * scale) {
						if (distanceTo(sprite, velX, velY) < distance(sprite)) {
							clearPath = false;
							break;
						}
					}
				}
			}
			if (clearPath) move();
		}

		// frame 1 occurs once per attack animation, so each attack deals at most one hit.
		if (state == 2 && frame == 1) {
			// do damage
			Damageable closestTarget = findTargetInCone(target, sprites);
			if (closestTarget instanceof Player) {
				// There is a 70% hit chance, and no damage at all while peaceful is true. A
				// true result from takeDamage counts as a death caused by this enemy.
				if (random.nextFloat() > 0.3 && !peaceful) {
					if (closestTarget.takeDamage(4)) {
						PlayerStats.deathsByShotgunGuy++;
					}
					effects.add(closestTarget.spawnParticle(random));
				}
			} else {
				// enemy can do damage to anything
				if (random.nextFloat() > 0.3) {
					// Any non-player target found in the cone has a 70% chance to take 4 damage,
					// and the peaceful flag is not checked here.
					closestTarget.takeDamage(4);
					closestTarget.targetId = owner;
					effects.add(closestTarget.spawnParticle(random));
				}
			}
		}
	}
}
