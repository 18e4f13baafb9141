/*
 * Draws one collectible item for the scrolling wallpaper scene and picks its kind at random.
 * create builds a visible, active pickup at a given place and depth, and the caller then calls
 * draw every frame. When the pickup is active, draw paints the item's bitmap, scaled by depth and
 * height. When it is not yet active, draw paints a dashed countdown ring and the seconds left
 * until it turns active, 5000 ms after startTime. The type numbers 1 to 8 that create assigns are
 * the same numbers that the switch in draw maps to bitmaps.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.R;

import java.util.Random;

public final class Pickup extends Sprite{
	/**
	 * Kind of item, 1 to 8 when set by create; while active, any other value makes draw paint
	 * nothing.
	 */
	public int type;
	/**
	 * Base time in milliseconds for the 5000 ms delay before activation and for the countdown
	 * display.
	 */
	public long startTime;
	public boolean active = false;
	public boolean hidden = true;
	private Paint textPaint;
	private Paint ringPaint;
	/**
	 * Set once the paints have been switched to black, so that switch happens only one time per
	 * pickup.
	 */
	private boolean fading;
	
	/**
	 * Leaves the pickup hidden and inactive, so draw paints nothing until hidden is cleared.
	 */
	public Pickup() {
		visible = false;
		textPaint = new Paint();
		textPaint.setARGB(150, 255, 255, 255);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		ringPaint = new Paint();
		ringPaint.setStrokeWidth(5);
		ringPaint.setARGB(150, 255, 255, 255);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeCap(Paint.Cap.BUTT);
		ringPaint.setAntiAlias(true);
	}
	
	/**
	 * The two animation frames used by type 8; both share the same offsets.
	 */
	private static int[] frameIds = new int[] {R.drawable.arm1a0,R.drawable.arm1b0};
	private static int[] frameOffsetX = new int[] {-15,-15};
	private static int[] frameOffsetY = new int[] {-17,-17};

	/**
	 * Each type in a branch is equally likely. With playerHealth above 99 there are seven choices and
	 * type 1 is never picked. Otherwise all eight types can come up.
	 */
	public static Pickup create(int playerHealth, Random random, float x, float y, float depth) {

		Pickup d = new Pickup();
		d.hidden = false;
		d.active = true;
		d.x = x ;
		d.y = 2+y;
		d.depth = depth;
		if (playerHealth > 99) {
			int decide = random.nextInt(7);
			switch (decide) {
			case 0:
				d.type = 4;
				break;
			case 1:
				d.type = 3;
				break;
			case 2:
				d.type = 2;
				break;
			case 3:
				d.type = 6;
				break;
			case 4:
				d.type = 7;
				break;
			case 5:
				d.type = 5;
				break;
			case 6:
				d.type = 8;
				break;
			}
		} else {
			int decide = random.nextInt(8);
			switch (decide) {
			case 0:
				d.type = 1;
				break;
			case 1:
				d.type = 3;
				break;
			case 2:
				d.type = 2;
				break;
			case 3:
				d.type = 4;
				break;
			case 4:
				d.type = 6;
				break;
			case 5:
				d.type = 7;
				break;
			case 6:
				d.type = 5;
				break;
			case 7:
				d.type = 8;
				break;
			}
		}

		return d;
	}

	public final void draw(Canvas canvas, float scrollFactor, int maxHp, long time) {
		if (!hidden) {
			// Activation is measured against the caller's time, while the countdown below reads
			// the system clock.
			if(!active && time > startTime + 5000)
			{
				active = true;
			}
			if(active)
			{
				// Deeper and lower items draw larger; for example, depth 1 and y 200 give 0.8 +
				// 0.202 = 1.002.
				scale = (0.8f*depth) + (0.00101f*y);
				matrix.setScale(scale,scale);
				try
				{
					switch (type) {
					case 1:
						// Each offset is multiplied by the same scale as the bitmap, so it grows
						// and shrinks with the image; the offsets differ per bitmap.
						drawBitmap(BitmapCache.getBitmap(R.drawable.health),Math.round(-14*scale),Math.round(-18*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 2:		
						drawBitmap(BitmapCache.getBitmap(R.drawable.minigun),Math.round(-31*scale),Math.round(-18*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 3:
						drawBitmap(BitmapCache.getBitmap(R.drawable.launcher),Math.round(-31*scale),Math.round(-18*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 4:
						drawBitmap(BitmapCache.getBitmap(R.drawable.shotgun),Math.round(-31*scale),Math.round(-17*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 5:
						drawBitmap(BitmapCache.getBitmap(R.drawable.clipa0),Math.round(-4*scale),Math.round(-10*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 6:
						drawBitmap(BitmapCache.getBitmap(R.drawable.plasa0),Math.round(-27*scale),Math.round(-19*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 7:
						drawBitmap(BitmapCache.getBitmap(R.drawable.bfuga0),Math.round(-31*scale),Math.round(-38*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					case 8:
						// frame cycles from 0 to 5, and frame/3 selects image 0 for three draws
						// and then image 1 for the next three.
						frame++;
						if(frame > 5)
							frame = 0;
						drawBitmap(BitmapCache.getBitmap(frameIds[frame/3]),Math.round(frameOffsetX[frame/3]*scale),Math.round(frameOffsetY[frame/3]*scale),scrollFactor,canvas,canvas.getWidth());
						break;
					}
				} catch (Exception e)
				{
					
				}
			} else {
				// When maxHp is 6, the ring and text turn from white to black.
				if(maxHp == 6 && !fading)
				{
					textPaint.setARGB(150, 0, 0, 0);
					ringPaint.setARGB(150, 0, 0, 0);
					fading = true;
				}
				// countdown ring and seconds left until the pickup becomes active
				float timeRemaining = 360f - 360f * (System.currentTimeMillis() - startTime) / 5000f;
				// The dash phase falls from 360 toward 0 over 5000 ms, so the dashes appear to
				// turn; at 2500 ms elapsed the phase is 180.
				ringPaint.setPathEffect(new DashPathEffect(new float[] {23,40}, timeRemaining));
				// Pickups deeper than 2.5 get a ring of radius 40 and others get radius 20; both
				// are shifted left by scrollFactor times the canvas width.
				if(depth > 2.5)
				{
					canvas.drawCircle(x - scrollFactor*canvas.getWidth(), y-5, 40, ringPaint);
					// Elapsed time is divided as a long before rounding, so 2700 ms gives 5 - 2 =
					// 3 on screen.
					canvas.drawText(String.valueOf(5 - Math.round((System.currentTimeMillis() - startTime)/1000)), x - scrollFactor*canvas.getWidth(), y + 3, textPaint);
				} else {
					canvas.drawCircle(x - scrollFactor*canvas.getWidth(), y-5, 20, ringPaint);
					canvas.drawText(String.valueOf(5 - Math.round((System.currentTimeMillis() - startTime)/1000)), x - scrollFactor*canvas.getWidth(), y + 3, textPaint);
				}
			}
		}
	}
}
