/*
 * Shared screen size, difficulty levels and the current difficulty, read by gameplay code.
 */
package com.obtetec.tinyworld;

public class Globals {
	public static final int SCR_W = 800, SCR_H = 480;
	public static final int DIFLVL_EASY = 0, DIFLVL_NORMAL = 1, DIFLVL_HARD = 2, DIFLVL_IMPOSSIBLE = 3;
	
	public static int difficulty = Globals.DIFLVL_NORMAL;
}
