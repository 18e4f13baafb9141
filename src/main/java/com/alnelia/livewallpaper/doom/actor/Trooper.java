/*
 * Animates and drives one enemy actor. think retargets it, moves it, drops a pickup when it dies
 * and deals damage. draw picks one of eight facings, advances a frame counter and paints the
 * matching sprite from the static frame tables. The two methods share the inherited state and
 * frame fields, where state 1 walks, 2 attacks, 3 is death and 5 is the fog-in appearance. think
 * fires the attack only while draw has left frame at 4 in state 2. Kills are scored from draw into
 * the static PlayerStats counters, and player deaths this actor causes are counted there from
 * think.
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

public final class Trooper extends AnimatedActor {
   /**
    * Each frame table holds drawable ids, and its two offset arrays, of equal length, give the x
    * and y offsets passed to drawBitmap before they are multiplied by scale. In state 1 the tables
    * idle, walk, turn, strafe and pain are chosen by facing 1 to 5, not by activity, and are
    * indexed by frame 0 to 3.
    */
   private static int[] idleFrames = new int[] {R.drawable.trooa1, R.drawable.troob1, R.drawable.trooc1, R.drawable.trood1};
   private static int[] idleOffsetX = new int[] {-19, -17, -17, -16};
   private static int[] idleOffsetY = new int[] {-52, -51, -55, -52};
   private static int[] walkFrames = new int[] {R.drawable.trooa2a8, R.drawable.troob2b8, R.drawable.trooc2c8, R.drawable.trood2d8};
   private static int[] walkOffsetX = new int[] {-17, -13, -14, -17};
   private static int[] walkOffsetY = new int[] {-50, -52, -53, -50};
   private static int[] turnFrames = new int[] {R.drawable.trooa3a7, R.drawable.troob3b7, R.drawable.trooc3c7, R.drawable.trood3d7};
   private static int[] turnOffsetX = new int[] {-15, -16, -13, -19};
   private static int[] turnOffsetY = new int[] {-44, -46, -48, -43};
   private static int[] strafeFrames = new int[] {R.drawable.trooa4a6, R.drawable.troob4b6, R.drawable.trooc4c6, R.drawable.trood4d6};
   private static int[] strafeOffsetX = new int[] {-20, -19, -12, -17};
   private static int[] strafeOffsetY = new int[] {-42, -42, -46, -41};
   private static int[] painFrames = new int[] {R.drawable.trooa5, R.drawable.troob5, R.drawable.trooc5, R.drawable.trood5};
   private static int[] painOffsetX = new int[] {-21, -20, -22, -21};
   private static int[] painOffsetY = new int[] {-44, -41, -44, -41};
   /**
    * aim, shoot, reload, fire and recoil likewise serve facings 1 to 5 while attacking, three
    * pictures each, read at frame / 2 for frame 0 to 5.
    */
   private static int[] aimFrames = new int[] {R.drawable.trooe1, R.drawable.troof1, R.drawable.troog1};
   private static int[] aimOffsetX = new int[] {-30, -18, -5};
   private static int[] aimOffsetY = new int[] {-55, -50, -50};
   private static int[] shootFrames = new int[] {R.drawable.trooe2e8, R.drawable.troof2f8, R.drawable.troog2g8};
   private static int[] shootOffsetX = new int[] {-11, -25, -25};
   private static int[] shootOffsetY = new int[] {-51, -49, -50};
   private static int[] reloadFrames = new int[] {R.drawable.trooe3e7, R.drawable.troof3f7, R.drawable.troog3g7};
   private static int[] reloadOffsetX = new int[] {-23, -18, -27};
   private static int[] reloadOffsetY = new int[] {-44, -44, -46};
   private static int[] fireFrames = new int[] {R.drawable.trooe4e6, R.drawable.troof4f6, R.drawable.troog4g6};
   private static int[] fireOffsetX = new int[] {-20, -16, -23};
   private static int[] fireOffsetY = new int[] {-42, -42, -42};
   private static int[] recoilFrames = new int[] {R.drawable.trooe5, R.drawable.troof5, R.drawable.troog5};
   private static int[] recoilOffsetX = new int[] {-17, -12, -16};
   private static int[] recoilOffsetY = new int[] {-43, -41, -44};
   /**
    * attack holds one picture per facing 1 to 5. It is drawn for the hurt flash and for the first
    * two frames of a death that is not gibbed, not while attacking.
    */
   private static int[] attackFrames = new int[] {R.drawable.trooh1, R.drawable.trooh2h8, R.drawable.trooh3h7, R.drawable.trooh4h6, R.drawable.trooh5};
   private static int[] attackOffsetX = new int[] {-18, -6, -12, -9, -21};
   private static int[] attackOffsetY = new int[] {-50, -51, -52, -51, -52};
   /**
    * dying is read at frame / 2 for frames 2 to 8 of a death that is not gibbed, which gives
    * indexes 1 to 4. Its last entry is held while the body fades.
    */
   private static int[] dyingFrames = new int[] {R.drawable.trooi0, R.drawable.trooj0, R.drawable.trook0, R.drawable.trool0, R.drawable.troom0};
   private static int[] dyingOffsetX = new int[] {-22, -21, -18, -23, -29};
   private static int[] dyingOffsetY = new int[] {-57, -54, -54, -45, -18};
   /**
    * dead serves the gibbed death, one picture for each frame 0 to 7, with entry 7 held while
    * fading.
    */
   private static int[] deadFrames = new int[] {R.drawable.troon0, R.drawable.trooo0, R.drawable.troop0, R.drawable.trooq0, R.drawable.troor0, R.drawable.troos0, R.drawable.troot0, R.drawable.troou0};
   private static int[] deadOffsetX = new int[] {-24, -20, -24, -24, -24, -27, -27, -27};
   private static int[] deadOffsetY = new int[] {-54, -56, -56, -56, -39, -29, -26, -13};
   /**
    * Facing 1 to 8 from the latest draw. Cases 6 to 8 draw the pictures of 4 to 2 mirrored.
    */
   private int facingIndex;
   /**
    * Degrees from atan2. A target straight above (smaller y) gives 0, one to the right gives 90,
    * and one straight below gives 180 or -180.
    */
   private float aimAngle;
   /**
    * Set in think: false when a nearby visible sprite blocks this tick's step, in which case move
    * is skipped.
    */
   private boolean clearShot;

   /**
    * Starts in the walking state but hidden. Within this class only the fog-in state 5 sets
    * visible to true.
    */
   public Trooper() {
      this.state = 1;
      this.visible = false;
   }

   /**
    * Runs once per rendered frame. It first turns health of 0 or less into the death state, then
    * works out facing and scale, then draws the current state's picture and advances frame. A hurt
    * flag with health left replaces the state picture for that one call and returns early.
    */
   @Override
   public final void draw(Canvas canvas, float timeElapsed, int displayW) {
      // The state != 3 test makes this block run once per death. frame is reset so the death
      // animation starts at its first picture in this same call.
      if(this.health <= 0 && this.state != 3) {
         this.visible = false;
         this.state = 3;
         this.frame = 0;
         // kills within 3 seconds of each other raise the score multiplier
         if(System.currentTimeMillis() < PlayerStats.lastKillTime + 3000L) {
            ++PlayerStats.multiplier;
         }

         // The time is stamped after the check, so the next kill is measured against this one.
         PlayerStats.lastKillTime = System.currentTimeMillis();
         ++PlayerStats.impKills;
         // The multiplier is raised before it is applied. A kill within 3 seconds while it is 2
         // makes it 3 and adds 15 to the score.
         PlayerStats.score += PlayerStats.multiplier * 5;
      }

      // With no live target the facing follows the velocity. For a trooper standing still, -velY
      // is -0.0, and atan2 of a zero and -0.0 returns plus or minus pi, which gives 180 or -180
      // degrees and facing 1.
      Damageable targetActor = this.target;
      this.aimAngle = (float)Math.atan2((double)this.velX, (double)(-this.velY)) * 180.0F / (float) Math.PI;
      // Only a target in state 1 or 2 is faced; in any other state the velocity angle stays.
      if(targetActor.state == 1 || targetActor.state == 2) {
         // With dx 0 and dy -10 this is atan2(0, 10) = 0 degrees, facing 5. With dx 10 and dy 0 it
         // is atan2(10, 0) = 90 degrees, facing 7.
         this.aimAngle = (float)Math.atan2((double)(targetActor.x - this.x), (double)(-(targetActor.y - this.y))) * 180.0F / (float) Math.PI;
      }

      // map the angle to one of eight facings; 6-8 reuse the frames of 4-2 mirrored
      if(this.aimAngle >= -22.5D && this.aimAngle <= 22.5D) {
         // The bounds overlap, so the first test that matches wins: exactly 22.5 degrees gives
         // facing 5, and 67.5 gives facing 6.
         this.facingIndex = 5;
      } else if(this.aimAngle >= 22.5D && this.aimAngle <= 67.5D) {
         this.facingIndex = 6;
      } else if(this.aimAngle >= 67.5D && this.aimAngle <= 112.5D) {
         this.facingIndex = 7;
      } else if(this.aimAngle >= 112.5D && this.aimAngle <= 157.5D) {
         this.facingIndex = 8;
      } else if(this.aimAngle >= 157.5D || this.aimAngle <= -157.5D) {
         this.facingIndex = 1;
      } else if(this.aimAngle >= -157.5D && this.aimAngle <= -112.5D) {
         this.facingIndex = 2;
      } else if(this.aimAngle >= -112.5D && this.aimAngle <= -67.5D) {
         this.facingIndex = 3;
      } else if(this.aimAngle >= -67.5D && this.aimAngle <= -22.5D) {
         this.facingIndex = 4;
      } else {
         // Every finite angle atan2 can return falls in one of the branches above. Only a NaN
         // angle, which fails each comparison, lands here.
         this.facingIndex = 1;
      }

      // Scale grows with y on top of depth. Depth 0.5 at y 400 gives 0.5 + 0.404 = 0.904, which
      // multiplies the picture offsets here and the distance thresholds in think.
      this.scale = this.depth + this.y * 0.00101F;
      // hurt is cleared at once, so the flash lasts a single draw. The health > 0 test keeps a
      // dying trooper on the death path below.
      if(this.hurt && this.health > 0) {
         this.hurt = false;
         // An attack keeps counting through the flash, so the shot at frame 4 and the return to
         // walking after frame 5 are not delayed. States 1 and 5 do not advance on this call.
         if(this.state == 2) {
            ++this.frame;
            if(this.frame > 5) {
               this.frame = 0;
               this.state = 1;
            }
         }

         // Shows the attack-table picture for the facing and returns, which skips the state
         // drawing and frame advance below.
         switch(this.facingIndex) {
         case 1:
            this.drawBitmap(BitmapCache.getBitmap(attackFrames[0]), Math.round((float)attackOffsetX[0] * this.scale), Math.round((float)attackOffsetY[0] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 2:
            this.drawBitmap(BitmapCache.getBitmap(attackFrames[1]), Math.round((float)attackOffsetX[1] * this.scale), Math.round((float)attackOffsetY[1] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 3:
            this.drawBitmap(BitmapCache.getBitmap(attackFrames[2]), Math.round((float)attackOffsetX[2] * this.scale), Math.round((float)attackOffsetY[2] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 4:
            this.drawBitmap(BitmapCache.getBitmap(attackFrames[3]), Math.round((float)attackOffsetX[3] * this.scale), Math.round((float)attackOffsetY[3] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 5:
            this.drawBitmap(BitmapCache.getBitmap(attackFrames[4]), Math.round((float)attackOffsetX[4] * this.scale), Math.round((float)attackOffsetY[4] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 6:
            // The mirrored x offset is -(width + offsetX) times scale. For a picture 40 px wide at
            // offset -9, the span -9..31 reflects to -31..9, so -31 is passed at scale 1.
            this.drawMirrored(BitmapCache.getBitmap(attackFrames[3]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[3]).getWidth() + -attackOffsetX[3]) * this.scale), Math.round((float)attackOffsetY[3] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 7:
            this.drawMirrored(BitmapCache.getBitmap(attackFrames[2]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[2]).getWidth() + -attackOffsetX[2]) * this.scale), Math.round((float)attackOffsetY[2] * this.scale), timeElapsed, canvas, displayW);
            return;
         case 8:
            this.drawMirrored(BitmapCache.getBitmap(attackFrames[1]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[1]).getWidth() + -attackOffsetX[1]) * this.scale), Math.round((float)attackOffsetY[1] * this.scale), timeElapsed, canvas, displayW);
            return;
         default:
            return;
         }
      } else {
         // Attack state: frame runs 0 to 5 over three pictures through frame / 2, so frames 0 and
         // 1 give index 0, frames 2 and 3 give index 1, and frames 4 and 5 give index 2.
         if(this.state == 2) {
            switch(this.facingIndex) {
            case 1:
               this.drawBitmap(BitmapCache.getBitmap(aimFrames[this.frame / 2]), Math.round((float)aimOffsetX[this.frame / 2] * this.scale), Math.round((float)aimOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 2:
               this.drawBitmap(BitmapCache.getBitmap(shootFrames[this.frame / 2]), Math.round((float)shootOffsetX[this.frame / 2] * this.scale), Math.round((float)shootOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 3:
               this.drawBitmap(BitmapCache.getBitmap(reloadFrames[this.frame / 2]), Math.round((float)reloadOffsetX[this.frame / 2] * this.scale), Math.round((float)reloadOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 4:
               this.drawBitmap(BitmapCache.getBitmap(fireFrames[this.frame / 2]), Math.round((float)fireOffsetX[this.frame / 2] * this.scale), Math.round((float)fireOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 5:
               this.drawBitmap(BitmapCache.getBitmap(recoilFrames[this.frame / 2]), Math.round((float)recoilOffsetX[this.frame / 2] * this.scale), Math.round((float)recoilOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 6:
               this.drawMirrored(BitmapCache.getBitmap(fireFrames[this.frame / 2]), Math.round((float)(-BitmapCache.getBitmap(fireFrames[this.frame / 2]).getWidth() + -fireOffsetX[this.frame / 2]) * this.scale), Math.round((float)fireOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 7:
               this.drawMirrored(BitmapCache.getBitmap(reloadFrames[this.frame / 2]), Math.round((float)(-BitmapCache.getBitmap(reloadFrames[this.frame / 2]).getWidth() + -reloadOffsetX[this.frame / 2]) * this.scale), Math.round((float)reloadOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 8:
               this.drawMirrored(BitmapCache.getBitmap(shootFrames[this.frame / 2]), Math.round((float)(-BitmapCache.getBitmap(shootFrames[this.frame / 2]).getWidth() + -shootOffsetX[this.frame / 2]) * this.scale), Math.round((float)shootOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
            }

            // Six draws make one attack. After frame 5 the trooper goes back to walking at frame
            // 0.
            ++this.frame;
            if(this.frame > 5) {
               this.frame = 0;
               this.state = 1;
            }
         } else if(this.state == 5) {
            // Fog-in state 5: from frame 8 the trooper is made visible and its first idle picture
            // is drawn under the fog.
            if(this.frame > 7) {
               this.visible = true;
               this.drawBitmap(BitmapCache.getBitmap(idleFrames[0]), Math.round((float)idleOffsetX[0] * this.scale), Math.round((float)idleOffsetY[0] * this.scale), timeElapsed, canvas, displayW);
            }

            // A negative starting frame draws no fog and only counts up toward 0, which delays the
            // effect.
            if(this.frame >= 0) {
               this.drawBitmap(BitmapCache.getBitmap(fogFrames[this.frame]), Math.round((float)fogOffsetX[this.frame] * this.scale), Math.round((float)fogOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
            }

            // fogFrames is read at indexes 0 to 9. After frame 9 the trooper starts walking.
            ++this.frame;
            if(this.frame > 9) {
               this.frame = 0;
               this.state = 1;
            }
         } else if(this.state == 1) {
            // Walking state: frame 0 to 3 indexes the four-entry tables directly.
            switch(this.facingIndex) {
            case 1:
               this.drawBitmap(BitmapCache.getBitmap(idleFrames[this.frame]), Math.round((float)idleOffsetX[this.frame] * this.scale), Math.round((float)idleOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 2:
               this.drawBitmap(BitmapCache.getBitmap(walkFrames[this.frame]), Math.round((float)walkOffsetX[this.frame] * this.scale), Math.round((float)walkOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 3:
               this.drawBitmap(BitmapCache.getBitmap(turnFrames[this.frame]), Math.round((float)turnOffsetX[this.frame] * this.scale), Math.round((float)turnOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 4:
               this.drawBitmap(BitmapCache.getBitmap(strafeFrames[this.frame]), Math.round((float)strafeOffsetX[this.frame] * this.scale), Math.round((float)strafeOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 5:
               this.drawBitmap(BitmapCache.getBitmap(painFrames[this.frame]), Math.round((float)painOffsetX[this.frame] * this.scale), Math.round((float)painOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 6:
               this.drawMirrored(BitmapCache.getBitmap(strafeFrames[this.frame]), Math.round((float)(-BitmapCache.getBitmap(strafeFrames[this.frame]).getWidth() + -strafeOffsetX[this.frame]) * this.scale), Math.round((float)strafeOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 7:
               this.drawMirrored(BitmapCache.getBitmap(turnFrames[this.frame]), Math.round((float)(-BitmapCache.getBitmap(turnFrames[this.frame]).getWidth() + -turnOffsetX[this.frame]) * this.scale), Math.round((float)turnOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               break;
            case 8:
               this.drawMirrored(BitmapCache.getBitmap(walkFrames[this.frame]), Math.round((float)(-BitmapCache.getBitmap(walkFrames[this.frame]).getWidth() + -walkOffsetX[this.frame]) * this.scale), Math.round((float)walkOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
            }

            ++this.frame;
            // When the four-picture cycle wraps, an attack may start. This needs a target in state
            // 1 or 2, and also either Math.random() above 0.8 (about one cycle in five) or a
            // target closer than 50 * scale, which is 45 at scale 0.9. think uses the same
            // distance to choose a direct hit over a projectile.
            if(this.frame > 3) {
               this.frame = 0;
               if((this.target.state == 1 || this.target.state == 2) && (Math.random() > 0.8D || this.distance(this.target) < 50.0F * this.scale)) {
                  this.state = 2;
               }
            }
         } else if(this.state == 3) {
            // Death state 3: frame grows by one on each draw with no upper limit. A gibbed death
            // uses the dead table; any other uses dying.
            if(this.gibbed) {
               // Frames 0 to 7 show dead[0] to dead[7], one each.
               if(this.frame < 8) {
                  this.drawBitmap(BitmapCache.getBitmap(deadFrames[this.frame]), Math.round((float)deadOffsetX[this.frame] * this.scale), Math.round((float)deadOffsetY[this.frame] * this.scale), timeElapsed, canvas, displayW);
               } else {
                  // From frame 8 the last picture fades with alpha 260 - frame, which is 252 at
                  // frame 8 and is held at 0 by Math.max from frame 260 on.
                  this.alpha = Math.max(260 - this.frame, 0);
                  this.drawScaled(BitmapCache.getBitmap(deadFrames[7]), Math.round((float)deadOffsetX[7] * this.scale), Math.round((float)deadOffsetY[7] * this.scale), timeElapsed, canvas, displayW);
               }
            } else if(this.frame != 0 && this.frame != 1) {
               // Frames 2 to 8 show dying[frame / 2]. From frame 9, dying[4] fades with alpha 260
               // - frame, which starts at 251.
               if(this.frame < 9) {
                  this.drawBitmap(BitmapCache.getBitmap(dyingFrames[this.frame / 2]), Math.round((float)dyingOffsetX[this.frame / 2] * this.scale), Math.round((float)dyingOffsetY[this.frame / 2] * this.scale), timeElapsed, canvas, displayW);
               } else {
                  this.alpha = Math.max(260 - this.frame, 0);
                  this.drawScaled(BitmapCache.getBitmap(dyingFrames[4]), Math.round((float)dyingOffsetX[4] * this.scale), Math.round((float)dyingOffsetY[4] * this.scale), timeElapsed, canvas, displayW);
               }
            } else {
               // Frames 0 and 1 of a non-gibbed death show the same facing picture used while hurt.
               switch(this.facingIndex) {
               case 1:
                  this.drawBitmap(BitmapCache.getBitmap(attackFrames[0]), Math.round((float)attackOffsetX[0] * this.scale), Math.round((float)attackOffsetY[0] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 2:
                  this.drawBitmap(BitmapCache.getBitmap(attackFrames[1]), Math.round((float)attackOffsetX[1] * this.scale), Math.round((float)attackOffsetY[1] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 3:
                  this.drawBitmap(BitmapCache.getBitmap(attackFrames[2]), Math.round((float)attackOffsetX[2] * this.scale), Math.round((float)attackOffsetY[2] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 4:
                  this.drawBitmap(BitmapCache.getBitmap(attackFrames[3]), Math.round((float)attackOffsetX[3] * this.scale), Math.round((float)attackOffsetY[3] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 5:
                  this.drawBitmap(BitmapCache.getBitmap(attackFrames[4]), Math.round((float)attackOffsetX[4] * this.scale), Math.round((float)attackOffsetY[4] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 6:
                  this.drawMirrored(BitmapCache.getBitmap(attackFrames[3]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[3]).getWidth() + -attackOffsetX[3]) * this.scale), Math.round((float)attackOffsetY[3] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 7:
                  this.drawMirrored(BitmapCache.getBitmap(attackFrames[2]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[2]).getWidth() + -attackOffsetX[2]) * this.scale), Math.round((float)attackOffsetY[2] * this.scale), timeElapsed, canvas, displayW);
                  break;
               case 8:
                  this.drawMirrored(BitmapCache.getBitmap(attackFrames[1]), Math.round((float)(-BitmapCache.getBitmap(attackFrames[1]).getWidth() + -attackOffsetX[1]) * this.scale), Math.round((float)attackOffsetY[1] * this.scale), timeElapsed, canvas, displayW);
               }
            }

            ++this.frame;
         }

      }
   }

   /**
    * Takes the shared lists. It reads sprites for retargeting and for obstacles, and it may add to
    * pickups, projectiles and effects. Retargeting runs first so that movement and the attack use
    * the target chosen on this call.
    */
   @Override
   public final void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups) {
      // A dead target, or one with this trooper's own owner, is replaced by the player. targetId
      // is set to the player's owner as well, so the search below is skipped on this call.
      if(this.target.health <= 0 || this.target.owner == this.owner) {
         this.target = player;
         this.targetId = player.owner;
      }

      // On roughly one call in four, if targetId names another owner than the current target's,
      // the first Damageable in sprites with that owner becomes the target. A targetId of -1 skips
      // the search, and if nothing matches the target is kept.
      if(this.targetId != -1 && this.targetId != this.target.owner && random.nextFloat() > 0.75F) {
         Iterator actorIterator = sprites.iterator();

         while(actorIterator.hasNext()) {
            Sprite sprite = (Sprite)actorIterator.next();
            if(sprite.owner == this.targetId && sprite instanceof Damageable) {
               this.target = (Damageable)sprite;
               break;
            }
         }
      }

      // The dead flag keeps it to one Pickup per death, and the drop happens only while pickups are
      // on (DoomLiveWallpaper.randomPickups).
      if(!this.dead && this.health <= 0 && DoomLiveWallpaper.randomPickups) {
         this.dead = true;
         pickups.add(Pickup.create(player.health, random, this.x, this.y, this.depth));
      }

      // Movement happens only while walking and only while the target is not in fog-in state 5.
      if(this.state == 1 && this.target.state != 5) {
         // Beyond 20 * scale the velocity is re-aimed at the target with speed argument 4. Closer
         // than that, the previous velocity is only damped by the step below.
         if(this.distance(this.target) > 20.0F * this.scale) {
            this.aimAt(this.target, 4.0F);
         }

         // Each axis is multiplied by a factor in [0.2, 1.2), which averages 0.7. Speed therefore
         // changes every tick and decays while no new aim is taken.
         this.velX = (float)(this.velX * (random.nextFloat() + 0.2D));
         this.velY = (float)(this.velY * (random.nextFloat() + 0.2D));
         this.clearShot = true;
         Iterator obstacleIterator = sprites.iterator();

         while(obstacleIterator.hasNext()) {
            Sprite obstacle = (Sprite)obstacleIterator.next();
            // A visible sprite within 15 * scale blocks the step when distanceTo with the current
            // velocity comes out below the present distance. The first such sprite ends the scan.
            if(obstacle.visible && this.distance(obstacle) < 15.0F * this.scale && this.distanceTo(obstacle, this.velX, this.velY) < this.distance(obstacle)) {
               this.clearShot = false;
               break;
            }
         }

         // A blocked tick skips move but keeps its velocity for the next tick.
         if(this.clearShot) {
            this.move();
         }
      }

      // Only draw advances frame, so the hit is dealt on every think call made while frame stays
      // at 4 in state 2.
      if(this.state == 2 && this.frame == 4) {
         // far targets get a projectile, close ones a direct hit
         if(this.distance(this.target) > 50.0F * this.scale) {
            // Beyond 50 * scale a Weapon is launched. It copies this depth, is aimed with speed
            // argument 20, and is moved once before it joins projectiles as kind 1 in state 1.
            Weapon spawn = new Weapon(this);
            spawn.depth = this.depth;
            spawn.aimAt(this.target, 20.0F);
            spawn.move();
            spawn.state = 1;
            spawn.kind = 1;
            projectiles.add(spawn);
         } else if(this.target instanceof Player) {
            // Close hits on the player never land when peaceful, and otherwise land about four
            // times in five for 5 damage. deathsByImp counts only when takeDamage returns true.
            if(!peaceful && random.nextFloat() > 0.2D) {
               if(this.target.takeDamage(5)) {
                  PlayerStats.deathsByImp++;
               }

               // The particle is added whether or not the hit was fatal.
               effects.add(this.target.spawnParticle(random));
            }
         } else if(random.nextFloat() > 0.2D) {
            // A target that is not the player gets no peaceful check. On about four calls in five
            // it takes 4 damage and its targetId is pointed at this trooper's owner, which think
            // in this class uses to seek a sprite with that owner.
            this.target.targetId = this.owner;
            this.target.takeDamage(4);
            effects.add(this.target.spawnParticle(random));
         }
      }

   }
}
