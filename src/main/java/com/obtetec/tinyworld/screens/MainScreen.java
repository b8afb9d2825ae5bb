/*
 * Runs a playable level: it loads the sprite regions, builds the level through initMap, and then
 * on every render frame handles input, moves the player and checks coins, spikes and razor blades
 * before drawing. Static tiles and the goal are baked once into a SpriteCache by rebuildMapMesh.
 * Hazards, coins, gibs and death animations live in lists that the same method clears and refills.
 * A hazard hit sends the player back to lastSpawnPos and restarts the timer. Finishing a level
 * records the elapsed ticks in the map and switches to Launcher.worldScr.
 */
package com.obtetec.tinyworld.screens;

import com.obtetec.tinyworld.Globals;
import com.obtetec.tinyworld.Launcher;
import com.obtetec.tinyworld.Starfield;
import com.obtetec.tinyworld.entities.DeathAnim;
import com.obtetec.tinyworld.entities.Gib;
import com.obtetec.tinyworld.entities.Player;
import com.obtetec.tinyworld.entities.Razorblade;
import com.obtetec.tinyworld.entities.Spike;
import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainScreen implements Screen {

	/**
	 * Tile characters '1' to '9' map to indices 0 to 8 through c - '1'.
	 */
	private static final int NUM_TILES = 9;

	private SpriteBatch sb = new SpriteBatch();
	/**
	 * Holds the unchanging level geometry, so tiles are not resubmitted every frame.
	 */
	private SpriteCache sc = new SpriteCache();
	private TextureRegion[] tileRegions = new TextureRegion[NUM_TILES];
	private Player player;
	private Starfield starfield;
	private GameMap map;

	/**
	 * A copy made by determineSpawnPos, so later moves of the player's position vector do not
	 * change where deaths respawn.
	 */
	private Vector2 lastSpawnPos;
	/**
	 * Reset by initMap and by killPlayer, so both the on-screen time and the time passed to finish
	 * count from the latest spawn.
	 */
	private long startTicks;

	private Game game;
	private Music song;

	/**
	 * Grows by 50 per coin and is reset only in initMap, so deaths keep the score.
	 */
	private long score;
	private List<Vector2> coinPositions = new LinkedList<>();
	private int coinW, coinH;
	private TextureRegion coinRegion;
	
	// gibs ------------------------------------------------
	private final static long GIB_DECAY_TICKS = 8000;
	/**
	 * The same list instance is passed to Player and is cleared, not replaced, in initGibs and
	 * rebuildMapMesh.
	 */
	private List<Gib> gibs = new ArrayList<>();
	private static int gibW, gibH;
	private TextureRegion[] gibRegions;
	
	/**
	 * Width and height come from the first gib region only.
	 */
	private void initGibs() {
		gibs.clear();
		gibRegions = new TextureRegion[Gib.NUM_GIBS];
		for(int i = 0; i < gibRegions.length; i++) {
			gibRegions[i] = Utils.getRegion("gib" + (i+1));
		}
		gibW = gibRegions[0].getRegionWidth();
		gibH = gibRegions[0].getRegionHeight();
	}
	
	// razors ------------------------------------------------------------------

	private List<Razorblade> razors = new ArrayList<>();
	/**
	 * Index 0 is the clean blade and index 1 the bloody one, picked by each blade's bloody flag.
	 */
	private TextureRegion[] razorRegions = new TextureRegion[2];

	/**
	 * Each blade starts at a random angle between 0 and 360.
	 */
	private void addRazorblade(int x, int y) {
		razors.add(new Razorblade(new Vector2(x, y), Utils.rand.nextFloat() * 360));
	}

	private void initRazorblades() {
		razorRegions[0] = Utils.getRegion("razorBlade");
		razorRegions[1] = Utils.getRegion("razorBladeBloody");
		// Stored as static fields, so the sizes are shared by every blade.
		Razorblade.razorW = razorRegions[0].getRegionWidth();
		Razorblade.razorH = razorRegions[0].getRegionHeight();
	}

	// spikes ------------------------------------------------------------------
	private List<Spike> spikes = new ArrayList<>();
	private TextureRegion[] spikeRegions = new TextureRegion[2];
	
	private void initSpikes() {
		spikeRegions[0] = Utils.getRegion("spikes");
		spikeRegions[1] = Utils.getRegion("spikesBloody");
		Spike.spikeW = spikeRegions[0].getRegionWidth();
		Spike.spikeH = spikeRegions[0].getRegionHeight();
	}

	// death anim --------------------------------------------------------------
	private List<DeathAnim> deathAnims = new ArrayList<>();
	private TextureRegion[] daRegions;
	
	private void initDeathAnims() {
		daRegions = new TextureRegion[DeathAnim.NUM_FRAMES];
		for(int i = 0; i < daRegions.length; i++)
			daRegions[i] = Utils.getRegion("deathAnim" + (i+1));
	}

	// ------------
	private float coinCtr;

	/**
	 * tileRegions must be loaded before initMap, because rebuildMapMesh reads them. The map is
	 * built before the Player, because determineSpawnPos needs the grid. The player is still null
	 * during that first initMap, so its reset and position steps are skipped.
	 */
	public MainScreen(Game game) {
		this.game = game;

		// Tile regions einladen
		// tile regionen 1 bis 9

		for (int i = 0; i < NUM_TILES; i++) {
			tileRegions[i] = new TextureRegion(Utils.getRegion("tile" + (i+1)));
		}

		// Spieler initialisieren
		Map<String, TextureRegion> playerRegions = new HashMap<>();
		for (String frame : Player.frames) {
			playerRegions.put(frame, Utils.getRegion("player" + frame));
		}
		// The map field is always null at this point, so level 0 is always built here.
		if (map == null)
			initMap(0);
		player = new Player(determineSpawnPos(), playerRegions, map, gibs);

		// Starfield
		starfield = new Starfield(Utils.getRegion("star"), 0.25f);

		// Sound Initialisierung
		song = Gdx.audio.newMusic(Gdx.files.internal("data/levelloop.ogg"));
		song.setLooping(true);
		song.setVolume(0.8f);

		initRazorblades();
		initGibs();
		initDeathAnims();
		initSpikes();
		
		coinRegion = Utils.getRegion("coin");
		coinW = coinRegion.getRegionWidth();
		coinH = coinRegion.getRegionHeight();
	}

	@Override
	public void show() {
		song.play();
	}

	/**
	 * Solid characters become cached tiles, for example '4' uses tileRegions[3]. 'G' is cached as
	 * the goal image, 'R', 'C' and 's' become entities, and 'S' and space add nothing. Coins are
	 * offset by a quarter cell, 8 pixels. The final determineSpawnPos call is made only for its
	 * side effect of updating lastSpawnPos.
	 */
	private void rebuildMapMesh() {
		if(player != null)
			player.reset();
		
		// altes löschen...
		razors.clear();
		deathAnims.clear();
		gibs.clear();
		coinPositions.clear();
		spikes.clear();
		sc.clear();
		sc.beginCache();
		for (int y = 0; y < GameMap.MAP_H; y++) {
			for (int x = 0; x < GameMap.MAP_W; x++) {
				char c = map.getCellAt(x, y);
				if (!GameMap.isSolid(c)) {
					/**
					 * S - start position
					 * G - goal
					 * R - razor blades
					 * C - coins
					 * space - nothing
					 * s - spikes
					 */	
					if (c == 'G')
						sc.add(Utils.getRegion("goal"), x * GameMap.CELL_W,
								y * GameMap.CELL_H);
					else if (c == 'R')
						addRazorblade(x * GameMap.CELL_W, y * GameMap.CELL_H);
					else if(c == 'C')
						coinPositions.add(new Vector2((x * GameMap.CELL_W)
								+ GameMap.CELL_W / 4, (y * GameMap.CELL_H) + GameMap.CELL_H / 4));
					else if(c == 's' && Globals.difficulty != Globals.DIFLVL_EASY) {
						// Spikes are only created when Globals.difficulty is not DIFLVL_EASY.
						spikes.add(new Spike(new Vector2(x * GameMap.CELL_W, y * GameMap.CELL_H)));
					}
				} else {
					sc.add(tileRegions[c - '1'], x * GameMap.CELL_W, y
							* GameMap.CELL_H);
				}

			}
		}
		sc.endCache();
		determineSpawnPos();
	}

	/**
	 * Scans y in the outer loop, starting at the bottom row, so the last 'S' found wins; without
	 * one the spawn is at (0, 0).
	 */
	private Vector2 determineSpawnPos() {
		Vector2 spawnPos = new Vector2();
		for (int y = 0; y < GameMap.MAP_H; y++) {
			for (int x = 0; x < GameMap.MAP_W; x++) {
				if (map.getCellAt(x, y) == 'S') {
					spawnPos.x = x * GameMap.CELL_W;
					spawnPos.y = y * GameMap.CELL_H;
				}
			}
		}
		lastSpawnPos = spawnPos.cpy();
		return spawnPos;
	}

	@Override
	public void dispose() {
		player.dispose();
		song.dispose();
		sb.dispose();
		sc.dispose();
		Utils.Dispose();
	}

	@Override
	public void resize(int width, int height) {

	}



	/**
	 * A finished level switches screens, but the rest of this frame still runs on the current
	 * level.
	 */
	@Override
	public void render(float delta) {
		processInput(delta);
		if(player.update(delta)) {
			map.finish(Utils.getTicks() - startTicks);
			game.setScreen(Launcher.worldScr);
		}
		collectCoins();
		updateSpikes();
		updateRazorblades();
		updateGibs();
		renderScene();
	}

	/**
	 * A spike kills only while active, and it is updated after the overlap test.
	 */
	private void updateSpikes() {
		Rectangle prect = player.getRect();
		for(Spike s : spikes) {
			if(s.getRect().overlaps(prect) && s.isActive()) { 
				killPlayer();
				s.bloody = true;
			}
			s.update();
		}
	}

	/**
	 * Walks the list backwards, so removing by index does not skip the next coin.
	 */
	private void collectCoins() {
		Rectangle coinRect = new Rectangle(0, 0, coinW, coinH);
		for(int i = coinPositions.size() - 1; i >= 0; i--) {
			coinRect.x = coinPositions.get(i).x; 
			coinRect.y = coinPositions.get(i).y;
			if(player.getRect().overlaps(coinRect)) {
				coinPositions.remove(i);
				score += 50;
				player.pickupCoin();
			}		
		}	
	}

	/**
	 * Gesamtes Eingabe-Zeug geht hierhinnen
	 * 
	 * @param delta
	 */
	private void processInput(float delta) {
		// The method keeps running after the screen switch, so movement keys still apply this
		// frame.
		if(Gdx.input.isKeyPressed(Input.Keys.ESCAPE))
			game.setScreen(Launcher.worldScr);
		if (Gdx.input.isKeyPressed(Input.Keys.LEFT))
			player.moveLeft(delta);
		if (Gdx.input.isKeyPressed(Input.Keys.RIGHT))
			player.moveRight(delta);
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE)
				|| Gdx.input.isKeyPressed(Input.Keys.UP))
			player.jump();

		if (Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
			map.getCellAtPos(Gdx.input.getX(), Gdx.input.getY());
		}
	}

	/**
	 * The first call uses the GameMap constructor, which leaves the goal rectangle unset; later
	 * calls go through selectMap, which computes it. The player position is set after
	 * rebuildMapMesh has already reset the player.
	 */
	public void initMap(int mapNum) {
		if (map == null)
			map = new GameMap(mapNum);
		else
			map.selectMap(mapNum);

		rebuildMapMesh();
		if(player != null)
			player.pos = determineSpawnPos();
		startTicks = Utils.getTicks();
		score = 0;
	}
	
	/**
	 * Unlike spikes, blades have no active check, so any overlap kills.
	 */
	private void updateRazorblades() {
		Rectangle prect = player.getRect();
		for (Razorblade r : razors) {
			if (r.getRect().overlaps(prect)) {
				killPlayer();
				r.bloody = true;
			}
		}
	}

	/**
	 * The gib and animation get copies of the death position, so respawning the player does not
	 * move them.
	 */
	private void killPlayer() {
		gibs.add(new Gib(player.pos.cpy(), 0));
		deathAnims.add(new DeathAnim(player.pos.cpy()));
		player.reset(lastSpawnPos.x, lastSpawnPos.y);
		startTicks = Utils.getTicks();
	}
	
	/**
	 * A gib drops 0.5 pixels per frame until the cell at its position is solid, and is removed
	 * once more than GIB_DECAY_TICKS ticks have passed since it spawned.
	 */
	private void updateGibs() {
		for(int i = gibs.size()-1; i>=0; i--) {
				Gib g = gibs.get(i);
				if (!map.isSolidAtPos(g.pos)) {
					g.pos.y -= 0.5f;
				}
				if(Utils.getTicks() - g.spawnTicks > GIB_DECAY_TICKS)
					gibs.remove(i);
		}
	}

	/**
	 * Malt die Szene mit Stars, allem Drum und Dran!
	 */
	private void renderScene() {
		// Draw order sets layering: stars, then cached tiles, then sprites, so coins draw over the
		// player and the death animations and HUD draw on top.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// stars
		sb.begin();
		starfield.draw(sb);
		sb.end();

		// Mapzeug		
		sc.begin();
		sc.draw(0);
		sc.end();

		// Razors, Spikes, Gibs, Spieler, Coins und Animationen
		sb.begin();
		
		// Zeichne Razorblades
		for (Razorblade r : razors) {
			// The alpha field is passed as the rotation argument, so blades turn at 100 degrees
			// per second.
			r.alpha += Gdx.graphics.getDeltaTime() * 100;
			sb.draw(razorRegions[r.bloody ? 1 : 0], r.pos.x, r.pos.y,
					Razorblade.razorW / 2, Razorblade.razorH / 2,
					Razorblade.razorW, Razorblade.razorH, 1, 1, r.alpha);
		}
		
		// Zeichne Spikes
		for(Spike s : spikes) {
			// Scaling is anchored at origin (0, 0), so spikes grow upward from the cell floor.
			if(s.scaleY > 0)
				sb.draw(spikeRegions[s.bloody ? 1 : 0], s.pos.x, s.pos.y, 0, 0, Spike.spikeW, Spike.spikeH, 1, s.scaleY, 0);
		}
		
		// zeichne Gibs
		for (Gib g : gibs)
			sb.draw(gibRegions[g.type], g.pos.x, g.pos.y, gibW / 2, gibH / 2,
					gibW, gibH, 1, 1, g.alpha);
		
		// Spieler zeichnen
		player.draw(sb);
		
		// Zeichne Coins
		for(Vector2 coinPos : coinPositions) {
			// The sine of the counter becomes the horizontal scale, swinging from 1 to -1 and
			// back, which makes the coin look as if it is spinning.
			sb.draw(coinRegion, coinPos.x, coinPos.y, coinW / 2, coinH / 2, coinW, coinH, MathUtils.sinDeg(coinCtr += 0.25f), 1, 0);
		}
		
		updateAndDrawDeathAnims();
		
		renderInfo();
		
		sb.end();
	}

	/**
	 * Each label is drawn in black one pixel off, then in yellow as a shadowed text; the font
	 * colour is set back to white afterwards.
	 */
	private void renderInfo() {
		String timeStr = genTimeStr(Utils.getTicks() - startTicks);
		Utils.bf.setColor(Color.BLACK);
		Utils.bf.draw(sb, "Time: " + timeStr, 11, Globals.SCR_H - 10);
		Utils.bf.setColor(Color.YELLOW);
		Utils.bf.draw(sb, "Time: " + timeStr, 10, Globals.SCR_H - 11);
	
		Utils.bf.setColor(Color.BLACK);
		Utils.bf.draw(sb, "Score: " + score, Globals.SCR_W - 100, Globals.SCR_H - 10);
		Utils.bf.setColor(Color.YELLOW);
		Utils.bf.draw(sb, "Score: " + score, Globals.SCR_W - 101, Globals.SCR_H - 11);
		Utils.bf.setColor(Color.WHITE);
	}

	/**
	 * Example: 12345 gives 12345 / 1000 = 12 and 12345 % 1000 / 10 = 34, so the result is "12.34".
	 */
	public static String genTimeStr(long msecs) {
		return String.format("%d.%02d", msecs / 1000, msecs % 1000 / 10); 
	}
	
	/**
	 * The value named alpha is passed as rotation. After 100 ticks it reaches 10, giving a scale
	 * of 1.5, while the sprite rises 2 pixels per frame. An entry is removed when getFrameNr
	 * returns -1.
	 */
	private void updateAndDrawDeathAnims() {
		for(int i = deathAnims.size()-1; i >= 0; i--) {
			DeathAnim da = deathAnims.get(i);
			da.pos.y += 2;
			
			float alpha = (Utils.getTicks() - da.spawnTicks) * 0.1f;
			float scale = 1.0f + alpha * 0.05f;
			
			int frameNum = da.getFrameNr();
			if(frameNum == -1)
				deathAnims.remove(i);
			else
				sb.draw(daRegions[frameNum], da.pos.x, da.pos.y, player.width / 2.0f, player.height / 2.0f, player.width, player.height, scale, scale, alpha);
		}
	}

	@Override
	public void hide() {
		song.stop();
	}

	@Override
	public void pause() {
		song.stop();
	}

	@Override
	public void resume() {
		song.play();
	}

}
