/*
 * Draws and drives a large walking, shooting enemy as a state machine over the shared fields state
 * and frame. State 1 walks, 2 shoots, 3 plays the death and fade, and 5 shows the spawn fog. draw
 * renders the current frame and also advances frame and switches states, while updateAi moves the
 * actor, retargets, drops a pickup on death and applies hits. The two meet on the frame counter:
 * updateAi fires only when state is 2 and frame is 1, a value draw reaches once per shooting loop.
 * think does nothing; the behaviour lives in updateAi.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Random;

public final class Spider extends AnimatedActor {

    /**
     * These are the walking frames for direction 1. Entries 3 to 5 repeat 0 to 2 because draw
     * mirrors them, so the six-frame cycle alternates normal and flipped images. Each offset pair
     * is the unscaled pixel distance from the actor's anchor to the image's top-left corner.
     */
    private static int[] idleSprites = {R.drawable.spida1d1, R.drawable.spidb1e1, R.drawable.spidc1f1, R.drawable.spida1d1, R.drawable.spidb1e1, R.drawable.spidc1f1};
    private static int[] idleOffsetX = {-107,-130,-108,-107,-130,-108};
    private static int[] idleOffsetY = {-105, -104, -103, -105, -104, -103};

    /**
     * frame runs 0 to 5 in state 1, so every walking set needs six entries.
     */
    private static int[] sideSprites = {R.drawable.spida2a8, R.drawable.spidb2b8, R.drawable.spidc2c8, R.drawable.spidd2d8, R.drawable.spide2e8, R.drawable.spidf2f8};
    private static int[] sideOffsetX = {-110,-130,-129,-113,-113,-114};
    private static int[] sideOffsetY = {-107,-106,-107,-107,-94,-109};

    private static int[] backSprites = {R.drawable.spida3a7, R.drawable.spidb3b7, R.drawable.spidc3c7, R.drawable.spidd3d7, R.drawable.spide3e7, R.drawable.spidf3f7};
    private static int[] backOffsetX = {-99,-103,-103,-99,-122,-122};
    private static int[] backOffsetY = {-106, -99, -105, -103, -101, -102};

    private static int[] frontSprites = {R.drawable.spida4a6, R.drawable.spidb4b6, R.drawable.spidc4c6, R.drawable.spidd4d6, R.drawable.spide4e6, R.drawable.spidf4f6};
    private static int[] frontOffsetX = {-111,-110,-114,-107,-128,-114};
    private static int[] frontOffsetY = {-111, -99, -110, -106, -106, -106};

    /**
     * In state 1 this set is used for direction 5 and laid out like idleSprites, with the last
     * three drawn mirrored.
     */
    private static int[] attackSprites = {R.drawable.spida5d5, R.drawable.spidb5e5, R.drawable.spidc5f5, R.drawable.spida5d5, R.drawable.spidb5e5, R.drawable.spidc5f5};
    private static int[] attackOffsetX = {-109,-111,-107,-109,-111,-107};
    private static int[] attackOffsetY = {-102, -100, -101, -102, -100, -101};
    
    /**
     * The shooting sets hold three entries because frame stays between 0 and 2 in state 2.
     * Directions 6 to 8 reuse the aim sets mirrored.
     */
    private static int[] shootSprites = {R.drawable.spidg1, R.drawable.spidh1, R.drawable.spidg1};
    private static int[] shootOffsetX = {-95,-95,-95};
    private static int[] shootOffsetY = {-101, -101, -101};
    
    private static int[] aimSprites = {R.drawable.spidg2g8, R.drawable.spidh2h8, R.drawable.spidg2g8};
    private static int[] aimOffsetX = {-123,-123,-123};
    private static int[] aimOffsetY = {-108, -108, -108};

    private static int[] aimSprites2 = {R.drawable.spidg3g7, R.drawable.spidh3h7, R.drawable.spidg3g7};
    private static int[] aimOffsetX2 = {-113,-113,-113};
    private static int[] aimOffsetY2 = {-108, -108, -108};

    private static int[] aimSprites3 = {R.drawable.spidg4g6, R.drawable.spidh4h6, R.drawable.spidg4g6};
    private static int[] aimOffsetX3 = {-120,-120,-120};
    private static int[] aimOffsetY3 = {-112, -112, -112};
    
    private static int[] turnSprites = {R.drawable.spidg5, R.drawable.spidh5, R.drawable.spidg5};
    private static int[] turnOffsetX = {-106,-106,-106};
    private static int[] turnOffsetY = {-105, -105, -105};
    
    /**
     * draw shows each of the eleven death frames for two calls through frame/2, then holds the
     * last one while it fades.
     */
    private static int[] deathSprites = {R.drawable.spidi1, R.drawable.spidj0, R.drawable.spidk0, R.drawable.spidl0, R.drawable.spidm0, R.drawable.spidn0, R.drawable.spido0, R.drawable.spidp0, R.drawable.spidq0, R.drawable.spidr0, R.drawable.spids0};
    private static int[] deathOffsetX = {-102,-79,-95,-94,-94,-98,-101,-104,-109,-110,-98};
    private static int[] deathOffsetY = {-102,-99,-92,-84,-73,-69,-65,-82,-87,-108,-31};
    
    /**
     * Sprite direction from 1 to 8, picked by draw from angle, which is in degrees between -180
     * and 180.
     */
    private int direction;
    private float angle;
    /**
     * These count completed walk and shooting loops since the last state switch, and they cap how
     * long each state lasts.
     */
    private int walkCycles = 0;
    private int attackCycles = 0;

    /**
     * The actor starts walking and not visible. In this class, visible turns true in the fog state
     * from frame 8 on.
     */
    public Spider() {
        state = 1;
        visible = false;
    }

    @Override
    public final void draw(Canvas canvas, float partialTick, int canvasWidth) {
        // Runs once per death because state becomes 3. A kill within 3000 ms of the previous one
        // raises PlayerStats.multiplier, and the score gain scales with it: with multiplier 2 the
        // score rises by 70.
        if (health <= 0 && state != 3) {
            visible = false;
            state = 3;
            frame = 0;
            // lastKillTime is overwritten just after this comparison, so the 3000 ms window runs
            // from the previous recorded kill. Nothing here resets the multiplier.
            if(System.currentTimeMillis() < PlayerStats.lastKillTime+3000) {
            	PlayerStats.multiplier++;
            }
            PlayerStats.lastKillTime = System.currentTimeMillis();
            PlayerStats.spiderMastermindKills++;
            PlayerStats.score+=(PlayerStats.multiplier*35);
        }

        // determines the facing angle
        final Damageable damageable = target;

        // atan2(velX, -velY) gives 0 degrees for upward motion, 90 for rightward and 180 for
        // downward. A still actor gets atan2(0, -0.0) = 180 and faces direction 1.
        angle = (float) java.lang.Math.atan2(velX, -velY) * 180 / (float)Math.PI;                // face the direction of movement
        if (state != 1 && (damageable.state == 1 || damageable.state == 2)) {
            angle = (float) Math.atan2(damageable.x - x, -(damageable.y - y)) * 180 / (float)Math.PI;     // face the target while it is active
        }

        // map the angle onto one of eight sprite directions
        if (angle >= -22.5 && angle <= 22.5) {
            direction = 5;
        } else if (angle >= 22.5 && angle <= 67.5) {
            direction = 6;
        } else if (angle >= 67.5 && angle <= 112.5) {
            direction = 7;
        } else if (angle >= 112.5 && angle <= 157.5) {
            direction = 8;
        } else if (angle >= 157.5 || angle <= -157.5) {
            direction = 1;
        } else if (angle >= -157.5 && angle <= -112.5) {
            direction = 2;
        } else if (angle >= -112.5 && angle <= -67.5) {
            direction = 3;
        } else if (angle >= -67.5 && angle <= -22.5) {
            direction = 4;
        } else {
            direction = 1;
        }
        
        // Actors lower on the screen draw larger: depth 0.5 at y 500 gives 0.5 + 0.505 = 1.005.
        scale = depth+y*0.00101f;
        
        if (state == 2) {
        		switch (direction) {
            	case 1:
            		drawBitmap(BitmapCache.getBitmap(shootSprites[frame]), Math.round(shootOffsetX[frame]* scale), Math.round(shootOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 2:
            		drawBitmap(BitmapCache.getBitmap(aimSprites[frame]), Math.round(aimOffsetX[frame]* scale), Math.round(aimOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 3:
            		drawBitmap(BitmapCache.getBitmap(aimSprites2[frame]), Math.round(aimOffsetX2[frame]* scale), Math.round(aimOffsetY2[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 4:
            		drawBitmap(BitmapCache.getBitmap(aimSprites3[frame]), Math.round(aimOffsetX3[frame]* scale), Math.round(aimOffsetY3[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 5:
            		drawBitmap(BitmapCache.getBitmap(turnSprites[frame]), Math.round(turnOffsetX[frame]* scale), Math.round(turnOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 6:
            		// Mirrored frames are placed by reflecting the image's box about the anchor.
            		// Width 200 with offset -123 puts the flipped left edge at -200 + 123 = -77
            		// before scaling.
            		drawMirrored(BitmapCache.getBitmap(aimSprites3[frame]), Math.round((-BitmapCache.getBitmap(aimSprites3[frame]).getWidth()-aimOffsetX3[frame])* scale), Math.round(aimOffsetY3[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 7:
            		drawMirrored(BitmapCache.getBitmap(aimSprites2[frame]), Math.round((-BitmapCache.getBitmap(aimSprites2[frame]).getWidth()-aimOffsetX2[frame])* scale), Math.round(aimOffsetY2[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	case 8:
            		drawMirrored(BitmapCache.getBitmap(aimSprites[frame]), Math.round((-BitmapCache.getBitmap(aimSprites[frame]).getWidth()-aimOffsetX[frame])* scale), Math.round(aimOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
            		break;
            	}
            // Frame 0 shows only on entry. After that the loop runs 1, 2, 1, 2, and each wrap
            // counts one shooting cycle.
            frame++;

            if (frame > 2) {
                frame = 1;
                attackCycles++;
                // go back to walking after some shooting cycles
                if ((Math.random() > 0.9 && attackCycles > 5) || attackCycles > 12) {
                    state = 1;
                    attackCycles = 0;
                }
            }

        } else if (state == 5) {
            // The fog runs frames 0 to 9, so fogFrames needs at least ten entries. The idle sprite
            // is drawn beneath the fog on frames 8 and 9.
            if (frame > 7) {
                visible = true;
                drawBitmap(BitmapCache.getBitmap(idleSprites[0]), Math.round(idleOffsetX[0] * scale), Math.round(idleOffsetY[0] * scale), partialTick, canvas, canvasWidth);
            }
            if(frame>=0) {
            	// The enlarged scale stays in effect for the rest of this call, including the
            	// overlay drawAndAdvance draws afterwards, until the next draw recomputes it.
            	scale *=1.6f;
                drawBitmap(BitmapCache.getBitmap(fogFrames[frame]), Math.round(fogOffsetX[frame] * scale), Math.round(fogOffsetY[frame] * scale), partialTick, canvas, canvasWidth);            	
            }
            frame++;
            if (frame > 9) {
                frame = 0;
                state = 1;
            }
        } else if (state == 1) {
            switch (direction) {
                case 1:
                    if (frame < 3) {
                        drawBitmap(BitmapCache.getBitmap(idleSprites[frame]), Math.round(idleOffsetX[frame] * scale), Math.round(idleOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    } else {
                    	drawMirrored(BitmapCache.getBitmap(idleSprites[frame]), Math.round((-BitmapCache.getBitmap(idleSprites[frame]).getWidth()-idleOffsetX[frame])* scale), Math.round(idleOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    }
                    break;
                case 2:
                    drawBitmap(BitmapCache.getBitmap(sideSprites[frame]), Math.round(sideOffsetX[frame] * scale), Math.round(sideOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    break;
                case 3:
                	drawBitmap(BitmapCache.getBitmap(backSprites[frame]), Math.round(backOffsetX[frame] * scale), Math.round(backOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    break;
                case 4:
                	drawBitmap(BitmapCache.getBitmap(frontSprites[frame]), Math.round(frontOffsetX[frame] * scale), Math.round(frontOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    break;
                case 5:
                    if (frame < 3) {
                    	drawBitmap(BitmapCache.getBitmap(attackSprites[frame]), Math.round(attackOffsetX[frame] * scale), Math.round(attackOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    } else {
                    	drawMirrored(BitmapCache.getBitmap(attackSprites[frame]), Math.round((-BitmapCache.getBitmap(attackSprites[frame]).getWidth()-attackOffsetX[frame])* scale), Math.round(attackOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    }
                    break;
                case 6:
                	drawMirrored(BitmapCache.getBitmap(frontSprites[frame]), Math.round((-BitmapCache.getBitmap(frontSprites[frame]).getWidth()-frontOffsetX[frame])* scale), Math.round(frontOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    break;
                case 7:
                	drawMirrored(BitmapCache.getBitmap(backSprites[frame]), Math.round((-BitmapCache.getBitmap(backSprites[frame]).getWidth()-backOffsetX[frame])* scale), Math.round(backOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
                    break;
                case 8:
                    drawMirrored(BitmapCache.getBitmap(sideSprites[frame]), Math.round((-BitmapCache.getBitmap(sideSprites[frame]).getWidth()-sideOffsetX[frame])* scale), Math.round(sideOffsetY[frame] * scale), partialTick, canvas, canvasWidth);
            }
            frame++;
            if (frame > 5) {
                frame = 0;
                walkCycles++;
                // start shooting when the target is active
                if (((target.state == 1 || target.state == 2) && (Math.random() > 0.8  || walkCycles > 4))) {
                    state = 2;
                    walkCycles = 0;
                }
            }
        } else if (state == 3) {
            // Frames 0 to 20 step through the eleven sprites at two calls each, with frame 20
            // showing index 10 once. After that, alpha drops by one per call from 239 at frame 21
            // to 0 at frame 260 and stays there while frame keeps counting.
            if (frame < 21) {
                drawBitmap(BitmapCache.getBitmap(deathSprites[frame/2]), Math.round(deathOffsetX[frame/2] * scale), Math.round(deathOffsetY[frame/2] * scale), partialTick, canvas, canvasWidth);
            } else {
            	alpha = Math.max(260-frame, 0);
                drawScaled(BitmapCache.getBitmap(deathSprites[10]), Math.round(deathOffsetX[10] * scale), Math.round(deathOffsetY[10] * scale), partialTick, canvas, canvasWidth);
            }
            frame++;
        }
    }

    public final void updateAi(Player player, boolean peaceful, Random random, ArrayList sprites, ArrayList effects, ArrayList pickups, int screenWidth, int screenHeight, float scrollFactor) {

        // Fall back to the player when the current target is dead.
        if (target.health <= 0) {
            target = player;
            targetId = player.owner;
        }

        // A targetId that differs from the current target's owner marks a pending switch. Each
        // call has a 25% chance to scan sprites and take the first Damageable with that owner;
        // with no match, the target stays.
        if (targetId != -1 && targetId != target.owner) {
            // random chance to switch to the sprite with the tracked id
            if (random.nextFloat() > 0.75) {
                for (Object object : sprites) {
                    Sprite sprite = (Sprite) object;
                    if (sprite.owner == targetId) {
                        if (sprite instanceof Damageable) {
                            target = (Damageable) sprite;
                            break;
                        }
                    }
                }
            }
        }

        // The dead flag limits the drop to once. While randomPickups is false the flag stays
        // unset, and this check does nothing on each call.
        if (dead == false && health <= 0) {
            if (DoomLiveWallpaper.randomPickups) {
                dead = true;
                // drop a pickup
                pickups.add(Pickup.create(player.health, random, x, y, depth));
            }
        }

        if (state == 1 && target.state != 5) {
            // The horizontal bounds shift by screenWidth*scrollFactor with a 25 px margin: width
            // 1080 and blur 0.5 keep x within 565 to 1595. An out-of-bounds position gets a new
            // inward speed of 0 to 4.
            if (x > screenWidth + screenWidth * scrollFactor - 25) {
                velX = random.nextFloat() * -4f;
            }
            if (x < 25 + screenWidth * scrollFactor) {
                velX = random.nextFloat() * 4f;
            }
            // The top edge follows the scale from the last draw: at scale 1.0 it is y 75.
            if (y < (75*scale)) {
                velY = random.nextFloat() * 4f;
            }
            if (y > screenHeight) {
                velY = random.nextFloat() * -4f;
            }


            // Both speeds grow by 30% per call until either one leaves -5.8 to 5.8. velX 4 and
            // velY 1 become 5.2 and 1.3, then 6.76 and 1.69, and growth stops there.
            if ((velX > -5.8f && velX < 5.8f) && (velY > -5.8f && velY < 5.8f)) {
                velX *= 1.3;
                velY *= 1.3;
            }


            // The actor moves only while walking and while its target is not in the fog state.
            move();
        }


        // frame is 1 once per shooting loop, so at most one hit lands per loop. Each hit needs
        // nextFloat above 0.3, a 70% chance, and deals 2 damage.
        if (state == 2 && frame == 1) {
            Damageable closestSprite = findTargetInCone(target, sprites);
            if (closestSprite instanceof Player) {
                // The player is only hit when peaceful is false.
                if (!peaceful) {
                    if (random.nextFloat() > 0.3f) {
                        // A true result from takeDamage counts toward deathsBySpiderdemon.
                        if (closestSprite.takeDamage(2)) {
                            PlayerStats.deathsBySpiderdemon++;
                        }
                        effects.add(closestSprite.spawnParticle(random));
                    }
                }
            } else {
                // The peaceful flag spares only the player, so other victims can be hit even in
                // peaceful mode.
                if (random.nextFloat() > 0.3f) {
                    closestSprite.takeDamage(2);
                    // The victim records this actor's owner as its targetId. If the victim is a
                    // Spider, its own updateAi may then switch its target to this actor.
                    closestSprite.targetId = owner;
                    effects.add(closestSprite.spawnParticle(random));
                }
            }
        }
    }

	@Override
	public final void think(Player player, boolean peaceful, Random random,
			ArrayList projectiles, ArrayList sprites,
			ArrayList effects, ArrayList pickups) {
	}
}
