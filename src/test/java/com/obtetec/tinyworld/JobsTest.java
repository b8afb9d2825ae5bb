/*
 * End-to-end tests that start a real Launcher on the mocked backend of MockedBackend and drive it
 * by calling render once per frame, while the shared keys, buttons and mouse fields stand in for
 * input. Each test begins from start() or enterFirstLevel(), then reads private screen state
 * through the reflective get() and checks screen changes, progress in the external save file,
 * player movement, pickups and hazards. The input sets and Globals.difficulty are static, and
 * start() resets them, so tests do not depend on each other's leftovers.
 */
package com.obtetec.tinyworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.obtetec.tinyworld.entities.Player;
import com.obtetec.tinyworld.entities.Spike;
import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.screens.MainScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.mockito.MockedConstruction;

/** One test a job, driving the game frame by frame as libGDX does. */
public class JobsTest extends MockedBackend {

	/**
	 * Also where a death puts the player back, as the razorblade and spike tests check.
	 */
	private static final Vector2 SPAWN = new Vector2(672, 32); // 'S' of the first level

	/**
	 * The false argument overwrites rather than appends, so start() reads exactly this content as
	 * saved progress.
	 */
	private static void save(String content) {
		Gdx.files.external(GameMap.SAVE_FILENAME).writeString(content, false);
	}

	private static Player player() {
		return get(Launcher.mainScr, "player");
	}

	@Test
	public void startLoadsProgressAndShowsSplash() {
		// One line per level in order, as status:ticks; here level 0 is unfinished and level 1
		// finished in 4321 ticks.
		save("no:0\nyes:4321\n");
		Launcher game = start();
		assertSame(Launcher.splashScr, game.getScreen());
		assertFalse(GameMap.mapInfos[0].finished);
		assertTrue(GameMap.mapInfos[1].finished);
		assertEquals(4321L, GameMap.mapInfos[1].ticksNeeded);

		// Collects the configuration each LwjglApplication receives as its second constructor
		// argument, so main() runs without opening a window.
		List<LwjglApplicationConfiguration> cfgs = new ArrayList<LwjglApplicationConfiguration>();
		try (MockedConstruction<LwjglApplication> apps = mockConstruction(LwjglApplication.class,
				(app, context) -> cfgs.add((LwjglApplicationConfiguration) context.arguments().get(1)))) {
			// No argument gives an 800 by 480 window, while "fullscreen" gives 800 by 600 in
			// fullscreen, as asserted below.
			Launcher.main(new String[0]);
			Launcher.main(new String[] { "fullscreen" });
		}
		assertEquals(800, cfgs.get(0).width);
		assertEquals(480, cfgs.get(0).height);
		assertFalse(cfgs.get(0).fullscreen);
		assertEquals(800, cfgs.get(1).width);
		assertEquals(600, cfgs.get(1).height);
		assertTrue(cfgs.get(1).fullscreen);
	}

	@Test
	public void enterLeavesSplash() {
		Launcher game = start();
		// A few frames with no input must not leave the splash.
		frames(game, 3);
		assertSame(Launcher.splashScr, game.getScreen());
		press(game, Keys.ENTER);
		assertSame(Launcher.worldScr, game.getScreen());
	}

	@Test
	public void keysChooseDifficulty() {
		Launcher game = start();
		press(game, Keys.ENTER);
		// The first UP reaches 0 and a second one wraps to 3; DOWN then wraps back to 0, which
		// Enter confirms as Easy and closes the overlay.
		press(game, Keys.UP);
		assertEquals(0, (int) get(Launcher.worldScr, "selectedButton"));
		press(game, Keys.UP);
		assertEquals(3, (int) get(Launcher.worldScr, "selectedButton"));
		press(game, Keys.DOWN);
		press(game, Keys.ENTER);
		assertEquals(Globals.DIFLVL_EASY, Globals.difficulty);
		assertFalse((boolean) get(Launcher.worldScr, "showDifficultyOverlay"));
	}

	@Test
	public void freshClickChoosesDifficulty() {
		Launcher game = start();
		mouseX = 400;
		mouseY = 260; // over "Hard", counted from the top
		buttons.add(Buttons.LEFT); // leaves the splash, still held on the world screen
		frames(game, 3);
		// A button held since the splash is not a fresh click, so the overlay stays open.
		assertTrue((boolean) get(Launcher.worldScr, "showDifficultyOverlay"));
		// Releasing for one frame and pressing again makes a fresh click, which picks Hard under
		// the cursor.
		buttons.clear();
		game.render();
		buttons.add(Buttons.LEFT);
		game.render();
		assertEquals(Globals.DIFLVL_HARD, Globals.difficulty);
		assertFalse((boolean) get(Launcher.worldScr, "showDifficultyOverlay"));
	}

	@Test
	public void walkPlanetAndStartSelectedLevel() {
		Launcher game = start();
		press(game, Keys.ENTER);
		// The second Enter confirms the difficulty, after which level 0 is selected.
		press(game, Keys.ENTER);
		assertEquals(0, (int) get(Launcher.worldScr, "selectedLevel"));
		// Holding RIGHT moves the selection over several frames; the loop stops once level 1 is
		// reached, and the bound of 20 frames keeps a broken walk from looping forever.
		keys.add(Keys.RIGHT);
		for (int i = 0; i < 20 && (int) get(Launcher.worldScr, "selectedLevel") != 1; i++)
			game.render();
		keys.clear();
		press(game, Keys.ENTER);
		assertSame(Launcher.mainScr, game.getScreen());
		assertEquals(new Vector2(96, 64), get(Launcher.mainScr, "lastSpawnPos")); // 'S' of level 2
	}

	@Test
	public void runJumpAndBounceOffWall() {
		Launcher game = enterFirstLevel();
		Player p = player();
		assertEquals(SPAWN, p.pos);

		// One frame with Space held lifts the player 10 units, from 32 to 42.
		keys.add(Keys.SPACE);
		game.render();
		assertEquals(42, p.pos.y, 0.01);
		game.render();
		// Space still held on the next frame must not start a second jump, so the rise stays under
		// 10.
		assertTrue("no jump in the air", p.pos.y - 42 < 10);
		keys.clear();
		// Sixty frames without input are enough to land back near y 32.
		frames(game, 60);
		float ground = p.pos.y;
		assertEquals(32, ground, 0.2);

		// The wall '1' left of the start ends at x=608.
		keys.add(Keys.LEFT);
		// Walking left into the wall, x must never pass 608 beyond float tolerance; the loop ends
		// once the player rises, which is the bounce jump, or after 120 frames.
		for (int i = 0; i < 120 && p.pos.y < ground + 1; i++) {
			game.render();
			assertTrue(p.pos.x >= 607.99f);
		}
		assertTrue("bounce jump", p.pos.y >= ground + 1);
		float x = p.pos.x;
		// The frame after the bounce moves the player right, away from the wall.
		game.render();
		assertTrue("bounced back", p.pos.x > x);
	}

	@Test
	public void coinRaisesScore() {
		Launcher game = enterFirstLevel();
		// The screen's own list, so a collected coin shows up as a shorter list here.
		List<Vector2> coins = get(Launcher.mainScr, "coinPositions");
		int n = coins.size();
		player().pos.set(712, 136); // coin of cell (22, 4)
		game.render();
		assertEquals(n - 1, coins.size());
		// A single coin is worth 50 points.
		assertEquals(50L, (long) get(Launcher.mainScr, "score"));
	}

	@Test
	public void razorbladeSendsBackAndRestartsTime() throws InterruptedException {
		Launcher game = enterFirstLevel();
		long started = get(Launcher.mainScr, "startTicks");
		// The pause makes the restarted tick count strictly greater than the one taken at level
		// start.
		Thread.sleep(20);
		player().pos.set(40, 40); // razorblade of cell (1, 1)
		game.render();
		// The razorblade puts the player back at spawn within the same frame.
		assertEquals(SPAWN, player().pos);
		assertTrue((long) get(Launcher.mainScr, "startTicks") > started);
	}

	@Test
	public void raisedSpikeKillsAndEasyHasNone() {
		Launcher game = enterFirstLevel();
		List<Spike> spikes = get(Launcher.mainScr, "spikes");
		// With scaleY 0 the spike is lowered and must not kill.
		for (Spike s : spikes)
			s.scaleY = 0;
		player().pos.set(258, 32); // spike of cell (8, 1)
		game.render();
		assertNotEquals(SPAWN, player().pos);
		// Fully raised, the same spike kills and sends the player to spawn.
		for (Spike s : spikes)
			s.scaleY = 1;
		game.render();
		assertEquals(SPAWN, player().pos);

		// Reloading level 0 on Easy refills the very same list, which stays empty.
		Globals.difficulty = Globals.DIFLVL_EASY;
		Launcher.mainScr.initMap(0);
		assertTrue(spikes.isEmpty());
	}

	@Test
	public void goalSavesTimeAndShowsWorld() {
		Launcher game = enterFirstLevel();
		player().pos.set(100, 388); // goal of cell (3, 12)
		game.render();
		assertSame(Launcher.worldScr, game.getScreen());
		assertTrue(GameMap.mapInfos[0].finished);
		// The first line belongs to level 0 and stores its time in status:ticks form.
		String first = Gdx.files.external(GameMap.SAVE_FILENAME).readString().split("\n")[0];
		assertEquals("yes:" + GameMap.mapInfos[0].ticksNeeded, first);
	}

	@Test
	public void saveLineWithoutCountStopsReading() {
		// The third line has no count, so reading stops there: levels 0 and 1 load, and level 3
		// keeps its default of unfinished with 0 ticks despite the yes:300 line.
		save("yes:100\nno:7\nyes\nyes:300\n");
		start();
		assertTrue(GameMap.mapInfos[0].finished);
		assertEquals(100L, GameMap.mapInfos[0].ticksNeeded);
		assertEquals(7L, GameMap.mapInfos[1].ticksNeeded);
		assertFalse(GameMap.mapInfos[3].finished);
		assertEquals(0L, GameMap.mapInfos[3].ticksNeeded);
	}

	@Test
	public void escapeLeavesLevelThenQuits() {
		Launcher game = enterFirstLevel();
		// Escape inside a level returns to the world screen.
		keys.add(Keys.ESCAPE);
		game.render();
		assertSame(Launcher.worldScr, game.getScreen());
		game.render(); // still held: not a new press
		verify(Gdx.app, never()).exit();
		// A frame with no key clears the held state, so the next Escape counts as a new press,
		// which exits the application from the world screen.
		keys.clear();
		game.render();
		press(game, Keys.ESCAPE);
		verify(Gdx.app).exit();
	}

	@Test
	public void timesShowSecondsAndHundredths() {
		// 1000 ticks make a second and the hundredths are truncated, not rounded: 12045 gives
		// 12.04 and 3007 gives 3.00, with zero padding.
		assertEquals("12.34", MainScreen.genTimeStr(12345));
		assertEquals("12.04", MainScreen.genTimeStr(12045));
		assertEquals("3.00", MainScreen.genTimeStr(3007));
	}
}
