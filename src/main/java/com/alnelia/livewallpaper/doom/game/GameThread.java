/*
 * Runs an Android wallpaper mini-game one frame at a time. The thread object is posted to a
 * Handler rather than started, and each run locks the surface, draws the title, play or game-over
 * screen, and reposts itself about every 47 ms while running is set. During play, updateGame
 * spawns waves from SPAWN_PATTERNS into the shared entities list and lets each actor act.
 * drawBackground and drawEntities then render the result into an off-screen bitmap that is copied
 * to the surface. handleTouch moves between title, play and game over, and lets the user drag a
 * HUD slot onto the field; the drop is only flagged there and becomes a Pickup in the next
 * updateGame. beginGame loads PlayerStats and starts the loop, and shutdown frees the bitmaps and
 * saves the stats.
 */
package com.alnelia.livewallpaper.doom.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.alnelia.livewallpaper.doom.BitmapCache;
import com.alnelia.livewallpaper.doom.DoomLiveWallpaper;
import com.alnelia.livewallpaper.doom.R;
import com.alnelia.livewallpaper.doom.actor.AnimatedActor;
import com.alnelia.livewallpaper.doom.actor.Boss;
import com.alnelia.livewallpaper.doom.actor.Cyberdemon;
import com.alnelia.livewallpaper.doom.actor.Damageable;
import com.alnelia.livewallpaper.doom.actor.Enemy;
import com.alnelia.livewallpaper.doom.actor.HudSlot;
import com.alnelia.livewallpaper.doom.actor.LostSoul;
import com.alnelia.livewallpaper.doom.actor.Monster;
import com.alnelia.livewallpaper.doom.actor.PossessedMan;
import com.alnelia.livewallpaper.doom.actor.Pickup;
import com.alnelia.livewallpaper.doom.actor.Player;
import com.alnelia.livewallpaper.doom.actor.Sergeant;
import com.alnelia.livewallpaper.doom.actor.Spider;
import com.alnelia.livewallpaper.doom.actor.Sprite;
import com.alnelia.livewallpaper.doom.actor.TimedEffect;
import com.alnelia.livewallpaper.doom.actor.Trooper;
import com.alnelia.livewallpaper.doom.actor.Weapon;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

public final class GameThread extends Thread {

    /**
     * Each row is one wave, and the codes map to create methods in updateGame: 0 PossessedMan, 1
     * Enemy, 2 Trooper, 3 Sergeant, 4 Boss, 5 Monster, 6 Cyberdemon, 7 Spider, 8 LostSoul. The
     * last row is the final wave of a cycle and gets the long pause before the next one.
     */
    private static final int[][] SPAWN_PATTERNS = {{0, 1, 0, 1, 2, 2},
        {1, 3, 8, 0, 2, 5},
        {1, 2, 3, 2, 8, 0, 4},
        {5, 2, 3, 8, 8, 0, 1, 5},
        {1, 3, 2, 8, 5, 8, 8, 8, 4},
        {4, 4, 8, 8, 8, 5, 5},
        {6, 8, 8, 8},
        {1, 5, 0, 2, 3, 8},
        {7, 5}};
    private static int[] SLOT_PICKUPS;
    private static long[] SLOT_COOLDOWNS;
    /**
     * drawEntities sorts entities in place with this every game tick, so the draw order is also
     * the order updateGame walks on the next tick.
     */
    private Comparator depthComparator = new DepthComparator(this);
    /**
     * Row of SPAWN_PATTERNS used for the current wave; updateGame advances it after a cleared wave
     * and wraps it to 0 past the last row, counting the wrap in extraWaves.
     */
    private int patternIndex = 0;
    /**
     * Offset in screen widths: every spawn x starts at scrollFactor * screenWidth, and every draw,
     * think and update call that takes a scroll value is given this one.
     */
    private float scrollFactor = 0.0f;
    private Random random = new Random();
    private Paint redPaint;
    private Paint greenPaint;
    private Paint whitePaint;
    private Paint titlePaint;
    private Bitmap background;
    private SurfaceHolder holder;
    private Handler handler;
    private Context context;
    /**
     * Set by setScreenSize so run reallocates the back buffer and drawHudButtons redoes the slot
     * layout; drawHudButtons clears it during play, run clears it on the game-over screen.
     */
    private boolean sizeChanged;
    public boolean running;
    /**
     * Defaults until setScreenSize is called; spawning needs screenHeight above 150 because
     * nextInt(screenHeight - 150) rejects a bound of zero or less.
     */
    private int screenWidth = 240;
    private int screenHeight = 400;
    private int spriteCount;
    private Sprite sprite;
    /**
     * Overwritten from preferences in the constructor; becomes every new sprite's depth and the
     * upper limit of the HUD scale.
     */
    private volatile float spriteScale = 3;
    private Player player;
    /**
     * Toggles on each play or game-over frame: when true the frame updates the game and redraws
     * the back buffer, when false it only shows the previous buffer.
     */
    private boolean bufferReady;
    private Bitmap backBuffer;
    /**
     * Time of the current frame, set at the top of run and used as the shared clock by updateGame,
     * the draw methods and handleTouch.
     */
    private Long now;
    /**
     * 0 means no game over is pending; otherwise the time after which updateGame switches state to
     * the game-over screen.
     */
    private long gameOverTime = 0;
    /**
     * 0 title screen, 1 playing, 2 game over; selects the branch in run and in handleTouch.
     */
    private int state = 0;
    /**
     * Starts true so the first updateGame creates the player and spawns the first pattern; set
     * again at each wave change.
     */
    private boolean newWave = true;
    /**
     * Set while a Cyberdemon or Spider is in the current wave, either from the pattern or from
     * pickSpawn; pickSpawn then adds no further one, and each new wave clears it.
     */
    private boolean bossPhase;
    /**
     * Built lazily by drawHudButtons and null before the first play frame, so handleTouch ignores
     * slot touches until then.
     */
    private ArrayList hudButtons;
    /**
     * Set when a touch lands in a slot and cleared by updateGame once its drop has become a
     * Pickup; while set, handleTouch picks up no other slot.
     */
    private HudSlot dragging;
    /**
     * Sprites created by actors during one tick; cleared at the start of updateGame and appended
     * to entities after every actor has run, so they first act on the next tick.
     */
    private ArrayList spawnedSprites = new ArrayList();
    /**
     * TimedEffect objects drawn over the entities; drawEntities removes each one whose alpha has
     * reached 0.
     */
    private ArrayList effects = new ArrayList();
    /**
     * -1 until the first run picks a theme from 1 to 4; selects bg1 to bg4 and advances, wrapping
     * from 4 to 1, after a full cycle at level 0 and on each restart.
     */
    private int themeIndex = -1;
    /**
     * Items created during one tick, including a HUD drop; cleared each tick and appended to
     * entities after the actor loop.
     */
    private ArrayList droppedItems = new ArrayList();
    /**
     * Set by handleTouch on release together with releaseX and releaseY; updateGame builds a
     * Pickup at that point and clears the flag.
     */
    private boolean released;
    private float releaseX, releaseY;
    /**
     * Source of unique owner ids: the player and every created monster take the next value, and
     * the target switch in updateGame compares these ids.
     */
    private int spawnCounter;
    private Pickup droppedItem;
    /**
     * Compared with 0 to decide whether the end of a cycle clears the field, swaps the background
     * and sets bossTime.
     */
    private int level;
    /**
     * Shared start of every HUD slot's cooldown; drawHudButtons passes it to each slot's drawHud.
     */
    private long lastDropTime;
    /**
     * Completed cycles through SPAWN_PATTERNS since the last restart; each adds three random
     * spawns to every later wave.
     */
    private int extraWaves;
    /**
     * nextWaveTime is the earliest time the next wave may start after a clear, 200 ms later or
     * 3500 ms after the last pattern; bossTime marks that long pause and is the midpoint of the
     * fade in drawEntities.
     */
    private long nextWaveTime, bossTime;
    /**
     * Forces drawBackground to rebuild the image after a resize or a restart.
     */
    private boolean backgroundDirty;

    static {
        // These are parallel arrays: HUD slot i gets SLOT_PICKUPS[i] as its pickup type and
        // SLOT_COOLDOWNS[i] ms as its cooldown. Both must keep the same length.
        SLOT_PICKUPS = new int[]{5, 4, 2, 1, 3, 6, 8, 7};
        SLOT_COOLDOWNS = new long[]{1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000};
    }

    /**
     * Only stores references and reads settings; bitmaps, paints, the player and the waves are all
     * created lazily by run and updateGame.
     */
    public GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
        System.out.println("thread constructor");
        holder = surfaceHolder;
        this.handler = handler;
        this.context = context;


        SharedPreferences settings = this.context.getSharedPreferences("com.gittins.livewallpaper.doom", Context.MODE_PRIVATE);

        // The scaling setting is kept as a string, so a value Float.parseFloat cannot read throws
        // NumberFormatException here; the pickups setting goes into a static field of
        // DoomLiveWallpaper.
        spriteScale = Float.parseFloat(settings.getString("spritescaling", "2.4"));
        DoomLiveWallpaper.randomPickups = settings.getBoolean("pickups", true);
    }

    /**
     * Renders the drawable into an opaque RGB_565 bitmap twice the shorter screen side wide and
     * the longer side high: 480x800 portrait and 800x480 landscape both give 960x800. A null
     * drawable gives null, and drawBackground then shows only black.
     */
    private Bitmap loadBackground(Drawable imageResource) {
        Bitmap bg = null;
        if (imageResource == null) {
            //do nothing
        } else if (screenWidth < screenHeight) {
            bg = Bitmap.createBitmap(screenWidth * 2, screenHeight, Config.RGB_565);
            imageResource.setBounds(0, 0, screenWidth * 2, screenHeight);
            Canvas c = new Canvas(bg);
            imageResource.setBounds(0, 0, screenWidth * 2, screenHeight);
            imageResource.draw(c);
        } else {
            bg = Bitmap.createBitmap(screenHeight * 2, screenWidth, Config.RGB_565);
            imageResource.setBounds(0, 0, screenHeight * 2, screenWidth);
            Canvas c = new Canvas(bg);
            imageResource.setBounds(0, 0, screenHeight * 2, screenWidth);
            imageResource.draw(c);
        }
        return bg;
    }

    /**
     * chance is expected in [0, 1). Above 0.97 gives a Spider and 0.93 to 0.97 a Cyberdemon, but
     * only while no boss is in the wave. Once bossPhase is set, those values fall through to
     * createMonster, so random spawns add at most one boss per wave. With no boss yet the
     * odds are 3% Spider, 4% Cyberdemon, 3% Monster, 10% Boss, 20% Sergeant, 20% Trooper, 10%
     * Enemy, 15% PossessedMan and 15% LostSoul.
     */
    private Sprite pickSpawn(float chance) {
        AnimatedActor s;
        if (chance > 0.97 && !bossPhase) {
            bossPhase = true;
            s = createSpider();
        } else if (chance > 0.93 && !bossPhase) {
            bossPhase = true;
            s = createCyberdemon();
        } else if (chance > 0.9) {
            s = createMonster();
        } else if (chance > 0.8) {
            s = createBoss();
        } else if (chance > 0.6) {
            s = createSergeant();
        } else if (chance > 0.4) {
            s = createTrooper();
        } else if (chance > 0.3) {
            s = createEnemy();
        } else if (chance > 0.15) {
            s = createPossessedMan();
        } else {
            s = createLostSoul();
        }
        return s;
    }

    /**
     * Draws the field and also prunes it: sprites and effects with alpha 0 are removed from their
     * lists here rather than in updateGame.
     */
    private void drawEntities(Canvas canvas) {
        // Creates the shared BitmapCache from this context's resources when its static resources
        // field is null.
        if (BitmapCache.resources == null) {
            new BitmapCache(context.getResources());
        }
        Collections.sort(entities, depthComparator);
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Sprite s = (Sprite) it.next();
            // Alpha 0 marks a finished sprite; removing through the iterator keeps the loop valid
            // while the list shrinks.
            if (s.alpha == 0) {
                it.remove();
            } else {
                if (s instanceof AnimatedActor) {
                    ((AnimatedActor) s).drawAndAdvance(canvas, scrollFactor, screenWidth);
                } else if (s instanceof Weapon) {
                    ((Weapon) s).draw(canvas, scrollFactor, screenWidth);
                } else if (s instanceof Player) {
                    player.draw(canvas, scrollFactor, screenWidth);
                } else if (s instanceof Pickup) {
                    ((Pickup) s).draw(canvas, scrollFactor, level, now);
                }
            }
        }
        for (Iterator it1 = effects.iterator(); it1.hasNext();) {
            TimedEffect e = (TimedEffect) it1.next();
            if (e.alpha == 0) {
                it1.remove();
            } else {
                e.draw(canvas, scrollFactor, screenWidth);
            }
        }
        // fade to black and back within one second around the boss wave
        if (now <= bossTime && now + 1000 >= bossTime) {
            // Alpha rises from 0 one second before bossTime to 255 at bossTime: 500 ms before, 0.5
            // * 255 rounds to 128, giving 127. The next branch mirrors it afterwards, so the
            // screen is black just as updateGame clears the field and swaps the background for the
            // next cycle.
            canvas.drawARGB(255 - Math.round((bossTime - now) / 1000f * 255), 0, 0, 0);
        } else if (now >= bossTime && now <= bossTime + 1000) {
            canvas.drawARGB(255 - Math.round((now - bossTime) / 1000f * 255), 0, 0, 0);
        }
    }

    /**
     * Clears to black first, so anything the image does not cover stays black. The image is
     * rebuilt only when missing or dirty: updateGame nulls it at a cycle change, setScreenSize and
     * a restart mark it dirty.
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawARGB(255, 0, 0, 0);
        if (background == null || backgroundDirty) {
            backgroundDirty = false;
            // Themes 1 to 4 pick bg1 to bg4; any other value falls back to bg1.
            switch (themeIndex) {
                case 1: {
                    background = loadBackground(context.getResources().getDrawable(R.drawable.bg1));
                    break;
                }
                case 2: {
                    background = loadBackground(context.getResources().getDrawable(R.drawable.bg2));
                    break;
                }
                case 3: {
                    background = loadBackground(context.getResources().getDrawable(R.drawable.bg3));
                    break;
                }
                case 4: {
                    background = loadBackground(context.getResources().getDrawable(R.drawable.bg4));
                    break;
                }
                default: {
                    background = loadBackground(context.getResources().getDrawable(R.drawable.bg1));
                    break;
                }
            }

        }
        if (background != null) {
            if (screenWidth < screenHeight) {
                // In portrait the double-width image is shifted left by half a screen so its
                // middle half shows: a 960-wide image on a 480-wide screen is drawn from x = -240.
                canvas.drawBitmap(background, Math.round(0 - (screenWidth * 0.5f)), 0, null);
            } else {
                canvas.drawBitmap(background, 0, 0, null);
            }
        }
    }

    /**
     * Advances the game one tick. The wave check at the top uses waveCleared from the previous
     * tick; spawning comes before actors act, a pending HUD drop becomes a Pickup, every actor
     * acts, then the player updates, and only then are new items and sprites appended. The check
     * at the bottom sets the pause before the next wave.
     */
    private void updateGame() {
        if (DoomLiveWallpaper.resetPending) {
            DoomLiveWallpaper.resetPending = false;
        }
        // The kill multiplier lasts 3 s: a kill at t = 10000 keeps it until the first tick after t
        // = 13000.
        if (now > PlayerStats.lastKillTime + 3000) {
            PlayerStats.multiplier = 1;
        }
        // These lists collect only what this tick creates, so they start empty every time.
        spawnedSprites.clear();
        droppedItems.clear();
        // A cleared wave only leads to the next one after nextWaveTime, which the bottom of this
        // method set on the tick that first found the wave cleared.
        if (waveCleared && now > nextWaveTime) {
            newWave = true;
            patternIndex++;
            // Past the last row a new cycle starts: the player is healed to 100 and extraWaves
            // grows, so every later wave is larger.
            if(patternIndex >= SPAWN_PATTERNS.length) {
                extraWaves++;
                if(player != null) {
                    player.health = 100;
                }
                patternIndex = 0;
                if(level == 0) {
                    // Drops every remaining sprite and item; the newWave block below rebuilds the
                    // list holding only the player.
                    entities = null;
                    droppedItem = null;
                    background = null;
                    themeIndex++;
                    if(themeIndex > 4) {
                        themeIndex = 1;
                    }
                }
            }
        }
        if (newWave) {
            newWave = false;
            bossPhase = false;
            // Only true for the first wave after a start or restart; the score is reset with the
            // new player.
            if (player == null) {
                PlayerStats.score = 0;
                player = new Player();
                player.owner = spawnCounter++;
                player.depth = spriteScale;

                player.x = (scrollFactor * screenWidth) + screenWidth / 2;
                player.y = screenHeight / 2;
                player.health = 100;
                player.bullets = 0;
                player.rockets = 0;
                player.shells = 0;
                player.cells = 0;
                player.grenades = 0;
                // nextInt(2) is 0 or 1, so each velocity is either -3 or +3.
                player.velX = -3.0f + (random.nextInt(2) * 6f);
                player.velY = -3.0f + (random.nextInt(2) * 6f);
                player.state = 5;
                player.frame = -20;
            }
            if (entities == null) {
                entities = new ArrayList();
                entities.add(player);
            }
            for (int pat = 0; pat < SPAWN_PATTERNS[patternIndex].length; pat++) {
                switch (SPAWN_PATTERNS[patternIndex][pat]) {
                    case 0: {
                        entities.add(createPossessedMan());
                        break;
                    }
                    case 1: {
                        entities.add(createEnemy());
                        break;
                    }
                    case 2: {
                        entities.add(createTrooper());
                        break;
                    }
                    case 3: {
                        entities.add(createSergeant());
                        break;
                    }
                    case 4: {
                        entities.add(createBoss());
                        break;
                    }
                    case 5: {
                        entities.add(createMonster());
                        break;
                    }
                    case 6: {
                        entities.add(createCyberdemon());
                        bossPhase = true;
                        break;
                    }
                    case 7: {
                        entities.add(createSpider());
                        bossPhase = true;
                        break;
                    }
                    case 8: {
                        entities.add(createLostSoul());
                        break;
                    }
                }
            }
            // Each finished cycle adds three random spawns per wave, so two cycles add six.
            for (int i = 0; i < extraWaves; i++) {
                entities.add(pickSpawn(random.nextFloat()));
                entities.add(pickSpawn(random.nextFloat()));
                entities.add(pickSpawn(random.nextFloat()));
            }
            // Bonus spawns for a healthy player: one more above 90 health, another if armor is
            // also above 90. After a cycle heals the player to 100, each wave gets the first while
            // health stays above 90.
            if(player.health > 90) {
                entities.add(pickSpawn(random.nextFloat()));
                if(player.armor > 90) {
                    entities.add(pickSpawn(random.nextFloat()));
                }
            }
        }
        // Turns the drop into a Pickup at the release point, typed by the slot's pickup code.
        // dragging is read here, which is why drawHudButtons keeps it while released is set.
        if (released) {
            released = false;
            droppedItem = new Pickup();
            droppedItem.hidden = false;
            droppedItem.active = true;
            droppedItems.add(droppedItem);
            droppedItem.startTime = now - 10000;
            droppedItem.x = releaseX;
            droppedItem.y = releaseY;
            droppedItem.depth = spriteScale;
            droppedItem.type = dragging.slot;
            dragging = null;
        }
        // Assume cleared; any AnimatedActor still above 0 health after acting undoes it, so a list
        // with no living actor counts as cleared.
        waveCleared = true;
        spriteCount = entities.size();
        sprite = null;
        // spriteCount is fixed before the loop, so sprites added to entities during it are not
        // visited this tick.
        for (int pos = 0; pos < spriteCount; pos++) {
            sprite = (Sprite) entities.get(pos);
            if (sprite instanceof AnimatedActor) {
                // Cyberdemon, Spider and LostSoul also get the screen size and scroll offset; of
                // the three only the Cyberdemon is given spawnedSprites.
                if (sprite instanceof Cyberdemon) {
                    ((Cyberdemon) sprite).think(player, peaceful, random, spawnedSprites, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
                } else if (sprite instanceof Spider) {
                    ((Spider) sprite).updateAi(player, peaceful, random, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
                } else if (sprite instanceof LostSoul) {
                    ((LostSoul) sprite).chasePlayer(player, peaceful, random, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
                } else {
                    ((AnimatedActor) sprite).think(player, peaceful, random, spawnedSprites, entities, effects, droppedItems);
                }
                if (((AnimatedActor) sprite).health > 0) {
                    waveCleared = false;
                }
                // With no target the player takes the first actor seen. When the target is dead or
                // in state 5, a later actor with a different owner id and not in state 5 replaces
                // it.
                if (player.target == null) {
                    player.target = (Damageable) sprite;
                }
                if (player.target.health <= 0 || player.target.state == 5) {
                    if (((AnimatedActor) sprite).owner != player.target.owner && ((AnimatedActor) sprite).state != 5) {
                        player.target = (Damageable) sprite;
                    }
                }
            }
            if (sprite instanceof Weapon) {
                ((Weapon) sprite).attack(entities, peaceful, screenWidth, screenHeight);
            }
        }
        // The player acts after all other actors; what it creates also goes into the lists
        // appended below.
        player.update(entities, screenWidth, screenHeight, scrollFactor, random, effects, spawnedSprites);
        entities.addAll(droppedItems);
        entities.addAll(spawnedSprites);
        // gameOverTime is set only once, so the game-over screen follows 5 s after the first tick
        // at or below 0 health even if health rises again.
        if (player.health <= 0 && gameOverTime == 0) {
            gameOverTime = now + 5000;
        }
        if (gameOverTime != 0 && now > gameOverTime) {
            state = 2;
        }
        // Sets the pause on the tick that first finds the wave cleared; after that now stays below
        // nextWaveTime until the top of a later tick starts the wave. The last pattern waits 3.5 s
        // instead of 200 ms, and at level 0 that time is also bossTime.
        if (waveCleared && now > nextWaveTime) {
            nextWaveTime = now + 200;
            if(patternIndex == SPAWN_PATTERNS.length - 1) {
                nextWaveTime = now + 3500;
                if(level == 0) {
                    bossTime = nextWaveTime;
                }
            }
        }
    }

    /**
     * Draws the slots straight onto the surface canvas every frame, not into the back buffer, so a
     * dragged slot follows the finger between game ticks. The layout is rebuilt on first use and
     * after a resize.
     */
    private void drawHudButtons(Canvas canvas) {
        if (hudButtons == null || sizeChanged) {
            sizeChanged = false;
            // A released slot stays until updateGame has built its pickup from it.
            if (!released) {
                dragging = null;
            }
            hudButtons = new ArrayList();
            float scale = 1;
            // The scale is capped by spriteScale and by the width, 448 units across in landscape
            // or 224 in portrait: a 480-wide portrait screen with spriteScale 2.4 gives min(2.4,
            // 2.14) = 2.14.
            if (canvas.getWidth() > canvas.getHeight()) {
                scale = Math.min(spriteScale, canvas.getWidth() / 448f);
            } else {
                scale = Math.min(spriteScale, canvas.getWidth() / 224f);
            }


            // lay the slots out in rows, wrapping at the right edge of the screen
            float x = 26, y = 38;
            for (int i = 0; i < SLOT_PICKUPS.length; i++) {
                HudSlot b = new HudSlot(scale);
                b.offsetX = x * scale;
                b.offsetY = y * scale;
                b.x = b.offsetX;
                b.y = b.offsetY;
                b.slot = SLOT_PICKUPS[i];
                b.cooldown = SLOT_COOLDOWNS[i];
                hudButtons.add(b);
                x += 56;
                // Wraps once the next slot's scaled x would pass the right margin. At scale 2.14
                // on a 480-wide screen the margin is about 424; slots sit near 56, 176, 296 and
                // 416, the fifth would be near 536, so the eight slots form two rows of four.
                if (x * scale > screenWidth - 26 * scale) {
                    y += 52;
                    x = 26;
                }
            }
        }
        for (Iterator it = hudButtons.iterator(); it.hasNext();) {
            HudSlot b = (HudSlot) it.next();
            b.drawHud(canvas, scrollFactor, now, lastDropTime);
        }
    }
    /**
     * Passed to every actor's think call and to each Weapon's attack.
     */
    private boolean peaceful = false;
    /**
     * Result of the last actor loop in updateGame. Starting false keeps the first tick from
     * advancing patternIndex and skipping the first pattern.
     */
    private boolean waveCleared = false;

    /**
     * Every create method sets the same fields and differs only in class and health, 6 here and up
     * to 200. x lies in the screen-width stretch starting at scrollFactor * screenWidth; y lies in
     * [100, screenHeight - 50), so 100 to 749 on an 800-high screen; frame starts at a random
     * value from -169 to -20. Each gets a fresh owner id and the current player as target.
     */
    private PossessedMan createPossessedMan() {
        PossessedMan monster = new PossessedMan();
        monster.health = 6;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Enemy createEnemy() {
        Enemy monster = new Enemy();
        monster.health = 9;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Trooper createTrooper() {
        Trooper monster = new Trooper();
        monster.health = 11;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Monster createMonster() {
        Monster monster = new Monster();
        monster.health = 32;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Sergeant createSergeant() {
        Sergeant monster = new Sergeant();
        monster.health = 16;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Boss createBoss() {
        Boss monster = new Boss();
        monster.health = 32;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    /**
     * Same setup as the other create methods with 200 health; bossPhase is set by its callers, not
     * here.
     */
    private Cyberdemon createCyberdemon() {
        Cyberdemon monster = new Cyberdemon();
        monster.health = 200;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private Spider createSpider() {
        Spider monster = new Spider();
        monster.health = 200;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    private LostSoul createLostSoul() {
        LostSoul monster = new LostSoul();
        monster.health = 9;
        monster.velX = 4.0f;
        monster.velY = 1.0f;
        monster.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
        monster.y = random.nextInt(screenHeight - 150) + 100;
        monster.owner = spawnCounter++;
        monster.state = 5;
        monster.frame = random.nextInt(150) * -1 - 20;
        monster.depth = spriteScale;
        monster.target = player;
        return monster;
    }

    /**
     * removeCallbacks only drops a post still waiting. If run executes again afterwards, it
     * recreates the back buffer and background on demand since both are null.
     */
    public final void shutdown() {
        handler.removeCallbacks(this);
        if (backBuffer != null) {
            backBuffer.recycle();
            backBuffer = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        PlayerStats.save(context.getSharedPreferences("com.gittins.livewallpaper.doom", 0));
    }

    /**
     * Only records the size and raises flags; the back buffer, background and HUD layout are
     * rebuilt on later frames.
     */
    public final void setScreenSize(int width, int height) {
        synchronized (holder) {
            screenWidth = width;
            screenHeight = height;
            backgroundDirty = true;
            sizeChanged = true;
        }
    }

    /**
     * Returns true when the touch was used: starting or restarting a game, picking up a slot, or
     * releasing one. In play, a down that misses every slot returns false, and so does every move.
     */
    public final boolean handleTouch(MotionEvent e) {
        boolean r = false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The first touch on the title screen only switches state; play begins on the next
            // frame.
            if (state == 0) {
                state = 1;
                return true;
            } else if (state == 2) {
                state = 1;
                // Clearing player and entities makes the next update create a fresh player,
                // resetting PlayerStats.score, and rebuild the list from the first pattern.
                player = null;
                entities = null;
                newWave = true;
                patternIndex = 0;
                gameOverTime = 0;
                extraWaves = 0;
                backgroundDirty = true;
                // Each restart also moves to the next background theme, wrapping from 4 to 1.
                themeIndex++;
                if(themeIndex > 4) {
                    themeIndex = 1;
                }
                return true;
            }
            if (dragging == null && hudButtons != null) {
                for (Iterator it = hudButtons.iterator(); it.hasNext();) {
                    HudSlot b = (HudSlot) it.next();
                    float x = e.getX();
                    float y = e.getY();
                    // All slots share lastDropTime, so one drop starts every slot's cooldown.
                    // Because release sets it to now - 200, a slot with cooldown 1000 accepts
                    // touches again 800 ms after release.
                    if (now > lastDropTime + b.cooldown) {
                        // Hit box around the slot position, 48 scaled units wide and reaching 36
                        // above to 12 below: at scale 2 a slot at (112, 76) takes x from 64 to 160
                        // and y from 4 to 100.
                        if (x <= b.x + 24 * b.scale && x >= b.x - 24 * b.scale) {
                            if (y <= b.y + 12 * b.scale && y >= b.y - 36 * b.scale) {
                                dragging = b;

                                dragging.x = e.getX();
                                dragging.y = e.getY();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE && dragging != null) {
            dragging.x = e.getX();
            dragging.y = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && dragging != null) {
            r = true;
            releaseX = e.getX();
            releaseY = e.getY();
            released = true;
            // The slot snaps home at once; the Pickup appears where the finger lifted once
            // updateGame runs.
            dragging.x = dragging.offsetX;
            dragging.y = dragging.offsetY;
            lastDropTime = now - 200;
        }
        return r;
    }
    /**
     * Shared list of the player, monsters, weapons and pickups that updateGame walks and
     * drawEntities sorts and prunes; null until the first wave, and again after a restart or a
     * level 0 cycle change.
     */
    private ArrayList entities;

    /**
     * Posts this runnable once; run keeps reposting itself only while running is true, so running
     * must be set for the loop to go past the first frame.
     */
    public final void beginGame() {
        handler.post(this);

        PlayerStats.load(context.getSharedPreferences("com.gittins.livewallpaper.doom", 0));
    }

    /**
     * Draws one frame for the current state and then schedules the next; removing callbacks before
     * postDelayed leaves at most one pending post of this runnable.
     */
    @Override
    public final void run() {
        now = System.currentTimeMillis();
        Canvas c = holder.lockCanvas();
        if (themeIndex == -1) {
            // nextInt(4) gives 0 to 3, so the first theme is 1 to 4.
            themeIndex = random.nextInt(4) + 1;
        }
        switch (state) {
            case 0: {
                drawBackground(c);
                if (titlePaint == null) {
                    titlePaint = new Paint();
                    titlePaint.setARGB(255, 255, 255, 255);
                    titlePaint.setAntiAlias(true);
                    titlePaint.setTextAlign(Paint.Align.CENTER);
                    titlePaint.setTextSize(32);
                }

                c.drawText("DOOM LIVE WALLPAPER", screenWidth / 2, screenHeight / 3, titlePaint);
                c.drawText("Experimental Game Mode", screenWidth / 2, (screenHeight / 3) + 50, titlePaint);
                if(PlayerStats.highScore > 0) {
                    c.drawText("High Score: " + PlayerStats.highScore, screenWidth / 2, (screenHeight / 3) + 100, titlePaint);
                }
                c.drawText("Touch To Start", screenWidth / 2, (screenHeight / 3) + 150, titlePaint);
                break;
            }
            case 1: {
                // Recreated after a resize; sizeChanged is left set so drawHudButtons, later in
                // this frame, also lays out the slots again and clears it.
                if (backBuffer == null || sizeChanged) {
                    backBuffer = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Config.ARGB_8888);
                }
                // Only every second frame runs updateGame and redraws the buffer; frames in
                // between show the last buffer with a fresh HUD on top, so at 47 ms per frame the
                // game advances about every 94 ms.
                if (bufferReady) {
                    bufferReady = false;
                    Canvas buffer = new Canvas(backBuffer);
                    updateGame();

                    drawBackground(buffer);
                    drawEntities(buffer);
                    if (redPaint == null || greenPaint == null || whitePaint == null) {
                        redPaint = new Paint();
                        redPaint.setARGB(255, 255, 0, 0);
                        redPaint.setAntiAlias(true);
                        redPaint.setTextAlign(Paint.Align.LEFT);
                        redPaint.setTextSize(22);

                        greenPaint = new Paint();
                        greenPaint.setARGB(255, 0, 255, 0);
                        greenPaint.setAntiAlias(true);
                        greenPaint.setTextAlign(Paint.Align.LEFT);
                        greenPaint.setTextSize(22);

                        whitePaint = new Paint();
                        whitePaint.setARGB(255, 255, 255, 255);
                        whitePaint.setAntiAlias(true);
                        whitePaint.setTextAlign(Paint.Align.RIGHT);
                        whitePaint.setTextSize(32);
                    }
                    // Health and armor are shown clamped at 0.
                    buffer.drawText("HP: " + Math.max(0, player.health), 10, screenHeight - 45, redPaint);
                    buffer.drawText("AR: " + Math.max(0, player.armor), 10, screenHeight - 18, greenPaint);
                    buffer.drawText(String.valueOf(PlayerStats.score), screenWidth - 20, screenHeight - 30, whitePaint);
                    if (PlayerStats.multiplier > 1) {
                        // Fades the multiplier over the 3 seconds after PlayerStats.lastKillTime,
                        // reaching about half alpha at 1.5 s. updateGame has already set the
                        // multiplier back to 1 after 3 s this frame, so the alpha never goes below zero.
                        whitePaint.setAlpha(255 - Math.round(((now - PlayerStats.lastKillTime) / 3000f) * 255));
                        buffer.drawText("x" + PlayerStats.multiplier, screenWidth - 20, screenHeight - 65, whitePaint);
                        whitePaint.setAlpha(255);
                    }
                } else {
                    bufferReady = true;
                }
                c.drawBitmap(backBuffer, 0, 0, null);
                drawHudButtons(c);
                break;
            }
            case 2: {
                if (backBuffer == null || sizeChanged) {
                    backBuffer = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Config.ARGB_8888);
                    sizeChanged = false;
                    // No HUD is drawn here, so the next game lays it out for the new size.
                    hudButtons = null;
                }
                if (bufferReady) {
                    bufferReady = false;
                    Canvas buffer = new Canvas(backBuffer);
                    // The game keeps updating behind the game-over text, so actors go on moving
                    // until the next restart.
                    updateGame();
                    drawBackground(buffer);
                    drawEntities(buffer);
                    if (titlePaint == null) {
                        titlePaint = new Paint();
                        titlePaint.setARGB(255, 255, 255, 255);
                        titlePaint.setAntiAlias(true);
                        titlePaint.setTextAlign(Paint.Align.CENTER);
                        titlePaint.setTextSize(32);
                    }

                    buffer.drawText("GAME OVER", screenWidth / 2, screenHeight / 3, titlePaint);
                    buffer.drawText("Score: " + PlayerStats.score, screenWidth / 2, (screenHeight / 3) + 100, titlePaint);
                    // The high score is raised in memory as soon as the score reaches it, and
                    // shutdown writes it out. Because equality counts, the new-high-score line
                    // stays on later frames.
                    if(PlayerStats.score >= PlayerStats.highScore) {
                        PlayerStats.highScore = PlayerStats.score;
                        buffer.drawText("NEW HIGH SCORE!", screenWidth / 2, (screenHeight / 3) + 150, titlePaint);
                    } else {
                        buffer.drawText("High Score: " + PlayerStats.highScore, screenWidth / 2, (screenHeight / 3) + 150, titlePaint);
                    }
                    buffer.drawText("Touch To Start Again", screenWidth / 2, (screenHeight / 3) + 250, titlePaint);
                } else {
                    bufferReady = true;
                }
                c.drawBitmap(backBuffer, 0, 0, null);
                break;
            }
        }
        holder.unlockCanvasAndPost(c);
        handler.removeCallbacks(this);
        if (running) {
            // Aims for 47 ms per frame, about 21 per second, by subtracting this frame's own time;
            // a frame slower than 47 ms gives a negative delay, and the next one runs as soon as
            // the handler can.
            handler.postDelayed(this, 47 - (System.currentTimeMillis() - now));
        }
    }
}
