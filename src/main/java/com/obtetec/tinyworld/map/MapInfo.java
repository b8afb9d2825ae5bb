/*
 * Per-level progress record: whether finished, and the ticks it needed.
 */
package com.obtetec.tinyworld.map;

public class MapInfo {
	public boolean finished;
	public long ticksNeeded;
	
	public MapInfo(boolean finished, long ticksNeeded){
		this.finished=finished;
		this.ticksNeeded=ticksNeeded;
	}
}
