/*
 * Base for actors that step their own AI and draw themselves. drawAndAdvance draws the subclass's
 * frame and then lays a four-frame effect over it, driven by the delay counter. distanceTo
 * measures from an offset point of this actor to another sprite.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.R;

import java.util.ArrayList;
import java.util.Random;

public abstract class AnimatedActor extends Damageable {

    /**
     * The effect sprite and both offset arrays pair index by index, one entry per frame, so all
     * three must keep four entries.
     */
    private static int effectSprites[] = {R.drawable.bfe1a0, R.drawable.bfe2b0, R.drawable.bfe2c0, R.drawable.bfe2d0};
    private static int effectOffsetX[] = {-37,-18,-19,-5};
    private static int effectOffsetY[] = {-57,-52,-47,-34};

    /**
     * Values 0 to 3 show that effect frame and move on by one per call, and 4 and above show
     * nothing. The start value 15 keeps the overlay off until something lowers the counter.
     */
    public int delay = 15;

    /**
     * Gives the straight-line distance to the sprite from (x+offsetX, y+offsetY). A sprite at
     * (3,4) and an actor at the origin with zero offsets give 5.
     */
    public final float distanceTo(Sprite sprite, float offsetX, float offsetY) {
        return (float)Math.sqrt(
                Math.pow((sprite.x - (x+offsetX)), 2) +
                Math.pow((sprite.y - (y+offsetY)), 2)
        );
    }

    public abstract void think(Player player, boolean peaceful, Random random, ArrayList projectiles, ArrayList sprites, ArrayList effects, ArrayList pickups);
    public abstract void draw(Canvas canvas, float scrollFactor, int screenWidth);
    
    public final void drawAndAdvance(Canvas canvas, float scrollFactor, int screenWidth) {
    	
        draw(canvas, scrollFactor, screenWidth);

        // overlay the effect frames while the counter is within range
        if(delay<=3) {
        	// The overlay is drawn after draw so it lands on top of the body, and it uses the
        	// scale that draw set for this frame.
        	drawBitmap(BitmapCache.getBitmap(effectSprites[delay]), Math.round(effectOffsetX[delay] * scale), Math.round(effectOffsetY[delay] * scale), scrollFactor, canvas, screenWidth);        	
            delay++;
        } 
    }
}
