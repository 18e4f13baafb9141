/*
 * Runs the wallpaper scene one frame at a time. Each frame starts in load, which first applies a
 * pending settings reset, then calls updateScene to respawn the marine and any missing monsters
 * and let every sprite act. It then draws the background and the sprites onto the holder's canvas,
 * and queues the next frame on the Handler. The surface and visibility callbacks supply the
 * holder, the screen size and the visible flag that the loop needs. Every method reads state
 * shared through the fields: the entity list, the effects list, the scroll factor and the cached
 * background bitmap.
 */
package com.alnelia.livewallpaper.doom;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.alnelia.livewallpaper.doom.actor.AnimatedActor;
import com.alnelia.livewallpaper.doom.actor.Boss;
import com.alnelia.livewallpaper.doom.actor.Cyberdemon;
import com.alnelia.livewallpaper.doom.actor.Damageable;
import com.alnelia.livewallpaper.doom.actor.Enemy;
import com.alnelia.livewallpaper.doom.actor.LostSoul;
import com.alnelia.livewallpaper.doom.actor.Monster;
import com.alnelia.livewallpaper.doom.actor.Pickup;
import com.alnelia.livewallpaper.doom.actor.Player;
import com.alnelia.livewallpaper.doom.actor.PossessedMan;
import com.alnelia.livewallpaper.doom.actor.Sergeant;
import com.alnelia.livewallpaper.doom.actor.Spider;
import com.alnelia.livewallpaper.doom.actor.Sprite;
import com.alnelia.livewallpaper.doom.actor.TimedEffect;
import com.alnelia.livewallpaper.doom.actor.Trooper;
import com.alnelia.livewallpaper.doom.actor.Weapon;
import com.alnelia.livewallpaper.doom.stats.PlayerStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * The wallpaper's engine and frame loop: while visible, a LoaderTask calls load, which updates the
 * scene, draws one frame on the holder handed in the surface callbacks and posts the next.
 */
public final class BackgroundLoader extends WallpaperService.Engine
{
	/**
	 * Indexed by the background setting minus one, so setting 1 picks bg1 and setting 4 picks bg4.
	 */
	private static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};

	private DoomLiveWallpaper service;
	/**
	 * The frame loop posts to this Handler and cancels from it, so at most one LoaderTask is ever
	 * queued here.
	 */
	private Handler handler = new Handler();
	private LoaderTask task = new LoaderTask(this);
	private Comparator itemComparator = new ItemComparator(this);
	private Random random = new Random();
	/**
	 * Set by onSurfaceCreated and onSurfaceChanged; load reads it without a null check, so a
	 * surface callback must come before the first frame.
	 */
	private SurfaceHolder holder;
	/**
	 * Decides whether load posts another frame; clearing it is what stops the loop.
	 */
	private boolean visible;
	private int screenWidth, screenHeight;
	/**
	 * The launcher's horizontal offset, from 0 to 1, used both to scroll the double-width
	 * background and to place new actors in the visible half.
	 */
	private float scrollFactor;
	private float spriteScale;
	private int backgroundChoice;
	private int monsterCount;
	/**
	 * Built once, then reused every frame until onSurfaceChanged or a reset sets it back to null.
	 */
	private Bitmap background;
	/**
	 * Only ever counts up, so each actor placed gets a distinct owner number.
	 */
	private int spawnCounter;
	/**
	 * Package-visible so tests can inspect it; a null value makes updateScene build a new scene.
	 */
	ArrayList entities;
	/**
	 * Per-frame buffers: they are cleared at the start of updateScene and appended to entities
	 * once the pass is over.
	 */
	private ArrayList spawnedSprites = new ArrayList();
	/**
	 * Drawn after every entity, so effects sit on top; an effect leaves the list once its alpha
	 * reaches 0.
	 */
	private ArrayList effects = new ArrayList();
	private ArrayList droppedItems = new ArrayList();
	Player player;

	public BackgroundLoader(DoomLiveWallpaper service)
	{
		// Engine is an inner class of WallpaperService, so its constructor needs the enclosing
		// service as a qualified super call.
		service.super();
		this.service = service;
	}

	private SharedPreferences settings()
	{
		return service.getSharedPreferences("com.gittins.livewallpaper.doom", 0);
	}

	private void loadSettings()
	{
		SharedPreferences settings = settings();
		// Stored as strings, so a value that does not parse throws NumberFormatException from
		// here.
		spriteScale = Float.parseFloat(settings.getString("spritescaling", "2.4"));
		backgroundChoice = Integer.parseInt(settings.getString("background", "1"));
		DoomLiveWallpaper.randomPickups = settings.getBoolean("pickups", true);
		// The seek bar stores one less than it shows.
		monsterCount = settings.getInt("monsters", 4) + 1;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
		super.onCreate(surfaceHolder);
		// Settings and stats are read before any surface callback, so the first frame already uses
		// them.
		loadSettings();
		PlayerStats.load(settings());
		new BitmapCache(service.getResources());
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceHolder)
	{
		holder = surfaceHolder;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		holder = surfaceHolder;
		screenWidth = width;
		screenHeight = height;
		// Forces drawBackground to rebuild the picture at the new size, which is twice the width
		// by the height.
		background = null;
		if (visible)
		{
			// Draws at once rather than waiting for the queued frame; load cancels that queued
			// frame itself.
			load();
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		visible = false;
		handler.removeCallbacks(task);
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		this.visible = visible;
		if (visible)
		{
			load();
		}
		else
		{
			handler.removeCallbacks(task);
			// Stats are written each time the wallpaper is hidden, so hiding it is the save point.
			PlayerStats.save(settings());
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		// Only the x offset is used; it moves the background and the spawn area, not sprites that
		// already exist.
		scrollFactor = xOffset;
	}

	@Override
	public void onDestroy()
	{
		visible = false;
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	/**
	 * One frame: update, draw, and post the next about 47 ms after this one began, only while
	 * visible.
	 */
	final void load()
	{
		long now = System.currentTimeMillis();
		// The flag is checked once per frame, so a changed setting takes effect on the next frame.
		// Setting entities to null makes updateScene build a whole new scene, marine included.
		if (DoomLiveWallpaper.resetPending)
		{
			DoomLiveWallpaper.resetPending = false;
			loadSettings();
			background = null;
			entities = null;
		}
		updateScene();
		// With no canvas the frame is not drawn, but the update has happened and the next frame is
		// still posted.
		Canvas c = holder.lockCanvas();
		if (c != null)
		{
			drawBackground(c);
			drawEntities(c);
			holder.unlockCanvasAndPost(c);
		}
		// Cancels any frame already queued, so a load called from a callback does not leave two
		// loops running.
		handler.removeCallbacks(task);
		if (visible)
		{
			// Subtracts the time this frame took, keeping frames about 47 ms apart; for example, a
			// 12 ms frame posts the next 35 ms later.
			handler.postDelayed(task, 47 - (System.currentTimeMillis() - now));
		}
	}

	/**
	 * A marine dead for 60 frames teleports back in, and monsters that have faded out are
	 * replaced until the scene holds monsterCount again.
	 */
	private void updateScene()
	{
		if (entities == null)
		{
			entities = new ArrayList();
			player = null;
		}
		// State 3 past frame 60 is how a dead marine waits before respawning. Setting alpha to 0
		// makes drawEntities drop the old marine in the same frame that the new one is added.
		if (player != null && player.state == 3 && player.frame > 60)
		{
			player.alpha = 0;
			player = null;
		}
		if (player == null)
		{
			player = new Player();
			placeInView(player);
			player.health = 100;
			// nextInt(2) is 0 or 1, so each velocity is either -3 or +3.
			player.velX = -3.0f + (random.nextInt(2) * 6f);
			player.velY = -3.0f + (random.nextInt(2) * 6f);
			player.state = 5;
			player.frame = -20;
			entities.add(player);
		}
		// Counts every AnimatedActor still in the list, dying ones included, so a dead monster is
		// only replaced after it has faded out and been removed.
		int monsters = 0;
		for (Iterator it = entities.iterator(); it.hasNext();)
		{
			if (it.next() instanceof AnimatedActor)
			{
				monsters++;
			}
		}
		for (; monsters < monsterCount; monsters++)
		{
			entities.add(createMonster());
		}

		spawnedSprites.clear();
		droppedItems.clear();
		// Dispatched as GameThread.updateGame does; sprites made during the pass join next frame.
		int spriteCount = entities.size();
		// The loop uses an index over the size taken before the pass, so sprites added to entities
		// during the pass are not run this frame.
		for (int pos = 0; pos < spriteCount; pos++)
		{
			Sprite sprite = (Sprite) entities.get(pos);
			if (sprite instanceof AnimatedActor)
			{
				AnimatedActor actor = (AnimatedActor) sprite;
				if (actor instanceof Cyberdemon)
				{
					((Cyberdemon) actor).think(player, false, random, spawnedSprites, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
				}
				else if (actor instanceof Spider)
				{
					((Spider) actor).updateAi(player, false, random, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
				}
				else if (actor instanceof LostSoul)
				{
					((LostSoul) actor).chasePlayer(player, false, random, entities, effects, droppedItems, screenWidth, screenHeight, scrollFactor);
				}
				else
				{
					actor.think(player, false, random, spawnedSprites, entities, effects, droppedItems);
				}
				// The marine takes this actor as its target if it has none. It also takes it if
				// the current target is dead or in state 5, as long as this actor has a different
				// owner and is not itself in state 5.
				if (player.target == null || ((player.target.health <= 0 || player.target.state == 5) && actor.owner != player.target.owner && actor.state != 5))
				{
					player.target = actor;
				}
			}
			if (sprite instanceof Weapon)
			{
				((Weapon) sprite).attack(entities, false, screenWidth, screenHeight);
			}
		}
		// The marine acts after every other sprite, so it sees this frame's moves and drops.
		player.update(entities, screenWidth, screenHeight, scrollFactor, random, effects, spawnedSprites);
		entities.addAll(droppedItems);
		entities.addAll(spawnedSprites);
	}

	/**
	 * One of the nine kinds at random, made as GameThread's create methods make them.
	 */
	private AnimatedActor createMonster()
	{
		AnimatedActor monster;
		// nextInt(9) returns 0 to 8, so the default branch is case 8 and each kind has a one in
		// nine chance.
		switch (random.nextInt(9))
		{
		case 0: monster = new PossessedMan(); monster.health = 6; break;
		case 1: monster = new Enemy(); monster.health = 9; break;
		case 2: monster = new Trooper(); monster.health = 11; break;
		case 3: monster = new Sergeant(); monster.health = 16; break;
		case 4: monster = new Boss(); monster.health = 32; break;
		case 5: monster = new Monster(); monster.health = 32; break;
		case 6: monster = new Cyberdemon(); monster.health = 200; break;
		case 7: monster = new Spider(); monster.health = 200; break;
		default: monster = new LostSoul(); monster.health = 9; break;
		}
		placeInView(monster);
		monster.velX = 4.0f;
		monster.velY = 1.0f;
		monster.state = 5;
		// Gives a start frame from -20 to -169, so new monsters start at different points.
		monster.frame = random.nextInt(150) * -1 - 20;
		// Relies on updateScene having made the player first, which it always does before calling
		// this.
		monster.target = player;
		return monster;
	}

	/**
	 * Places the actor somewhere in the visible half of the scene. With screenWidth 480 and
	 * scrollFactor 0.5, x falls between 240 and 719, and y between 100 and screenHeight minus 51.
	 * The screen must be more than 150 pixels high, or nextInt throws.
	 */
	private void placeInView(Damageable actor)
	{
		actor.x = (scrollFactor * screenWidth) + random.nextInt(screenWidth);
		actor.y = random.nextInt(screenHeight - 150) + 100;
		actor.owner = spawnCounter++;
		actor.depth = spriteScale;
	}

	/**
	 * Setting 1 to 4 draws bg1 to bg4; 0 draws one of the saved custom backgrounds, or bg1 when
	 * none can be read. The picture is two screens wide and scrolls with the home screen.
	 */
	private void drawBackground(Canvas canvas)
	{
		// Clears to opaque black first, so any area the picture does not cover is black.
		canvas.drawARGB(255, 0, 0, 0);
		if (background == null)
		{
			Drawable image = null;
			if (backgroundChoice == 0)
			{
				File folder = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.alnelia.livewallpaper.doom/files/");
				File[] files = folder.listFiles(new JpgFileFilter(this));
				if (files != null && files.length > 0)
				{
					// Picks one of the accepted files at random each time the picture is rebuilt,
					// so a reset or resize can switch to a different custom picture.
					image = Drawable.createFromPath(files[random.nextInt(files.length)].getPath());
				}
			}
			if (image == null)
			{
				// Math.max maps setting 0 to index 0, so a custom choice with no readable file
				// falls back to bg1.
				image = service.getResources().getDrawable(BACKGROUNDS[Math.max(backgroundChoice, 1) - 1]);
			}
			background = Bitmap.createBitmap(screenWidth * 2, screenHeight, Bitmap.Config.RGB_565);
			image.setBounds(0, 0, screenWidth * 2, screenHeight);
			image.draw(new Canvas(background));
		}
		// The picture is drawn at x minus screenWidth times scrollFactor. An offset of 0 shows the
		// left half, 1 shows the right half, and 0.5 with width 480 draws it at -240.
		canvas.drawBitmap(background, -screenWidth * scrollFactor, 0, null);
	}

	private void drawEntities(Canvas canvas)
	{
		// Sorting first gives the drawing order that the comparator defines.
		Collections.sort(entities, itemComparator);
		for (Iterator it = entities.iterator(); it.hasNext();)
		{
			Sprite s = (Sprite) it.next();
			// Removing a sprite whose alpha is 0 is how dead monsters and old marines leave the
			// scene.
			if (s.alpha == 0)
			{
				it.remove();
			}
			else if (s instanceof AnimatedActor)
			{
				((AnimatedActor) s).drawAndAdvance(canvas, scrollFactor, screenWidth);
			}
			else if (s instanceof Weapon)
			{
				((Weapon) s).draw(canvas, scrollFactor, screenWidth);
			}
			else if (s instanceof Player)
			{
				((Player) s).draw(canvas, scrollFactor, screenWidth);
			}
			else if (s instanceof Pickup)
			{
				((Pickup) s).draw(canvas, scrollFactor, player.health, System.currentTimeMillis());
			}
		}
		for (Iterator it = effects.iterator(); it.hasNext();)
		{
			TimedEffect e = (TimedEffect) it.next();
			if (e.alpha == 0)
			{
				it.remove();
			}
			else
			{
				e.draw(canvas, scrollFactor, screenWidth);
			}
		}
	}
}
