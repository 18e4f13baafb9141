/*
 * Draws one HUD slot: a holder image with an item image on top, chosen by `slot`. Both pass
 * through `Sprite.drawScaled`, so the alpha that `drawHud` sets dims the whole slot while the
 * cooldown runs. Each call recomputes alpha and scale from its arguments and position before
 * drawing, so it can be called every frame with no setup beyond `slot`, `depth` and `cooldown`.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Canvas;

import com.alnelia.livewallpaper.doom.BitmapCache;

public final class HudSlot extends Sprite
{
  /**
   * Picks the item image drawn over the holder; values 1 to 8 each have an image, and any other
   * value shows the empty holder only.
   */
  public int  slot;

  public float offsetX;

  public float offsetY;

  /**
   * Wait added to `lastDropTime` before the slot shows at full alpha, in the same time units as
   * the `now` passed to `drawHud`.
   */
  public long  cooldown;

  public HudSlot(float depth)
  {
    this.depth = depth;
  }

  /**
   * Must run with `now` and `lastDropTime` on the same clock, since only their difference against
   * `cooldown` is used.
   */
  public final void drawHud(Canvas canvas, float scrollFactor, long now, long lastDropTime)
  {
    // The icon stays dimmed at 75 until strictly more than cooldown has passed since
    // lastDropTime. With cooldown 500 and lastDropTime 1000, full alpha starts at now 1501.
    if (now > this.cooldown + lastDropTime) {
      this.alpha = 255;
    } else {
      this.alpha = 75;
    }
    // Same depth-plus-height rule as `Weapon`, so lower sprites draw larger: depth 1.0 at y 200
    // gives 1.0 + 0.202 = 1.202.
    this.scale = (this.depth + this.y * 0.00101F);

    // The holder is drawn first so the item image lands on top of it. Offsets are multiplied by
    // scale here because `drawScaled` adds them after scaling.
    drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.iconholder), Math.round(-24.0F * this.scale), 
      Math.round(-36.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
    // The offset pairs per case differ because each item image has its own size; they centre it on
    // the holder's anchor.
    switch (this.slot)
    {
    case 1:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.health), Math.round(-14.0F * this.scale), 
        Math.round(-18.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 2:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.minigun), Math.round(-31.0F * this.scale), 
        Math.round(-18.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 3:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.launcher), Math.round(-31.0F * this.scale), 
        Math.round(-18.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 4:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.shotgun), Math.round(-31.0F * this.scale), 
        Math.round(-17.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 5:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.clipa0), Math.round(-4.0F * this.scale), 
        Math.round(-10.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 6:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.plasa0), Math.round(-27.0F * this.scale), 
        Math.round(-19.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 7:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.bfuga0), Math.round(-31.0F * this.scale), 
        Math.round(-38.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
      break;
    case 8:
      drawScaled(BitmapCache.getBitmap(com.alnelia.livewallpaper.doom.R.drawable.arm1a0), Math.round(-15.0F * this.scale), 
        Math.round(-17.0F * this.scale), scrollFactor, canvas, canvas.getWidth());
    }
  }
}
