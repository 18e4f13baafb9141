/*
 * Projectiles fired by a shooter. A `Weapon` copies the shooter's position, scale and owner, then
 * flies in state 1 with a looping two-image animation. On its first hit it switches to state 2 and
 * plays an explosion. `attack` does the movement and hit tests; `draw` picks the images and
 * advances `frame`. Area damage is dealt once, when `attack` sees state 2 at frame 1, so `draw`
 * must advance the frame between `attack` calls. A finished projectile is marked with alpha 0,
 * either after its explosion runs out or when it leaves the scene bounds. `kind` selects both the
 * image set and the damage rule.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;

public final class Weapon extends Sprite
{
  /**
   * Each frames array is read with the same index as its two offset arrays, so each group of three
   * must stay the same length.
   */
  private static int[] plasmaFrames = { R.drawable.plssa0, R.drawable.plssb0 };

  private static int[] plasmaOffsetX = { -7, -6 };

  private static int[] plasmaOffsetY = { -39, -38 };

  private static int[] plasmaHitFrames = { R.drawable.plsea0, R.drawable.plseb0, R.drawable.plsec0, R.drawable.plsed0 };

  private static int[] plasmaHitOffsetX = { -12, -19, -17, -13 };

  private static int[] plasmaHitOffsetY = { -41, -48, -48, -43 };

  private static int[] fireballFlyFrames = { R.drawable.fireballfly1, R.drawable.fireballfly2 };

  private static int[] fireballFlyOffsetX = { -8, -8 };

  private static int[] fireballFlyOffsetY = { -38, -38 };

  private static int[] fireballExpFrames =
  { R.drawable.fireballexp1, R.drawable.fireballexp2, R.drawable.fireballexp3 };

  private static int[] fireballExpOffsetX = { -19, -22, -25 };

  private static int[] fireballExpOffsetY = { -48, -52, -54 };

  private static int[] ballFrames = { R.drawable.bal2a0, R.drawable.bal2b0 };

  private static int[] ballOffsetX = { -7, -7 };

  private static int[] ballOffsetY = { -38, -37 };

  private static int[] ballExpFrames = { R.drawable.bal2c0, R.drawable.bal2d0, R.drawable.bal2e0 };

  private static int[] ballExpOffsetX = { -23, -25, -26 };

  private static int[] ballExpOffsetY = { -54, -51, -53 };

  private static int[] altBallFrames = { R.drawable.bal7a1a5, R.drawable.bal7b1b5 };

  private static int[] altBallOffsetX = { -10, -10 };

  private static int[] altBallOffsetY = { -38, -38 };

  private static int[] altBallExpFrames = { R.drawable.bal7c0, R.drawable.bal7d0, R.drawable.bal7e0 };

  private static int[] altBallExpOffsetX = { -20, -23, -23 };

  private static int[] altBallExpOffsetY = { -35, -36, -38 };

  /**
   * Five facings for the missile (`kind` 3); the sector chosen in `draw` picks one, and
   * left-facing sectors mirror these images.
   */
  private static int[] missileFrames =
  { R.drawable.misla1, R.drawable.misla8a2, R.drawable.misla7a3, R.drawable.misla6a4, R.drawable.misla5 };

  private static int[] missileOffsetX = { -7, -16, -25, -12, -7 };

  private static int[] missileOffsetY = { -43, -43, -43, -43, -43 };

  private static int[] missileExpFrames = { R.drawable.mislb0, R.drawable.mislc0, R.drawable.misld0 };

  private static int[] missileExpOffsetX = { -37, -42, -50 };

  private static int[] missileExpOffsetY = { -59, -64, -73 };

  private static int[] bfsFrames = { R.drawable.bfs1a0, R.drawable.bfs1b0 };

  private static int[] bfsOffsetX = { -24, -24 };

  private static int[] bfsOffsetY = { -67, -67 };

  /**
   * Six explosion images, each shown for two draws, hence the `frame < 11` limit in `draw`.
   */
  private static int[] bfeFrames = { R.drawable.bfe1a0, R.drawable.bfe1b0, R.drawable.bfe1c0, R.drawable.bfe1d0,
      R.drawable.bfe1e0, R.drawable.bfe1f0 };

  private static int[] bfeOffsetX = { -37, -40, -72, -67, -65, -49 };

  private static int[] bfeOffsetY = { -57, -66, -89, -44, -33, -30 };

  /**
   * 1 means flying and 2 means exploding. At any other value, including the default 0, `draw`
   * shows nothing and `attack` moves and hits nothing; only the out-of-bounds check still applies.
   */
  public int              state;

  /**
   * Bearing of the velocity in degrees, using the same convention as `Sprite.findTargetInCone`.
   */
  private float           angle;

  /**
   * 0 means not yet computed. Once set to 1 to 8 it stays, so later velocity changes don't turn
   * the missile image.
   */
  private int             sector       = 0;

  /**
   * `target` and `targetCount` serve only as loop variables inside `attack`.
   */
  private Sprite          target;

  private int             targetCount;

  public int              kind;

  /**
   * Copied from the shooter's `owner`. Impact tests skip targets with the same value, and damaged
   * actors get it as their `targetId`.
   */
  private int             ownerId;

  /**
   * Set on the one `attack` call that deals area damage, then cleared at the end of that pass.
   */
  private boolean         attacking;

  /**
   * `depth` is not copied from the shooter, so the caller sets it; `draw` and `attack` recompute
   * scale from it.
   */
  public Weapon(Sprite owner){
    this.scale = owner.scale;
    this.x = owner.x;
    this.y = owner.y;
    this.ownerId = owner.owner;
    this.visible = false;
  }

  /**
   * Linear falloff from `startDamage` at distance 0 down to 0 at `maxDist`, rounded. For 11 at
   * distance 15 with max 45: 11/45 × 30 ≈ 7.33, which rounds to 7. Callers only use it inside the
   * range, where the result is non-negative.
   */
  private static int falloff(float startDamage, float actualDist, float maxDist) {
    return Math.round(startDamage / maxDist * (maxDist - actualDist));
  }

  public final void draw(Canvas canvas, float globalAngle, int width)
  {
    // Recomputed every draw, so the missile's 0.7 shrink below doesn't compound.
    this.scale = this.depth + this.y * 0.00101F;
    switch (this.kind) {
    // The flight image alternates 0 and 1. The explosion shows four images, then alpha 0 ends the
    // projectile. `frame` keeps counting after that, but `attack` stops at alpha 0.
    case 5:
      if (this.state == 1) {
        drawBitmap(BitmapCache.getBitmap(plasmaFrames[this.frame]), Math.round(plasmaOffsetX[this.frame] * this.scale), 
          Math.round(plasmaOffsetY[this.frame] * this.scale), globalAngle, canvas, width);

        frame += 1;

        if (this.frame > 1) {
          this.frame = 0;
        }
      }
      if (this.state == 2)
      {
        if (this.frame < 4)
          drawBitmap(BitmapCache.getBitmap(plasmaHitFrames[this.frame]), Math.round(plasmaHitOffsetX[this.frame] * this.scale), 
            Math.round(plasmaHitOffsetY[this.frame] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }

      break;
    case 1:
      if (this.state == 1) {
        drawBitmap(BitmapCache.getBitmap(fireballFlyFrames[this.frame]), Math.round(fireballFlyOffsetX[this.frame] * this.scale), 
          Math.round(fireballFlyOffsetY[this.frame] * this.scale), globalAngle, canvas, width);

        frame += 1;
        if (this.frame > 1) {
          this.frame = 0;
        }
      }
      if (this.state == 2)
      {
        // Three explosion images, then the projectile is marked finished with alpha 0; the same
        // pattern repeats for kinds 2, 4 and the missile.
        if (this.frame < 3)
          drawBitmap(BitmapCache.getBitmap(fireballExpFrames[this.frame]), Math.round(fireballExpOffsetX[this.frame] * this.scale), 
            Math.round(fireballExpOffsetY[this.frame] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }

      break;
    case 2:
      if (this.state == 1) {
        drawBitmap(BitmapCache.getBitmap(altBallFrames[this.frame]), Math.round(altBallOffsetX[this.frame] * this.scale), 
          Math.round(altBallOffsetY[this.frame] * this.scale), globalAngle, canvas, width);

        frame += 1;
        if (this.frame > 1) {
          this.frame = 0;
        }
      }
      if (this.state == 2)
      {
        if (this.frame < 3)
          drawBitmap(BitmapCache.getBitmap(altBallExpFrames[this.frame]), Math.round(altBallExpOffsetX[this.frame] * this.scale), 
            Math.round(altBallExpOffsetY[this.frame] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }

      break;
    case 4:
      if (this.state == 1) {
        drawBitmap(BitmapCache.getBitmap(ballFrames[this.frame]), Math.round(ballOffsetX[this.frame] * this.scale), 
          Math.round(ballOffsetY[this.frame] * this.scale), globalAngle, canvas, width);

        frame += 1;
        if (this.frame > 1) {
          this.frame = 0;
        }
      }
      if (this.state == 2)
      {
        if (this.frame < 3)
          drawBitmap(BitmapCache.getBitmap(ballExpFrames[this.frame]), Math.round(ballExpOffsetX[this.frame] * this.scale), 
            Math.round(ballExpOffsetY[this.frame] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }

      break;
    case 6:
      if (this.state == 1) {
        drawBitmap(BitmapCache.getBitmap(bfsFrames[this.frame]), Math.round(bfsOffsetX[this.frame] * this.scale), 
          Math.round(bfsOffsetY[this.frame] * this.scale), globalAngle, canvas, width);

        frame += 1;
        if (this.frame > 1) {
          this.frame = 0;
        }
      }
      if (this.state == 2)
      {
        // frame / 2 shows each image twice: frames 0 to 10 map to images 0 to 5, and frame 11 ends
        // the projectile.
        if (this.frame < 11)
          drawBitmap(BitmapCache.getBitmap(bfeFrames[(this.frame / 2)]), Math.round(bfeOffsetX[(this.frame / 2)] * this.scale), 
            Math.round(bfeOffsetY[(this.frame / 2)] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }

      break;
    case 3:
      if (this.sector == 0)
      {
        // 0 degrees points up the screen and positive angles turn right. Velocity (1, 0) gives 90,
        // which is sector 7. A velocity of exactly (0, 0) gives atan2(0, -0.0) = 180, which is
        // sector 1. Shared boundaries go to the first range that matches. Every real angle is
        // covered, so the final else only catches NaN.
        this.angle = (float) Math.atan2(this.velX, -this.velY) * 180.0F / (float) Math.PI;

        if ((this.angle >= -35.0F) && (this.angle <= 35.0F))
          this.sector = 5;
        else if ((this.angle >= 35.0F) && (this.angle <= 67.5D))
          this.sector = 6;
        else if ((this.angle >= 67.5D) && (this.angle <= 112.5D))
          this.sector = 7;
        else if ((this.angle >= 112.5D) && (this.angle <= 145.0F))
          this.sector = 8;
        else if ((this.angle >= 145.0F) || (this.angle <= -145.0F))
          this.sector = 1;
        else if ((this.angle >= -145.0F) && (this.angle <= -112.5D))
          this.sector = 2;
        else if ((this.angle >= -112.5D) && (this.angle <= -67.5D))
          this.sector = 3;
        else if ((this.angle >= -67.5D) && (this.angle <= -35.0F))
          this.sector = 4;
        else {
          this.sector = 1;
        }
      }
      if (this.state == 1) {
        // The missile is drawn at 70% of the usual scale, and its offsets below use this reduced
        // value.
        this.scale = ((float)(this.scale * 0.7D));
        switch (this.sector) {
        case 1:
          drawBitmap(BitmapCache.getBitmap(missileFrames[0]), Math.round(missileOffsetX[0] * this.scale), 
            Math.round(missileOffsetY[0] * this.scale), globalAngle, canvas, width);
          break;
        case 2:
          // Sectors 2 to 4 reuse the right-facing images of sectors 8 to 6, mirrored. The offset
          // here is (-width - offsetX) × scale, and `drawMirrored` adds width × scale back, so the
          // mirrored image sits on the opposite side of the anchor.
          drawMirrored(BitmapCache.getBitmap(missileFrames[1]), 
            Math.round((-BitmapCache.getBitmap(missileFrames[1]).getWidth() + -missileOffsetX[1]) * this.scale), 
            Math.round(missileOffsetY[1] * this.scale), globalAngle, canvas, width);
          break;
        case 3:
          drawMirrored(BitmapCache.getBitmap(missileFrames[2]), 
            Math.round((-BitmapCache.getBitmap(missileFrames[2]).getWidth() + -missileOffsetX[2]) * this.scale), 
            Math.round(missileOffsetY[2] * this.scale), globalAngle, canvas, width);
          break;
        case 4:
          drawMirrored(BitmapCache.getBitmap(missileFrames[3]), 
            Math.round((-BitmapCache.getBitmap(missileFrames[3]).getWidth() + -missileOffsetX[3]) * this.scale), 
            Math.round(missileOffsetY[3] * this.scale), globalAngle, canvas, width);
          break;
        case 5:
          drawBitmap(BitmapCache.getBitmap(missileFrames[4]), Math.round(missileOffsetX[4] * this.scale), 
            Math.round(missileOffsetY[4] * this.scale), globalAngle, canvas, width);
          break;
        case 6:
          drawBitmap(BitmapCache.getBitmap(missileFrames[3]), Math.round(missileOffsetX[3] * this.scale), 
            Math.round(missileOffsetY[3] * this.scale), globalAngle, canvas, width);
          break;
        case 7:
          drawBitmap(BitmapCache.getBitmap(missileFrames[2]), Math.round(missileOffsetX[2] * this.scale), 
            Math.round(missileOffsetY[2] * this.scale), globalAngle, canvas, width);
          break;
        case 8:
          drawBitmap(BitmapCache.getBitmap(missileFrames[1]), Math.round(missileOffsetX[1] * this.scale), 
            Math.round(missileOffsetY[1] * this.scale), globalAngle, canvas, width);
        }

      }

      if (this.state == 2)
      {
        // The missile explosion ignores the sector and always uses the same three images.
        if (this.frame < 3)
          drawBitmap(BitmapCache.getBitmap(missileExpFrames[this.frame]), Math.round(missileExpOffsetX[this.frame] * this.scale), 
            Math.round(missileExpOffsetY[this.frame] * this.scale), globalAngle, canvas, width);
        else {
          this.alpha = 0;
        }
        frame += 1;
      }
    }
  }

  /**
   * Out-of-bounds projectiles are finished immediately. The limits are x from -200 to 2 ×
   * sceneWidth + 200 and y from -200 to floorY + 200; with `sceneWidth` 1080, x may reach 2360.
   */
  public final void attack(ArrayList targets, boolean peaceful, int sceneWidth, int floorY)
  {
    if ((this.alpha == 0) || (this.x > sceneWidth * 2 + 200) || (this.x < -200.0F) || (this.y < -200.0F) || (this.y > floorY + 200)) {
      this.alpha = 0;
      return;
    }
    // Work happens only while flying, or on the single call where the explosion is at frame 1, so
    // area damage lands once per projectile.
    if ((this.state == 1) || ((this.state == 2) && (this.frame == 1))) {
      this.scale = (this.depth + this.y * 0.00101F);

      // An exploding projectile stays where it hit; only a flying one moves.
      if (this.state == 2)
        this.attacking = true;
      else {
        move();
      }
      this.targetCount = targets.size();

      this.target = null;
      // Targets are tested in list order, and the first qualifying hit starts the explosion and
      // returns, so area damage waits for a later call.
      for (int i = 0; i < this.targetCount; i++) {
        this.target = ((Sprite)targets.get(i));
        float distance = distance(this.target);

        switch (this.kind)
        {
        // The plasma shot (`kind` 5) deals a flat 3 directly to the first living `AnimatedActor`
        // within 25 × scale whose state isn't 5. It never damages a `Player` and has no area
        // damage.
        case 5:
          if ((this.target.owner != this.ownerId) && (this.state == 1) && 
            (distance < 25.0F * this.scale) && (this.target instanceof AnimatedActor) && 
            (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5)) {
            ((AnimatedActor)this.target).health -= 3;
            ((AnimatedActor)this.target).hurt = true;
            // Below -1 health the target is flagged gibbed. The same threshold follows every damage
            // step in this method.
            if (((AnimatedActor)this.target).health < -1) {
              ((AnimatedActor)this.target).gibbed = true;
            }
            if (this.state == 1) {
              this.state = 2;
              this.frame = 0;

              return;
            }
          }

          break;
        // kinds 1 to 4 share the same impact test and fall through to the explosion start
        case 1:
          // Kinds 1 to 4 trigger within 20 × scale on a living `AnimatedActor` (whose state isn't
          // 5) or on a living `Player`.
          if (!((this.target.owner != this.ownerId) && (this.state == 1) && (distance < 20.0F * this.scale) && 
            (((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5)) || ((this.target instanceof Player) && (((Player)this.target).health > 0))))) {
            break;
          }
        case 2:
          if (!((this.target.owner != this.ownerId) && (this.state == 1) && (distance < 20.0F * this.scale) && 
            (((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5)) || ((this.target instanceof Player) && (((Player)this.target).health > 0))))) {
            break;
          }
        case 3:
          if (!((this.target.owner != this.ownerId) && (this.state == 1) && (distance < 20.0F * this.scale) && 
            (((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5)) || ((this.target instanceof Player) && (((Player)this.target).health > 0))))) {
            break;
          }
        case 4:
          if (!((this.target.owner != this.ownerId) && (this.state == 1) && (distance < 20.0F * this.scale) && 
            (((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5)) || ((this.target instanceof Player) && (((Player)this.target).health > 0))))) {
            break;
          }
          // The explosion restarts at frame 0; `draw` moves it to 1, and the next `attack` call
          // then runs the area-damage pass.
          this.state = 2;
          this.frame = 0;

          return;
        case 6:
          // `kind` 6 has a wider trigger of 35 × scale and never triggers on a `Player`.
          if (!((this.target.owner != this.ownerId) && (this.state == 1) && (distance < 35.0F * this.scale) && 
            (this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && 
            (((AnimatedActor)this.target).state != 5))) break;
          this.state = 2;
          this.frame = 0;

          return;
        }

      }

      // Unlike the impact test, this pass damages every target in range, not just the first.
      if (this.attacking) {
        for (int i = 0; i < this.targetCount; i++) {
          this.target = ((Sprite)targets.get(i));
          float distance = distance(this.target);

          switch (this.kind) {
          case 1:
            // Flat damage within 30*scale: 4 to a Player, 3 to an AnimatedActor. This kind never
            // sets the gibbed flag.
            if (distance < 30.0F * this.scale)
            {
              // `peaceful` protects players only; actors are still damaged. When `takeDamage`
              // returns true, the matching `PlayerStats` counter is increased.
              if ((this.target instanceof Player) && (((Player)this.target).health > 0) && (!peaceful))
              {
                if (((Player)this.target).takeDamage(4)) {
                  PlayerStats.deathsByImp += 1;
                }
              }
              if ((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && (((AnimatedActor)this.target).state != 5)) {
                ((AnimatedActor)this.target).health -= 3;
                ((AnimatedActor)this.target).hurt = true;
                ((AnimatedActor)this.target).targetId = this.ownerId;
              }
            }
            break;
          case 2:
            // `kind` 2 does up to 11 damage over 45 × scale; at scale 1 and distance 15, that is
            // 7.
            if (distance < 45.0F * this.scale)
            {
              if ((this.target instanceof Player) && (((Player)this.target).health > 0) && (!peaceful))
              {
                if (((Player)this.target).takeDamage(falloff(11, distance, 45.0F * this.scale))) {
                  PlayerStats.deathsByBaron += 1;
                }
              }
              if ((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && (((AnimatedActor)this.target).state != 5)) {
                ((AnimatedActor)this.target).health -= falloff(11, distance, 45.0F * this.scale);
                ((AnimatedActor)this.target).hurt = true;
                ((AnimatedActor)this.target).targetId = this.ownerId;
                if (((AnimatedActor)this.target).health < -1) {
                  ((AnimatedActor)this.target).gibbed = true;
                }
              }
            }
            break;
          case 3:
            // `kind` 3 does up to 18 damage over 55 × scale; at scale 1 and distance 27.5, that is
            // 9.
            if (distance < 55.0F * this.scale)
            {
              if ((this.target instanceof Player) && (((Player)this.target).health > 0) && (!peaceful))
              {
                if (((Player)this.target).takeDamage(falloff(18, distance, 55.0F * this.scale))) {
                  PlayerStats.deathsByCyberdemon += 1;
                }
              }
              if ((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && (((AnimatedActor)this.target).state != 5)) {
                ((AnimatedActor)this.target).health -= falloff(18, distance, 55.0F * this.scale);
                ((AnimatedActor)this.target).hurt = true;
                ((AnimatedActor)this.target).targetId = this.ownerId;
                if (((AnimatedActor)this.target).health < -1) {
                  ((AnimatedActor)this.target).gibbed = true;
                }
              }
            }
            break;
          case 4:
            // `kind` 4 does up to 10 damage over 40 × scale; at scale 1 and distance 20, that is
            // 5.
            if (distance < 40.0F * this.scale)
            {
              if ((this.target instanceof Player) && (((Player)this.target).health > 0) && (!peaceful))
              {
                if (((Player)this.target).takeDamage(falloff(10, distance, 40.0F * this.scale))) {
                  PlayerStats.deathsByCacodemon += 1;
                }
              }
              if ((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && (((AnimatedActor)this.target).state != 5)) {
                ((AnimatedActor)this.target).health -= falloff(10, distance, 40.0F * this.scale);
                ((AnimatedActor)this.target).hurt = true;
                ((AnimatedActor)this.target).targetId = this.ownerId;
                if (((AnimatedActor)this.target).health < -1) {
                  ((AnimatedActor)this.target).gibbed = true;
                }
              }
            }
            break;
          case 6:
            // `kind` 6 does up to 40 damage over 150 × scale and hits actors only. At scale 1 and
            // distance 75, that is 20. It resets the actor's `delay` to 0 instead of setting
            // `targetId`.
            if (distance < 150.0F * this.scale)
            {
              if ((this.target instanceof AnimatedActor) && (((AnimatedActor)this.target).health > 0) && (((AnimatedActor)this.target).state != 5)) {
                ((AnimatedActor)this.target).health -= falloff(40, distance, 150.0F * this.scale);
                ((AnimatedActor)this.target).hurt = true;
                ((AnimatedActor)this.target).delay = 0;
                if (((AnimatedActor)this.target).health < -1) {
                  ((AnimatedActor)this.target).gibbed = true;
                }
              }
            }

          }

        }

        // Cleared so this pass runs only on the call that set the flag.
        this.attacking = false;

        return;
      }
    }
  }
}
