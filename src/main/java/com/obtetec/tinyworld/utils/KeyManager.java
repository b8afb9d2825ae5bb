/*
 * Records the pressed state of the watched keys once per frame and keeps the previous snapshot, so
 * a new press can be told apart from a held key. Call update each frame before querying, and query
 * only keys given to the constructor.
 */
package com.obtetec.tinyworld.utils;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class KeyManager {
	private Map<Integer, Boolean> oldKeyState = new HashMap<Integer, Boolean>();
	private Map<Integer, Boolean> curKeyState = new HashMap<Integer, Boolean>();
	private int[] keysToWatch;

	public KeyManager(int[] keysToWatch) {
		this.keysToWatch = keysToWatch;
		reset();
	}

	public void update() {
		oldKeyState.putAll(curKeyState);
		curKeyState.clear();

		for (int key : keysToWatch) {
			curKeyState.put(key, Gdx.input.isKeyPressed(key));
		}
	}

	public boolean isDown(int key) {
		return curKeyState.get(key);
	}

	public boolean wasReleased(int key) {
		return !oldKeyState.get(key);
	}

	public boolean pressedOnce(int key) {
		if (isDown(key) && wasReleased(key))
			return true;
		return false;
	}

	public void reset() {
		curKeyState.clear();
		oldKeyState.clear();
		update();
		// Copying after the update makes a key already held at reset count as held, not newly
		// pressed.
		oldKeyState.putAll(curKeyState);
	}
}
