/*
 * Draws one enemy actor and drives its behaviour. On every frame, draw picks one of eight facing
 * sprites and an animation based on state. Meanwhile, think picks a target, moves toward it and
 * attacks. Both methods share state, frame, health, hurt and scale with the superclass. draw
 * advances frame and switches between moving (1), attacking (2), dying (3) and the fog entrance
 * (5). think reads state and frame to decide when to step or strike. A kill updates the static
 * PlayerStats counters, and the static tables at the end pair each drawable with pixel offsets
 * that are scaled at draw time.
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

/**
 * Both draw and think dereference target before any check, so target must be set before either one
 * runs.
 */
public final class Monster
  extends AnimatedActor
{
  /**
   * Facing sector from 1 to 8, recomputed on every draw. For sectors 1 to 5 it also selects the
   * painFrames entry at the sector minus 1.
   */
  private int spriteDirection;
  /**
   * Degrees from -180 to 180, where 0 means moving with a negative velY. It is used only to choose
   * spriteDirection.
   */
  private float facingAngle;
  /**
   * Set on every think tick. It is false when some nearby visible sprite would be nearer after
   * this tick's step, and that cancels the move.
   */
  private boolean lineOfSightClear;
  
  /**
   * Starts moving and hidden. Within this class, visible only becomes true during the state 5 fog
   * animation, once its frame passes 7.
   */
  public Monster()
  {
    this.state = 1;
    this.visible = false;
  }
  
  @Override
  public final void draw(Canvas canvas, float scrollFactor, int screenWidth)
  {
    // The state 3 guard means the kill counters and score change once per death, even though draw
    // runs on every frame.
    if ((this.health <= 0) && (this.state != 3)) {
      this.visible = false;
      this.state = 3;
      this.frame = 0;
      // A kill within 3000 ms of the previous one raises PlayerStats.multiplier, which multiplies
      // the score gain below.
      if(System.currentTimeMillis() < PlayerStats.lastKillTime + 3000L)
      {
      	PlayerStats.multiplier++;
      }
      
      PlayerStats.lastKillTime = System.currentTimeMillis();
      
      PlayerStats.cacodemonKills++;
      // Example: with PlayerStats.multiplier at 2, this kill adds 22 to the score.
      PlayerStats.score+=PlayerStats.multiplier*11;
    }
    // Faces along the velocity. For example, velX 1 and velY -1 give atan2(1, 1) = 45 degrees,
    // which falls in sector 6.
    this.facingAngle = ((float)Math.atan2(this.velX, -this.velY) * 180.0F / (float) Math.PI);
    // While the target is in state 1 or 2, the monster faces the target instead of its own
    // movement.
    if ((this.target.state == 1) || (this.target.state == 2)) {
      this.facingAngle = ((float)Math.atan2(this.target.x - this.x, -(this.target.y - this.y)) * 180.0F / (float) Math.PI);
    }
    // Directions 6 to 8 reuse the sprites of 4 to 2, drawn mirrored
    if ((this.facingAngle >= -22.5D) && (this.facingAngle <= 22.5D)) {
      // Neighbouring ranges share their edges and the first match wins, so an angle of exactly
      // 22.5 gives sector 5, not 6.
      this.spriteDirection = 5;
    } else if ((this.facingAngle >= 22.5D) && (this.facingAngle <= 67.5D)) {
      this.spriteDirection = 6;
    } else if ((this.facingAngle >= 67.5D) && (this.facingAngle <= 112.5D)) {
      this.spriteDirection = 7;
    } else if ((this.facingAngle >= 112.5D) && (this.facingAngle <= 157.5D)) {
      this.spriteDirection = 8;
    } else if ((this.facingAngle >= 157.5D) || (this.facingAngle <= -157.5D)) {
      this.spriteDirection = 1;
    } else if ((this.facingAngle >= -157.5D) && (this.facingAngle <= -112.5D)) {
      this.spriteDirection = 2;
    } else if ((this.facingAngle >= -112.5D) && (this.facingAngle <= -67.5D)) {
      this.spriteDirection = 3;
    } else if ((this.facingAngle >= -67.5D) && (this.facingAngle <= -22.5D)) {
      this.spriteDirection = 4;
    } else {
      // Reached only when every comparison fails, such as for a NaN angle coming from NaN
      // velocities.
      this.spriteDirection = 1;
    }
    // Depth plus a small y term: depth 0.5 and y 100 give 0.5 + 0.101 = 0.601. Every offset and
    // distance threshold below is multiplied by this value.
    this.scale = (this.depth + this.y * 0.00101F);
    // The normal path. A living monster flagged hurt takes the else branch instead and shows its
    // pain sprite.
    if ((!this.hurt) || (this.health <= 0)) {
      if (this.state == 2) {
        // Frames 0 to 5 map through frame / 2 to attack images 0, 0, 1, 1, 2, 2, so each image
        // shows for two draws.
        switch (this.spriteDirection) {
        case 1: 
          drawBitmap(BitmapCache.getBitmap(attackFrames1[(this.frame / 2)]), Math.round(attackOffsetX1[(this.frame / 2)] * this.scale), Math.round(attackOffsetY1[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 2: 
          drawBitmap(BitmapCache.getBitmap(attackFrames2[(this.frame / 2)]), Math.round(attackOffsetX2[(this.frame / 2)] * this.scale), Math.round(attackOffsetY2[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 3: 
          drawBitmap(BitmapCache.getBitmap(attackFrames3[(this.frame / 2)]), Math.round(attackOffsetX3[(this.frame / 2)] * this.scale), Math.round(attackOffsetY3[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 4: 
          drawBitmap(BitmapCache.getBitmap(attackFrames4[(this.frame / 2)]), Math.round(attackOffsetX4[(this.frame / 2)] * this.scale), Math.round(attackOffsetY4[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 5: 
          drawBitmap(BitmapCache.getBitmap(attackFrames5[(this.frame / 2)]), Math.round(attackOffsetX5[(this.frame / 2)] * this.scale), Math.round(attackOffsetY5[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 6: 
          // The mirrored x offset is (-width - offsetX) * scale. For example, a 60 px wide image
          // with offset -32 gives -28 before scaling.
          drawMirrored(BitmapCache.getBitmap(attackFrames4[(this.frame / 2)]), Math.round((-BitmapCache.getBitmap(attackFrames4[(this.frame / 2)]).getWidth() + -attackOffsetX4[(this.frame / 2)]) * this.scale), Math.round(attackOffsetY4[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 7: 
          drawMirrored(BitmapCache.getBitmap(attackFrames3[(this.frame / 2)]), Math.round((-BitmapCache.getBitmap(attackFrames3[(this.frame / 2)]).getWidth() + -attackOffsetX3[(this.frame / 2)]) * this.scale), Math.round(attackOffsetY3[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 8: 
          drawMirrored(BitmapCache.getBitmap(attackFrames2[(this.frame / 2)]), Math.round((-BitmapCache.getBitmap(attackFrames2[(this.frame / 2)]).getWidth() + -attackOffsetX2[(this.frame / 2)]) * this.scale), Math.round(attackOffsetY2[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
        }
        this.frame += 1;
        // After the sixth attack draw the monster goes back to moving. think resolves the strike
        // while frame is 4, in between.
        if (this.frame > 5) {
          this.frame = 0;
          this.state = 1;
        }
      } else if (this.state == 5) {
        // Frames 8 and 9 also draw the standing sprite beneath the fog and make the monster
        // visible.
        if (this.frame > 7) {
          this.visible = true;
          drawBitmap(BitmapCache.getBitmap(moveFrames1[0]), Math.round(moveOffsetX1[0] * this.scale), Math.round(moveOffsetY1[0] * this.scale), scrollFactor, canvas, screenWidth);
        }
        // A negative starting frame would only count up here, drawing no fog until it reaches 0.
        if (this.frame >= 0) {
          // Enlarges scale by 20% for the fog image only. The next draw recomputes scale from
          // depth and y.
          this.scale *= 1.2F;
          drawBitmap(BitmapCache.getBitmap(this.fogFrames[this.frame]), Math.round(this.fogOffsetX[this.frame] * this.scale), Math.round(this.fogOffsetY[this.frame] * this.scale), scrollFactor, canvas, screenWidth);
        }
        this.frame += 1;
        // Ten fog images, at frames 0 to 9, so fogFrames and its offsets need at least ten
        // entries. Afterwards the monster moves.
        if (this.frame > 9) {
          this.frame = 0;
          this.state = 1;
        }
      } else if (this.state == 1) {
        switch (this.spriteDirection) {
        case 1: 
          drawBitmap(BitmapCache.getBitmap(moveFrames1[0]), Math.round(moveOffsetX1[0] * this.scale), Math.round(moveOffsetY1[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 2: 
          drawBitmap(BitmapCache.getBitmap(moveFrames2[0]), Math.round(moveOffsetX2[0] * this.scale), Math.round(moveOffsetY2[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 3: 
          drawBitmap(BitmapCache.getBitmap(moveFrames3[0]), Math.round(moveOffsetX3[0] * this.scale), Math.round(moveOffsetY3[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 4: 
          drawBitmap(BitmapCache.getBitmap(moveFrames4[0]), Math.round(moveOffsetX4[0] * this.scale), Math.round(moveOffsetY4[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 5: 
          drawBitmap(BitmapCache.getBitmap(moveFrames5[0]), Math.round(moveOffsetX5[0] * this.scale), Math.round(moveOffsetY5[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 6: 
          drawMirrored(BitmapCache.getBitmap(moveFrames4[0]), Math.round((-BitmapCache.getBitmap(moveFrames4[0]).getWidth() + -moveOffsetX4[0]) * this.scale), Math.round(moveOffsetY4[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 7: 
          drawMirrored(BitmapCache.getBitmap(moveFrames3[0]), Math.round((-BitmapCache.getBitmap(moveFrames3[0]).getWidth() + -moveOffsetX3[0]) * this.scale), Math.round(moveOffsetY3[0] * this.scale), scrollFactor, canvas, screenWidth);
          break;
        case 8: 
          drawMirrored(BitmapCache.getBitmap(moveFrames2[0]), Math.round((-BitmapCache.getBitmap(moveFrames2[0]).getWidth() + -moveOffsetX2[0]) * this.scale), Math.round(moveOffsetY2[0] * this.scale), scrollFactor, canvas, screenWidth);
        }
        this.frame += 1;
        // Four draws make one move cycle. At the end, an attack starts if the target is in state
        // 1, 2 or 3 and either a 30% roll passes or the target is closer than 45 * scale (under 27
        // units at scale 0.6).
        if (this.frame > 3) {
          this.frame = 0;
          if (((this.target.state == 1) || (this.target.state == 2) || (this.target.state == 3)) && ((Math.random() > 0.7D) || (distance(this.target) < this.scale * 45.0F))) {
            this.state = 2;
          }
        }
      } else if (this.state == 3) {
        // Frames 0 and 1 show the pain image for the current direction. Frames 2 to 12 then step
        // through deathFrames 1 to 6 via frame / 2, two draws each.
        if ((this.frame == 0) || (this.frame == 1)) {
          switch (this.spriteDirection) {
          case 1: 
            drawBitmap(BitmapCache.getBitmap(painFrames[0]), Math.round(painOffsetX[0] * this.scale), Math.round(painOffsetY[0] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 2: 
            drawBitmap(BitmapCache.getBitmap(painFrames[1]), Math.round(painOffsetX[1] * this.scale), Math.round(painOffsetY[1] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 3: 
            drawBitmap(BitmapCache.getBitmap(painFrames[2]), Math.round(painOffsetX[2] * this.scale), Math.round(painOffsetY[2] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 4: 
            drawBitmap(BitmapCache.getBitmap(painFrames[3]), Math.round(painOffsetX[3] * this.scale), Math.round(painOffsetY[3] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 5: 
            drawBitmap(BitmapCache.getBitmap(painFrames[4]), Math.round(painOffsetX[4] * this.scale), Math.round(painOffsetY[4] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 6: 
            drawMirrored(BitmapCache.getBitmap(painFrames[3]), Math.round((-BitmapCache.getBitmap(painFrames[3]).getWidth() + -painOffsetX[3]) * this.scale), Math.round(painOffsetY[3] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 7: 
            drawMirrored(BitmapCache.getBitmap(painFrames[2]), Math.round((-BitmapCache.getBitmap(painFrames[2]).getWidth() + -painOffsetX[2]) * this.scale), Math.round(painOffsetY[2] * this.scale), scrollFactor, canvas, screenWidth);
            break;
          case 8: 
            drawMirrored(BitmapCache.getBitmap(painFrames[1]), Math.round((-BitmapCache.getBitmap(painFrames[1]).getWidth() + -painOffsetX[1]) * this.scale), Math.round(painOffsetY[1] * this.scale), scrollFactor, canvas, screenWidth);
          }
        } else if (this.frame < 13) {
          drawBitmap(BitmapCache.getBitmap(deathFrames[(this.frame / 2)]), Math.round(deathOffsetX[(this.frame / 2)] * this.scale), Math.round(deathOffsetY[(this.frame / 2)] * this.scale), scrollFactor, canvas, screenWidth);
        } else {
          // Fade out the corpse
          this.alpha = Math.max(260 - this.frame, 0);
          // At frame 13 the alpha is 247, and it reaches 0 at frame 260. After that the last death
          // image keeps being drawn at alpha 0.
          drawScaled(BitmapCache.getBitmap(deathFrames[6]), Math.round(deathOffsetX[6] * this.scale), Math.round(deathOffsetY[6] * this.scale), scrollFactor, canvas, screenWidth);
        }
        // Counts up on every dying draw with no reset, which is what moves the fade along.
        this.frame += 1;
      }
    } else {
      // Clearing hurt limits the pain sprite to one draw per hit. The state 2 and state 1 counters
      // still advance here, but state 5 does not.
      this.hurt = false;
      if (this.state == 2) {
        this.frame += 1;
        if (this.frame > 5) {
          this.frame = 0;
          this.state = 1;
        }
      }
      // Not an else-if. When an attack ends just above, this block also runs in the same draw,
      // taking frame from 0 to 1.
      if (this.state == 1) {
        this.frame += 1;
        if (this.frame > 3) {
          this.frame = 0;
          if (((this.target.state == 1) || (this.target.state == 2) || (this.target.state == 3)) && ((Math.random() > 0.7D) || (distance(this.target) < this.scale * 45.0F))) {
            this.state = 2;
          }
        }
      }
      // The same pain-sprite choice as the first two dying frames.
      switch (this.spriteDirection) {
      case 1: 
        drawBitmap(BitmapCache.getBitmap(painFrames[0]), Math.round(painOffsetX[0] * this.scale), Math.round(painOffsetY[0] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 2: 
        drawBitmap(BitmapCache.getBitmap(painFrames[1]), Math.round(painOffsetX[1] * this.scale), Math.round(painOffsetY[1] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 3: 
        drawBitmap(BitmapCache.getBitmap(painFrames[2]), Math.round(painOffsetX[2] * this.scale), Math.round(painOffsetY[2] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 4: 
        drawBitmap(BitmapCache.getBitmap(painFrames[3]), Math.round(painOffsetX[3] * this.scale), Math.round(painOffsetY[3] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 5: 
        drawBitmap(BitmapCache.getBitmap(painFrames[4]), Math.round(painOffsetX[4] * this.scale), Math.round(painOffsetY[4] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 6: 
        drawMirrored(BitmapCache.getBitmap(painFrames[3]), Math.round((-BitmapCache.getBitmap(painFrames[3]).getWidth() + -painOffsetX[3]) * this.scale), Math.round(painOffsetY[3] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 7: 
        drawMirrored(BitmapCache.getBitmap(painFrames[2]), Math.round((-BitmapCache.getBitmap(painFrames[2]).getWidth() + -painOffsetX[2]) * this.scale), Math.round(painOffsetY[2] * this.scale), scrollFactor, canvas, screenWidth);
        break;
      case 8: 
        drawMirrored(BitmapCache.getBitmap(painFrames[1]), Math.round((-BitmapCache.getBitmap(painFrames[1]).getWidth() + -painOffsetX[1]) * this.scale), Math.round(painOffsetY[1] * this.scale), scrollFactor, canvas, screenWidth);
      }
    }
  }
  
  /**
   * Chooses a target, drops a pickup once on death, moves in state 1 and resolves an attack at
   * attack frame 4. New shots go to projectiles, blood to effects and the dropped pickup to
   * pickups.
   */
  @Override
  public final void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups)
  {
    // A dead target, or one sharing this monster's owner, is replaced by the player. targetId is
    // set to match, so the lookup below is skipped.
    if ((this.target.health <= 0) || (this.target.owner == this.owner))
    {
      this.target = player;
      this.targetId = player.owner;
    }
    Iterator iterator;
    Sprite sprite;
    // When targetId names someone other than the current target's owner, there is a 25% chance per
    // tick to look it up. The first Damageable in sprites with that owner is taken. -1
    // skips the lookup.
    if ((this.targetId != -1) && (this.targetId != this.target.owner) && (random.nextFloat() > 0.75F)) {
      iterator = sprites.iterator();
      while (iterator.hasNext())
      {
        sprite = (Sprite)iterator.next();
        if ((sprite.owner == this.targetId) && (sprite instanceof Damageable))
        {
          this.target = ((Damageable)sprite);
          break;
        }
      }
    }
    // The dead flag ensures at most one pickup per monster. With randomPickups off, dead stays
    // false and nothing is dropped.
    if ((this.dead != true) && (this.health <= 0) && (DoomLiveWallpaper.randomPickups == true))
    {
      this.dead = true;
      pickups.add(Pickup.create(player.health, random, this.x, this.y, this.depth));
    }
    // Moves only while in state 1, and not while the target is in state 5.
    if ((this.state == 1) && (this.target.state != 5))
    {
      // Within 20 * scale the existing velocity is kept instead of aiming again.
      if (distance(this.target) > this.scale * 20.0F) {
        aimAt(this.target, 3.0F);
      }
      // Each axis is scaled by a factor in [0.3, 1.3). For example, velX 3 with a roll of 0.5
      // becomes 2.4.
      this.velX = ((float)(this.velX * (random.nextFloat() + 0.3D)));
      this.velY = ((float)(this.velY * (random.nextFloat() + 0.3D)));
      this.lineOfSightClear = true;
      iterator = sprites.iterator();
      while (iterator.hasNext())
      {
        sprite = (Sprite)iterator.next();
        // Blocks the step when a visible sprite within 15 * scale would be nearer after moving by
        // velX and velY.
        if ((sprite.visible) && (distance(sprite) < this.scale * 15.0F) && (distanceTo(sprite, this.velX, this.velY) < distance(sprite)))
        {
          this.lineOfSightClear = false;
          break;
        }
      }
      if (this.lineOfSightClear) {
        move();
      }
    }
    // Resolves at frame 4, where draw shows the third attack image.
    if ((this.state == 2) && (this.frame == 4)) {
      // Beyond 45 * scale the monster shoots. This is the same range at which, in draw, starting
      // an attack depends on the 30% roll alone.
      if (distance(this.target) > this.scale * 45.0F)
      {
        // The shot starts at the monster's depth, is aimed at the target with 18, and takes one
        // step before being queued as kind 4.
        Weapon shot = new Weapon(this);
        shot.depth = this.depth;
        shot.aimAt(this.target, 18.0F);
        shot.move();
        shot.state = 1;
        shot.kind = 4;
        projectiles.add(shot);
      }
      else if ((this.target instanceof Player))
      {
        // The player takes no damage while peaceful is true. Otherwise the hit lands 80% of
        // the time.
        if ((peaceful == false) && (random.nextFloat() > 0.2F))
        {
          // A true result from takeDamage is counted in deathsByCacodemon.
          if (this.target.takeDamage(8)) {
        	  PlayerStats.deathsByCacodemon++;
          }
          effects.add(this.target.spawnParticle(random));
        }
      }
      else if (random.nextFloat() > 0.2F)
      {
        // Non-player targets are hit 80% of the time whatever peaceful is. A hit also sets their
        // targetId to this monster's owner.
        this.target.takeDamage(8);
        this.target.targetId = this.owner;
        effects.add(this.target.spawnParticle(random));
      }
    }
  }
  
  /**
   * Parallel tables: each drawable id has an x and y pixel offset at the same index, multiplied by
   * scale when drawn. The 2, 3 and 4 tables also serve sectors 8, 7 and 6.
   */
  private static int[] moveFrames1 = { R.drawable.heada1 };
  private static int[] moveOffsetX1 = { -31 };
  private static int[] moveOffsetY1 = { -67 };
  
  private static int[] moveFrames2 = { R.drawable.heada2a8 };
  
  private static int[] moveOffsetX2 = { -26 };
  private static int[] moveOffsetY2 = { -67 };
  
  private static int[] moveFrames3 = { R.drawable.heada3a7 };
  
  private static int[] moveOffsetX3 = { -27 };
  private static int[] moveOffsetY3 = { -68 };
  
  private static int[] moveFrames4 = { R.drawable.heada4a6 };
  
  private static int[] moveOffsetX4 = { -32 };
  private static int[] moveOffsetY4 = { -68 };
  
  private static int[] moveFrames5 = { R.drawable.heada5 };
  
  private static int[] moveOffsetX5 = { -28 };
  private static int[] moveOffsetY5 = { -66 };
  
  /**
   * Three entries per direction, matching frame / 2 for attack frames 0 to 5.
   */
  private static int[] attackFrames1 = { R.drawable.headb1, R.drawable.headc1, R.drawable.headd1 };
  
  private static int[] attackOffsetX1 = { -31, -31, -31 };
  private static int[] attackOffsetY1 = { -70, -71, -72 };
  
  private static int[] attackFrames2 = { R.drawable.headb2b8, R.drawable.headc2c8, R.drawable.headd2d8 };
  
  private static int[] attackOffsetX2 = { -29, -29, -29 };
  private static int[] attackOffsetY2 = { -69, -72, -72 };
  
  private static int[] attackFrames3 = { R.drawable.headb3b7, R.drawable.headc3c7, R.drawable.headd3d7 };
  
  private static int[] attackOffsetX3 = { -30, -30, -30 };
  private static int[] attackOffsetY3 = { -68, -68, -72 };
  
  private static int[] attackFrames4 = { R.drawable.headb4b6, R.drawable.headc4c6, R.drawable.headd4d6 };
  
  private static int[] attackOffsetX4 = { -32, -32, -32 };
  private static int[] attackOffsetY4 = { -67, -67, -70 };
  
  private static int[] attackFrames5 = { R.drawable.headb5, R.drawable.headc5, R.drawable.headd5 };
  
  private static int[] attackOffsetX5 = { -32, -32, -32 };
  private static int[] attackOffsetY5 = { -68, -68, -68 };
  
  /**
   * Indexed by the sector minus 1 for sectors 1 to 5, and reused for the mirrored sectors 6 to 8.
   */
  private static int[] painFrames = { R.drawable.heade1, R.drawable.heade2e8, R.drawable.heade3e7, R.drawable.heade4e6, R.drawable.heade5 };
  
  private static int[] painOffsetX = { -31, -30, -29, -31, -30 };
  private static int[] painOffsetY = { -68, -67, -68, -69, -68 };
  
  /**
   * draw reaches index 6 at frame 12 and keeps drawing index 6 throughout the fade.
   */
  private static int[] deathFrames = { R.drawable.headf1, R.drawable.headg0, R.drawable.headh0, R.drawable.headi0, R.drawable.headj0, R.drawable.headk0, R.drawable.headl0 };
  
  private static int[] deathOffsetX = { -31, -31, -31, -31, -31, -35, -37 };
  private static int[] deathOffsetY = { -68, -68, -68, -68, -72, -63, -47 };
}
