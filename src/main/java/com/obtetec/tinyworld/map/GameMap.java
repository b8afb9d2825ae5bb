/*
 * Holds the fixed set of levels as character grids and answers cell and solidity queries for world
 * positions, with row 0 counted from the bottom. Pixel coordinates are divided by the cell size to
 * reach a grid cell, and any cell outside the grid reads as empty. The static mapInfos array keeps
 * finished flags and times per level number; it is filled by loadMapInfos and written back by
 * saveMapInfos, which finish calls. loadMapInfos must run before finish, because the array's
 * entries stay null until then. atGoal needs selectMap to have run for a map containing 'G', since
 * only selectMap sets the goal rectangle.
 */
package com.obtetec.tinyworld.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class GameMap {
	/**
	 * The grid is 25 by 15 cells of 32 by 32 pixels, so a level covers 800 by 480 pixels.
	 */
	public final static int
		MAP_W = 25,
		MAP_H = 15,
		CELL_W = 32,
		CELL_H = 32;
		
	public static final int NUM_MAPS = 8;
	/**
	 * Indexed by the same level number as mapList; entries are null until loadMapInfos fills them.
	 */
	public static MapInfo[] mapInfos = new MapInfo[NUM_MAPS];
	public final static String SAVE_FILENAME = "LD23TinyWorld0x17Savegame"; 
			
	/**
	 * S - start position
	 * G - goal
	 * R - razor blades
	 * space - nothing
	 * 1-9 - various grass tiles
	 * s - spikes
	 */	
	private static final String[][] mapList = new String[][] {
		{
			"4444444444444444444444444",
			"1    R5R CCC R4R  CCC RR5", 
			"1  G  5       4         5",
			"1     5       4   6     5",
			"1     5                 5",
			"1     6                 5",
			"1          s   R  s     5",
			"1         53333333333   5",
			"1       s 5             5",
			"1    444444 4           5",
			"1      4    5Rs Cs sR C 5",
			"1  CC  3    5222222222225",
			"1      3  6             5",
			"1RRRRRR3s       1R1  S  5",
			"1111111111111111111111111"
		},
		{
			"1111111111111111111111111",
			"1        3R G  R5RRRRRRR1",
			"1        3   6  5       1",
			"1    s   3     R5       1",
			"1    2CCC3  44445R      1",
			"1    RCCC3 s    s       1",
			"1    2CCC3111 11111     1",
			"1    2CCC3  1R1         1",
			"1    2CCC3              1",
			"1    RCCCR      6       1",
			"1    2CCC3              1",
			"1    2CCC3              1",
			"1  S 2CCCR      6       1",
			"R    Rsss    s     s    1",
			"1111111111111111111111111"
		},		
		{
				"1111111111111111111111111",
				"1SR     ss  s s s s s  G1",
				"1 R3  8777777777777777771",
				"1 R3    4  C C C       R1",
				"1 R3       CCCCC       C1",
				"1 R3 4 4   C C C       C1",
				"1                      C1",
				"1 R3 s  RCCCs   sCCCR  R1",
				"1 R7777777779   877779 C1",
				"1 R                    C1",
				"1 R  87777777777777779 C1",
				"1 R      s      s      C1",
				"1 R77777777777777779   C1",
				"1 ss  ss  ss  ss  ss   R1",
				"1111111111111111111111111"
		},
		/**
		 * C - coins
		 */
		{
			"1111111111111111111111111",
			"1C        2           CG1",
			"1C    C   2          sCC1",
			"1C        2     s    6  1",
			"1C        2    879      1",
			"1         2             1",
			"1             s       s 1",
			"1            3333   43331",
			"1               5       1",
			"1    s          44444   1",
			"1    6   6              1",
			"1                       1",
			"1             ss   ss   1",
			"1S   CCCCC    8777779 C 1",
			"11RRRRRRRRRRRRRRRRRRRRRR1",
		},
		{
			"4444444444444444444444444",
			"1       C  s   CCCCC    G",
			"1 8777R777777777777777791",
			"1          s            1",
			"13333C3333333333C333333 1",
			"1          s            R",
			"1 R55C5555555555C555555 1",
			"1          s            1",
			"14444C4444444444C444444 1",
			"1         CsC           R",
			"1 R33C3333333333C33333331",
			"1          s            1",
			"12222C2222222222C22222R 1",
			"1S     C   s    C       1",
			"1111111111111111111111111"
		},
		{
			"1111111111111111111111111",
			"1S2 R 4     RRRRRRRRRRRR1",
			"1 2   4 3               1",
			"1 2   4 3  6            1",
			"1 2 3 4 3    6          1",
			"1 2 3 4 3      6        1",
			"1 2 3 4 3        6      1",
			"1 2 3 4 3          6    1",
			"1 2 3 4 3            6  1",
			"1 2 3 4 3RRRRRRRRRRRR   1",
			"1 2 3 4 32222222222222  1",
			"1 2 3 4 3               1",
			"1 2 3 4 3 8777777777779R1",
			"1 s 3 s 3              G1",
			"1111111111111111111111111",
		},
		{
			"1111111111111111111111111",
			"1S                      R",
			"1879 C        C   C  6CCR",
			"1G3  6 C    C 6   6  3CCR",
			"1 3 R  6 C  6   R  RR3CCR",
			"1 3   R  6    R      3CCR",
			"1 3     R   R        3CCR",
			"1 3       R          3CCR",
			"1 3     R   R       43CCR",
			"1 3   R       R    443CCR",
			"1 3 R           R 4443CCR",
			"1 3CCCCCCCCCCCCCC44443CCR",
			"1 34455555555555555553CCR",
			"1s       s      s      sR",
			"1111111111111111111111111",
		},
		{
			"1111111111111111111111111",
			"1S  C             C     1",
			"14444444444444444444444 1",
			"1       C     C       5 R",
			"1 2111R11111111R11111 5 1",
			"1 2         C       2 5 1",
			"1 2 3444R44444R4444 R 5 R",
			"1 2 3    C    C  GR 2 5 1",
			"1 2 3 11111RR111115 2 5 1",
			"1 2 3  C        C  sR 5 R",
			"1 2 87777777777777779 5 1",
			"1 2  C            C  s5 1",
			"1 333333333333333333335 R",
			"1 C                C   s1",
			"1111111111111111111111111"
		}
		
	};

	/**
	 * Rows of the current level as written, top row first; getCellAt flips the row index.
	 */
	private String[] map;
	private int curMapNum = 0;
	/**
	 * Only selectMap assigns this; the constructor and nextMap leave it as it was.
	 */
	private Rectangle goalRect;
	public GameMap(int mapNum) {
		curMapNum = mapNum;
		map = mapList[curMapNum];
	}
	
	/**
	 * No bounds check: advancing past the last level index throws an array index exception, and
	 * the goal rectangle is not recomputed here.
	 */
	public void nextMap() {
		curMapNum++;
		map = mapList[curMapNum];
	}
	
	/**
	 * Out-of-range cells return a space, which isSolid treats as passable, so the area outside the
	 * grid counts as open. Example: y = 0 reads map[14], the bottom string of the level.
	 */
	public char getCellAt(int x, int y) {
		if(x >= map[0].length() || x < 0)
			return ' ';
		if(y >= map.length || y < 0)
			return ' ';
		
		return map[MAP_H - 1 - y].charAt(x);
	}
	
	public char getCellAtPos(Vector2 pos) {
		return getCellAtPos(pos.x, pos.y);
	}

	/**
	 * The cast applies before the division, and integer division rounds toward zero, so x = -10
	 * gives cell 0 rather than -1; only positions at -32 or below fall outside the grid.
	 */
	public char getCellAtPos(float x, float y) {
		int cellY = (int)y / CELL_H;
		int cellX = (int)x / CELL_W;
		
		return getCellAt(cellX, cellY);
	}

	/**
	 * Solidity is by exclusion: the six listed characters are passable and every other character,
	 * in practice the tile digits, is solid.
	 */
	public static boolean isSolid(char c) {
		return !(c == ' ' || c == 'S' || c == 'G' || c == 'R' || c == 'C' || c == 's');
	}

	public boolean atGoal(Rectangle rect) {
		return goalRect.overlaps(rect);
	}
	
	public boolean isSolidAtPos(float x, float y) {
		return isSolid(getCellAtPos(x, y));
	}
	
	public boolean isSolidAtPos(Vector2 v) {
		return isSolidAtPos(v.x, v.y);
	}

	/**
	 * Scans x in the outer loop and y in the inner loop, so if several 'G' cells exist the last
	 * one reached wins; with no 'G' the previous goal rectangle is kept.
	 */
	public void selectMap(int mapNum) {
		curMapNum = mapNum;
		map = mapList[curMapNum];
		for(int x = 0; x < MAP_W; x++)
			for(int y = 0; y < MAP_H; y++)
				if(getCellAt(x, y) == 'G') 
					goalRect = new Rectangle(
						x * CELL_W,
						y * CELL_H, 
						CELL_W, 
						CELL_H
					);
	}
	
	/**
	 * Stores the result under the current level number and rewrites the whole save file straight
	 * away.
	 */
	public void finish(long ticks) {
		mapInfos[curMapNum].finished = true;
		mapInfos[curMapNum].ticksNeeded = ticks;
		saveMapInfos();
	}
	
	/**
	 * Every entry is first reset to unfinished with 0 ticks, so a missing file or a file with too
	 * few lines leaves those levels at their defaults. Each line reads as "yes:1234" or "no:1234";
	 * any first part other than "yes" counts as unfinished. Lines beyond the number of levels end
	 * the load early. A malformed line throws, and the catch keeps the entries that were already
	 * parsed.
	 */
	public static void loadMapInfos() {
		try {
		for(int i = 0; i < mapInfos.length; i++) {
			mapInfos[i] = new MapInfo(false, 0L);
		}
			
		int counter = 0;
		FileHandle saveFile = Gdx.files.external(SAVE_FILENAME);
		if(saveFile.exists()) {
			String saveStr = saveFile.readString();
			for(String line : saveStr.split("\n")) {
				if(counter >= mapInfos.length)
					return;
				
				String[] parts = line.split(":");
				mapInfos[counter].finished = parts[0].equals("yes");
				mapInfos[counter].ticksNeeded = Long.parseLong(parts[1]);
				
				counter++;
			}
		}
		} catch(Exception e) {
			System.out.println("Error loading file!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one line per level in the format loadMapInfos reads, and overwrites the old file
	 * instead of appending.
	 */
	public static void saveMapInfos() {
		try {
			FileHandle saveFile = Gdx.files.external(SAVE_FILENAME);
			String mapInfoStr = new String();
			
			for(MapInfo info : mapInfos) {
				mapInfoStr += info.finished ? "yes" : "no";
				mapInfoStr += ":";
				mapInfoStr += info.ticksNeeded;
				mapInfoStr += "\n";
			}
			saveFile.writeString(mapInfoStr, false);
		} catch(Exception e) {
			System.out.println("Error saving file!");
			e.printStackTrace();
		}
	}
	
	
	
}
