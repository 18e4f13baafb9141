/*
 * Plays a three-frame sprite once. Each draw shows the next frame, scaled by depth and y, and
 * after the third frame it sets alpha to 0 instead of drawing.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.R;

public final class TimedEffect extends Sprite {
	private static int[] frames = {
		R.drawable.bluda0,
		R.drawable.bludb0,
		R.drawable.bludc0
	};
	private static int[] offsetX = {
		-2,
		-4,
		-7
	};
	private static int[] offsetY = {
		-3,
		-4,
		-6
	};
	private int frameIndex;
	
	public TimedEffect() {
		visible = false;
	}
	
	public final void draw(Canvas canvas, float scrollFactor, int screenWidth) {
	    if (this.frameIndex < 3) {
	      this.scale = (this.depth + this.y * 0.00101F);
	      drawBitmap(BitmapCache.getBitmap(frames[this.frameIndex]), Math.round(offsetX[this.frameIndex] * this.scale), Math.round(offsetY[this.frameIndex] * this.scale), scrollFactor, canvas, screenWidth);
	      
	      this.frameIndex += 1;
	    } else {
	      // Later calls keep alpha at 0 and draw nothing.
	      this.alpha = 0;
	    }
	  }
	
	

}
