/*
 * Stores a blade's position, alpha and blood state, with a hitbox size shared by all blades.
 */
package com.obtetec.tinyworld.entities;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Razorblade {
	public Vector2 pos;
	public float alpha;
	public static int razorW, razorH;
	public boolean bloody;
	
	public Razorblade(Vector2 pos, float alpha){
		this.pos=pos;
		this.alpha=alpha;
	}
	public Rectangle getRect() {
		return new Rectangle(pos.x, pos.y, razorW, razorH);
	}
}
