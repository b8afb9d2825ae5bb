/*
 * Holds a shared texture atlas, font and random generator, all loaded when the class is first
 * used, so the libGDX context must exist by then. Dispose frees the atlas and the font.
 */
package com.obtetec.tinyworld.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

public class Utils {

	public static TextureAtlas atlas = new TextureAtlas("data/pack");
	public static BitmapFont bf = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
	public static Random rand = new Random();

	static {
		Gdx.gl.glClearColor(0, 0, 0, 1);
	}

	public static TextureRegion getRegion(String name) {
		return atlas.findRegion(name);
	}

	public static long getTicks() {
		return System.currentTimeMillis();
	}

	public static void Dispose() {
		atlas.dispose();
		bf.dispose();
	}
}
