/*
 * Animates and drives one flying actor that drifts around the screen and lunges at a target.
 * chasePlayer runs the behaviour: it picks a target, wanders while idle, and switches to a short
 * charge when close. During the charge it damages whatever it touches and then bounces back. draw
 * turns the velocity into one of eight facings and picks a frame table for the current state. It
 * also detects death, updating the shared PlayerStats counters and playing the death frames. The
 * two methods share state, frame, stateTicks and velocity, so a state change in one alters what
 * the other does on its next call.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

public final class LostSoul extends AnimatedActor {
	/**
	 * Facing index from 1 to 8, set in draw from the direction of the velocity. Facings 6 to 8
	 * reuse the art of facings 4 to 2, drawn mirrored.
	 */
	private int facing;
	private float aimAngle;
	
	/**
	 * Counts chasePlayer calls spent in the current idle or attack phase. It gates the start and
	 * the end of a charge.
	 */
	private int stateTicks=0;
	private static final int STATE_IDLE = 1;
	private static final int STATE_ATTACK = 2;
	private static final int STATE_DYING = 3;
	/**
	 * The value 4 is unused among these constants. chasePlayer also compares the target's state
	 * against this value.
	 */
	private static final int STATE_RESURRECTED = 5;
	
	/**
	 * Each direction and state has three arrays indexed by the same frame number: drawable ids,
	 * and x and y draw offsets in unscaled pixels. They must stay the same length, because frame
	 * indexes all three.
	 */
	private static int idleDir1Frames[] = {R.drawable.skula1,R.drawable.skulb1}; 
	private static int idleDir1OffsetX[] = {-20,-20}; 
	private static int idleDir1OffsetY[] = {-50,-49}; 
	
	private static int idleDir2Frames[] = {R.drawable.skula8a2,R.drawable.skulb8b2}; 
	private static int idleDir2OffsetX[] = {-15,-15}; 
	private static int idleDir2OffsetY[] = {-47,-53}; 
	
	private static int idleDir3Frames[] = {R.drawable.skula7a3,R.drawable.skulb7b3}; 
	private static int idleDir3OffsetX[] = {-14,-14}; 
	private static int idleDir3OffsetY[] = {-54,-54}; 
	
	private static int idleDir4Frames[] = {R.drawable.skula6a4,R.drawable.skulb6b4}; 
	private static int idleDir4OffsetX[] = {-13,-13}; 
	private static int idleDir4OffsetY[] = {-53,-53}; 
	
	private static int idleDir5Frames[] = {R.drawable.skula5,R.drawable.skulb5}; 
	private static int idleDir5OffsetX[] = {-21,-21}; 
	private static int idleDir5OffsetY[] = {-48,-48};
	
	private static int attackDir1Frames[] = {R.drawable.skulc1,R.drawable.skuld1}; 
	private static int attackDir1OffsetX[] = {-23,-23}; 
	private static int attackDir1OffsetY[] = {-47,-46}; 
	
	private static int attackDir2Frames[] = {R.drawable.skulc8c2,R.drawable.skuld8d2}; 
	private static int attackDir2OffsetX[] = {-32,-25}; 
	private static int attackDir2OffsetY[] = {-37,-37}; 
	
	private static int attackDir3Frames[] = {R.drawable.skulc7c3,R.drawable.skuld7d3}; 
	private static int attackDir3OffsetX[] = {-33,-33};
	private static int attackDir3OffsetY[] = {-36,-36};
	
	private static int attackDir4Frames[] = {R.drawable.skulc6c4,R.drawable.skuld6d4}; 
	private static int attackDir4OffsetX[] = {-24,-18};
	private static int attackDir4OffsetY[] = {-36,-36};
	
	private static int attackDir5Frames[] = {R.drawable.skulc5,R.drawable.skuld5}; 
	private static int attackDir5OffsetX[] = {-20,-20};
	private static int attackDir5OffsetY[] = {-30,-31};	
	
	/**
	 * Turn frames hold one image per base facing, indexed by facing minus one for facings 1 to 5.
	 */
	private static int turnFrames[] = {R.drawable.skule1,R.drawable.skule8e2,R.drawable.skule7e3,R.drawable.skule6e4,R.drawable.skule5};
	private static int turnOffsetX[] = {-14,-15,-15,-11,-16};
	private static int turnOffsetY[] = {-53,-54,-54,-53,-49};
	
	/**
	 * Six death frames. The dying branch of draw indexes them with frame 0 to 5.
	 */
	private static int deathFrames[] = {R.drawable.skulf0,R.drawable.skulg0,R.drawable.skulh0,R.drawable.skuli0,R.drawable.skulj0,R.drawable.skulk0};
	private static int deathOffsetX[] = {-17, -15, -24, -35,-45, -49};
	private static int deathOffsetY[] = {-53, -53,  -48, -58,-75, -85};
	
	/**
	 * Starts idle and invisible. The resurrected animation sets visible to true once frame passes
	 * 7.
	 */
	public LostSoul() {
		super();
		state = STATE_IDLE;
		visible = false;
	}
	
	@Override
	public void think(Player player, boolean peaceful, Random random, ArrayList projectiles,
			ArrayList sprites, ArrayList effects,ArrayList pickups) {
		
	}

	@Override
	public void draw(Canvas canvas, float timeRatio,int layerNum) {
		// Death is detected while drawing. A kill within 3000 ms of the previous one raises the
		// PlayerStats.multiplier streak. Each kill restarts the timer and adds multiplier*3 to the
		// score, so a streak of 2 adds 6.
		if (health <= 0 && state != STATE_DYING) {
			// Hiding the actor on death means another actor's charge in chasePlayer no longer hits
			// it, since that check needs visible.
			visible = false;
			state = STATE_DYING;
			frame = 0;
			if (System.currentTimeMillis() < PlayerStats.lastKillTime + 3000){
				PlayerStats.multiplier++;
			}
			PlayerStats.lastKillTime = System.currentTimeMillis();
			PlayerStats.lostSoulKills++;
			PlayerStats.score+=PlayerStats.multiplier*3;
		}
		// The angle is measured from straight up, clockwise, in degrees. Moving up gives 0 and
		// facing 5, moving right gives 90 and facing 3, moving down gives 180 and facing 1, and
		// moving left gives -90 and facing 7. Shared boundaries such as 22.5 go to the first
		// branch that matches. Only a NaN angle reaches the final else.
		aimAngle = (float) Math.atan2(velX,-velY)*180.0f/(float) Math.PI;
		if (aimAngle >= -22.5f && aimAngle <= 22.5f){
			facing = 5;
		} else if (aimAngle >= 22.5f && aimAngle <= 67.5f){
			facing = 4;
		} else if (aimAngle >= 67.5f && aimAngle <= 112.5f){
			facing = 3;
		} else if (aimAngle >= 112.5f && aimAngle <= 157.5f){
			facing = 2;
		} else if (aimAngle >= 157.5f || aimAngle <= -157.5f){
			facing = 1;
		} else if (aimAngle >= -157.5f && aimAngle <= -112.5f){
			facing = 8;
		} else if (aimAngle >= -112.5f && aimAngle <= -67.5f){
			facing = 7;
		} else if (aimAngle >= -67.5f && aimAngle <= -22.5f){
			facing = 6;
		} else {
			facing=1;
		}
		// The sprite grows with depth and with screen y. For example, depth 0.5 at y 500 gives 0.5
		// + 0.505 = 1.005.
		scale =  depth+y*0.00101f; 
		// A hit shows a single turn frame for one call, then clears hurt. A charging or dead actor
		// skips it.
		if (hurt && health > 0 && state != STATE_ATTACK){
			hurt = false;
			switch(facing) {
			case 1: drawBitmap(BitmapCache.getBitmap(turnFrames[0]), Math.round(turnOffsetX[0]*scale), Math.round(turnOffsetY[0]*scale), timeRatio, canvas,layerNum); break;
			case 2: drawBitmap(BitmapCache.getBitmap(turnFrames[1]), Math.round(turnOffsetX[1]*scale), Math.round(turnOffsetY[1]*scale), timeRatio, canvas,layerNum); break;
			case 3: drawBitmap(BitmapCache.getBitmap(turnFrames[2]), Math.round(turnOffsetX[2]*scale), Math.round(turnOffsetY[2]*scale), timeRatio, canvas,layerNum); break;
			case 4: drawBitmap(BitmapCache.getBitmap(turnFrames[3]), Math.round(turnOffsetX[3]*scale), Math.round(turnOffsetY[3]*scale), timeRatio, canvas,layerNum); break;
			case 5: drawBitmap(BitmapCache.getBitmap(turnFrames[4]), Math.round(turnOffsetX[4]*scale), Math.round(turnOffsetY[4]*scale), timeRatio, canvas,layerNum); break;
			
			// Mirrored facings flip the x offset around the bitmap width. With width 30 and offset
			// -13, the x position is -(30 - 13) = -17, times scale.
			case 6: drawMirrored(BitmapCache.getBitmap(turnFrames[3]), Math.round((-BitmapCache.getBitmap(turnFrames[3]).getWidth()+-turnOffsetX[3])*scale), Math.round(turnOffsetY[3]*scale), timeRatio, canvas,layerNum); break;
			case 7: drawMirrored(BitmapCache.getBitmap(turnFrames[2]), Math.round((-BitmapCache.getBitmap(turnFrames[2]).getWidth()+-turnOffsetX[2])*scale), Math.round(turnOffsetY[2]*scale), timeRatio, canvas,layerNum); break;
			case 8: drawMirrored(BitmapCache.getBitmap(turnFrames[1]), Math.round((-BitmapCache.getBitmap(turnFrames[1]).getWidth()+-turnOffsetX[1])*scale), Math.round(turnOffsetY[1]*scale), timeRatio, canvas,layerNum); break;
			}
		}else {
			if (state == STATE_ATTACK) {
				switch(facing) {
				case 1: drawBitmap(BitmapCache.getBitmap(attackDir1Frames[frame]), Math.round(attackDir1OffsetX[frame]*scale), Math.round(attackDir1OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				case 2: drawBitmap(BitmapCache.getBitmap(attackDir2Frames[frame]), Math.round(attackDir2OffsetX[frame]*scale), Math.round(attackDir2OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				case 3: drawBitmap(BitmapCache.getBitmap(attackDir3Frames[frame]), Math.round(attackDir3OffsetX[frame]*scale), Math.round(attackDir3OffsetY[frame]*scale), timeRatio, canvas,layerNum);break;
				case 4: drawBitmap(BitmapCache.getBitmap(attackDir4Frames[frame]), Math.round(attackDir4OffsetX[frame]*scale), Math.round(attackDir4OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				case 5: drawBitmap(BitmapCache.getBitmap(attackDir5Frames[frame]), Math.round(attackDir5OffsetX[frame]*scale), Math.round(attackDir5OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				
				case 6: drawMirrored(BitmapCache.getBitmap(attackDir4Frames[frame]), Math.round((-BitmapCache.getBitmap(attackDir4Frames[frame]).getWidth()+-attackDir4OffsetX[frame])*scale), Math.round(attackDir4OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				case 7: drawMirrored(BitmapCache.getBitmap(attackDir3Frames[frame]), Math.round((-BitmapCache.getBitmap(attackDir3Frames[frame]).getWidth()+-attackDir3OffsetX[frame])*scale), Math.round(attackDir3OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				case 8: drawMirrored(BitmapCache.getBitmap(attackDir2Frames[frame]), Math.round((-BitmapCache.getBitmap(attackDir2Frames[frame]).getWidth()+-attackDir2OffsetX[frame])*scale), Math.round(attackDir2OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
				}
				// Attack and idle both loop frame between 0 and 1. That fits their two-entry
				// tables.
				frame++;
				if (frame > 1) {
					frame = 0;
				} 
			}else if (state == STATE_RESURRECTED) {
				// The resurrected sequence draws fog for frames 0 to 9. From frame 8 it also draws
				// the idle image and sets visible. After frame 9 it restarts at frame 0 in the
				// idle state.
				if(frame > 7) {
					visible = true;
					drawBitmap(BitmapCache.getBitmap(idleDir1Frames[0]), Math.round(idleDir1OffsetX[0]*scale), Math.round(idleDir1OffsetY[0]*scale), timeRatio, canvas,layerNum);
				}
				if(frame >= 0)
					drawBitmap(BitmapCache.getBitmap(fogFrames[frame]), Math.round(fogOffsetX[frame]*scale), Math.round(fogOffsetY[frame]*scale), timeRatio, canvas,layerNum);
			
				frame++;
				
				if (frame > 9) {
					frame = 0;
					state = STATE_IDLE;
				}
			}
			else if (state == STATE_IDLE) {
					switch(facing) {
					case 1: drawBitmap(BitmapCache.getBitmap(idleDir1Frames[frame]), Math.round(idleDir1OffsetX[frame]*scale), Math.round(idleDir1OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
					case 2: drawBitmap(BitmapCache.getBitmap(idleDir2Frames[frame]), Math.round(idleDir2OffsetX[frame]*scale), Math.round(idleDir2OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
					case 3: drawBitmap(BitmapCache.getBitmap(idleDir3Frames[frame]), Math.round(idleDir3OffsetX[frame]*scale), Math.round(idleDir3OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
					case 4: drawBitmap(BitmapCache.getBitmap(idleDir4Frames[frame]), Math.round(idleDir4OffsetX[frame]*scale), Math.round(idleDir4OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
					case 5: drawBitmap(BitmapCache.getBitmap(idleDir5Frames[frame]), Math.round(idleDir5OffsetX[frame]*scale), Math.round(idleDir5OffsetY[frame]*scale), timeRatio, canvas,layerNum); break;
					case 6: drawMirrored(BitmapCache.getBitmap(idleDir4Frames[frame]), Math.round((-BitmapCache.getBitmap(idleDir4Frames[frame]).getWidth()+-idleDir4OffsetX[frame])*scale), Math.round(idleDir4OffsetY[frame]*scale) , timeRatio, canvas,layerNum); break;
					case 7: drawMirrored(BitmapCache.getBitmap(idleDir3Frames[frame]), Math.round((-BitmapCache.getBitmap(idleDir3Frames[frame]).getWidth()+-idleDir3OffsetX[frame])*scale), Math.round(idleDir3OffsetY[frame]*scale) , timeRatio, canvas,layerNum); break;
					case 8: drawMirrored(BitmapCache.getBitmap(idleDir2Frames[frame]), Math.round((-BitmapCache.getBitmap(idleDir2Frames[frame]).getWidth()+-idleDir2OffsetX[frame])*scale), Math.round(idleDir2OffsetY[frame]*scale) , timeRatio, canvas,layerNum); break;
					}
					frame++;
					if (frame > 1) {
						frame = 0;
					} 
			}else if (state == STATE_DYING) {
				// After the sixth death frame, alpha is set to 0. frame keeps counting on each
				// later call.
				if (frame < 6){
					drawBitmap(BitmapCache.getBitmap(deathFrames[frame]), Math.round(deathOffsetX[frame]*scale), Math.round(deathOffsetY[frame]*scale), timeRatio, canvas,layerNum);
				}
				else
					alpha = 0;
				frame++;
			}
		}
	}
	
	@Override
	public void aimAt(Sprite t, float speed){
		// Scales the offset so that its larger component has magnitude speed. For example, deltaX
		// 30, deltaY -10 and speed 15 give velX 15 and velY -5.
		deltaX = t.x - x;
		deltaY = t.y - y;
		if (Math.abs(deltaX) > Math.abs(deltaY)){
			velX = (deltaX/Math.abs(deltaX)) * speed;
			velY = deltaY/Math.abs(deltaX) * speed;
		} else {
			velY = (deltaY/Math.abs(deltaY)) * speed;
			velX = deltaX/Math.abs(deltaY) * speed;
		}
	}
	
	public void chasePlayer(Player player, boolean peaceful,Random random,
			ArrayList<Sprite> sprites,
			ArrayList<TimedEffect> effects, ArrayList<Sprite> pickups,
			int screenWidth,int screenHeight, float scrollFactor) {
		
		// When the current target is dead, the actor falls back to the player and the player's
		// owner id.
		if (target.health <= 0){
			target = player;
			targetId = player.owner;
		}
		// targetId can point to another sprite, for example one that hit this actor. Each call has
		// a 25 percent chance (nextFloat above 0.75) to look for a Damageable sprite with that
		// owner. The target stays the same if none is found.
		if (targetId != -1 && targetId != target.owner){
			if (random.nextFloat() > 0.75f){
				for(Sprite a : sprites){
					if (a.owner == targetId && a instanceof Damageable) {
						target = (Damageable)a;
						break;
					}
				}
			}
		}
		// The pickup is added once, guarded by dead, and only while DoomLiveWallpaper.randomPickups is set.
		if (!dead && health <= 0 && DoomLiveWallpaper.randomPickups) {
			dead = true;
			pickups.add(Pickup.create(player.health, random, x, y, depth));
		}
		
		if (state == STATE_IDLE && target.state != STATE_RESURRECTED) {
			
			stateTicks++;
			// Horizontal bounds follow the view offset screenWidth*scrollFactor with a 25 px margin.
			// Velocity is re-randomised inward on crossing.
			if (x > screenWidth  + screenWidth*scrollFactor - 25) {
				velX = random.nextFloat() * -4;
			}
			if (x < 25 + screenWidth*scrollFactor) {
				velX = random.nextFloat() * 4;
			}
			if (y < 75*scale) {
				velY = random.nextFloat() * 4;
			}
			if (y > screenHeight) {
				velY = random.nextFloat() * -4;
			}
			// Each call speeds a component up by 1.3 times while both are inside ±5.9. For
			// example, 4 becomes 5.2 and then 6.76, after which growth stops. The top speed is
			// just under 7.67.
			if (velX > -5.9f && velX < 5.9f && velY > -5.9f && velY < 5.9f){
				velX *= 1.3;
				velY *= 1.3;
			}
			// move presumably applies velX and velY. The charge below also calls it.
			move();
			
			// A charge needs more than 8 idle ticks and a target within 190 pixels times scale.
			// aimAt then sets speed 15 toward the target.
			if (stateTicks > 8 && distance(target) < 190f*scale) {
				state = STATE_ATTACK;
				stateTicks = 0;
				aimAt(target,15);
				return;
			}
		}
		
		if (state == STATE_ATTACK) {
			
			move();
			
			stateTicks++;
			// The charge ends after 18 ticks without resetting stateTicks. It stays at 19, so a
			// target still in range triggers a new charge on the next idle call.
			if (stateTicks > 18){
				state = STATE_IDLE;
				return;
			}
			
			// The first sprite owned by someone else and within 15 pixels times scale ends the
			// charge. Only one hit happens per call.
			for(Sprite gs : sprites){
				if (gs.owner != owner){
					if (gs instanceof AnimatedActor && ((AnimatedActor)gs).visible && distance(gs) < 15f*scale){
						((AnimatedActor)gs).takeDamage(4);
						((AnimatedActor)gs).targetId = owner;
						state = STATE_IDLE;
						stateTicks = 0;
						// The actor bounces back at 30 percent of the charge velocity. stateTicks
						// returns to 0, so about 9 idle ticks pass before the next lunge.
						velX = -velX * 0.3f;
						velY = -velY * 0.3f;
						return;
					}
					if (gs instanceof Player && distance(gs) < 15f*scale){
						// Player damage and the kill count are applied only when peaceful is
						// false.
						if (!peaceful){
							if (((Player)gs).takeDamage(6)){
								PlayerStats.deathsByLostSoul++;
							}
							// The particle is spawned from target, not from the sprite that was
							// hit.
							effects.add(target.spawnParticle(random));
						}
						stateTicks = 0;
						velX = -velX * 0.3f;
						velY = -velY * 0.3f;
						state = STATE_IDLE;
						return;
					}
				}
			}
		}
	}
}
