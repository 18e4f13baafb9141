/*
 * Animates and drives one enemy actor as a small state machine that draw and think share through
 * the state and frame fields. draw chooses one of eight facing directions and draws a frame from
 * the tables below. It advances frame and changes state when an animation ends, and it turns zero
 * health into the dead state and records the kill in PlayerStats. think chooses or swaps the
 * target, drops a pickup once on death, walks toward the target while standing, and deals damage
 * on the middle frame of a shot. Directions 6 to 8 reuse the frames of 4 to 2, drawn mirrored.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

public final class PossessedMan extends AnimatedActor {

	/**
	 * Each frame table is read together with its X and Y offset tables at the same index. Offsets
	 * are in unscaled pixels and are multiplied by scale and rounded when drawn. The idle set
	 * serves direction 1 while standing and the appearing animation, and walk sets 2 to 5 serve
	 * the other unmirrored directions.
	 */
	private static int[] idleFrames = { R.drawable.possa1, R.drawable.possb1, R.drawable.possc1, R.drawable.possd1 };
	private static int[] idleOffsetX = { -18, -19, -17, -16 };
	private static int[] idleOffsetY = { -50, -52, -50, -52 };
	private static int[] walkFrames2 = { R.drawable.possa2a8, R.drawable.possb2b8, R.drawable.possc2c8, R.drawable.possd2d8 };
	private static int[] walkOffsetX2 = { -17, -18, -17, -18 };
	private static int[] walkOffsetY2 = { -50, -52, -50, -51 };
	private static int[] walkFrames3 = { R.drawable.possa3a7, R.drawable.possb3b7, R.drawable.possc3c7, R.drawable.possd3d7 };
	private static int[] walkOffsetX3 = { -21, -18, -18, -21 };
	private static int[] walkOffsetY3 = { -50, -52, -52, -52 };
	private static int[] walkFrames4 = { R.drawable.possa4a6, R.drawable.possb4b6, R.drawable.possc4c6, R.drawable.possd4d6 };
	private static int[] walkOffsetX4 = { -21, -20, -20, -22 };
	private static int[] walkOffsetY4 = { -48, -52, -51, -52 };
	private static int[] walkFrames5 = { R.drawable.possa5, R.drawable.possb5, R.drawable.possc5, R.drawable.possd5 };
	private static int[] walkOffsetX5 = { -21, -18, -17, -19 };
	private static int[] walkOffsetY5 = { -47, -51, -50, -51 };
	/**
	 * Shooting cycles have three entries, with the first repeated last, so frame runs 0, 1, 2 and
	 * the middle entry is the step on which think fires.
	 */
	private static int[] shootFrames1 = { R.drawable.posse1, R.drawable.possf1, R.drawable.posse1 };
	private static int[] shootOffsetX1 = { -12, -13, -12 };
	private static int[] shootOffsetY1 = { -50, -50, -50 };
	private static int[] shootFrames2 = { R.drawable.posse2e8, R.drawable.possf2f8, R.drawable.posse2e8 };
	private static int[] shootOffsetX2 = { -21, -23, -21 };
	private static int[] shootOffsetY2 = { -50, -50, -50 };
	private static int[] shootFrames3 = { R.drawable.posse3e7, R.drawable.possf3f7, R.drawable.posse3e7 };
	private static int[] shootOffsetX3 = { -26, -27, -26 };
	private static int[] shootOffsetY3 = { -50, -50, -50 };
	private static int[] shootFrames4 = { R.drawable.posse4e6, R.drawable.possf4f6, R.drawable.posse4e6 };
	private static int[] shootOffsetX4 = { -18, -20, -18 };
	private static int[] shootOffsetY4 = { -48, -48, -48 };
	private static int[] shootFrames5 = { R.drawable.posse5, R.drawable.possf5, R.drawable.posse5 };
	private static int[] shootOffsetX5 = { -12, -11, -12 };
	private static int[] shootOffsetY5 = { -46, -46, -46 };
	/**
	 * One entry per unmirrored direction 1 to 5. It is shown for a single draw when hurt and for
	 * the first two steps of a normal death.
	 */
	private static int[] attackFrames = { R.drawable.possg1, R.drawable.possg2g8, R.drawable.possg3g7, R.drawable.possg4g6, R.drawable.possg5 };
	private static int[] attackOffsetX = { -20, -16, -21, -20, -17 };
	private static int[] attackOffsetY = { -52, -53, -53, -51, -49 };
	/**
	 * Normal death reads this table through frame / 2, so frames 2 to 8 map to entries 1 to 4, and
	 * entry 4 is then held while it fades.
	 */
	private static int[] deathFrames = { R.drawable.possh0, R.drawable.possi0, R.drawable.possj0, R.drawable.possk0,
			R.drawable.possl0 };
	private static int[] deathOffsetX = { -29, -16, -22, -23, -22 };
	private static int[] deathOffsetY = { -52, -47, -42, -29, -12 };

	/**
	 * Gibbed death plays the nine entries one per step, then holds the last one while it fades.
	 */
	private static int[] finalDeathFrames = { R.drawable.possm0, R.drawable.possn0, R.drawable.posso0, R.drawable.possp0,
			R.drawable.possq0, R.drawable.possr0, R.drawable.posss0, R.drawable.posst0, R.drawable.possu0 };
	private static int[] finalDeathOffsetX = { -19, -18, -25, -24, -27, -24, -24, -24, -24 };
	private static int[] finalDeathOffsetY = { -56, -59, -58, -52, -47, -39, -32, -22, -17 };

	/**
	 * Degrees from Math.atan2 in the range -180 to 180, where 0 means heading toward negative y.
	 */
	private float facingAngle;
	/**
	 * Set by think on each standing step. It is false when a nearby visible sprite would get
	 * closer after the next step, and then move is skipped.
	 */
	private boolean clearPath;
	/**
	 * Holds 1 to 8, derived in draw from facingAngle in 45-degree sectors; 6, 7 and 8 are drawn as
	 * mirrored copies of 4, 3 and 2.
	 */
	private int spriteDirection;

	// states: 1 standing, 2 shooting, 3 dead, 5 appearing
	public PossessedMan() {
		// Starts invisible. Within this class, visible becomes true only in the appearing branch
		// of draw, once frame passes 7.
		this.state = 1;
		this.visible = false;
	}

	@Override
	public void draw(Canvas canvas, float scrollFactor, int screenWidth) {

		// Runs once per death because state becomes 3. The same call then reaches the state 3
		// branch and draws its frame 0, since the hurt branch needs health above zero.
		if (health <= 0 && state != 3) {
			this.visible = false;
			state = 3;
			frame = 0;

			// A kill within 3000 ms of the previous one raises the streak. For example, at streak
			// 2 the score gains 4.
			if (System.currentTimeMillis() < PlayerStats.lastKillTime + 3000) {
				PlayerStats.multiplier++;
			}

			PlayerStats.lastKillTime = System.currentTimeMillis();
			PlayerStats.pistolGuyKills++;
			PlayerStats.score += (PlayerStats.multiplier * 2);
		}

		// Velocity gives the default heading. A target that is standing or shooting overrides it,
		// so the sprite faces the target even when it is not moving. For example, a target
		// directly to the right (dx > 0, dy = 0) gives atan2(dx, 0) = 90 degrees, which is
		// direction 7.
		facingAngle = (float) Math.atan2(velX, -velY) * 180.0f / (float) Math.PI;

		if (target.state == 1 || target.state == 2) {
			facingAngle = (float) Math.atan2(target.x - x, -(target.y - y)) * 180.0f / (float) Math.PI;
		}

		// Neighbouring tests share their boundaries, so an exact 22.5 takes the first match,
		// direction 5. The final else is reached only when no range matches, which for a float
		// means NaN.
		if (facingAngle >= -22.5 && facingAngle <= 22.5) {
			spriteDirection = 5;
		} else if (facingAngle >= 22.5 && facingAngle <= 67.5) {
			spriteDirection = 6;
		} else if (facingAngle >= 67.5 && facingAngle <= 112.5) {
			spriteDirection = 7;
		} else if (facingAngle >= 112.5 && facingAngle <= 157.5) {
			spriteDirection = 8;
		} else if (facingAngle >= 157.5 || facingAngle <= -157.5) {
			spriteDirection = 1;
		} else if (facingAngle >= -157.5 && facingAngle <= -112.5) {
			spriteDirection = 2;
		} else if (facingAngle >= -112.5 && facingAngle <= -67.5) {
			spriteDirection = 3;
		} else if (facingAngle >= -67.5 && facingAngle <= -22.5) {
			spriteDirection = 4;
		} else {
			spriteDirection = 1;
		}

		// Scale grows with y. For example, depth 1.0 and y 200 give 1.202, so an idle offset of
		// -18 becomes round(-21.636) = -22.
		scale = depth + y * 0.00101f;

		// A hit is shown for exactly one draw. The flag is cleared here, frame is not advanced and
		// state is kept, so a shooting or walking cycle pauses for that call.
		if (hurt && health > 0) {
			hurt = false;
			switch (spriteDirection) {
			case 1:
				drawBitmap(BitmapCache.getBitmap(attackFrames[0]), Math.round(attackOffsetX[0] * scale), Math.round(attackOffsetY[0] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 2:
				drawBitmap(BitmapCache.getBitmap(attackFrames[1]), Math.round(attackOffsetX[1] * scale), Math.round(attackOffsetY[1] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 3:
				drawBitmap(BitmapCache.getBitmap(attackFrames[2]), Math.round(attackOffsetX[2] * scale), Math.round(attackOffsetY[2] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 4:
				drawBitmap(BitmapCache.getBitmap(attackFrames[3]), Math.round(attackOffsetX[3] * scale), Math.round(attackOffsetY[3] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 5:
				drawBitmap(BitmapCache.getBitmap(attackFrames[4]), Math.round(attackOffsetX[4] * scale), Math.round(attackOffsetY[4] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 6:
				// Mirrored frames shift the X anchor by the bitmap width. For a 40-pixel-wide
				// frame with offset -16, the offset is (-40 + 16) * scale, which is -24 * scale.
				drawMirrored(BitmapCache.getBitmap(attackFrames[3]), Math.round((-BitmapCache.getBitmap(attackFrames[3]).getWidth() + -attackOffsetX[3]) * scale), Math.round(attackOffsetY[3] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 7:
				drawMirrored(BitmapCache.getBitmap(attackFrames[2]), Math.round((-BitmapCache.getBitmap(attackFrames[2]).getWidth() + -attackOffsetX[2]) * scale), Math.round(attackOffsetY[2] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 8:
				drawMirrored(BitmapCache.getBitmap(attackFrames[1]), Math.round((-BitmapCache.getBitmap(attackFrames[1]).getWidth() + -attackOffsetX[1]) * scale), Math.round(attackOffsetY[1] * scale), scrollFactor, canvas, screenWidth);
				break;
			}
		} else if (state == 2) {
			switch (spriteDirection) {
			case 1:
				drawBitmap(BitmapCache.getBitmap(shootFrames1[frame]), Math.round(shootOffsetX1[frame] * scale), Math.round(shootOffsetY1[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 2:
				drawBitmap(BitmapCache.getBitmap(shootFrames2[frame]), Math.round(shootOffsetX2[frame] * scale), Math.round(shootOffsetY2[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 3:
				drawBitmap(BitmapCache.getBitmap(shootFrames3[frame]), Math.round(shootOffsetX3[frame] * scale), Math.round(shootOffsetY3[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 4:
				drawBitmap(BitmapCache.getBitmap(shootFrames4[frame]), Math.round(shootOffsetX4[frame] * scale), Math.round(shootOffsetY4[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 5:
				drawBitmap(BitmapCache.getBitmap(shootFrames5[frame]), Math.round(shootOffsetX5[frame] * scale), Math.round(shootOffsetY5[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 6:
				drawMirrored(BitmapCache.getBitmap(shootFrames4[frame]), Math.round((-BitmapCache.getBitmap(shootFrames4[frame]).getWidth() + -shootOffsetX4[frame]) * scale), Math.round(shootOffsetY4[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 7:
				drawMirrored(BitmapCache.getBitmap(shootFrames3[frame]), Math.round((-BitmapCache.getBitmap(shootFrames3[frame]).getWidth() + -shootOffsetX3[frame]) * scale), Math.round(shootOffsetY3[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 8:
				drawMirrored(BitmapCache.getBitmap(shootFrames2[frame]), Math.round((-BitmapCache.getBitmap(shootFrames2[frame]).getWidth() + -shootOffsetX2[frame]) * scale), Math.round(shootOffsetY2[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			}

			// Shooting advances after drawing. After entry 2 is drawn, frame passes 2 and the
			// actor returns to standing at frame 0.
			frame++;

			if (frame > 2) {
				frame = 0;
				state = 1;
			}
		} else if (state == 5) {
			
			// Appearing runs frame 0 to 9. The fog plays on every step, and from frame 8 the idle
			// frame is drawn first, so the fog is painted over it, and the actor becomes visible.
			// fogFrames and its offset tables therefore need at least ten entries.
			if (frame > 7) {
				visible = true;
				drawBitmap(BitmapCache.getBitmap(idleFrames[0]), Math.round(idleOffsetX[0] * scale), Math.round(idleOffsetY[0] * scale), scrollFactor, canvas, screenWidth);
			}
			
			
			if (frame >= 0)
				drawBitmap(BitmapCache.getBitmap(fogFrames[frame]), Math.round(fogOffsetX[frame] * scale), Math.round(fogOffsetY[frame] * scale), scrollFactor, canvas, screenWidth);

			frame++;

			// After frame 9 the actor stands, starting its walk cycle at frame 0.
			if (frame > 9) {
				frame = 0;
				state = 1;
			}
			
		} else if (state == 1) {
			switch (spriteDirection) {
			case 1:
				drawBitmap(BitmapCache.getBitmap(idleFrames[frame]), Math.round(idleOffsetX[frame] * scale), Math.round(idleOffsetY[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 2:
				drawBitmap(BitmapCache.getBitmap(walkFrames2[frame]), Math.round(walkOffsetX2[frame] * scale), Math.round(walkOffsetY2[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 3:
				drawBitmap(BitmapCache.getBitmap(walkFrames3[frame]), Math.round(walkOffsetX3[frame] * scale), Math.round(walkOffsetY3[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 4:
				drawBitmap(BitmapCache.getBitmap(walkFrames4[frame]), Math.round(walkOffsetX4[frame] * scale), Math.round(walkOffsetY4[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 5:
				drawBitmap(BitmapCache.getBitmap(walkFrames5[frame]), Math.round(walkOffsetX5[frame] * scale), Math.round(walkOffsetY5[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 6:
				drawMirrored(BitmapCache.getBitmap(walkFrames4[frame]), Math.round((-BitmapCache.getBitmap(walkFrames4[frame]).getWidth() + -walkOffsetX4[frame]) * scale), Math.round(walkOffsetY4[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 7:
				drawMirrored(BitmapCache.getBitmap(walkFrames3[frame]), Math.round((-BitmapCache.getBitmap(walkFrames3[frame]).getWidth() + -walkOffsetX3[frame]) * scale), Math.round(walkOffsetY3[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			case 8:
				drawMirrored(BitmapCache.getBitmap(walkFrames2[frame]), Math.round((-BitmapCache.getBitmap(walkFrames2[frame]).getWidth() + -walkOffsetX2[frame]) * scale), Math.round(walkOffsetY2[frame] * scale), scrollFactor, canvas, screenWidth);
				break;
			}

			frame++;

			// At the end of each four-step cycle, if the target is standing or shooting, there is
			// a 40% chance (Math.random() above 0.6) to start shooting from frame 0.
			if (frame > 3) {
				frame = 0;
				if (target.state == 1 || target.state == 2) {
					if (Math.random() > 0.6)
						state = 2;
				}
			}
		} else if (state == 3) {

			// frame keeps rising on every call after death. Past the last frame that image is
			// held, and alpha falls from 251 at frame 9 to 0 at frame 260, then stays at 0 through
			// Math.max.
			if (gibbed) {
				if (frame < 9) {
					drawBitmap(BitmapCache.getBitmap(finalDeathFrames[frame]), Math.round(finalDeathOffsetX[frame] * scale), Math.round(finalDeathOffsetY[frame] * scale), scrollFactor, canvas, screenWidth);
				} else {
					this.alpha = (Math.max(260 - frame, 0));
					drawScaled(BitmapCache.getBitmap(finalDeathFrames[8]), Math.round(finalDeathOffsetX[8] * scale), Math.round(finalDeathOffsetY[8] * scale), scrollFactor, canvas, screenWidth);
				}
			} else if (frame == 0 || frame == 1) {
				switch (spriteDirection) {
				case 1:
					drawBitmap(BitmapCache.getBitmap(attackFrames[0]), Math.round(attackOffsetX[0] * scale), Math.round(attackOffsetY[0] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 2:
					drawBitmap(BitmapCache.getBitmap(attackFrames[1]), Math.round(attackOffsetX[1] * scale), Math.round(attackOffsetY[1] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 3:
					drawBitmap(BitmapCache.getBitmap(attackFrames[2]), Math.round(attackOffsetX[2] * scale), Math.round(attackOffsetY[2] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 4:
					drawBitmap(BitmapCache.getBitmap(attackFrames[3]), Math.round(attackOffsetX[3] * scale), Math.round(attackOffsetY[3] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 5:
					drawBitmap(BitmapCache.getBitmap(attackFrames[4]), Math.round(attackOffsetX[4] * scale), Math.round(attackOffsetY[4] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 6:
					drawMirrored(BitmapCache.getBitmap(attackFrames[3]), Math.round((-BitmapCache.getBitmap(attackFrames[3]).getWidth() + -attackOffsetX[3]) * scale), Math.round(attackOffsetY[3] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 7:
					drawMirrored(BitmapCache.getBitmap(attackFrames[2]), Math.round((-BitmapCache.getBitmap(attackFrames[2]).getWidth() + -attackOffsetX[2]) * scale), Math.round(attackOffsetY[2] * scale), scrollFactor, canvas, screenWidth);
					break;
				case 8:
					drawMirrored(BitmapCache.getBitmap(attackFrames[1]), Math.round((-BitmapCache.getBitmap(attackFrames[1]).getWidth() + -attackOffsetX[1]) * scale), Math.round(attackOffsetY[1] * scale), scrollFactor, canvas, screenWidth);
					break;
				}
			} else if (frame < 9) {
				// frame / 2 holds each death frame for two steps: frames 2 and 3 use entry 1, and
				// so on up to frame 8, which uses entry 4.
				drawBitmap(BitmapCache.getBitmap(deathFrames[frame / 2]), Math.round(deathOffsetX[frame / 2] * scale), Math.round(deathOffsetY[frame / 2] * scale), scrollFactor, canvas, screenWidth);
			} else {
				this.alpha = (Math.max(260 - frame, 0));
				drawScaled(BitmapCache.getBitmap(deathFrames[4]), Math.round(deathOffsetX[4] * scale), Math.round(deathOffsetY[4] * scale), scrollFactor, canvas, screenWidth);
			}
			frame++;
		}

	}

	@Override
	public void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups) {

		// A dead target is replaced by the player. targetId follows the player's owner so that the
		// scan below doesn't switch away at once.
		if (target.health <= 0) {
			target = player;
			targetId = target.owner;
		}

		// targetId can be set by another actor's shot (see the non-player hit below). While it
		// differs from the current target's owner, each call has a 25% chance to scan sprites and
		// switch to the first Damageable with that owner. If none is found, the target stays and
		// later calls may scan again.
		if (targetId != -1 && targetId != target.owner && random.nextFloat() > 0.75f) {
			for (Sprite s : (ArrayList<Sprite>) sprites) {
				if (s.owner == targetId) {
					if (s instanceof Damageable) {
						target = (Damageable) s;
						break;
					}
				}
			}
		}

		// The separate dead flag makes the drop happen once, since draw sets only state and not
		// this flag.
		if (!dead && health <= 0) {
			dead = true;
			if (DoomLiveWallpaper.randomPickups)
				pickups.add(Pickup.create(player.health, random, x, y, depth));
			else {
				// Without random pickups, a fixed type 5 pickup is placed at the actor's x and
				// depth, at y + 2.
				Pickup p = new Pickup();
				p.hidden = false;
				p.depth = depth;
				p.active = true;
				p.x = x;
				p.y = y + 2;
				p.type = 5;
				pickups.add(p);
			}
		}

		// Only a standing actor moves, and not while its target is itself appearing.
		if (state == 1 && target.state != 5) {
			// aimAt is called only beyond 20 * scale. Closer in, the old velocity is just rescaled
			// below, and with factors averaging 0.8 it tends to shrink over calls.
			if (distance(target) > 20 * scale)
				aimAt(target, 4.0f);
			// A random factor in [0.3, 1.3) per axis varies speed and direction on each step.
			velX *= (random.nextFloat() + 0.3);
			velY *= (random.nextFloat() + 0.3);
			clearPath = true;
			// A visible sprite within 15 * scale that the next step would bring closer blocks the
			// move for this call. Invisible sprites are ignored.
			for (Sprite d : (ArrayList<Sprite>) sprites) {
				if(!d.visible) {
					continue;
				}
				
				float dist = distance(d);
				if (dist < 15 * scale && distanceTo(d, velX, velY) < dist) {
					clearPath = false;
					break;
				}
			}
			if (clearPath)
				move();
		}

		// Fires on the middle shooting frame; frame holds 1 between the first and second draw of
		// each cycle.
		if (state == 2 && frame == 1) {
			Damageable s = findTargetInCone(target, sprites);

			if (s instanceof Player) {
				// Hits the player 70% of the time, never when peaceful is set. takeDamage
				// returning true counts as a death by this actor.
				if (random.nextFloat() > 0.3 && !peaceful) {
					if (s.takeDamage(2)) {
						PlayerStats.deathsByPistolGuy++;
					}
					effects.add(s.spawnParticle(random));
				}
			} else if (random.nextFloat() > 0.3) {
				s.targetId = owner;
				s.takeDamage(2);
				effects.add(s.spawnParticle(random));
			}
		}
	}

}
