/*
 * Desktop entry point that configures the window, then builds all screens once and starts on the
 * splash screen.
 */
package com.obtetec.tinyworld;

import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.screens.MainScreen;
import com.obtetec.tinyworld.screens.SplashScreen;
import com.obtetec.tinyworld.screens.WorldScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Launcher extends Game {

	public static SplashScreen splashScr;
	public static WorldScreen worldScr;
	public static MainScreen mainScr;

	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.useGL20 = false;
		cfg.width = Globals.SCR_W;
		cfg.height = Globals.SCR_H;
		cfg.title = "0x17::LD23::TinyWorld";
		cfg.resizable = true;
		cfg.vSyncEnabled = true;
		
		// A "fullscreen" argument switches to fullscreen with a taller 600-pixel height while the
		// width stays at SCR_W.
		for(String arg: args)
			if(arg.equals("fullscreen")){
				cfg.fullscreen=true;
				cfg.height=600;
			}
		
		new LwjglApplication(new Launcher(), cfg);
	}

	/**
	 * Map infos are loaded before any screen is constructed, so screens can read them in their
	 * constructors.
	 */
	@Override
	public void create() {
		//load level infos
		GameMap.loadMapInfos();
		
		splashScr = new SplashScreen(this);
		mainScr = new MainScreen(this);
		worldScr = new WorldScreen(this);
		setScreen(splashScr);
	}
}
