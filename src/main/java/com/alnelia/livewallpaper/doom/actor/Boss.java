/*
 * Drives one boss enemy as a small state machine: state 1 walks, state 2 attacks, state 3 dies and
 * state 5 fades in through fog, while a pending hit shows the pain pose for one call. think picks
 * and switches targets, steers the boss and blocks it against nearby sprites, drops a pickup on
 * death and, on attack frame 4, either fires a Weapon projectile or deals melee damage. draw turns
 * the angle toward the target, or along the velocity, into one of eight facings, picks the bitmap
 * for state and facing, steps frame and changes state. Both methods share frame and state, so the
 * attack timing in think depends on draw advancing frame. Death scoring is handled in draw and
 * happens once per death.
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

public final class Boss extends AnimatedActor {

    /**
     * Each frames array runs parallel to the two offset arrays after it: entry i of walkOffsetX1
     * and walkOffsetY1 is the unscaled x and y offset for walkFrames1[i], multiplied by scale at
     * draw time. Walk sets 1 to 5 serve facings 1 to 5 and are read at frame 0 to 3, while facings
     * 6 to 8 reuse sets 4, 3 and 2 mirrored.
     */
    private static int[] walkFrames1 = {R.drawable.bossa1, R.drawable.bossb1, R.drawable.bossc1, R.drawable.bossd1};
    private static int[] walkOffsetX1 = {-19, -23, -20, -24};
    private static int[] walkOffsetY1 = {-69, -72, -69, -72};
    private static int[] walkFrames2 = {R.drawable.bossa2a8, R.drawable.bossb2b8, R.drawable.bossc2c8, R.drawable.bossd2d8};
    private static int[] walkOffsetX2 = {-20, -21, -26, -25};
    private static int[] walkOffsetY2 = {-68, -70, -69, -71};
    private static int[] walkFrames3 = {R.drawable.bossa3a7, R.drawable.bossb3b7, R.drawable.bossc3c7, R.drawable.bossd3d7};
    private static int[] walkOffsetX3 = {-26, -19, -23, -21};
    private static int[] walkOffsetY3 = {-66, -69, -66, -69};
    private static int[] walkFrames4 = {R.drawable.bossa4a6, R.drawable.bossb4b6, R.drawable.bossc4c6, R.drawable.bossd4d6};
    private static int[] walkOffsetX4 = {-22, -24, -18, -18};
    private static int[] walkOffsetY4 = {-64, -67, -64, -66};
    private static int[] walkFrames5 = {R.drawable.bossa5, R.drawable.bossb5, R.drawable.bossc5, R.drawable.bossd5};
    private static int[] walkOffsetX5 = {-19, -24, -20, -21};
    private static int[] walkOffsetY5 = {-65, -66, -65, -66};
    /**
     * Attack sets hold three images read at frame / 2, so frames 0 to 5 show each image for two
     * draw calls; for example frame 5 gives index 2.
     */
    private static int[] attackFrames1 = {R.drawable.bosse1, R.drawable.bossf1, R.drawable.bossg1};
    private static int[] attackOffsetX1 = {-30, -34, -14};
    private static int[] attackOffsetY1 = {-65, -65, -59};
    private static int[] attackFrames2 = {R.drawable.bosse2, R.drawable.bossf2, R.drawable.bossg2};
    private static int[] attackOffsetX2 = {-12, -29, -29};
    private static int[] attackOffsetY2 = {-67, -65, -59};
    private static int[] attackFrames3 = {R.drawable.bosse3, R.drawable.bossf3, R.drawable.bossg3};
    private static int[] attackOffsetX3 = {-30, -29, -26};
    private static int[] attackOffsetY3 = {-62, -64, -58};
    private static int[] attackFrames4 = {R.drawable.bosse4, R.drawable.bossf4, R.drawable.bossg4};
    private static int[] attackOffsetX4 = {-27, -30, -25};
    private static int[] attackOffsetY4 = {-63, -64, -56};
    private static int[] attackFrames5 = {R.drawable.bosse5, R.drawable.bossf5, R.drawable.bossg5};
    private static int[] attackOffsetX5 = {-28, -28, -30};
    private static int[] attackOffsetY5 = {-69, -62, -55};
    /**
     * shootFrames is read by facing, not by frame: facings 1 to 5 use entries 0 to 4 and facings
     * 6, 7 and 8 mirror entries 3, 2 and 1. It supplies the one-call pain pose after a hit and the
     * first two death frames.
     */
    private static int[] shootFrames = {R.drawable.bossh1, R.drawable.bossh2, R.drawable.bossh3, R.drawable.bossh4, R.drawable.bossh5};
    private static int[] shootOffsetX = {-23, -26, -25, -26, -22};
    private static int[] shootOffsetY = {-69, -68, -67, -64, -62};
    /**
     * deathFrames is read at frame / 2 for death frames 2 to 12, which gives indices 1 to 6, and
     * index 6 is held while the body fades.
     */
    private static int[] deathFrames = {R.drawable.bossi0, R.drawable.bossj0, R.drawable.bossk0, R.drawable.bossl0, R.drawable.bossm0, R.drawable.bossn0, R.drawable.bosso0};
    private static int[] deathOffsetX = {-20, -26, -26, -29, -30, -30, -30};
    private static int[] deathOffsetY = {-69, -60, -50, -32, -26, -26, -26};
    /**
     * Runs from 1 (south) clockwise through 2 south-west, 3 west, 4 north-west, 5 north, 6
     * north-east, 7 east and 8 south-east, and is recomputed at the start of every draw call.
     */
    private int facing;
    /**
     * Degrees from -180 to 180, measured from screen-up (negative y) toward positive x, so 90
     * means the target or the motion is to the right.
     */
    private float aimAngle;
    /**
     * Set by think on each walking step; false means a nearby visible sprite would get closer if
     * the boss stepped, so move is skipped.
     */
    private boolean clearPath;

    /**
     * Starts hidden in state 1; in this class only the teleport branch, on its frames above 7,
     * sets visible back to true.
     */
    public Boss() {
        this.state = 1; //start walking
        this.visible = false; //start invisible
    }

    /**
     * The order inside matters: the death check comes first so a lethal hit switches to state 3
     * before anything is drawn, then facing and scale are recomputed, then at most one branch
     * draws and advances frame.
     */
    @Override
    public final void draw(Canvas c, float deltaTime, int glow) {
        // Runs once per death, because state 3 blocks re-entry. A kill within 3000 ms of the
        // previous kill raises PlayerStats.multiplier, and the score gain scales with it. For
        // example, multiplier 2 adds 24.
        if (this.health <= 0 && this.state != 3) {
            this.visible = false;
            // Frame restarts at 0 so the death branch opens with its two pain-pose frames.
            this.state = 3;
            this.frame = 0;
            if (System.currentTimeMillis() < PlayerStats.lastKillTime + 3000) {
                PlayerStats.multiplier++;
            }
            PlayerStats.lastKillTime = System.currentTimeMillis();
            PlayerStats.baronKills++;
            PlayerStats.score += PlayerStats.multiplier * 12;
        }

        // By default the aim follows the velocity: atan2(velX, -velY) gives 0 for motion toward
        // negative y and 90 for motion toward positive x. With both velocities 0, -velY is -0.0
        // and Math.atan2 returns 180, which maps to facing 1.
        this.aimAngle = (float) Math.atan2(this.velX, -this.velY) * 180.0f / (float) Math.PI;

        // A target in state 1 or 2 overrides this so the boss faces it; for example a target
        // straight to the right gives atan2(dx, 0) = 90, which is facing 7.
        if (target.state == 1 || target.state == 2) this.aimAngle = (float) Math.atan2(target.x - this.x, -(target.y - this.y)) * 180.0f / (float) Math.PI;

        // Neighbouring ranges share their edges and the first matching test wins, so exactly 22.5
        // gives facing 5 and exactly -157.5 gives facing 1.
        if (this.aimAngle >= -22.5f && this.aimAngle <= 22.5f) {
            facing = 5; //NORTH //
        } else if (this.aimAngle >= 22.5f && this.aimAngle <= 67.5f) {
            facing = 6; //NORTH EAST //
        } else if (this.aimAngle >= 67.5f && this.aimAngle <= 112.5f) {
            facing = 7; //EAST //
        } else if (this.aimAngle >= 112.5f && this.aimAngle <= 157.5f) {
            facing = 8; //SOUTH EAST //
        } else if (this.aimAngle >= 157.5f || this.aimAngle <= -157.5f) {
            facing = 1; //SOUTH //
        } else if (this.aimAngle >= -157.5f && this.aimAngle <= -112.5f) {
            facing = 2; //SOUTH WEST //
        } else if (this.aimAngle >= -112.5f && this.aimAngle <= -67.5f) {
            facing = 3; //WEST //
        } else if (this.aimAngle >= -67.5f && this.aimAngle <= -22.5f) {
            facing = 4; //NORTH WEST //
        } else {
            // Reached only for NaN, since the tests above cover the whole range from -180 to 180.
            facing = 1;
        }

        // Scale grows with depth and with y, so the boss draws larger lower on screen; for example
        // depth 1.0 and y 400 give 1.404. Every offset here and every distance threshold in think
        // is multiplied by this value.
        this.scale = this.depth + this.y * 0.00101f;

        // A hit that did not kill shows the pain pose for this one call and clears the flag. Walk
        // frames do not advance on this call, but an attack still steps its frame so it ends on
        // time.
        if (this.hurt && this.health > 0) {
            this.hurt = false;

            if (this.state == 2) {
                this.frame++;
                if (this.frame > 5) {
                    this.frame = 0;
                    this.state = 1;
                }
            }

            // Mirrored facings place the flipped image at -(width) - offsetX before scaling; for
            // example a 50-pixel-wide image with offset -25 gives -25.
            switch (facing) {
                case 1:
                    drawBitmap(BitmapCache.getBitmap(shootFrames[0]), Math.round(Boss.shootOffsetX[0] * this.scale), Math.round(Boss.shootOffsetY[0] * this.scale), deltaTime, c, glow);
                    break;
                case 2:
                    drawBitmap(BitmapCache.getBitmap(shootFrames[1]), Math.round(Boss.shootOffsetX[1] * this.scale), Math.round(Boss.shootOffsetY[1] * this.scale), deltaTime, c, glow);
                    break;
                case 3:
                    drawBitmap(BitmapCache.getBitmap(shootFrames[2]), Math.round(Boss.shootOffsetX[2] * this.scale), Math.round(Boss.shootOffsetY[2] * this.scale), deltaTime, c, glow);
                    break;
                case 4:
                    drawBitmap(BitmapCache.getBitmap(shootFrames[3]), Math.round(Boss.shootOffsetX[3] * this.scale), Math.round(Boss.shootOffsetY[3] * this.scale), deltaTime, c, glow);
                    break;
                case 5:
                    drawBitmap(BitmapCache.getBitmap(shootFrames[4]), Math.round(Boss.shootOffsetX[4] * this.scale), Math.round(Boss.shootOffsetY[4] * this.scale), deltaTime, c, glow);
                    break;
                case 6:
                    drawMirrored(BitmapCache.getBitmap(shootFrames[3]),
                            Math.round((-(BitmapCache.getBitmap(shootFrames[3]).getWidth()) + -Boss.shootOffsetX[3]) * this.scale), Math.round(Boss.shootOffsetY[3] * this.scale), deltaTime, c, glow);
                    break;
                case 7:

                    drawMirrored(BitmapCache.getBitmap(shootFrames[2]),
                            Math.round((-(BitmapCache.getBitmap(shootFrames[2]).getWidth()) + -Boss.shootOffsetX[2]) * this.scale), Math.round(Boss.shootOffsetY[2] * this.scale), deltaTime, c, glow);
                    break;
                case 8:

                    drawMirrored(BitmapCache.getBitmap(shootFrames[1]),
                            Math.round((-(BitmapCache.getBitmap(shootFrames[1]).getWidth()) + -Boss.shootOffsetX[1]) * this.scale), Math.round(Boss.shootOffsetY[1] * this.scale), deltaTime, c, glow);
                    break;
            }
        } else if (this.state == 2) {
            // frame / 2 stays inside the three-entry attack arrays only while frame is 0 to 5,
            // which holds because the reset below and every entry to this state start from 0.
            switch (facing) {
                case 1:
                    drawBitmap(BitmapCache.getBitmap(attackFrames1[this.frame / 2]), Math.round(Boss.attackOffsetX1[this.frame / 2] * this.scale), Math.round(Boss.attackOffsetY1[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 2:
                    drawBitmap(BitmapCache.getBitmap(attackFrames2[this.frame / 2]), Math.round(Boss.attackOffsetX2[this.frame / 2] * this.scale), Math.round(Boss.attackOffsetY2[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 3:
                    drawBitmap(BitmapCache.getBitmap(attackFrames3[this.frame / 2]), Math.round(Boss.attackOffsetX3[this.frame / 2] * this.scale), Math.round(Boss.attackOffsetY3[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 4:
                    drawBitmap(BitmapCache.getBitmap(attackFrames4[this.frame / 2]), Math.round(Boss.attackOffsetX4[this.frame / 2] * this.scale), Math.round(Boss.attackOffsetY4[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 5:
                    drawBitmap(BitmapCache.getBitmap(attackFrames5[this.frame / 2]), Math.round(Boss.attackOffsetX5[this.frame / 2] * this.scale), Math.round(Boss.attackOffsetY5[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 6:
                    drawMirrored(BitmapCache.getBitmap(attackFrames4[this.frame / 2]),
                            Math.round((-(BitmapCache.getBitmap(attackFrames4[this.frame / 2]).getWidth()) + -Boss.attackOffsetX4[this.frame / 2]) * this.scale), Math.round(Boss.attackOffsetY4[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 7:

                    drawMirrored(BitmapCache.getBitmap(attackFrames3[this.frame / 2]),
                            Math.round((-(BitmapCache.getBitmap(attackFrames3[this.frame / 2]).getWidth()) + -Boss.attackOffsetX3[this.frame / 2]) * this.scale), Math.round(Boss.attackOffsetY3[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
                case 8:

                    drawMirrored(BitmapCache.getBitmap(attackFrames2[this.frame / 2]),
                            Math.round((-(BitmapCache.getBitmap(attackFrames2[this.frame / 2]).getWidth()) + -Boss.attackOffsetX2[this.frame / 2]) * this.scale), Math.round(Boss.attackOffsetY2[this.frame / 2] * this.scale), deltaTime, c, glow);
                    break;
            }

            // think fires or strikes when it sees frame 4, so changing the frame count or the
            // reset bound here moves or removes the attack.
            this.frame++;

            if (this.frame > 5) {
                this.frame = 0;
                this.state = 1;
            }
        } else if (this.state == 5) { //TELEPORTING
            // Fog runs through frames 0 to 9; the walking pose appears under it only on frames 8
            // and 9, and that is when visible turns true.
            if (this.frame > 7) {
                this.visible = true;
                drawBitmap(BitmapCache.getBitmap(walkFrames1[0]), Math.round(Boss.walkOffsetX1[0] * this.scale), Math.round(Boss.walkOffsetY1[0] * this.scale), deltaTime, c, glow);
            }
            if (this.frame >= 0) {
                // The 10% enlargement comes after the walking pose is drawn, so only the fog draws
                // larger, and the next call recomputes scale from depth and y.
                this.scale *= 1.1f;
                // fogFrames and its offset arrays must hold at least 10 entries, because frame
                // reaches 9 in this branch.
                drawBitmap(BitmapCache.getBitmap(fogFrames[this.frame]), Math.round(fogOffsetX[this.frame] * this.scale), Math.round(fogOffsetY[this.frame] * this.scale), deltaTime, c, glow);
            }
            this.frame++;
            if (this.frame > 9) {
                this.frame = 0;
                this.state = 1;
            }
        } else if (this.state == 1) {
            // The walk arrays have four entries, so frame must be 0 to 3 here; every branch of
            // this method that hands over to state 1 sets frame to 0 first.
            switch (facing) {
                case 1:
                    drawBitmap(BitmapCache.getBitmap(walkFrames1[this.frame]), Math.round(Boss.walkOffsetX1[this.frame] * this.scale), Math.round(Boss.walkOffsetY1[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 2:
                    drawBitmap(BitmapCache.getBitmap(walkFrames2[this.frame]), Math.round(Boss.walkOffsetX2[this.frame] * this.scale), Math.round(Boss.walkOffsetY2[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 3:
                    drawBitmap(BitmapCache.getBitmap(walkFrames3[this.frame]), Math.round(Boss.walkOffsetX3[this.frame] * this.scale), Math.round(Boss.walkOffsetY3[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 4:
                    drawBitmap(BitmapCache.getBitmap(walkFrames4[this.frame]), Math.round(Boss.walkOffsetX4[this.frame] * this.scale), Math.round(Boss.walkOffsetY4[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 5:
                    drawBitmap(BitmapCache.getBitmap(walkFrames5[this.frame]), Math.round(Boss.walkOffsetX5[this.frame] * this.scale), Math.round(Boss.walkOffsetY5[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 6:
                    drawMirrored(BitmapCache.getBitmap(walkFrames4[this.frame]),
                            Math.round((-(BitmapCache.getBitmap(walkFrames4[this.frame]).getWidth()) + -Boss.walkOffsetX4[this.frame]) * this.scale), Math.round(Boss.walkOffsetY4[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 7:

                    drawMirrored(BitmapCache.getBitmap(walkFrames3[this.frame]),
                            Math.round((-(BitmapCache.getBitmap(walkFrames3[this.frame]).getWidth()) + -Boss.walkOffsetX3[this.frame]) * this.scale), Math.round(Boss.walkOffsetY3[this.frame] * this.scale), deltaTime, c, glow);
                    break;
                case 8:

                    drawMirrored(BitmapCache.getBitmap(walkFrames2[this.frame]),
                            Math.round((-(BitmapCache.getBitmap(walkFrames2[this.frame]).getWidth()) + -Boss.walkOffsetX2[this.frame]) * this.scale), Math.round(Boss.walkOffsetY2[this.frame] * this.scale), deltaTime, c, glow);
                    break;
            }

            this.frame++;
            if (this.frame > 3) {
                this.frame = 0;
                // At the end of each four-frame walk cycle the boss starts an attack if the target
                // is walking or attacking and either a 25% roll passes or the target is within 50
                // * scale; at scale 1.5 that range is 75.
                if ((this.target.state == 1 || this.target.state == 2) && (Math.random() > 0.75 || distance(this.target) < 50 * this.scale)) this.state = 2;
            }
        } else if (this.state == 3) {
            // Frames 0 and 1 show the pain pose for the current facing, frames 2 to 12 step
            // through death images 1 to 6 at two calls each, and from frame 13 on the last image
            // fades.
            if (this.frame == 0 || this.frame == 1) {
                switch (facing) {
                    case 1:
                        drawBitmap(BitmapCache.getBitmap(shootFrames[0]), Math.round(Boss.shootOffsetX[0] * this.scale), Math.round(Boss.shootOffsetY[0] * this.scale), deltaTime, c, glow);
                        break;
                    case 2:
                        drawBitmap(BitmapCache.getBitmap(shootFrames[1]), Math.round(Boss.shootOffsetX[1] * this.scale), Math.round(Boss.shootOffsetY[1] * this.scale), deltaTime, c, glow);
                        break;
                    case 3:
                        drawBitmap(BitmapCache.getBitmap(shootFrames[2]), Math.round(Boss.shootOffsetX[2] * this.scale), Math.round(Boss.shootOffsetY[2] * this.scale), deltaTime, c, glow);
                        break;
                    case 4:
                        drawBitmap(BitmapCache.getBitmap(shootFrames[3]), Math.round(Boss.shootOffsetX[3] * this.scale), Math.round(Boss.shootOffsetY[3] * this.scale), deltaTime, c, glow);
                        break;
                    case 5:
                        drawBitmap(BitmapCache.getBitmap(shootFrames[4]), Math.round(Boss.shootOffsetX[4] * this.scale), Math.round(Boss.shootOffsetY[4] * this.scale), deltaTime, c, glow);
                        break;
                    case 6:
                        drawMirrored(BitmapCache.getBitmap(shootFrames[3]),
                                Math.round((-(BitmapCache.getBitmap(shootFrames[3]).getWidth()) + -Boss.shootOffsetX[3]) * this.scale), Math.round(Boss.shootOffsetY[3] * this.scale), deltaTime, c, glow);
                        break;
                    case 7:

                        drawMirrored(BitmapCache.getBitmap(shootFrames[2]),
                                Math.round((-(BitmapCache.getBitmap(shootFrames[2]).getWidth()) + -Boss.shootOffsetX[2]) * this.scale), Math.round(Boss.shootOffsetY[2] * this.scale), deltaTime, c, glow);
                        break;
                    case 8:

                        drawMirrored(BitmapCache.getBitmap(shootFrames[1]),
                                Math.round((-(BitmapCache.getBitmap(shootFrames[1]).getWidth()) + -Boss.shootOffsetX[1]) * this.scale), Math.round(Boss.shootOffsetY[1] * this.scale), deltaTime, c, glow);
                        break;
                }
            } else if (this.frame < 13) {
                drawBitmap(BitmapCache.getBitmap(deathFrames[this.frame / 2]), Math.round(deathOffsetX[this.frame / 2] * this.scale), Math.round(deathOffsetY[this.frame / 2] * this.scale), deltaTime, c, glow);
            } else {
                // Alpha is 260 - frame clamped at 0: it is 247 at frame 13 and reaches 0 at frame
                // 260, then stays there while frame keeps counting.
                this.alpha = Math.max(260 - this.frame, 0);
                drawScaled(BitmapCache.getBitmap(deathFrames[6]), Math.round(deathOffsetX[6] * this.scale), Math.round(deathOffsetY[6] * this.scale), deltaTime, c, glow);
            }
            this.frame++;
        }
    }

    /**
     * Per-tick logic: it may replace target, append to pickups, projectiles and effects, and reads
     * sprites for the target search and the path check. It reads the frame and state that draw
     * advances.
     */
    @Override
    public final void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups) {
        // A dead target, or one that shares this boss's owner, falls back to the player, and
        // targetId becomes the player's owner so the search below does not override that choice.
        if ((this.target.health <= 0 || this.target.owner == this.owner)) {
            this.target = player;
            this.targetId = player.owner;
        }

        // When targetId names a different owner than the current target's, a 25% roll on each call
        // looks for the first Damageable sprite with that owner; if none is found the target stays
        // unchanged.
        if (this.targetId != -1 && this.targetId != this.target.owner && random.nextFloat() > 0.75f) {
            Iterator i = sprites.iterator();
            while (i.hasNext()) {
                Sprite sprite = (Sprite)i.next();
                if (sprite instanceof Damageable && sprite.owner == this.targetId) {
                    this.target = (Damageable) sprite;
                    break;
                }
            }
        }

        // The dead flag makes the pickup drop happen only once. If randomPickups is off, dead stays
        // false.
        if (!this.dead && this.health <= 0 && DoomLiveWallpaper.randomPickups) {
            this.dead = true;
            pickups.add(Pickup.create(player.health, random, this.x, this.y, this.depth));
        }

        // Movement happens only while walking and while the target is not in state 5.
        if (this.state == 1 && this.target.state != 5) {

            // Beyond 20 * scale the boss re-aims at the target with 4.0; closer in, it keeps the
            // velocity left from earlier calls.
            if (distance(this.target) > 20 * this.scale) {
                this.aimAt(this.target, 4.0f);
            }

            // Each axis is multiplied by a random factor in [0.5, 1.5), so speed and heading
            // wobble on every call; when no re-aim happens these factors compound on the old
            // velocity.
            this.velX *= (random.nextFloat() + 0.5);
            this.velY *= (random.nextFloat() + 0.5);

            // The step is blocked when a visible sprite within 30 * scale has a distanceTo at the
            // current velocity below its present distance; an empty sprites list leaves the path
            // clear.
            this.clearPath = true;
            Iterator it = sprites.iterator();
            Sprite sprite;
            do {
                if (!it.hasNext())
                    break;
                sprite = (Sprite) it.next();
                if (sprite.visible && distance(sprite) < 30 * this.scale && distanceTo(sprite, velX, velY) < distance(sprite)) {
                    this.clearPath = false;
                    break;
                }
            } while (true);

            if (this.clearPath) this.move();
        }
        
        // The attack resolves at frame 4, which draw shows as the third attack image (4 / 2 = 2).
        if (this.state == 2 && frame == 4) {
            // A target beyond 50 * scale gets a projectile instead: a Weapon built from this boss,
            // given its depth, aimed with 24.0, moved one step before it is added, and set to
            // state 1 and kind 2.
            if (distance(this.target) > 50 * this.scale) {
                Weapon w = new Weapon(this);
                w.depth = this.depth;
                w.aimAt(this.target, 24.0f);
                w.move();
                w.state = 1;
                w.kind = 2;
                projectiles.add(w);
            } else if (this.target instanceof Player) {
                // The player takes the 8 melee damage only when peaceful is false. A true result
                // from takeDamage is counted as a kill by this boss.
                if (!peaceful) {
                    if (this.target.takeDamage(8)) {
                        PlayerStats.deathsByBaron++;
                    }
                    effects.add(this.target.spawnParticle(random));
                }
            } else {
                // A target that is not the player always takes 8 damage, whatever peaceful is. Its
                // targetId is set to this boss's owner, so an actor that runs the search above
                // will then look for a sprite with that owner.
                this.target.takeDamage(8);
                this.target.targetId = owner;
                effects.add(this.target.spawnParticle(random));
            }
        }
    }
}
