/*
 * Drives one actor's per-tick behaviour and sprite animation as a small state machine kept in
 * state and frame. In state 1, update steers toward the nearest visible active pickup or bounces
 * around the screen band, and applies the pickup's ammo, health or armor. On firing frame 1 of
 * state 2, update launches a projectile or makes a hitscan shot. draw renders the sprite for the
 * current state and facing, then advances frame and makes the transitions: death to state 3, fog
 * state 5 back to 1, firing back to walking, and walking into firing. The blocked flags and
 * idleTicks link the weapon chosen in update to when draw lets the actor fire again.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

public final class Player extends Damageable {
	/**
	 * Number of extra shots chained onto the current burst; reset to 0 whenever a burst ends
	 * without continuing.
	 */
	private int  burstCount;
	/**
	 * Each frames array lines up index by index with its offsetX and offsetY arrays, in unscaled
	 * pixels. The four-entry tables are indexed by the walking frame 0..3.
	 */
	private static int[] idleFrames = {
		R.drawable.playa1,
		R.drawable.playb1,
		R.drawable.playc1,
		R.drawable.playd1,
	};
	private static int[] idleOffsetX = {
		-18,
		-19,
		-17,
		-16
	};
	private static int[] idleOffsetY = {
		-51,
		-53,
		-51,
		-52
	};
	private static int[] walkFrames = {
		R.drawable.playa2a8,
		R.drawable.playb2b8,
		R.drawable.playc2c8,
		R.drawable.playd2d8
	};
	private static int[] walkOffsetX = {
		-17,
		-18,
		-17,
		-17
	};
	private static int[] walkOffsetY = {
		-50,
		-52,
		-51,
		-52
	};
	private static int[] runFrames = {
		R.drawable.playa3a7,
		R.drawable.playb3b7,
		R.drawable.playc3c7,
		R.drawable.playd3d7
	};
	private static int[] runOffsetX = {
		-21,
		-18,
		-18,
		-21
	};
	private static int[] runOffsetY = {
		-50,
		-52,
		-51,
		-52
	};
	private static int[] attackFrames = {
		R.drawable.playa4a6,
		R.drawable.playb4b6,
		R.drawable.playc4c6,
		R.drawable.playd4d6
	};
	private static int[] attackOffsetX = {
		-21,
		-21,
		-22,
		-23
	};
	private static int[] attackOffsetY = {
		-49,
		-52,
		-51,
		-52
	};
	private static int[] deathFrames = {
		R.drawable.playa5,
		R.drawable.playb5,
		R.drawable.playc5,
		R.drawable.playd5
	};
	private static int[] deathOffsetX = {
		-21,
		-18,
		-17,
		-19
	};
	private static int[] deathOffsetY = {
		-47,
		-51,
		-50,
		-51
	};
	/**
	 * Firing tables, indexed by firing frame 0..2, with entries 0 and 2 the same drawable. A
	 * serves facing 1, B facings 2 and 8, C facings 3 and 7, D facings 4 and 6, and E facing 5.
	 */
	private static int[] fireFramesA = {
		R.drawable.playe1,
		R.drawable.playf1,
		R.drawable.playe1
	};
	private static int[] fireOffsetXA = {
		-12,
		-12,
		-12
	};
	private static int[] fireOffsetYA = {
		-51,
		-51,
		-51
	};
	private static int[] fireFramesB = {
		R.drawable.playe2e8,
		R.drawable.playf2f8,
		R.drawable.playe2e8
	};
	private static int[] fireOffsetXB = {
		-21,
		-23,
		-21
	};
	private static int[] fireOffsetYB = {
		-51,
		-51,
		-51
	};
	private static int[] fireFramesC = {
		R.drawable.playe3e7,
		R.drawable.playf3f7,
		R.drawable.playe3e7
	};
	private static int[] fireOffsetXC = {
		-26,
		-27,
		-26
	};
	private static int[] fireOffsetYC = {
		-50,
		-50,
		-50
	};
	private static int[] fireFramesD = {
		R.drawable.playe4e6,
		R.drawable.playf4f6,
		R.drawable.playe4e6
	};
	private static int[] fireOffsetXD = {
		-18,
		-20,
		-18
	};
	private static int[] fireOffsetYD = {
		-48,
		-48,
		-48
	};
	private static int[] fireFramesE = {
		R.drawable.playe5,
		R.drawable.playf5,
		R.drawable.playe5
	};
	private static int[] fireOffsetXE = {
		-12,
		-11,
		-12
	};
	private static int[] fireOffsetYE = {
		-46,
		-46,
		-46
	};
	/**
	 * One body drawable per facing group (1, 2/8, 3/7, 4/6, 5). It is shown for a single tick when
	 * hurt and for the first two frames after death.
	 */
	private static int[] bodyFrames = {
		R.drawable.playg1,
		R.drawable.playg2g8,
		R.drawable.playg3g7,
		R.drawable.playg4g6,
		R.drawable.playg5
	};
	private static int[] bodyOffsetX = {
		-20,
		-16,
		-21,
		-20,
		-17
	};
	private static int[] bodyOffsetY = {
		-52,
		-52,
		-52,
		-50,
		-50
	};
	/**
	 * Death sequence, read as painFrames[frame / 2] from frame 2 to 11 and held at entry 6 from
	 * frame 12 on.
	 */
	private static int[] painFrames = {
		R.drawable.playh0,
		R.drawable.playi0,
		R.drawable.playj0,
		R.drawable.playk0,
		R.drawable.playl0,
		R.drawable.playm0,
		R.drawable.playn0,
	};
	private static int[] painOffsetX = {
		-16,
		-11,
		-12,
		-17,
		-27,
		-27,
		-27,
	};
	private static int[] painOffsetY = {
		-47,
		-39,
		-43,
		-34,
		-9,
		-9,
		-9,
	};
	/**
	 * Facing sector 1 to 8 set by faceTarget, numbered clockwise from 1 pointing toward positive y
	 * to 5 pointing toward negative y.
	 */
	private int facing;
	/**
	 * Heading in degrees, from -180 to 180, with 0 toward negative y and 90 toward positive x.
	 */
	private float angle;
	/**
	 * Pickup currently steered toward. It is kept until it is hidden or deactivated, or until a
	 * closer valid one appears.
	 */
	private Pickup pickup;
	/**
	 * Completed four-frame walking cycles since the last firing sequence ended; a higher count
	 * loosens the firing ladder in draw.
	 */
	private int idleTicks = 0;
	/**
	 * Set when a rocket is launched and cleared by the next plasma or hitscan shot. It blocks
	 * burst continuation, and it blocks idle firing until idleTicks passes 2.
	 */
	private boolean blockedRanged = false;
	/**
	 * Set when a grenade is thrown and cleared the same way. It blocks burst continuation, and it
	 * blocks idle firing until idleTicks passes 4.
	 */
	private boolean blockedMelee = false;
	
	/**
	 * Ammo counters raised by pickups in update and spent one per shot there; none of them is
	 * capped.
	 */
	public int shells, cells, rockets, bullets, grenades;
	
	public Player() {
		// Starts in state 1, the walking state in which update moves the actor and draw may begin
		// firing.
		state=1;
	}
	
	// Picks one of eight sprite facings from the movement direction, or from the direction to a live target
	private void faceTarget(Damageable target)
	  {
	    // atan2(velX, -velY) makes 0 degrees point toward negative y. For example, velX 3 and velY
	    // 0 give 90 and facing 7, and zero velocity gives 0 and facing 5.
	    angle = (float)Math.atan2(this.velX, -this.velY) * 180.0F / (float) Math.PI;
	    // A target in state 1 or 2 overrides the movement heading; a target in any other state is
	    // ignored.
	    if ((target != null) && ((target.state == 1) || (target.state == 2))) {
	      angle = (float)Math.atan2(target.x - this.x, -(target.y - this.y)) * 180.0F / (float) Math.PI;
	    }
	    // Bounds shared by two sectors go to the first matching branch, so exactly 22.5 gives
	    // facing 5.
	    if ((angle >= -22.5D) && (angle <= 22.5D)) {
	      this.facing = 5;
	    } else if ((angle >= 22.5D) && (angle <= 67.5D)) {
	      this.facing = 6;
	    } else if ((angle >= 67.5D) && (angle <= 112.5D)) {
	      this.facing = 7;
	    } else if ((angle >= 112.5D) && (angle <= 157.5D)) {
	      this.facing = 8;
	    } else if ((!(angle >= 157.5D)) && (!(angle <= -157.5D))) {
	      if ((angle >= -157.5D) && (angle <= -112.5D)) {
	        this.facing = 2;
	      } else if ((angle >= -112.5D) && (angle <= -67.5D)) {
	        this.facing = 3;
	      } else if ((angle >= -67.5D) && (angle <= -22.5D)) {
	        this.facing = 4;
	      } else {
	        this.facing = 1;
	      }
	    } else {
	      this.facing = 1;
	    }
	  }
	
	/**
	 * Renders one tick and advances the animation by one frame in states 2, 5, 1 and 3. A hurt
	 * tick draws a body sprite instead and leaves frame alone, apart from the firing bump.
	 */
	public final void draw(Canvas canvas, float hOffset, int maxWidth) {
	    // The state != 3 guard makes the death counter rise once per death; frame restarts at 0
	    // for the death sequence.
	    if ((this.health <= 0) && (this.state != 3)) {
	      PlayerStats.deaths += 1;
	      this.visible = false;
	      this.state = 3;
	      this.frame = 0;
	    }
	    // Facing is frozen while firing and refreshed only at firing frame 2, so it does not
	    // change between frames 0 and 1.
	    if (this.state != 2) {
	      faceTarget(this.target);
	    }
	    // Depth scaling: depth 0.5 and y 400 give 0.5 + 0.404 = 0.904. Every offset and distance
	    // threshold is multiplied by this value.
	    this.scale = (this.depth + this.y * 0.00101F);
	    // A hit on a live actor shows one body frame for its facing and clears hurt. During firing
	    // frame 1 it bumps frame to 2, past the frame on which update launches a shot.
	    if ((this.hurt) && (this.health > 0)) {
	      if ((this.state == 2) && (this.frame == 1)) {
	        this.frame += 1;
	      }
	      this.hurt = false;
	      switch (this.facing) {
	      case 8:
	        // Facings 6 to 8 mirror the sprites used for 4 to 2, with the x offset becoming
	        // -(width + offsetX). For example, width 40 and offset -16 give -24 before scaling.
	        drawMirrored(BitmapCache.getBitmap(bodyFrames[1]), Math.round((-BitmapCache.getBitmap(bodyFrames[1]).getWidth() + -bodyOffsetX[1]) * this.scale), Math.round(bodyOffsetY[1] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 7:
	    	  
	    	  drawMirrored(BitmapCache.getBitmap(bodyFrames[2]), Math.round((-BitmapCache.getBitmap(bodyFrames[2]).getWidth() + -bodyOffsetX[2]) * this.scale), Math.round(bodyOffsetY[2] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 6:
	    	  
	    	  drawMirrored(BitmapCache.getBitmap(bodyFrames[3]), Math.round((-BitmapCache.getBitmap(bodyFrames[3]).getWidth() + -bodyOffsetX[3]) * this.scale), Math.round(bodyOffsetY[3] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 5:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(bodyFrames[4]), Math.round(bodyOffsetX[4] * this.scale), Math.round(bodyOffsetY[4] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 4:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(bodyFrames[3]), Math.round(bodyOffsetX[3] * this.scale), Math.round(bodyOffsetY[3] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 3:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(bodyFrames[2]), Math.round(bodyOffsetX[2] * this.scale), Math.round(bodyOffsetY[2] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 2:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(bodyFrames[1]), Math.round(bodyOffsetX[1] * this.scale), Math.round(bodyOffsetY[1] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 1:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(bodyFrames[0]), Math.round(bodyOffsetX[0] * this.scale), Math.round(bodyOffsetY[0] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      default:
	        break;
	      }
	    }
	    else if (this.state == 2) {
	      if (this.frame == 2) {
	        faceTarget(this.target);
	      }
	      switch (this.facing) {
	      case 8:
	        drawMirrored(BitmapCache.getBitmap(fireFramesB[this.frame]), Math.round((-BitmapCache.getBitmap(fireFramesB[this.frame]).getWidth() + -fireOffsetXB[this.frame]) * this.scale), Math.round(fireOffsetYB[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 7:
	    	  
	    	  drawMirrored(BitmapCache.getBitmap(fireFramesC[this.frame]), Math.round((-BitmapCache.getBitmap(fireFramesC[this.frame]).getWidth() + -fireOffsetXC[this.frame]) * this.scale), Math.round(fireOffsetYC[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 6:
	    	  
	    	  drawMirrored(BitmapCache.getBitmap(fireFramesD[this.frame]), Math.round((-BitmapCache.getBitmap(fireFramesD[this.frame]).getWidth() + -fireOffsetXD[this.frame]) * this.scale), Math.round(fireOffsetYD[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 5:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fireFramesE[this.frame]), Math.round(fireOffsetXE[this.frame] * this.scale), Math.round(fireOffsetYE[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 4:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fireFramesD[this.frame]), Math.round(fireOffsetXD[this.frame] * this.scale), Math.round(fireOffsetYD[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 3:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fireFramesC[this.frame]), Math.round(fireOffsetXC[this.frame] * this.scale), Math.round(fireOffsetYC[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 2:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fireFramesB[this.frame]), Math.round(fireOffsetXB[this.frame] * this.scale), Math.round(fireOffsetYB[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      case 1:
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fireFramesA[this.frame]), Math.round(fireOffsetXA[this.frame] * this.scale), Math.round(fireOffsetYA[this.frame] * this.scale), hOffset, canvas, maxWidth);
	        break;
	      default:
	        break;
	      }

	      // There are three firing frames, 0..2. After frame 2 the actor returns to walking with
	      // idleTicks reset, unless the burst continues below.
	      this.frame += 1;
	      if (this.frame > 2) {
	        this.frame = 0;
	        this.idleTicks = 0;
	        this.state = 1;
	        // Continues the burst from frame 1, skipping the wind-up frame, while there are bullets
	        // or cells and the target is live. With rockets left, the target must also be within
	        // 80*scale. burstCount caps this at 6 continuations, so at most 7 shots per burst.
	        if ((!this.blockedRanged) && (!this.blockedMelee) && ((this.bullets > 0) || (this.cells > 0)) && (this.target != null) && ((this.target.state == 1) || (this.target.state == 2)) && ((this.rockets == 0) || (distance(this.target) < 80.0F * this.scale)) && (this.burstCount < 6)) {
	            this.burstCount += 1;
	            this.frame = 1;
	            this.state = 2;
	        }
	        else this.burstCount = 0;
	      }
	    }
	    else if (this.state == 5) {
	      // Frames 8 and 9 draw the standing sprite under the fog, so it appears before the fog
	      // ends.
	      if (this.frame > 7) {
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(idleFrames[0]), Math.round(idleOffsetX[0] * this.scale), Math.round(idleOffsetY[0] * this.scale), hOffset, canvas, maxWidth);
	      }
	      // fogFrames is indexed 0..9 here, so it needs at least ten entries.
	      if (this.frame >= 0) {
	    	  
	    	  drawBitmap(BitmapCache.getBitmap(fogFrames[this.frame]), Math.round(fogOffsetX[this.frame] * this.scale), Math.round(fogOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	      }
	      this.frame += 1;
	      // After frame 9 the actor walks again from frame 0.
	      if (this.frame > 9) {
	        this.frame = 0;
	        this.state = 1;
	      }
	    }
	    else {
	      if (this.state == 1) {
	        // Walking tables by facing: idle for 1, walk for 2 and 8, run for 3 and 7, attack for
	        // 4 and 6, and death for 5. Facings 6 to 8 are mirrored.
	        switch (this.facing) {
	        case 8:
	        	drawMirrored(BitmapCache.getBitmap(walkFrames[this.frame]), Math.round((-BitmapCache.getBitmap(walkFrames[this.frame]).getWidth() + -walkOffsetX[this.frame]) * this.scale), Math.round(walkOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 7:
	        	drawMirrored(BitmapCache.getBitmap(runFrames[this.frame]), Math.round((-BitmapCache.getBitmap(runFrames[this.frame]).getWidth() + -runOffsetX[this.frame]) * this.scale), Math.round(runOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 6:
	        	drawMirrored(BitmapCache.getBitmap(attackFrames[this.frame]), Math.round((-BitmapCache.getBitmap(attackFrames[this.frame]).getWidth() + -attackOffsetX[this.frame]) * this.scale), Math.round(attackOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 5:
	        	drawBitmap(BitmapCache.getBitmap(deathFrames[this.frame]), Math.round(deathOffsetX[this.frame] * this.scale), Math.round(deathOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 4:
	        	drawBitmap(BitmapCache.getBitmap(attackFrames[this.frame]), Math.round(attackOffsetX[this.frame] * this.scale), Math.round(attackOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 3:
	        	drawBitmap(BitmapCache.getBitmap(runFrames[this.frame]), Math.round(runOffsetX[this.frame] * this.scale), Math.round(runOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 2:
	        	drawBitmap(BitmapCache.getBitmap(walkFrames[this.frame]), Math.round(walkOffsetX[this.frame] * this.scale), Math.round(walkOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        case 1:
	        	drawBitmap(BitmapCache.getBitmap(idleFrames[this.frame]), Math.round(idleOffsetX[this.frame] * this.scale), Math.round(idleOffsetY[this.frame] * this.scale), hOffset, canvas, maxWidth);
	          break;
	        default:
	          break;
	        }

	        this.frame += 1;
	        // Each wrap past frame 3 counts one idle tick. Firing is considered only at this wrap
	        // and only against a live target, and it starts at frame 0, the wind-up frame.
	        if (this.frame > 3) {
	          this.frame = 0;
	          this.idleTicks += 1;
	          if ((this.target != null) && ((this.target.state == 1) || (this.target.state == 2))) {
	            // The ladder loosens as idle ticks pass. While unblocked, the player fires at
	            // random (20%), with bullets, or with cells when far. At idleTicks 2 the chance is
	            // 50%. Above 2, blockedRanged alone no longer prevents firing. Above 4, the player
	            // fires regardless of blocks.
	            if ((!this.blockedRanged) && (!this.blockedMelee) && ((Math.random() > 0.8D) || (this.bullets > 0) || ((this.cells > 0) && (distance(this.target) > 30.0F * this.scale)))) {
	              this.state = 2;
	            } else if ((!this.blockedRanged) && (!this.blockedMelee) && (this.idleTicks == 2) && (Math.random() > 0.5D)) {
	              this.state = 2;
	            } else if ((!this.blockedMelee) && (this.idleTicks > 2)) {
	              this.state = 2;
	            } else if (this.idleTicks > 4) {
	              this.state = 2;
	            }
	          }
	        }
	      }
	      // This is a separate if, reached only when draw was entered in state 3, because the
	      // walking block above can switch only to state 2.
	      if (this.state == 3) {
	        // Frames 0 and 1 show the body sprite for the facing. Frames 2 to 11 step through
	        // painFrames[1..5] two ticks each (frame 7 shows entry 3), and from frame 12 on entry
	        // 6 is held.
	        if ((this.frame == 0) || (this.frame == 1)) {
	          switch (this.facing) {
	          case 8:
	        	  drawMirrored(BitmapCache.getBitmap(bodyFrames[1]), Math.round((-BitmapCache.getBitmap(bodyFrames[1]).getWidth() + -bodyOffsetX[1]) * this.scale), Math.round(bodyOffsetY[1] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 7:
	        	  drawMirrored(BitmapCache.getBitmap(bodyFrames[2]), Math.round((-BitmapCache.getBitmap(bodyFrames[2]).getWidth() + -bodyOffsetX[2]) * this.scale), Math.round(bodyOffsetY[2] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 6:
	        	  drawMirrored(BitmapCache.getBitmap(bodyFrames[3]), Math.round((-BitmapCache.getBitmap(bodyFrames[3]).getWidth() + -bodyOffsetX[3]) * this.scale), Math.round(bodyOffsetY[3] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 5:
	        	  drawBitmap(BitmapCache.getBitmap(bodyFrames[4]), Math.round(bodyOffsetX[4] * this.scale), Math.round(bodyOffsetY[4] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 4:
	        	  drawBitmap(BitmapCache.getBitmap(bodyFrames[3]), Math.round(bodyOffsetX[3] * this.scale), Math.round(bodyOffsetY[3] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 3:
	        	  drawBitmap(BitmapCache.getBitmap(bodyFrames[2]), Math.round(bodyOffsetX[2] * this.scale), Math.round(bodyOffsetY[2] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 2:
	        	  drawBitmap(BitmapCache.getBitmap(bodyFrames[1]), Math.round(bodyOffsetX[1] * this.scale), Math.round(bodyOffsetY[1] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          case 1:
	        	  drawBitmap(BitmapCache.getBitmap(bodyFrames[0]), Math.round(bodyOffsetX[0] * this.scale), Math.round(bodyOffsetY[0] * this.scale), hOffset, canvas, maxWidth);
	            break;
	          default:
	            break;
	          }
	        } else if (this.frame < 12) {
	        	drawBitmap(BitmapCache.getBitmap(painFrames[(this.frame / 2)]), Math.round(painOffsetX[(this.frame / 2)] * this.scale), Math.round(painOffsetY[(this.frame / 2)] * this.scale), hOffset, canvas, maxWidth);
	        }
	        else {
	        	drawBitmap(BitmapCache.getBitmap(painFrames[6]), Math.round(painOffsetX[6] * this.scale), Math.round(painOffsetY[6] * this.scale), hOffset, canvas, maxWidth);
	        }

	        // frame keeps counting during death; nothing in this method leaves state 3.
	        this.frame += 1;
	      }
	    }
	  }
	
	/**
	 * Runs one tick of game logic: movement and pickup collection only in state 1, and shot
	 * creation only on firing frame 1 of state 2. It relies on draw to advance frame and state.
	 */
	public final void update(ArrayList sprites, int screenWidth, int screenHeight, float scrollFactor, Random random, ArrayList effects, ArrayList projectiles) {
	    Damageable hit;
		if (this.state == 1) {
	      // Keeps the nearest visible active pickup. An invalid current choice is replaced by the
	      // first valid one found, then by any closer one.
	      for (Sprite sprite : (ArrayList<Sprite>)sprites) {
	        if ((sprite instanceof Pickup))
	        {
	          if ((!((Pickup)sprite).hidden) && (((Pickup)sprite).active))
	          {
	            if ((this.pickup == null) || (this.pickup.hidden) || (!this.pickup.active) || (distance(sprite) < distance(this.pickup))) {
	              this.pickup = ((Pickup)sprite);
	            }
	          }
	        }
	      }
	      if ((this.pickup != null) && (!this.pickup.hidden) && (this.pickup.active))
	      {
	        // Calls aimAt with 8.4 toward the pickup on each tick while the pickup stays valid.
	        aimAt(this.pickup, 8.4F);
	        // The collection box reaches 20 either side in x, but runs from 20 above to 40 below
	        // in y.
	        if ((this.x > this.pickup.x - 20.0F) && (this.x < this.pickup.x + 20.0F) && (this.y > this.pickup.y - 20.0F) && (this.y < this.pickup.y + 40.0F))
	        {
	          // Hiding and deactivating the pickup drops it from the search, so the actor goes
	          // back to bouncing on the next tick.
	          this.pickup.hidden = true;
	          this.pickup.active = false;
	          this.pickup.alpha = 0;
	          // Each type bumps its PlayerStats counter. For example, type 1 at health 90 gives
	          // 115, which is capped to 100. Armor is set to 100 rather than added, and unknown
	          // types only disappear.
	          switch (this.pickup.type) {
	          case 1:
	            PlayerStats.medipacksCollected += 1;
	            health += 25;
	            health = Math.min(100, health);
	            break;
	          case 4:
	            PlayerStats.shotgunsCollected += 1;
	            this.shells += 5;
	            break;
	          case 2:
	            PlayerStats.minigunsCollected += 1;
	            this.bullets += 25;
	            break;
	          case 5:
	            PlayerStats.ammoClipsCollected += 1;
	            this.bullets += 10;
	            break;
	          case 3:
	            PlayerStats.rocketLaunchersCollected += 1;
	            this.rockets += 4;
	            break;
	          case 6:
	            PlayerStats.plasmaRiflesCollected += 1;
	            this.cells += 25;
	            break;
	          case 7:
	            PlayerStats.bfgsCollected += 1;
	            this.grenades += 2;
	            break;
	          case 8:
	            PlayerStats.armorsCollected += 1;
	            this.armor = 100;
	          }
	        }

	      }

	      // With no target, the player bounces inside the horizontal band offset by
	      // screenWidth*scrollFactor and between 35*scale and screenHeight. Each bounce picks a new
	      // random speed in [0,4).
	      if ((this.pickup == null) || (!this.pickup.active) || (this.pickup.hidden)) {
	        if (this.x > screenWidth + screenWidth * scrollFactor - 25.0F) {
	          this.velX = (random.nextFloat() * -4.0F);
	        }
	        if (this.x < 25.0F + screenWidth * scrollFactor) {
	          this.velX = (random.nextFloat() * 4.0F);
	        }
	        if (this.y < 35.0F * this.scale) {
	          this.velY = (random.nextFloat() * 4.0F);
	        }
	        if (this.y > screenHeight) {
	          this.velY = (random.nextFloat() * -4.0F);
	        }
	      }
	      // Speeds up by 1.3 per tick while both components are under 8.4 in size. For example, 2
	      // grows to 2.6, 3.38, 4.39, 5.71, 7.43 and 9.65, then stops growing; zero stays zero.
	      if ((this.velX > -8.4F) && (this.velX < 8.4F) && (this.velY > -8.4F) && (this.velY < 8.4F)) {
	        this.velX = ((float)(this.velX * 1.3D));
	        this.velY = ((float)(this.velY * 1.3D));
	      }
	      move();
	    }

	    // Requires a non-null target, since its health is read without a check. Weapons are tried
	    // in order: grenade beyond 30*scale, rocket beyond 80*scale, then plasma, then hitscan.
	    if ((this.state == 2) && (this.frame == 1) && (this.target.health > 0) && (this.target.state != 5))
	    {
	      // Distances scale with depth: at scale 0.904 a grenade needs the target more than 27.12
	      // away.
	      if ((this.grenades > 0) && (distance(this.target) > 30.0F * this.scale)) {
	        this.blockedMelee = true;
	        this.grenades -= 1;
	        Weapon grenade = new Weapon(this);
	        grenade.depth = this.depth;
	        grenade.aimAt(this.target, 18.0F);
	        // Two move() calls start the grenade two steps out from the actor; the rocket below
	        // gets one.
	        grenade.move();
	        grenade.move();
	        grenade.state = 1;
	        grenade.kind = 6;
	        projectiles.add(grenade);
	      }
	      else if ((this.rockets > 0) && (distance(this.target) > 80.0F * this.scale)) {
	        this.blockedRanged = true;
	        this.rockets -= 1;
	        Weapon rocket = new Weapon(this);
	        rocket.depth = this.depth;
	        rocket.aimAt(this.target, 21.0F);
	        rocket.move();
	        rocket.state = 1;
	        rocket.kind = 3;
	        projectiles.add(rocket);
	      } else {
	        // Close-range shots clear both blocks, which re-enables bursts and early idle firing.
	        this.blockedRanged = false;
	        this.blockedMelee = false;
	        if (this.cells > 0) {
	          this.cells -= 1;
	          Weapon plasma = new Weapon(this);
	          plasma.depth = this.depth;
	          // A near target gets one move at 5 before the aim at 29, so the bolt starts only a
	          // short step out and is then re-aimed at 29.
	          if (distance(this.target) > 30.0F * this.scale) {
	            plasma.aimAt(this.target, 29.0F);
	            plasma.move();
	          }
	          else {
	            plasma.aimAt(this.target, 5.0F);
	            plasma.move();
	            plasma.aimAt(this.target, 29.0F);
	          }

	          plasma.state = 1;
	          plasma.kind = 5;
	          projectiles.add(plasma);
	        } else {
	          // Hitscan uses up bullets before shells. It still fires when both are empty. The
	          // round is known before it is spent: only a shell deals 8.
	          boolean shellShot = (this.bullets <= 0) && (this.cells <= 0) && (this.shells > 0);
	          // For example, bullets 0 and shells 3 give shellShot, leaving 2 shells and dealing 8
	          // damage. Bullets 5 leave 4 bullets and deal 2 damage.
	          if (this.bullets > 0)
	            this.bullets -= 1;
	          else if (this.shells > 0) {
	            this.shells -= 1;
	          }
	          // Four shots in five connect. The damage lands on whatever findTargetInCone returns
	          // for the target and sprites.
	          if (random.nextFloat() > 0.2D) {
	              hit = findTargetInCone(this.target, sprites);
	              if (shellShot)
	                hit.health -= 8;
	              else {
	                hit.health -= 2;
	              }
	              // Only a hit that survives is flagged hurt and adds a spawned particle to
	              // effects.
	              if (hit.health > 0) {
	                hit.hurt = true;
	                effects.add(hit.spawnParticle(random));
	              }
	              // Knockback moves the hit back against its own velocity by velocity / 2.2 *
	              // scale; for example, velX 4.4 at scale 1 moves x back by 2. Cyberdemon and
	              // Spider are not pushed.
	              if (!(hit instanceof Cyberdemon) && !(hit instanceof Spider)) {
	                hit.x = ((float)(hit.x - hit.velX / 2.2D * this.scale));
	                hit.y = ((float)(hit.y - hit.velY / 2.2D * this.scale));
	              }
	            }
	        }
	      }
	    }
	  }
}
