/*
 * Base for every on-screen actor. It holds position, velocity, a depth-derived scale, alpha and
 * one `Matrix` and `Paint` per sprite. It provides movement, aiming, distance, a line-of-fire
 * check and three bitmap draw helpers. Subclasses set `scale` each frame, then call `move` and a
 * draw helper. Every draw helper rebuilds the shared matrix from scratch with `setScale`, so calls
 * don't leak transforms into each other.
 */
package com.alnelia.livewallpaper.doom.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alnelia.livewallpaper.doom.R;

import java.util.ArrayList;
import java.util.Random;

public abstract class Sprite
{
  public float x;

  public float y;

  public float velX;

  public float velY;

  public float depth;

  public int   frame;

  /**
   * Side identifier compared between sprites: `findTargetInCone` ignores candidates on the
   * shooter's or the target's side, and `Weapon` copies it to avoid hitting its own shooter.
   */
  public int   owner;

  /**
   * Invisible sprites are never chosen as blockers by `findTargetInCone`.
   */
  public boolean visible = true;

  public Sprite()
  {
    this.matrix.preTranslate(0.0F, 0.0F);
  }

  public final float distance(Sprite other)
  {
    return (float)Math.sqrt(Math.pow(other.x - this.x, 2.0D) + Math.pow(other.y - this.y, 2.0D));
  }

  /**
   * Normalises by the larger absolute delta, so the dominant axis moves at exactly `speed` and the
   * other proportionally. For delta (30, 10) at speed 4 this gives velX 4 and velY 1.33. If both
   * deltas are zero, the else branch computes 0/0 and both velocities become NaN.
   */
  public void aimAt(Sprite far, float speed)
  {
    this.deltaX = (far.x - this.x);
    this.deltaY = (far.y - this.y);
    if (Math.abs(this.deltaX) > Math.abs(this.deltaY)) {
      this.velX = (this.deltaX / Math.abs(this.deltaX) * speed);
      this.velY = (this.deltaY / Math.abs(this.deltaX) * speed);
    } else {
      this.velY = (this.deltaY / Math.abs(this.deltaY) * speed);
      this.velX = (this.deltaX / Math.abs(this.deltaY) * speed);
    }
  }

  /**
   * Squared distance. It is only compared with other squared distances, so the square root is
   * skipped.
   */
  private double getDistance(Sprite specimen)
  {
    return Math.pow(specimen.x - this.x, 2.0D) + Math.pow(specimen.y - this.y, 2.0D);
  }

  /**
   * The particle takes this sprite's depth and lands at a random spot near it. At scale 1, x falls
   * in [x-10, x+9] and y in [y-39, y-10], which is above the sprite's anchor.
   */
  public final TimedEffect spawnParticle(Random random)
  {
    TimedEffect explosionParticle = new TimedEffect();
    explosionParticle.depth = this.depth;
    explosionParticle.x = (this.x - this.scale * 10.0F + random.nextInt(20) * this.scale);
    explosionParticle.y = (this.y - (this.scale * 10.0F + random.nextInt(30) * this.scale));

    return explosionParticle;
  }

  /**
   * Resets the animation frame as well as the position, and returns this so calls can be chained.
   */
  public final Sprite setPosition(int newX, int newY) {
    this.x = newX;
    this.y = newY;
    this.frame = 0;
    return this;
  }

  /**
   * Returns the nearest eligible sprite whose bearing is within 10 degrees of the target's
   * bearing. It starts from the target itself, so the target comes back when nothing closer lies
   * in the way. Bearings use atan2(dx, -dy) in degrees: 0 points up the screen (negative y) and 90
   * points right. Each accepted candidate is cast to `Damageable`, so the list must hold only such
   * objects.
   */
  protected final Damageable findTargetInCone(Damageable target, ArrayList thingsThatCouldBeInTheWay) {
    float angle = (float) Math.atan2(target.x - this.x, -(target.y - this.y)) * 180.0F / (float) Math.PI;

    Damageable specimen = target;
    double shortestDistance = getDistance(target);

    int count = thingsThatCouldBeInTheWay.size();
    for (int i = 0; i < count; i++) {
      Sprite specimenCandidate = (Sprite)thingsThatCouldBeInTheWay.get(i);
      // A candidate at exactly the current best distance still passes this test, so a later
      // equal-distance blocker replaces an earlier one.
      if ((specimenCandidate.owner == this.owner) || (specimenCandidate.owner == target.owner) || 
        (!specimenCandidate.visible) || 
        (getDistance(specimenCandidate) > shortestDistance)) {
        continue;
      }
      float angleOfNastyThing = (float) Math.atan2(specimenCandidate.x - this.x, -(specimenCandidate.y - this.y)) * 180.0F / (float) Math.PI;

      // only things within 10 degrees either side of the line to the target can block it
      if (!((angleOfNastyThing < angle + 10.0F) && (angleOfNastyThing > angle - 10.0F))) {
        continue;
      }
      specimen = (Damageable)specimenCandidate;
      // Narrowing `shortestDistance` as each blocker is found means only closer sprites can
      // replace it afterwards.
      shortestDistance = getDistance(specimenCandidate);
    }

    return specimen;
  }

  /**
   * The step is velocity divided by 2.2 and multiplied by scale, so nearer (larger) sprites cover
   * more pixels: velX 4.4 at scale 1 moves 2 px per call.
   */
  public final void move()
  {
    this.x = ((float)(this.x + this.velX / 2.2D * this.scale));
    this.y = ((float)(this.y + this.velY / 2.2D * this.scale));
  }

  /**
   * `fogFrames`, `fogOffsetX` and `fogOffsetY` are read by the same index, so all three must keep
   * the same length (10).
   */
  public static final int[] fogFrames = { R.drawable.tfoga0, R.drawable.tfogb0, R.drawable.tfogc0, R.drawable.tfogd0,
      R.drawable.tfoge0, R.drawable.tfogf0, R.drawable.tfogg0, R.drawable.tfogh0, R.drawable.tfogi0, R.drawable.tfogj0 };

  public static final int[] fogOffsetX = { -19, -19, -20, -15, -8, -4, -1, -3, -6, -8 };

  public static final int[] fogOffsetY = { -58, -51, -45, -44, -34, -30, -27, -29, -28, -30 };

  /**
   * Multiplies both bitmap size and, through callers, the draw offsets; subclasses overwrite it
   * each frame from depth and y.
   */
  public float  scale      = 1.0F;

  /**
   * Ranges 0 to 255. `Weapon` sets it to 0 to mark a projectile as finished, which its `attack`
   * method checks first.
   */
  public int   alpha      = 255;

  private Paint paint      = new Paint();

  public Matrix matrix     = new Matrix();

  /**
   * Scratch values written by `aimAt`.
   */
  float        deltaX;

  float        deltaY;

  /**
   * Only this draw honours alpha and skips drawing at 0. drawBitmap and drawMirrored always draw
   * fully opaque.
   */
  protected final void drawScaled(Bitmap image, int offsetX, int offsetY, float scrollFactor, Canvas canvas, int screenWidth)
  {
    if (this.alpha > 0) {
      this.matrix.setScale(this.scale, this.scale);
      // Scaling comes before translating, so offsets are in screen pixels and callers multiply
      // them by scale first. screenWidth*scrollFactor scrolls the scene: screenWidth 1080 at 0.5
      // shifts everything 540 left.
      this.matrix.postTranslate(this.x + offsetX - screenWidth * scrollFactor, this.y + offsetY);

      this.paint.setAlpha(this.alpha);
      // Exceptions from preparing or drawing the bitmap are discarded, so a failed draw just
      // leaves this sprite out of that frame.
      try {
        image.prepareToDraw();
        canvas.drawBitmap(image, this.matrix, this.paint);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Same placement as `drawScaled` but with a null paint; exceptions are likewise discarded.
   */
  protected final void drawBitmap(Bitmap image, int offsetX, int offsetY, float scrollFactor, Canvas canvas, int screenWidth)
  {
    this.matrix.setScale(this.scale, this.scale);
    this.matrix.postTranslate(this.x + offsetX - screenWidth * scrollFactor, this.y + offsetY);
    try {
      image.prepareToDraw();
      canvas.drawBitmap(image, this.matrix, null);
    } catch (Exception e) {
    }
  }

  /**
   * A negative x scale flips the image about its left edge, so image width times scale is added to
   * move it back into the same box. Width 20 at scale 1.5 adds 30.
   */
  protected final void drawMirrored(Bitmap image, int offsetX, int offsetY, float scrollFactor, Canvas canvas, int screenWidth) {
    this.matrix.setScale(-this.scale, this.scale);
    this.matrix.postTranslate(this.x + offsetX - screenWidth * scrollFactor + image.getWidth() * this.scale, this.y + offsetY);
    try {
      image.prepareToDraw();
      canvas.drawBitmap(image, this.matrix, null);
    } catch (Exception e) {
    }
  }
}
