/*
 * Drives one Sergeant enemy: think picks and follows a target, walks unless another nearby visible
 * Sergeant blocks the step, and deals damage, while draw turns state, heading and the frame
 * counter into the image to paint. The two methods share state, frame, target, velX and velY; draw
 * advances frame and switches between walking and shooting, and think lands a shot only when it
 * sees frame equal to 1 while shooting. Death is noticed in draw, which scores it in PlayerStats
 * and starts the dying sequence, and in think, which may drop one pickup. The image arrays are
 * parallel: each frame resource has its own x and y offset at the same index, multiplied by the
 * depth-based scale when drawn.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class Sergeant extends AnimatedActor
{

	/**
	 * Rotation 1 images, which also serve as rotation 1's walking cycle; each offset array pairs
	 * index by index with its frame array.
	 */
	private static int[] idleFrames = new int[]{R.drawable.sarga1,R.drawable.sargb1,R.drawable.sargc1,R.drawable.sargd1};
	private static int[] idleOffsetX = new int[]{-18,-19,-17,-19};
	private static int[] idleOffsetY = new int[]{-51,-53,-50,-53};
	
	/**
	 * Walking frames for rotations 2 to 5, four per rotation, stepped one per draw as frame counts
	 * 0 to 3; rotations 6 to 8 reuse sets 4 to 2 mirrored.
	 */
	private static int[] walkFrames2 = new int[]{R.drawable.sarga2a8,R.drawable.sargb2b8,R.drawable.sargc2c8,R.drawable.sargd2d8}; 
	private static int[] walkOffsetX2 = new int[]{-29,-23,-28,-29};
	private static int[] walkOffsetY2 = new int[]{-50,-54,-49,-53};
	
	private static int[] walkFrames3 = new int[]{R.drawable.sarga3a7,R.drawable.sargb3b7,R.drawable.sargc3c7,R.drawable.sargd3d7}; 
	private static int[] walkOffsetX3 = new int[]{-28,-28,-29,-29};
	private static int[] walkOffsetY3 = new int[]{-48,-51,-48,-53};
	
	private static int[] walkFrames4 = new int[]{R.drawable.sarga4a6,R.drawable.sargb4b6,R.drawable.sargc4c6,R.drawable.sargd4d6}; 
	private static int[] walkOffsetX4 = new int[]{-25,-30,-29,-30};
	private static int[] walkOffsetY4 = new int[]{-48,-51,-48,-53};
	
	private static int[] walkFrames5 = new int[]{R.drawable.sarga5,R.drawable.sargb5,R.drawable.sargc5,R.drawable.sargd5}; 
	private static int[] walkOffsetX5 = new int[]{-18,-20,-18,-20};
	private static int[] walkOffsetY5 = new int[]{-49,-48,-49,-48};
	
	/**
	 * Shooting frames, three per rotation, each held for two draws because draw indexes them with
	 * frame/2 while frame runs 0 to 5.
	 */
	private static int[] shootFrames1 = new int[]{R.drawable.sarge1,R.drawable.sargf1,R.drawable.sargg1};
	private static int[] shootOffsetX1 = new int[]{-22,-22,-22};
	private static int[] shootOffsetY1 = new int[]{-52,-52,-52};

	private static int[] shootFrames2 = new int[]{R.drawable.sarge2,R.drawable.sargf2,R.drawable.sargg2};
	private static int[] shootOffsetX2 = new int[]{-20,-23,-25};
	private static int[] shootOffsetY2 = new int[]{-50,-50,-53};
	
	private static int[] shootFrames3 = new int[]{R.drawable.sarge3,R.drawable.sargf3,R.drawable.sargg3};
	private static int[] shootOffsetX3 = new int[]{-23,-30,-33};
	private static int[] shootOffsetY3 = new int[]{-48,-48,-50};
	
	private static int[] shootFrames4 = new int[]{R.drawable.sarge4,R.drawable.sargf4,R.drawable.sargg4};
	private static int[] shootOffsetX4 = new int[]{-25,-28,-28};
	private static int[] shootOffsetY4 = new int[]{-46,-47,-48};
	
	private static int[] shootFrames5 = new int[]{R.drawable.sarge5,R.drawable.sargf5,R.drawable.sargg5};
	private static int[] shootOffsetX5 = new int[]{-20,-20,-20};
	private static int[] shootOffsetY5 = new int[]{-48,-49,-51};
	
	/**
	 * Indexed by rotation, not time: entries 0 to 4 are the images for rotations 1 to 5, used for
	 * the hit flash and the first two dying draws.
	 */
	private static int[] deathFrames = new int[]{R.drawable.sargh1,R.drawable.sargh2,R.drawable.sargh3,R.drawable.sargh4,R.drawable.sargh5}; 
	private static int[] deathOffsetX = new int[]{-18,-27,-29,-23,-15};
	private static int[] deathOffsetY = new int[]{-51,-48,-46,-44,-45};
	
	/**
	 * Dying frames from frame 2 to 10 map through frame/2 to entries 1 to 5, and the last entry
	 * stays on screen while it fades.
	 */
	private static int[] gibFrames = new int[]{R.drawable.sargi0,R.drawable.sargj0,R.drawable.sargk0, R.drawable.sargl0, R.drawable.sargm0, R.drawable.sargn0};
	private static int[] gibOffsetX = new int[]{-25,-28,-21,-29,-33,-33};
	private static int[] gibOffsetY = new int[]{-51,-59,-57,-55,-41,-27};
	
	/**
	 * Heading in degrees from atan2, between -180 and 180, recomputed on every draw.
	 */
	private float facingAngle;
	/**
	 * Set by think on each walking step; false cancels the move for that call.
	 */
	private boolean clearPath;
	// sprite rotation 1-8; rotations 6-8 draw the frames of 4-2 mirrored
	private int direction;
	
	// states: 1 walking, 2 shooting, 3 dying, 5 spawning
	public Sergeant(){
		state = 1;
		// The spawn branch in draw is the only code here that sets visible to true.
		visible = false;
	}
	
	/**
	 * Frame counting is per call, not per time: delta only goes to the drawing helpers, and every
	 * branch except the hit flash advances frame.
	 */
	@Override
	public final void draw(Canvas canvas, float delta, int yOffset) {
		
		// Runs once per death because state becomes 3, so the kill is counted and scored once;
		// hiding the body also removes it from think's blocking check for other Sergeants.
		if (health <= 0 && state != 3){
			visible = false;
			state = 3;
			frame = 0;
			
			// A kill within 3000 ms of the previous one grows the streak in PlayerStats.multiplier,
			// and the timer then restarts from this kill.
			if (System.currentTimeMillis() < PlayerStats.lastKillTime + 3000){
				PlayerStats.multiplier++;
			}
			PlayerStats.lastKillTime = System.currentTimeMillis();
			PlayerStats.sargeKills++;
			// Score gain scales with the streak, e.g. a streak of 3 adds 18.
			PlayerStats.score = PlayerStats.score + (PlayerStats.multiplier * 6);		
		}
		
		// atan2(velX, -velY) gives 0 when moving toward smaller y and 90 toward larger x; e.g.
		// velX 1 and velY -1 give 45 degrees.
		facingAngle = (float) Math.atan2(velX, -velY)*180/(float) Math.PI; 
		
		// While the target is walking or shooting, face it rather than the direction of travel.
		if (target.state == 1 || target.state == 2) {
			facingAngle = (float) Math.atan2(target.x-x, -(target.y-y))*180/(float) Math.PI; 
		}

		float angleIncrementer = 22.5f;
		
		// Eight 45-degree sectors centred on multiples of 45; a boundary goes to the first
		// matching branch, e.g. exactly 22.5 gives rotation 5, 45 gives 6, and 180 or -180 gives
		// 1.
		if (facingAngle >= (-1*angleIncrementer) && facingAngle <= angleIncrementer) {
			direction = 5;
		} else if (facingAngle >= angleIncrementer && facingAngle <= angleIncrementer*3) {
			direction = 6;
		} else if (facingAngle >= angleIncrementer*3 && facingAngle <= angleIncrementer*5) {
			direction = 7;
		} else if (facingAngle >= angleIncrementer*5 && facingAngle <= angleIncrementer*7) {
			direction = 8;
		} else if (facingAngle >= angleIncrementer*7  || facingAngle <= (-1*angleIncrementer*7)) {
			direction = 1;
		} else if (facingAngle >= (-1*angleIncrementer*7 ) && facingAngle <= (-1*angleIncrementer*5)) {
			direction = 2;
		} else if (facingAngle >= (-1*angleIncrementer*5) && facingAngle <= (-1*angleIncrementer*3)) {
			direction = 3;
		}  else if (facingAngle >= (-1*angleIncrementer*3) && facingAngle <= (-1*angleIncrementer*1)) {
			direction = 4;
		}  else {
			direction = 1;
		} 

		// Lower on screen means a slightly bigger sprite, e.g. depth 0.5 and y 500 give 1.005; the
		// same scale sizes the reach checks of 30, 20 and 5 times scale.
		scale = depth + (y*0.00101f);
			
		Bitmap spriteFrame;

		// A hit flashes for exactly one draw: the flag is cleared here, this branch wins over
		// every state, and frame is not advanced on that draw.
		if (hurt && health > 0){
			hurt = false;
			//draw hurt
			switch (direction){
			case 1 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[0]);
				drawBitmap(spriteFrame, Math.round(deathOffsetX[0]*scale), Math.round(deathOffsetY[0]*scale), delta, canvas, yOffset);
				break;
			case 2 : 
				spriteFrame = BitmapCache.getBitmap(deathFrames[1]);
				drawBitmap(spriteFrame, Math.round(deathOffsetX[1]*scale), Math.round(deathOffsetY[1]*scale), delta, canvas, yOffset);
				break;
			case 3 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[2]);
				drawBitmap(spriteFrame, Math.round(deathOffsetX[2]*scale), Math.round(deathOffsetY[2]*scale), delta, canvas, yOffset);
				break;
			case 4 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[3]);
				drawBitmap(spriteFrame, Math.round(deathOffsetX[3]*scale), Math.round(deathOffsetY[3]*scale), delta, canvas, yOffset);
				break;
			case 5 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[4]);
				drawBitmap(spriteFrame, Math.round(deathOffsetX[4]*scale), Math.round(deathOffsetY[4]*scale), delta, canvas, yOffset);
				break;
			case 6 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[3]);
				// Mirrored rotations reflect the x offset across the anchor using the unscaled
				// bitmap width: width 40 and offset -27 give (-40+27)*scale, which is -13 at scale
				// 1.
				drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[3])*scale), Math.round(deathOffsetY[3]*scale), delta, canvas, yOffset);
				break;
			case 7 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[2]);
				drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[2])*scale), Math.round(deathOffsetY[2]*scale), delta, canvas, yOffset);
				break;
			case 8 :
				spriteFrame = BitmapCache.getBitmap(deathFrames[1]);
				drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[1])*scale), Math.round(deathOffsetY[1]*scale), delta, canvas, yOffset);
				break;
			}
		} else if (state == 2) {
			switch (direction){
			case 1 :
				spriteFrame = BitmapCache.getBitmap(shootFrames1[frame/2]);
				drawBitmap(spriteFrame, Math.round(shootOffsetX1[frame/2]*scale), Math.round(shootOffsetY1[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 2 : 
				spriteFrame = BitmapCache.getBitmap(shootFrames2[frame/2]);
				drawBitmap(spriteFrame, Math.round(shootOffsetX2[frame/2]*scale), Math.round(shootOffsetY2[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 3 :
				spriteFrame = BitmapCache.getBitmap(shootFrames3[frame/2]);
				drawBitmap(spriteFrame, Math.round(shootOffsetX3[frame/2]*scale), Math.round(shootOffsetY3[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 4 :
				spriteFrame = BitmapCache.getBitmap(shootFrames4[frame/2]);
				drawBitmap(spriteFrame, Math.round(shootOffsetX4[frame/2]*scale), Math.round(shootOffsetY4[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 5 :
				spriteFrame = BitmapCache.getBitmap(shootFrames5[frame/2]);
				drawBitmap(spriteFrame, Math.round(shootOffsetX5[frame/2]*scale), Math.round(shootOffsetY5[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 6 :
				spriteFrame = BitmapCache.getBitmap(shootFrames4[frame/2]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-shootOffsetX4[frame/2])*scale), Math.round(shootOffsetY4[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 7 :
				spriteFrame = BitmapCache.getBitmap(shootFrames3[frame/2]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-shootOffsetX3[frame/2])*scale), Math.round(shootOffsetY3[frame/2]*scale), delta, canvas, yOffset);
				break;
			case 8 :
				spriteFrame = BitmapCache.getBitmap(shootFrames2[frame/2]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-shootOffsetX2[frame/2])*scale), Math.round(shootOffsetY2[frame/2]*scale), delta, canvas, yOffset);
				break;
			}
			
			// think deals damage when it sees frame equal to 1, so one shot lands per six-draw
			// cycle when think runs once per draw.
			frame++;
			
			if (frame > 5){
				frame = 0;
				// Keep shooting while the target is walking or shooting and within 30*scale,
				// otherwise walk again.
				if ((target.state == 1 || target.state == 2) && distance(target) < (30 * scale)) {						
					state = 2;
				} else {
					state = 1;	
				}
			}
		} else if (state == 5){
			// Ten-draw spawn: fogFrames[0] to [9] play on each draw, and from frame 8 the idle
			// image is painted first so the fog lies over it; fogFrames needs at least ten
			// entries.
			if (frame > 7){
				visible = true;
				spriteFrame = BitmapCache.getBitmap(idleFrames[0]);
				drawBitmap(spriteFrame, Math.round(idleOffsetX[0]*scale), Math.round(idleOffsetY[0]*scale), delta, canvas, yOffset);
			}
			
			if (frame >= 0){
				spriteFrame = BitmapCache.getBitmap(fogFrames[frame]);
				drawBitmap(spriteFrame, Math.round(fogOffsetX[frame]*scale), Math.round(fogOffsetY[frame]*scale), delta, canvas, yOffset);
			}
			
			frame++;
			if (frame > 9){
				frame = 0;
				state = 1;
			}
		} else if (state == 1){
			// frame counts 0 to 3 and indexes all four walking sets; rotation 1 walks with
			// idleFrames.
			switch (direction){
			case 1 :
				spriteFrame = BitmapCache.getBitmap(idleFrames[frame]);
				drawBitmap(spriteFrame, Math.round(idleOffsetX[frame]*scale), Math.round(idleOffsetY[frame]*scale), delta, canvas, yOffset);
				break;
			case 2 : 
				spriteFrame = BitmapCache.getBitmap(walkFrames2[frame]);
				drawBitmap(spriteFrame, Math.round(walkOffsetX2[frame]*scale), Math.round(walkOffsetY2[frame]*scale), delta, canvas, yOffset);
				break;
			case 3 :
				spriteFrame = BitmapCache.getBitmap(walkFrames3[frame]);
				drawBitmap(spriteFrame, Math.round(walkOffsetX3[frame]*scale), Math.round(walkOffsetY3[frame]*scale), delta, canvas, yOffset);
				break;
			case 4 :
				spriteFrame = BitmapCache.getBitmap(walkFrames4[frame]);
				drawBitmap(spriteFrame, Math.round(walkOffsetX4[frame]*scale), Math.round(walkOffsetY4[frame]*scale), delta, canvas, yOffset);
				break;
			case 5 :
				spriteFrame = BitmapCache.getBitmap(walkFrames5[frame]);
				drawBitmap(spriteFrame, Math.round(walkOffsetX5[frame]*scale), Math.round(walkOffsetY5[frame]*scale), delta, canvas, yOffset);
				break;
			case 6 :
				spriteFrame = BitmapCache.getBitmap(walkFrames4[frame]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-walkOffsetX4[frame])*scale), Math.round(walkOffsetY4[frame]*scale), delta, canvas, yOffset);
				break;
			case 7 :
				spriteFrame = BitmapCache.getBitmap(walkFrames3[frame]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-walkOffsetX3[frame])*scale), Math.round(walkOffsetY3[frame]*scale), delta, canvas, yOffset);
				break;
			case 8 :
				spriteFrame = BitmapCache.getBitmap(walkFrames2[frame]);
				drawMirrored(spriteFrame, Math.round((-spriteFrame.getWidth()+-walkOffsetX2[frame])*scale), Math.round(walkOffsetY2[frame]*scale), delta, canvas, yOffset);
				break;
			}
			frame++;
			// The range check for shooting runs only when a four-frame step completes, so a
			// walking Sergeant never fires mid-step.
			if (frame > 3){
				frame = 0;
				if ((target.state == 1 || target.state == 2) && distance(target) < (30 * scale)) {						
					state = 2;
				}
			}
		} else if (state == 3){
			//sarg is dying so start it's death!
			if (frame == 0 || frame == 1){
				switch (direction){
				case 1 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[0]);
					drawBitmap(spriteFrame, Math.round(deathOffsetX[0]*scale), Math.round(deathOffsetY[0]*scale), delta, canvas, yOffset);
					break;
				case 2 : 
					spriteFrame = BitmapCache.getBitmap(deathFrames[1]);
					drawBitmap(spriteFrame, Math.round(deathOffsetX[1]*scale), Math.round(deathOffsetY[1]*scale), delta, canvas, yOffset);
					break;
				case 3 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[2]);
					drawBitmap(spriteFrame, Math.round(deathOffsetX[2]*scale), Math.round(deathOffsetY[2]*scale), delta, canvas, yOffset);
					break;
				case 4 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[3]);
					drawBitmap(spriteFrame, Math.round(deathOffsetX[3]*scale), Math.round(deathOffsetY[3]*scale), delta, canvas, yOffset);
					break;
				case 5 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[4]);
					drawBitmap(spriteFrame, Math.round(deathOffsetX[4]*scale), Math.round(deathOffsetY[4]*scale), delta, canvas, yOffset);
					break;
				case 6 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[3]);
					drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[3])*scale), Math.round(deathOffsetY[3]*scale), delta, canvas, yOffset);
					break;
				case 7 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[2]);
					drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[2])*scale), Math.round(deathOffsetY[2]*scale), delta, canvas, yOffset);
					break;
				case 8 :
					spriteFrame = BitmapCache.getBitmap(deathFrames[1]);
					drawMirrored(spriteFrame,Math.round((-spriteFrame.getWidth()+-deathOffsetX[1])*scale), Math.round(deathOffsetY[1]*scale), delta, canvas, yOffset);
					break;
				}
			} else if (frame < 11){
				drawBitmap(BitmapCache.getBitmap(gibFrames[frame/2]), Math.round(gibOffsetX[frame/2]*scale), Math.round(gibOffsetY[frame/2]*scale), delta, canvas, yOffset);
			} else {
				// Fades the last image with alpha 260 - frame: frame 11 gives 249, and from frame
				// 260 on it stays at 0.
				alpha = Math.max(260-frame, 0);
				drawScaled(BitmapCache.getBitmap(gibFrames[5]), Math.round(gibOffsetX[5]*scale), Math.round(gibOffsetY[5]*scale), delta, canvas, yOffset);
			}
			// While dying, frame keeps counting; nothing in this class resets it or leaves state
			// 3.
			frame++;
		}
	}

	@Override
	public final void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups) {
		// A dead target, player or not, is replaced by the player; target must already be non-null
		// here, as draw also assumes.
		if (target.health <= 0){
			target = player;
			targetId = player.owner;
		}
		
		// Retaliation: when targetId names an owner other than the current target's, each call has
		// a 25% chance to scan sprites and switch to the first Damageable with that owner; with no
		// match the target stays and a later call may retry.
		if (targetId != -1 && targetId != target.owner && random.nextFloat() > 0.75f){
			Iterator iter = sprites.iterator();
			Sprite sprite;
			boolean foundNewTarget = false;
			while (iter.hasNext() && !foundNewTarget){
				sprite = (Sprite)iter.next();
				if (sprite.owner == targetId && sprite instanceof Damageable){
					target = (Damageable)sprite;
					foundNewTarget = true;
				}
			}
		}
		
		//death
		if (!dead &&  health <= 0 && DoomLiveWallpaper.randomPickups){
			dead = true;
			pickups.add(Pickup.create(player.health, random, x, y, depth));
		}
		
		// Walk only while the target is not itself spawning.
		if(state == 1 && target.state != 5){
			// Re-aim only while farther than 5*scale; closer than that the velocity from the
			// previous call is kept.
			if (distance(target) > (5*scale)) {
				aimAt(target, 5.5f);
			}
			// Each axis gets its own random factor in [1, 2), so speed and heading jitter, applied
			// on top of whatever velocity the call started with.
			velX *= (random.nextFloat()+1f);
			velY *= (random.nextFloat()+1f);

			clearPath = true;
			Sprite sprite;
			Iterator iter = sprites.iterator();
			while (iter.hasNext()){
				sprite = (Sprite) iter.next();
				// Only visible Sergeants within 20*scale can block, and only when distanceTo with
				// the current velocity is smaller than the present distance to them.
				if (sprite instanceof Sergeant && sprite.visible && distance(sprite) < (20*scale)){
					//this may be in the same direction we want to travel
					//but may not be if the player is moving about
					if ( distanceTo(sprite, velX, velY) < distance(sprite)){
						//its the same direction so don't allow movement  (i hope!)
						clearPath = false;
						break;
					}
				}
			}

			if (clearPath)
				move();
		}
		if (state == 2){
			// Shots land only when think sees frame 1 of the shooting cycle: 4 damage with an 80%
			// chance.
			if (frame == 1){
				if (target instanceof Player){
					// The player takes no damage while peaceful, and a death is counted only on the
					// killing hit.
					if ((random.nextFloat() > 0.2f) && !peaceful ){
						if (target.takeDamage(4))
							PlayerStats.deathsByDemon++;
						effects.add(target.spawnParticle(random));
					}
				}else{
					// Non-player targets are hit even in peaceful mode, and their targetId is set
					// to this Sergeant's owner so a victim running the retaliation step above can
					// switch to it.
					if (random.nextFloat() > 0.2f){
						target.takeDamage(4);
						target.targetId = owner;
						effects.add(target.spawnParticle(random));
					}
				}
			}
		}
	}
	
	/**
	 * Scales the offset to the target so its larger axis equals speed and the other keeps its
	 * ratio, e.g. deltaX 30, deltaY -10 and speed 5.5 give velX 5.5 and velY about -1.83; a target
	 * at the very same spot divides zero by zero and gives NaN, and think calls this only beyond
	 * 5*scale.
	 */
	@Override
	public final void aimAt(Sprite ship, float speed){
		deltaX = ship.x - x;
		deltaY = ship.y - y;
		
		if (Math.abs(deltaX) > Math.abs(deltaY)){
			velX = (deltaX/Math.abs(deltaX))*speed;
			velY = (deltaY/Math.abs(deltaX))*speed;
		} else {
			velY = (deltaY/Math.abs(deltaY))*speed;
			velX = (deltaX/Math.abs(deltaY))*speed;
		}
	}
	
}
