package com.obtetec.tinyworld.entities;

import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Animates a spike's vertical scale as a sine wave to decide when it can hurt.
 */
public class Spike {
	public static int spikeW, spikeH;
	public Vector2 pos;
	public float scaleY;
	private float ctr;
	public boolean bloody;

	/**
	 * A random starting phase keeps spikes out of sync.
	 */
	public Spike(Vector2 pos) {
		this.pos = pos;
		this.ctr=Utils.rand.nextFloat()*360;
		update();
	}

	public void update() {
		// The angle advances 0.5 degrees per call, so a full cycle takes 720 updates.
		ctr += 0.5f;
		scaleY = MathUtils.sinDeg(ctr);
	}

	/**
	 * Active while the sine is at least 0.5, i.e. angles 30-150 degrees, about a third of each
	 * cycle.
	 */
	public boolean isActive() {
		if (scaleY >= 0.5f)
			return true;
		else
			return false;
	}

	public Rectangle getRect() {
		return new Rectangle(pos.x, pos.y, spikeW, spikeH);
	}
}
