/*
 * Tracks elapsed time since a death to pick which of five animation frames to show.
 */
package com.obtetec.tinyworld.entities;

import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.math.Vector2;

public class DeathAnim {

	public static final int NUM_FRAMES=5;
	private static final long FRAME_DUR = 250;
	public Vector2 pos;
	public long spawnTicks=Utils.getTicks();

	public DeathAnim(Vector2 pos) {
		this.pos=pos;
	}

	/**
	 * Each frame lasts 250 ticks; from 1250 ticks on this returns -1 to signal the animation has
	 * finished.
	 */
	public int getFrameNr() {
		long num=(Utils.getTicks()-spawnTicks)/FRAME_DUR;
		if(num >= NUM_FRAMES){
			return -1;
		}else{
			return (int)num;
		}
	}

}
