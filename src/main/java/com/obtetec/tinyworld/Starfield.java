/*
 * Scrolls a field of randomly placed, randomly sized stars leftwards across the screen.
 */
package com.obtetec.tinyworld;

import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Starfield {
	private TextureRegion starRegion;
	/**
	 * NUM_STARS is static, so it is already set when these instance arrays are sized.
	 */
	private Vector2[] starPositions=new Vector2[NUM_STARS];
	private float[] starSizes=new float[NUM_STARS];
	private static final int NUM_STARS=400;
	private float starSpeed;

	public Starfield(TextureRegion starRegion, float starSpeed) {
		this.starRegion=starRegion;
		
		this.starSpeed=starSpeed;
		for(int i=0;i<NUM_STARS;i++){
			starPositions[i]=new Vector2(Utils.rand.nextInt(Globals.SCR_W),Utils.rand.nextInt(Globals.SCR_H));
			starSizes[i]=starRegion.getRegionWidth()*Utils.rand.nextFloat();
		}
	}

	public void draw(SpriteBatch sb) {
		for(int i=0;i<NUM_STARS;i++){
			Vector2 starPos=starPositions[i];
			// Speed scales with star size, so larger stars drift faster; a size 4 star at speed
			// 0.5 moves 2 pixels per draw.
			starPos.x-=starSpeed*starSizes[i];
			if(starPos.x<0)
				starPos.x=Globals.SCR_W-starPos.x;
			
			sb.draw(starRegion, starPos.x, starPos.y, starSizes[i], starSizes[i]);
		}
		
	}
}
