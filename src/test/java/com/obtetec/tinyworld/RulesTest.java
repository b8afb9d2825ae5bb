/*
 * Unit tests for the rules the jobs rely on: map cell lookup, goal detection, friction per
 * difficulty, jump blocking, key edge detection, spike activity and death animation timing. They
 * build the game's own objects directly on the mocked backend instead of running whole frames, and
 * read private fields through get().
 */
package com.obtetec.tinyworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtetec.tinyworld.entities.DeathAnim;
import com.obtetec.tinyworld.entities.Gib;
import com.obtetec.tinyworld.entities.Player;
import com.obtetec.tinyworld.entities.Spike;
import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.utils.KeyManager;
import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The rules the jobs rest on, grouped by part. */
public class RulesTest extends MockedBackend {

	/** A player of the given frame height on the first level, as MainScreen places it. */
	private static Player player(float x, float y, int frameH) {
		// The map needs a selected level before the player uses it; only frame 0 of the player's
		// regions is supplied, 24 wide and frameH high, and that height makes the player tall or
		// short.
		GameMap map = new GameMap(0);
		map.selectMap(0);
		Map<String, TextureRegion> regions = new HashMap<String, TextureRegion>();
		regions.put(Player.frames[0], new TextureRegion(Utils.getRegion("playerStandingLeft"), 0, 0, 24, frameH));
		return new Player(new Vector2(x, y), regions, map, new ArrayList<Gib>());
	}

	@Test
	public void gameMapCells() {
		GameMap map = new GameMap(0);
		assertEquals('1', map.getCellAt(1, 0)); // bottom row is the last string
		assertEquals('R', map.getCellAt(1, 1));
		assertEquals('G', map.getCellAt(3, 12));
		assertEquals('4', map.getCellAt(1, 14));
		// Lookups off the left edge and at column 25 or row 15 return a blank instead of failing.
		assertEquals(' ', map.getCellAt(-1, 0));
		assertEquals(' ', map.getCellAt(25, 0));
		assertEquals(' ', map.getCellAt(0, 15));
		// Consistent with 32-unit cells: 100/32 and 390/32 round down to cell (3, 12).
		assertEquals('G', map.getCellAtPos(100, 390));
		// The marker letters and blank are passable; each digit 1 to 9 is solid.
		for (char c : " SGRCs".toCharArray())
			assertFalse(GameMap.isSolid(c));
		for (char c = '1'; c <= '9'; c++)
			assertTrue(GameMap.isSolid(c));
	}

	@Test
	public void selectMapSetsGoal() {
		GameMap map = new GameMap(0);
		map.selectMap(1);
		// The goal moves with selectMap: this rectangle reaches it only while level 1 is selected,
		// and level 0's goal lies at 100, 388.
		assertTrue(map.atGoal(new Rectangle(390, 420, 5, 5))); // 'G' of the second level
		map.selectMap(0);
		assertFalse(map.atGoal(new Rectangle(390, 420, 5, 5)));
		assertTrue(map.atGoal(new Rectangle(100, 388, 5, 5)));
	}

	@Test
	public void frictionFollowsDifficulty() {
		// Expected ratio of the second frame's travel to the first, one for each difficulty index
		// 0 to 3.
		float[] friction = { 0.8f, 0.94f, 0.95f, 0.99f };
		for (int d = 0; d < friction.length; d++) {
			Globals.difficulty = d;
			Player p = player(672, 32, 32);
			// One rightward push, then two updates: the second step divided by the first gives the
			// share of speed kept through one frame of friction.
			p.moveRight(1 / 60f);
			p.update(1 / 60f);
			float first = p.pos.x - 672;
			p.update(1 / 60f);
			assertEquals(friction[d], (p.pos.x - 672 - first) / first, 0.001);
		}
		// Puts the shared difficulty back to Normal for later tests.
		Globals.difficulty = Globals.DIFLVL_NORMAL;
	}

	@Test
	public void noJumpBelowSolidCell() {
		// A player taller than the one-cell gap at (10, 1), under the tile '6' at (10, 2).
		Player p = player(324, 32, 41);
		// Under the solid cell, jump leaves yaccel at 0; at the spawn, with open space above, it
		// sets 10.
		p.jump();
		assertEquals(0f, (float) get(p, "yaccel"), 0);
		p = player(672, 32, 41);
		p.jump();
		assertEquals(10f, (float) get(p, "yaccel"), 0);
	}

	@Test
	public void pressedOnceOnlyOnFirstFrameDown() {
		keys.clear();
		// The manager reads only the keys it is given, and only on update.
		KeyManager km = new KeyManager(new int[] { Keys.ENTER });
		keys.add(Keys.ENTER);
		km.update();
		assertTrue(km.pressedOnce(Keys.ENTER));
		// Still held at the next update, it is no longer a first press.
		km.update();
		assertFalse(km.pressedOnce(Keys.ENTER));
		keys.clear();
		// After a release, pressing again counts once more.
		km.update();
		assertFalse(km.pressedOnce(Keys.ENTER));
		keys.add(Keys.ENTER);
		km.update();
		assertTrue(km.pressedOnce(Keys.ENTER));
		// reset drops the pending press even while the key is still down.
		km.reset();
		assertFalse(km.pressedOnce(Keys.ENTER));
		keys.clear();
	}

	@Test
	public void spikeActiveFromHalfRaised() {
		Spike s = new Spike(new Vector2());
		// The threshold is inclusive: 0.5 is active, 0.49 is not.
		s.scaleY = 0.5f;
		assertTrue(s.isActive());
		s.scaleY = 0.49f;
		assertFalse(s.isActive());
	}

	@Test
	public void deathAnimEndsAfterFiveFrames() {
		DeathAnim da = new DeathAnim(new Vector2());
		assertEquals(0, da.getFrameNr());
		// At 1200 ticks the animation shows frame 4, the fifth; by 1250 it has ended and reports
		// -1.
		da.spawnTicks = Utils.getTicks() - 1200;
		assertEquals(4, da.getFrameNr());
		da.spawnTicks = Utils.getTicks() - 1250;
		assertEquals(-1, da.getFrameNr());
	}
}
