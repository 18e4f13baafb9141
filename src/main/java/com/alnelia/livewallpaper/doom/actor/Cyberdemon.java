/*
 * Draws and drives one large enemy in a wallpaper scene. draw picks a picture for its state and
 * facing and steps the frame counter. think moves it, chooses what to chase, and fires or strikes
 * on one attack frame. The two methods share state, frame, facing, scale and target: draw moves
 * between walking (1), attacking (2), dead (3) and spawning (5), and think reads state and frame
 * to decide when to move or attack. Both methods read target, so it must be set before either
 * runs.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class Cyberdemon extends AnimatedActor {

	/**
	 * Four walking pictures per rotation, with pixel offsets that are multiplied by scale before
	 * drawing. They are indexed by frame/2, so frames 0 to 7 show each picture for two draws.
	 */
	private static int[] walkSprites1 = { R.drawable.cybra1, R.drawable.cybrb1, R.drawable.cybrc1, R.drawable.cybrd1 };
	private static int[] walkOffsetX1 = { -38, -43, -39, -43 };
	private static int[] walkOffsetY1 = { -103, -106, -105, -106 };

	private static int[] walkSprites2 = { R.drawable.cybra2, R.drawable.cybrb2, R.drawable.cybrc2, R.drawable.cybrd2 };
	private static int[] walkOffsetX2 = { -45, -36, -38, -36 };
	private static int[] walkOffsetY2 = { -103, -105, -105, -106 };

	private static int[] walkSprites3 = { R.drawable.cybra3, R.drawable.cybrb3, R.drawable.cybrc3, R.drawable.cybrd3 };
	private static int[] walkOffsetX3 = { -38, -29, -38, -29 };
	private static int[] walkOffsetY3 = { -104, -105, -104, -106 };

	private static int[] walkSprites4 = { R.drawable.cybra4, R.drawable.cybrb4, R.drawable.cybrc4, R.drawable.cybrd4 };
	private static int[] walkOffsetX4 = { -32, -42, -46, -42 };
	private static int[] walkOffsetY4 = { -106, -107, -106, -107 };

	private static int[] walkSprites5 = { R.drawable.cybra5, R.drawable.cybrb5, R.drawable.cybrc5, R.drawable.cybrd5 };
	private static int[] walkOffsetX5 = { -41, -42, -39, -42 };
	private static int[] walkOffsetY5 = { -106, -107, -106, -107 };
	
	/**
	 * The attack pictures are indexed by frame/2 over frames 0 to 5. The middle picture shows on
	 * frames 2 and 3, and the first picture shows again on frames 4 and 5.
	 */
	private static int[] attackSprites1 = { R.drawable.cybre1, R.drawable.cybrf1, R.drawable.cybre1 };
	private static int[] attackOffsetX1 = { -46, -46, -46 };
	private static int[] attackOffsetY1 = { -105, -105, -105 };

	private static int[] attackSprites2 = { R.drawable.cybre2, R.drawable.cybrf2, R.drawable.cybre2 };
	private static int[] attackOffsetX2 = { -35, -46, -35 };
	private static int[] attackOffsetY2 = { -105, -105, -105 };
	
	private static int[] attackSprites3 = { R.drawable.cybre3, R.drawable.cybrf3, R.drawable.cybre3 };
	private static int[] attackOffsetX3 = { -52, -60, -52 };
	private static int[] attackOffsetY3 = { -105, -105, -105 };
	
	private static int[] attackSprites4 = { R.drawable.cybre4, R.drawable.cybrf4, R.drawable.cybre4 };
	private static int[] attackOffsetX4 = { -50, -59, -50 };
	private static int[] attackOffsetY4 = { -104, -104, -104 };
	
	private static int[] attackSprites5 = { R.drawable.cybre5, R.drawable.cybrf5, R.drawable.cybre5 };
	private static int[] attackOffsetX5 = { -42, -46, -42 };
	private static int[] attackOffsetY5 = { -105, -105, -105 };
	
	/**
	 * One pain picture per rotation 1 to 5. They are shown on the first two frames after death.
	 */
	private static int[] painSprites = { R.drawable.cybrg1, R.drawable.cybrg2,
			R.drawable.cybrg3, R.drawable.cybrg4, R.drawable.cybrg5 };
	private static int[] painOffsetX = { -61, -46, -43, -58, -54 };
	private static int[] painOffsetY = { -105, -106, -105, -105, -104 };
	
	/**
	 * Death frames 2 to 16 use indexes 1 to 8 through frame/2. Index 8 is also held while the body
	 * fades out.
	 */
	private static int[] deathSprites = { R.drawable.cybrh0, R.drawable.cybri0,
			R.drawable.cybrj0, R.drawable.cybrk0, R.drawable.cybrl0, R.drawable.cybrm0, R.drawable.cybrn0, R.drawable.cybro0, R.drawable.cybrp0 };
	private static int[] deathOffsetX = { -60, -55, -49, -56, -62, -67, -70, -69, -60 };
	private static int[] deathOffsetY = { -106, -108, -111, -112, -119, -126, -129, -129, -25 };
	
	/**
	 * Counts full 8-frame walking loops. After more than 3 loops an attack is forced if the target
	 * is walking or attacking.
	 */
	private int walkCycles = 0;
	/**
	 * Counts full 6-frame attack loops. After more than 4 loops the actor goes back to walking.
	 */
	private int attackCycles = 0;
	/**
	 * Angle in degrees, measured from the screen's upward direction and growing toward +x. For
	 * example, velX 0 and velY -3 give 0, velX 3 and velY 0 give 90, and velY 3 gives 180.
	 */
	private float facingAngle;
	/**
	 * Rotation 1 to 8 chosen from facingAngle. 5 is used for an angle near 0 and 1 for an angle
	 * near ±180.
	 */
	private int facing;
	
	// states: 1 walking, 2 attacking, 3 dead, 5 spawning
	public Cyberdemon() {
		// Starts out walking and not visible. Only the spawn branch of draw sets visible to true.
		state = 1;
		visible = false;
	}

	@Override
	public final void draw(Canvas canvas, float interpolation, int drawY) {

		// Runs once per death, because state becomes 3 right away. Resetting frame makes the death
		// sequence start with the pain picture.
		if (health <= 0 && state != 3) {
			visible = false;
			state = 3;
			frame = 0;
			
			// A kill within 3000 ms of the previous one raises PlayerStats.multiplier.
			// Any later kill leaves it as is but still restarts the timer.
			if(System.currentTimeMillis() < (PlayerStats.lastKillTime + 3000)) {
				PlayerStats.multiplier++;
			}
			PlayerStats.lastKillTime = System.currentTimeMillis();
			
			PlayerStats.cyberdemonKills++;
			// The reward grows with the multiplier, e.g. 3 adds 90 to the score.
			PlayerStats.score += 30 * PlayerStats.multiplier;
		}
		
		// target must be non-null here, since its state and position are read every frame.
		
		// work out the angle the cyberdemon is facing in
		facingAngle = (float) Math.atan2(velX, -velY) * 180f / (float) Math.PI;
		
		// while not walking, face the target if it is walking or attacking
		if(state != 1 && (target.state == 1 || target.state == 2)) {
			// get the angle towards the player
			facingAngle = (float) Math.atan2(target.x - x, -(target.y - y)) * 180f / (float) Math.PI;
		}
		
		// pick one of eight sprite rotations; 6 to 8 are mirrored versions of 4 to 2
		if(facingAngle >= -22.5 && facingAngle <= 22.5) {
			facing = 5;
		} else if(facingAngle >=  22.5 && facingAngle <=  67.5) {
			facing = 6;
		} else if(facingAngle >=  67.5 && facingAngle <= 112.5) {
			facing = 7;
		} else if(facingAngle >= 112.5 && facingAngle <= 157.5) {
			facing = 8;
		} else if(facingAngle >= 157.5 || facingAngle <= -157.5) {
			facing = 1;
		} else if(facingAngle >= -157.5 && facingAngle <= -112.5) {
			facing = 2;
		} else if(facingAngle >= -112.5 && facingAngle <= -67.5) {
			facing = 3;
		} else if(facingAngle >= -67.5  && facingAngle <= -22.5) {
			facing = 4;
		} else {
			facing = 1;
		}
		
		// Recomputed on every draw from depth and screen y. For example, depth 0.5 and y 400 give
		// 0.904. think reads this value for its bounds and its attack range.
		scale = depth + y * 0.00101f;
		
		if (state == 2) {
			
			switch(facing) {
			case 1:
				drawBitmap(BitmapCache.getBitmap(attackSprites1[frame/2]),
						Math.round(attackOffsetX1[frame/2]*scale), Math.round(attackOffsetY1[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 2:
				drawBitmap(BitmapCache.getBitmap(attackSprites2[frame/2]),
						Math.round(attackOffsetX2[frame/2]*scale), Math.round(attackOffsetY2[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 3:
				drawBitmap(BitmapCache.getBitmap(attackSprites3[frame/2]),
						Math.round(attackOffsetX3[frame/2]*scale), Math.round(attackOffsetY3[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 4:
				drawBitmap(BitmapCache.getBitmap(attackSprites4[frame/2]),
						Math.round(attackOffsetX4[frame/2]*scale), Math.round(attackOffsetY4[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 5:
				drawBitmap(BitmapCache.getBitmap(attackSprites5[frame/2]),
						Math.round(attackOffsetX5[frame/2]*scale), Math.round(attackOffsetY5[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 6:
				// A mirrored picture starts at -(width + offsetX), so it covers the mirror image,
				// about the actor's x, of the span the unflipped picture covers. For example,
				// width 90 and offset -35 give -55 before scaling.
				drawMirrored(BitmapCache.getBitmap(attackSprites4[frame/2]),
						Math.round((-BitmapCache.getBitmap(attackSprites4[frame/2]).getWidth() + -attackOffsetX4[frame/2] )*scale), Math.round(attackOffsetY4[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 7:
				drawMirrored(BitmapCache.getBitmap(attackSprites3[frame/2]),
						Math.round((-BitmapCache.getBitmap(attackSprites3[frame/2]).getWidth() + -attackOffsetX3[frame/2] )*scale), Math.round(attackOffsetY3[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 8:
				drawMirrored(BitmapCache.getBitmap(attackSprites2[frame/2]),
						Math.round((-BitmapCache.getBitmap(attackSprites2[frame/2]).getWidth() + -attackOffsetX2[frame/2] )*scale), Math.round(attackOffsetY2[frame/2]*scale), interpolation, canvas, drawY);
				break;
			}
			frame++;
			// After six attack frames one cycle is counted. Each cycle has a 40% chance of going
			// back to walking, and the fifth cycle always does.
			if(frame > 5) {
				frame = 0;
				attackCycles++;
				if(Math.random() > 0.6f || attackCycles > 4) {
					state = 1;
					attackCycles = 0;
				}
			}
			
		} else if (state == 5) {
			
			// Spawning runs for frames 0 to 9. From frame 8 on, the first walking picture is drawn
			// under the fog.
			if(frame > 7) {
				visible = true;
				drawBitmap(BitmapCache.getBitmap(walkSprites1[0]),
						Math.round(walkOffsetX1[0] * scale), Math.round(walkOffsetY1[0] * scale), interpolation, canvas, drawY);
			}
			if(frame >= 0) {
				// The fog frames are drawn 1.6 times larger. scale stays changed until the next
				// draw recomputes it.
				scale = scale * 1.6f;
				drawBitmap(BitmapCache.getBitmap(fogFrames[frame]),
						Math.round(fogOffsetX[frame] * scale),
						Math.round(fogOffsetY[frame] * scale), interpolation, canvas, drawY);
			}
			frame++;
			// After the tenth fog frame the actor starts walking from frame 0.
			if (frame > 9) {
				frame = 0;
				state = 1;
			}
		} else if (state == 1) {
			
			switch(facing) {
			case 1:
				drawBitmap(BitmapCache.getBitmap(walkSprites1[frame/2]),
						Math.round(walkOffsetX1[frame/2]*scale), Math.round(walkOffsetY1[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 2:
				drawBitmap(BitmapCache.getBitmap(walkSprites2[frame/2]),
						Math.round(walkOffsetX2[frame/2]*scale), Math.round(walkOffsetY2[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 3:
				drawBitmap(BitmapCache.getBitmap(walkSprites3[frame/2]),
						Math.round(walkOffsetX3[frame/2]*scale), Math.round(walkOffsetY3[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 4:
				drawBitmap(BitmapCache.getBitmap(walkSprites4[frame/2]),
						Math.round(walkOffsetX4[frame/2]*scale), Math.round(walkOffsetY4[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 5:
				drawBitmap(BitmapCache.getBitmap(walkSprites5[frame/2]),
						Math.round(walkOffsetX5[frame/2]*scale), Math.round(walkOffsetY5[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 6:
				drawMirrored(BitmapCache.getBitmap(walkSprites4[frame/2]),
						Math.round((-BitmapCache.getBitmap(walkSprites4[frame/2]).getWidth() + -walkOffsetX4[frame/2] )*scale), Math.round(walkOffsetY4[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 7:
				drawMirrored(BitmapCache.getBitmap(walkSprites3[frame/2]),
						Math.round((-BitmapCache.getBitmap(walkSprites3[frame/2]).getWidth() + -walkOffsetX3[frame/2] )*scale), Math.round(walkOffsetY3[frame/2]*scale), interpolation, canvas, drawY);
				break;
			case 8:
				drawMirrored(BitmapCache.getBitmap(walkSprites2[frame/2]),
						Math.round((-BitmapCache.getBitmap(walkSprites2[frame/2]).getWidth() + -walkOffsetX2[frame/2] )*scale), Math.round(walkOffsetY2[frame/2]*scale), interpolation, canvas, drawY);
				break;
			}
			
			frame++;

			// After eight walking frames one loop is counted.
			if (frame > 7) {
				frame = 0;
				walkCycles++;
				// Attacks only when the target is walking or attacking. It does so with a 40%
				// chance per loop, or on the fourth loop.
				if((target.state == 1 || target.state == 2) && (Math.random() > 0.6f || walkCycles > 3)) {
					state = 2;
					walkCycles = 0;
				}
			}
		} else if(state == 3){
			// Frames 0 and 1 show the pain picture for the current facing. Frames 2 to 16 show the
			// death pictures. frame keeps climbing after that.
			if(frame != 0 && frame != 1) {
				if(frame < 17) {
					drawBitmap(BitmapCache.getBitmap(deathSprites[frame/2]),
							Math.round(deathOffsetX[frame/2]*scale), Math.round(deathOffsetY[frame/2]*scale), interpolation, canvas, drawY);
				} else {
					// From frame 17 on, the last death picture fades out: frame 100 gives alpha
					// 160. Alpha reaches 0 at frame 260 and is clamped there.
					alpha = Math.max(260 - frame, 0);
					drawScaled(BitmapCache.getBitmap(deathSprites[8]),
							Math.round(deathOffsetX[8]*scale), Math.round(deathOffsetY[8]*scale), interpolation, canvas, drawY);
				}
			} else {
				
				switch(facing) {
				case 1:
					drawBitmap(BitmapCache.getBitmap(painSprites[0]),
							Math.round(painOffsetX[0]*scale), Math.round(painOffsetY[0]*scale), interpolation, canvas, drawY);
					break;
				case 2:
					drawBitmap(BitmapCache.getBitmap(painSprites[1]),
							Math.round(painOffsetX[1]*scale), Math.round(painOffsetY[1]*scale), interpolation, canvas, drawY);
					break;
				case 3:
					drawBitmap(BitmapCache.getBitmap(painSprites[2]),
							Math.round(painOffsetX[2]*scale), Math.round(painOffsetY[2]*scale), interpolation, canvas, drawY);
					break;
				case 4:
					drawBitmap(BitmapCache.getBitmap(painSprites[3]),
							Math.round(painOffsetX[3]*scale), Math.round(painOffsetY[3]*scale), interpolation, canvas, drawY);
					break;
				case 5:
					drawBitmap(BitmapCache.getBitmap(painSprites[4]),
							Math.round(painOffsetX[4]*scale), Math.round(painOffsetY[4]*scale), interpolation, canvas, drawY);
					break;
				case 6:
					drawMirrored(BitmapCache.getBitmap(painSprites[3]),
							Math.round((-BitmapCache.getBitmap(painSprites[3]).getWidth() + -painOffsetX[3] )*scale), Math.round(painOffsetY[3]*scale), interpolation, canvas, drawY);
					break;
				case 7:
					drawMirrored(BitmapCache.getBitmap(painSprites[2]),
							Math.round((-BitmapCache.getBitmap(painSprites[2]).getWidth() + -painOffsetX[2] )*scale), Math.round(painOffsetY[2]*scale), interpolation, canvas, drawY);
					break;
				case 8:
					drawMirrored(BitmapCache.getBitmap(painSprites[1]),
							Math.round((-BitmapCache.getBitmap(painSprites[1]).getWidth() + -painOffsetX[1] )*scale), Math.round(painOffsetY[1]*scale), interpolation, canvas, drawY);
					break;
				}
			}
			frame++;
		}
	}

	/**
	 * Does nothing. The overload that also takes screen size and scroll does the work.
	 */
	@Override
	public final void think(Player player, boolean peaceful, Random random,
			ArrayList projectiles, ArrayList sprites, ArrayList effects,
			ArrayList pickups) {
	}

	public final void think(Player player, boolean peaceful, Random random,
			ArrayList projectiles, ArrayList sprites, ArrayList effects,
			ArrayList pickups, int screenWidth, int screenHeight, float scrollFactor) {
	    //change owner if nessecary
	    if(target.health <= 0 || target.owner == owner) {
	        target = player;
	        targetId = player.owner;
	    }

	    //check for targeting priority
	    if(targetId!=-1 && targetId!=target.owner && random.nextFloat() > 0.75f)
	    for(Iterator iterator = sprites.iterator(); iterator.hasNext();) {
	        Sprite sprite = (Sprite)iterator.next();
	        if(sprite.owner == targetId && sprite instanceof Damageable) {

	        target = (Damageable)sprite;
	        break;
	        }
	    }


	    //do death health spawn
	    if(!dead && health <= 0 && DoomLiveWallpaper.randomPickups) {
	        dead = true;
	        pickups.add(Pickup.create(player.health, random, x, y, depth));
	    }

	    // Moves only while walking, and stays still while the target is spawning.
	    if(state == 1 && target.state != 5) {

	    	//bounce off the edges
	        if(x > screenWidth + screenWidth * scrollFactor - 25f) {
	        	velX = (random.nextFloat() * -4f);
	        }
	        if(x < 25f + screenWidth * scrollFactor) {
	        	velX = (random.nextFloat() * 4f);
	        }
	        // The top bound grows with scale, so nearer, larger actors turn back lower on the
	        // screen.
	        if(y < 75f * scale) {
	        	velY = (random.nextFloat() * 4f);
	        }
	        if(y > screenHeight) {
	        	velY = (random.nextFloat() * -4f);
	        }

	        //make it faster
	        if(velX > -5.8f && velX < 5.8f && velY > -5.8f && velY < 5.8f) {
	            velX *= 1.3;
	            velY *= 1.3;
	        }

	        move();
	    }

	    //do the actual attack
	    if(state == 2 && frame == 4) {
	        // Uses a projectile when the target is farther than 40 scaled pixels, and a direct hit
	        // otherwise.
	        if(distance(target) > 40f * scale) {
	            Weapon shot = new Weapon(this);
	            shot.y -= 25f * scale;
	            shot.depth = depth;
	            // The shot is aimed at speed 25 and moved one step to start ahead of the body,
	            // then aimed again at speed 20 from that new point.
	            shot.aimAt(target, 25f);
	            shot.move();
	            shot.aimAt(target, 20f);
	            shot.state = 1;
	            shot.kind = 3;
	            projectiles.add(shot);
	        } else if(target instanceof Player){
	            if(!peaceful) {
	                if(target.takeDamage(7))
	                PlayerStats.deathsByCyberdemon++;
	                effects.add(target.spawnParticle(random));
	            }
	        } else {
	        	  // Other targets take 6 damage, and their targetId is set to this actor's owner,
	        	  // so they can pick it as the one to chase.
	        	  target.takeDamage(6);
	              target.targetId = owner;
	              effects.add(target.spawnParticle(random));
	        }
	    }
	}

}
