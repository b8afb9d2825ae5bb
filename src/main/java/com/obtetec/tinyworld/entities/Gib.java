/*
 * Holds a particle's position, alpha, spawn time and a random type in 0..2.
 */
package com.obtetec.tinyworld.entities;

import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.math.Vector2;

public class Gib {
	public static final int NUM_GIBS = 3;
	public Vector2 pos;
	public float alpha;
	public long spawnTicks;
	public int type;
	
	public Gib(Vector2 pos, float alpha){
		this.pos=pos;
		this.alpha=alpha;
		this.spawnTicks=Utils.getTicks();
		
		type=Utils.rand.nextInt(NUM_GIBS);
	}
}
