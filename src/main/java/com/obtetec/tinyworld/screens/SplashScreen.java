/*
 * Shows a splash image with a glasses sprite that slides down from the top edge, and loops
 * background music while the screen is visible. The constructor loads the atlas regions and the
 * song. Show and resume start the song, while hide and pause stop it. Each render moves and draws
 * the glasses until a mouse button or Escape, Enter or Space switches the game to
 * Launcher.worldScr.
 */
package com.obtetec.tinyworld.screens;

import com.obtetec.tinyworld.Globals;
import com.obtetec.tinyworld.Launcher;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SplashScreen implements Screen{
	
	private SpriteBatch sb = new SpriteBatch();
	private Game game;
	
	private TextureAtlas splashAtlas;
	private TextureRegion splashRegion;
	private TextureRegion glassesRegion;
	
	private int glassesW, glassesH;
	private float glassesAlpha;
	/**
	 * The glasses start at the screen's top edge, Globals.SCR_H, and travel down towards y = 205.
	 */
	private static final int startY = Globals.SCR_H , endY = 205;
	private float glassesY;
	
	private Music song;
	
	public SplashScreen(Game game){
		this.game = game;
		splashAtlas = new TextureAtlas("data/splashout/pack");
		splashRegion = splashAtlas.findRegion("splash");		
		
		glassesRegion = splashAtlas.findRegion("glasses");		
		glassesW = glassesRegion.getRegionWidth();
		glassesH = glassesRegion.getRegionHeight();
		glassesAlpha = 0.0f;
		glassesY = startY;
		
		song = Gdx.audio.newMusic(
				Gdx.files.internal("data/splashloop.ogg"));
		song.setLooping(true);
		song.setVolume(0.8f);
		}
	
	

	@Override
	public void render(float delta) {		
		
	// The screen switch goes through Game.setScreen, but the rest of this frame is still drawn
	// below.
	if (Gdx.input.isButtonPressed(Buttons.LEFT) || Gdx.input.isButtonPressed(Buttons.MIDDLE) 
			|| Gdx.input.isButtonPressed(Buttons.RIGHT) || Gdx.input.isKeyPressed(Keys.ESCAPE)
			|| Gdx.input.isKeyPressed(Keys.ENTER) || Gdx.input.isKeyPressed(Keys.SPACE))
		game.setScreen(Launcher.worldScr);
		
		sb.begin();
		sb.draw(splashRegion, 0, 0);
		
		glassesAlpha = 7.0f;
		
		
		// The glasses fall at 100 pixels per second, so a 0.016 s frame moves them 1.6 pixels;
		// motion stops once they are within 5 pixels of endY.
		if (Math.abs(glassesY - endY) > 5.0f)
		glassesY -= 100.0f * delta;
		
		// The last argument is a rotation in degrees, so the glasses are tilted by glassesAlpha
		// degrees and scaled by 1.2 about their centre.
		sb.draw(glassesRegion, 310, glassesY, 
				glassesW / 2, glassesH / 2, glassesW, glassesH, 
				1.2f, 1.2f, glassesAlpha);
				
		
		
		sb.end();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		song.play();
	}

	@Override
	public void hide() {
		song.stop();
	}

	@Override
	public void pause() {
		song.stop();
	}

	@Override
	public void resume() {
		song.play();
	}

	@Override
	public void dispose() {
		song.dispose();
		sb.dispose();
		splashAtlas.dispose();
	}

}
