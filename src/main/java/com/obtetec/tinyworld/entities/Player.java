/*
 * Moves the player character, handling input acceleration, difficulty-dependent friction, gravity,
 * jumping and collision with the map. Collision works on four corner points cached in corners,
 * which recalcCorners must refresh after every position change before the solid tests run. update
 * applies horizontal then vertical movement, undoing each step that lands inside a solid or off
 * screen, auto-jumps away from walls, plays step sounds and adds Gibs to the shared list. It
 * returns true once the player reaches the map's goal.
 */
package com.obtetec.tinyworld.entities;

import com.obtetec.tinyworld.Globals;
import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;
import java.util.Map;

public class Player implements Disposable {
	private enum Dir {
		LEFT, RIGHT
	};

	private static final long STEP_FREQ=150;
	
	/**
	 * draw indexes this array: 0-1 standing, 2-3 walking left, 4-5 walking right.
	 */
	public static final String[] frames = { "StandingLeft", "StandingRight",
			"WalkingLeft1", "WalkingLeft2", "WalkingRight1", "WalkingRight2", };
	private static final int NUM_WALK_FRAMES = 2;
	private static final long FRAME_TICKS = 40;
	
	private static final float MAX_ACCEL=5.0F;

	private int curWalkFrame;
	private long lastWalkFrameChg;
	
	private Dir direction;
	private float xaccel=0.0F, yaccel=0.0F;
	public Vector2 pos;

	private Map<String, TextureRegion> regions;
	private GameMap map;

	public float width, height;

	private Sound jumpSnd, hitSnd, stepSnd, coinSnd;

	private long lastStepTicks;

	private List<Gib> gibs;
	
	public Player(Vector2 initialPos, Map<String, TextureRegion> regions, GameMap map, List<Gib> gibs) {
		this.gibs=gibs;
		this.pos=initialPos;
		this.regions=regions;
		// The hitbox is 80% of the standing frame's size, narrower than the drawn sprite.
		width=regions.get(frames[0]).getRegionWidth()*0.8f;
		height=regions.get(frames[0]).getRegionHeight()*0.8f;
		this.map = map;
		lastWalkFrameChg=Utils.getTicks();
		
		direction=Dir.LEFT;
		
		// Corners must exist before jump or update query the map.
		recalcCorners();
		
		jumpSnd = Gdx.audio.newSound(Gdx.files.internal("data/jump.wav"));
		hitSnd = Gdx.audio.newSound(Gdx.files.internal("data/hit.wav"));
		stepSnd = Gdx.audio.newSound(Gdx.files.internal("data/step.wav"));
		coinSnd = Gdx.audio.newSound(Gdx.files.internal("data/coin.wav"));
	}

	public void reset(float x, float y){
		yaccel=0.0F;
		xaccel=0.0F;
		pos.x=x;
		pos.y=y;
		
		recalcCorners();
		recalcCornersSolid();
		hitSnd.play();
		
	}
	
	@Override
	public void dispose() {
		stepSnd.dispose();
		jumpSnd.dispose();
		hitSnd.dispose();
		coinSnd.dispose();
	}

	public void draw(SpriteBatch sb) {
		boolean standing=Math.abs(xaccel)<0.1F;
		
		if(Utils.getTicks()-lastWalkFrameChg>FRAME_TICKS){
			curWalkFrame=(curWalkFrame+1)%NUM_WALK_FRAMES;
			lastWalkFrameChg=Utils.getTicks();
		}
		
		int frameNum=0;
		if(standing){
			if(direction==Dir.LEFT)
				frameNum=0;
			else
				frameNum=1;
		}else{
			if(direction==Dir.LEFT)
				frameNum=2+curWalkFrame;
			else
				frameNum=4+curWalkFrame;
		}
		sb.draw(regions.get(frames[frameNum]), pos.x, pos.y);
	}

	public void moveLeft(float delta) {
		direction=Dir.LEFT;
		moveCommon(delta, -1.0F);
	}

	public void moveRight(float delta) {
		direction=Dir.RIGHT;
		moveCommon(delta, 1.0F);
	}

	private void moveCommon(float delta, float factor) {
		// Input adds 100 per second, e.g. delta 0.016 adds 1.6, then clamps to ±5; speeds above 5
		// from a wall bounce are only clamped here.
		xaccel+=factor*100*delta;
		if(xaccel<0 && xaccel<-MAX_ACCEL)
			xaccel=-MAX_ACCEL;
		else if(xaccel>0 && xaccel>MAX_ACCEL)
			xaccel=MAX_ACCEL;
	}

	public void jump() {
		// Jumps only from solid ground and without a ceiling directly overhead.
		if (onTopOfSolid() && !belowSolid()) {
			yaccel+=10;
			recalcCornersSolid();
			jumpSnd.play();
		}
	}

	/**
	 * Probes 0.2 units above the two top corners.
	 */
	public boolean belowSolid() {
		if (map.isSolidAtPos(corners[0].x, corners[0].y + 0.2f)
				|| map.isSolidAtPos(corners[1].x, corners[1].y + 0.2f))
			return true;
		else
			return false;
	}

	/**
	 * Probes 0.2 units below the two bottom corners.
	 */
	public boolean onTopOfSolid() {
		if (map.isSolidAtPos(corners[2].x, corners[2].y - 0.2f)
				|| map.isSolidAtPos(corners[3].x, corners[3].y - 0.2f))
			return true;
		else
			return false;
	}

	public void recalcCorners() {
		// Corners sit just inside the hitbox: index 0-1 top left/right, 2-3 bottom left/right.
		corners[0] = pos.cpy().add(new Vector2(0.01f, 0.99f*height));
		corners[1] = pos.cpy().add(new Vector2(0.99f*width, 0.99f*height));
		corners[2] = pos.cpy().add(new Vector2(0.01f, 0.01f));
		corners[3] = pos.cpy().add(new Vector2(0.99f*width, 0.01f));
	}
	
	public void recalcCornersSolid() {
		for(int i=0;i<corners.length;i++)
			cornersSolid[i]=map.isSolidAtPos(corners[i]);
	}

	
	private Vector2[] corners=new Vector2[4];
	private boolean[] cornersSolid=new boolean[4];
	
	public boolean inSolid() {
		for(int i=0;i<corners.length;i++)
			if(map.isSolidAtPos(corners[i]))
				return true;
		
		return false;
	}

	public Rectangle getRect() {
		return new Rectangle(pos.x,pos.y,width,height);
	}

	/**
	 * xaccel and yaccel are applied per call as pixel offsets, not scaled by delta.
	 */
	public boolean update(float delta) {
		//x movement
		Vector2 oldPos=pos.cpy();
		pos.x+=xaccel;
		//friction depends on difficulty
		switch(Globals.difficulty){
			case Globals.DIFLVL_EASY: xaccel*=0.8f; break;
			default: case Globals.DIFLVL_NORMAL: xaccel*=0.94f; break;
			case Globals.DIFLVL_HARD: xaccel*=0.95f; break;
			case Globals.DIFLVL_IMPOSSIBLE: xaccel*=0.99f; break;
		}
		recalcCorners();

		//check if we walked into a wall and jump in that case
		if (inSolid()) {
			pos = oldPos;
			recalcCornersSolid();			
			
			// Both right corners blocked means a wall on the right, so the player hops up and is
			// pushed left; the next block mirrors this for the left side.
			if(cornersSolid[1] && cornersSolid[3]){
				yaccel += 10;
				direction=Dir.LEFT;
				xaccel-=10;
				jumpSnd.play();
			}
			if(cornersSolid[0] && cornersSolid[2]){
				yaccel += 10;
				direction=Dir.RIGHT;
				xaccel+=10;
				jumpSnd.play();
			}
		}
		
		//y movement
		oldPos=pos.cpy();
		// Upward speed is capped at 15 and decays by 10% per update, while gravity subtracts 0.5
		// whenever no ground is below.
		yaccel=Math.min(15, yaccel);
		pos.y+=yaccel;
		yaccel*=.9f;
		recalcCorners();

		if (!onTopOfSolid())
			yaccel-=.5f;
		else if(Math.abs(xaccel)>0.1F && Utils.getTicks()-lastStepTicks>STEP_FREQ && !belowSolid()){
			long id=stepSnd.play();
			stepSnd.setVolume(id, 0.5f);
			lastStepTicks=Utils.getTicks();
			
			//spawn gibs
			gibs.add(new Gib(pos.cpy().add(new Vector2(0,height/2)),0));
		}
		
		//now rechecking again
		if (outOfScr() || inSolid()) {
			pos = oldPos;
		}

		
		if(map.atGoal(getRect())){
			hitSnd.play();
			return true;
		}else{
			return false;
		}
	}

	private boolean outOfScr() {
		if (pos.x<0 || pos.x+width+32>=Globals.SCR_W || 
				pos.y<0 || pos.y+height+32>=Globals.SCR_H)
			return true;
		else
			return false;
	}

	public void reset() {
		reset(pos.x, pos.y);
	}

	public void pickupCoin() {
		long id=coinSnd.play();
		coinSnd.setVolume(id, 0.5f);
	}

}
