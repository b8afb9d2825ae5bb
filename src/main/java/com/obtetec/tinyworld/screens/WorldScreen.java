/*
 * Runs the level-select world, where a player sprite walks around a small planet over a starfield
 * and standing near one of the marked spots selects that level. Each frame, render calls
 * processInput, places the player on a circle of radius PLANET_RADIUS around centerPos, finds the
 * selected level and plays a sound when it changes. renderScene then draws the scene and advances
 * the angle. Until a difficulty is chosen, a button overlay takes the input and freezes movement.
 * Afterwards, Enter on a selected level initializes Launcher.mainScr and switches to it. Finished
 * levels show a flag and their time from GameMap.mapInfos.
 */
package com.obtetec.tinyworld.screens;

import com.obtetec.tinyworld.Globals;
import com.obtetec.tinyworld.Launcher;
import com.obtetec.tinyworld.Starfield;
import com.obtetec.tinyworld.map.GameMap;
import com.obtetec.tinyworld.utils.KeyManager;
import com.obtetec.tinyworld.utils.Utils;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

public class WorldScreen implements Screen{
	
	private Game game;
	//drawing
	private SpriteBatch sb = new SpriteBatch();
	private SpriteCache sc = new SpriteCache();
	private Starfield sfield;
	private TextureRegion[] playerRegions = new TextureRegion[2]; //standing left/right
	private static final float PLANET_RADIUS=64;
	/**
	 * playerAngle is in radians; playerAngleAccel is added to it every frame and decays, which
	 * gives the walk momentum.
	 */
	private float playerAngleAccel, playerAngle;
	private Vector2 centerPos;
	private Vector2 playerPos = new Vector2();
	private float playerW, playerH;
	private TextureRegion selCircleRegion;	
		
	
	//level selection
	private Vector2[] levelPositions = new Vector2[GameMap.NUM_MAPS];
	/**
	 * A level counts as selected when the player is closer than this to the centre of that level's
	 * marker.
	 */
	private static final float TOLERANCE_DIST = 30.0f;
	private int selectedLevel;
	//sound
	private Music song;
	private Sound stepSnd;
	private Sound selectSnd;
	//timers
	private Vector2 offVec;
	private long lastStepTicks;
	/**
	 * Minimum gap, in Utils.getTicks units, between two step sounds.
	 */
	private static final long STEP_FREQ = 150;	
	//scores
	private TextureRegion flagRegion;
	//intro
	private TextureRegion planetRegion;
	private int pwidth, pheight;
	
	//clickover thing
	private boolean showDifficultyOverlay;
	private TextureRegion buttonRegion;
	//button class
	private class Button{
		public Rectangle rect;
		public String text;
	}
	/**
	 * Stays false until a frame without the left button held has been seen, and clicks are ignored
	 * until then.
	 */
	private boolean mouseWasReleased;
	/**
	 * Index into buttons of the highlighted difficulty; it starts on the second button, "Normal".
	 */
	private int selectedButton=1;	
	private List<Button> buttons;	
	
	private KeyManager keyManager;
	
	public WorldScreen(Game game){
		this.game = game;
		sfield = new Starfield(Utils.getRegion("star"), 0.01f);
		planetRegion = Utils.getRegion("planet");
		pwidth = planetRegion.getRegionWidth();
		pheight = planetRegion.getRegionHeight();
				
		
		playerRegions[0] = Utils.getRegion("playerStandingLeft");
		playerRegions[1] = Utils.getRegion("playerStandingRight");
		
		playerW = playerRegions[0].getRegionWidth();
		playerH = playerRegions[0].getRegionHeight();
				
		// PI/2 places the player at the top of the planet.
		playerAngle = (float)Math.PI/2;
		centerPos = new Vector2(Globals.SCR_W / 2, Globals.SCR_H / 2);
		// The player orbits the point (400, 233), and these values replace the screen-centre ones
		// set just above.
		centerPos.x = 400f;
		centerPos.y = 233f;
		
		selCircleRegion = Utils.getRegion("selectionCircle");
		
		levelPositions[0] = new Vector2(381,194);
		levelPositions[1] = new Vector2(456,260);
		levelPositions[2] = new Vector2(379,329);
		levelPositions[3] = new Vector2(311,265);
		levelPositions[4] = new Vector2(433,212);
		levelPositions[5] = new Vector2(434,313);
		levelPositions[6] = new Vector2(333,325);
		levelPositions[7] = new Vector2(330,209);
		// Marker coordinates are written with y measured down from the top; this flips them to
		// bottom-up y, so 194 becomes SCR_H - 194.
		for (int i=0;i<levelPositions.length;++i)
		levelPositions[i].y = Globals.SCR_H-levelPositions[i].y;
		selectedLevel = 0;	
		// Half the selection circle's size; adding it to a marker's corner gives the marker's
		// centre.
		offVec = new Vector2(selCircleRegion.getRegionWidth()/2, selCircleRegion.getRegionHeight()/2);
		
		song = Gdx.audio.newMusic(
        		Gdx.files.internal("data/spaceloop.ogg"));
        song.setLooping(true);
        song.setVolume(0.8f);
        
        selectSnd = Gdx.audio.newSound(Gdx.files.internal("data/select.wav"));
        stepSnd = Gdx.audio.newSound(Gdx.files.internal("data/step.wav"));
        
        flagRegion = Utils.getRegion("flag");
        showDifficultyOverlay = true;
        mouseWasReleased = false;
        initButtons();
        
        // Only these four keys are tracked for pressedOnce; Left and Right are polled directly
        // through Gdx.input.
        keyManager = new KeyManager(new int[]{Keys.UP, Keys.DOWN,
        		Keys.ESCAPE, Keys.ENTER});
	}		
	
	private void initButtons()
	{
		buttons = new LinkedList<Button>();
		buttonRegion = Utils.getRegion("button");
		
		// Buttons stack downward from 180 pixels below the top and are centred horizontally, each
		// one button height plus 10 pixels below the previous. List order gives the indices 0 to 3
		// that selectedButton, the hover mapping and drawButtons all rely on.
		float buttonY = Globals.SCR_H - 180;
		float buttonX = (Globals.SCR_W - buttonRegion.getRegionWidth()) / 2;
		//evenly spaced			
		int off = 10;
		
		addButton("Easy", buttonX+0, buttonY-(buttonRegion.getRegionHeight()+ off)*0);
		addButton("Normal", buttonX+0, buttonY-(buttonRegion.getRegionHeight()+ off)*1);
		addButton("Hard", buttonX+0, buttonY-(buttonRegion.getRegionHeight()+ off)*2);
		addButton("Impossibru", buttonX+0, buttonY-(buttonRegion.getRegionHeight()+ off)*3);
	}
	
	@Override
	public void show() {
		song.play();
		keyManager.reset();
	}
	
	private int lastSel = -1;
	@Override
	public void render(float delta) {	
		//handle user input, movement, etc.
		processInput();
		
		// Converts the polar position to screen coordinates: at angle PI/2 the player sits at
		// (400, 233 + 64).
		playerPos.x = centerPos.x + MathUtils.cos(playerAngle) * PLANET_RADIUS;
		playerPos.y = centerPos.y + MathUtils.sin(playerAngle) * PLANET_RADIUS;
		
		//check if an entry in the map is selected
		lastSel = selectedLevel;
		selectedLevel = -1;
		// Every marker is tested and the last one in range wins; -1 means none is in range.
		for (int i=0;i<levelPositions.length;++i)
		{
			Vector2 ctr = levelPositions[i].cpy().add(offVec);
			if (playerPos.dst(ctr) < TOLERANCE_DIST)
				selectedLevel = i;
		}
		
		if (lastSel != selectedLevel && selectedLevel != -1)
		{
			long id = selectSnd.play();
			selectSnd.setVolume(id, 0.25f);
		}
		
		renderScene();
	}
	
	private void processInput()
	{
		keyManager.update();		
		
		//termination hotkey
		if (keyManager.pressedOnce(Keys.ESCAPE))
			Gdx.app.exit();
		
		//handle difficulty overlay
		if (showDifficultyOverlay)
		{  
			// Up and Down cycle through the buttons with wraparound; Up from 0 gives -1, which
			// becomes 3 with four buttons.
			if (keyManager.pressedOnce(Keys.DOWN))
				selectedButton = (selectedButton + 1)%buttons.size();
			if (keyManager.pressedOnce(Keys.UP))
			{
				--selectedButton;
				if (selectedButton < 0)
					selectedButton += buttons.size();
			}
			if (keyManager.pressedOnce(Keys.ENTER))
			{
				// Enter stores the highlighted index directly as the difficulty and closes the
				// overlay.
				Globals.difficulty = selectedButton;
				showDifficultyOverlay = false;
				return;
			}
			
			
			int x = Gdx.input.getX();
			// Mouse y is measured from the top, so it is flipped to match the buttons' bottom-up
			// rectangles.
			int y = Globals.SCR_H - Gdx.input.getY();
			//mouse hovering
			if (!Gdx.input.isButtonPressed(Buttons.LEFT))
			{
				//change currently selected
				for (Button btn : buttons)
					if (btn.rect.contains(x,y))
					{
						if (btn.text.equals("Easy"))
							selectedButton = 0;
						else if (btn.text.equals("Normal"))
							selectedButton = 1;
						else if (btn.text.equals("Hard"))
							selectedButton = 2;
						else if (btn.text.equals("Impossibru"))
							selectedButton = 3;
					}
				
				// The first frame with the button up only arms clicking and skips the rest of this
				// frame's input.
				if (!mouseWasReleased)
				{
					mouseWasReleased = true;
					return;
				}
			}
			else
			{				
				//user clicked left mouse button
				//holding the mouse button down doesn't count - must be a new click event
				if (!mouseWasReleased)
					return;
				
				// A click maps the button's label to the matching Globals difficulty constant and
				// hides the overlay; a click outside every button changes nothing.
				for (Button btn : buttons)
					if (btn.rect.contains(x,y))
					{
						if (btn.text.equals("Easy"))
							Globals.difficulty = Globals.DIFLVL_EASY;
						else if (btn.text.equals("Normal"))
							Globals.difficulty = Globals.DIFLVL_NORMAL;
						else if (btn.text.equals("Hard"))
							Globals.difficulty = Globals.DIFLVL_HARD;
						else if (btn.text.equals("Impossibru"))
							Globals.difficulty = Globals.DIFLVL_IMPOSSIBLE;
						
						showDifficultyOverlay = false;
					}
			}
						
			//don't let the planet or player move around
			return;							
		}
		
		//start level (happens only when overlay isn't being shown)
		if (keyManager.pressedOnce(Keys.ENTER)
				&& selectedLevel != -1)
		{
			// The map is initialized before the switch, so the main screen starts on the chosen
			// level.
			Launcher.mainScr.initMap(selectedLevel);
			game.setScreen(Launcher.mainScr);			
		}
		
		// Holding a key changes the angular velocity by 2 per second; Left raises the angle,
		// moving counter-clockwise, and renderScene damps the velocity.
		if (Gdx.input.isKeyPressed(Keys.LEFT))
			playerAngleAccel += 2.f*Gdx.graphics.getDeltaTime();
		if (Gdx.input.isKeyPressed(Keys.RIGHT))
			playerAngleAccel -= 2.f*Gdx.graphics.getDeltaTime();
		
		//play step sounds
		if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.LEFT))
			if (Utils.getTicks()-lastStepTicks > STEP_FREQ)
			{
				long id = stepSnd.play();
				stepSnd.setVolume(id, 0.125f);
				lastStepTicks = Utils.getTicks();
			}		
	}
	
	private void renderScene()
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		sb.begin();
		sfield.draw(sb);
		sb.draw(planetRegion, (Globals.SCR_W-pwidth)/2, (Globals.SCR_H-pheight)/2);		
		sb.end();
		
		sb.begin();
		// Multiplying the velocity by 0.8 each frame lets the player glide to a stop once the keys
		// are released.
		playerAngleAccel*=0.8f;
		playerAngle += playerAngleAccel;
		// Converts the angle to degrees minus 90 so the sprite stands upright on the surface: at
		// PI/2 the rotation is 0, and at PI it is 90.
		float alpha = 180.f/(float)Math.PI * playerAngle-90;		
		sb.draw( playerRegions[0],
				playerPos.x, playerPos.y, 
				playerW/2.0f,
				playerH/2.0f, 
				playerW, playerH, 
				1.0f,1.0f, 
				alpha);
		
		drawTextWithShadow("TINY WORLD", Globals.SCR_W / 2 - 30, Globals.SCR_H / 2);
		
		renderScores();
		
		//see if we've selected a level
		if (selectedLevel != -1)
		{
			//draw the selection aura over where the player would be in that position
			Vector2 pos = levelPositions[selectedLevel];
			// The marker position is the circle's lower-left corner, which is why render adds
			// offVec to find the centre.
			sb.draw(selCircleRegion, pos.x, pos.y);
		}
		
		if (showDifficultyOverlay)
			drawButtons();
		
		sb.end();
	}	
	
	
	
	private void addButton(String text, float x, float y)
	{
		Button btn = new Button();
		btn.rect = new Rectangle(x,y,buttonRegion.getRegionWidth(), buttonRegion.getRegionHeight());
		btn.text = text;
		
		buttons.add(btn);
	}
	
	private void drawButtons()
	{		
		float gap=10;
		drawTextWithShadow("Select Difficulty", Globals.SCR_W/2 - 60, Globals.SCR_H-50);
		
		int ctr=0;
		for (Button btn: buttons)
		{
			sb.draw(buttonRegion, btn.rect.x, btn.rect.y);
			if (ctr == selectedButton)
				Utils.bf.setColor(Color.RED);
			Utils.bf.draw(sb, btn.text, btn.rect.x+gap, btn.rect.y + btn.rect.height/2);
			if (ctr == selectedButton)
				Utils.bf.setColor
                (Color.WHITE);
			
			++ctr;	
		}
	}
	
	private void drawTextWithShadow(String text, float x, float y)
	{
		// A red copy one pixel up and to the right sits under the white text, and the font is left
		// white afterwards.
		Utils.bf.setColor(Color.RED);
		Utils.bf.draw(sb, text, x+1, y+1);
        Utils.bf.setColor(Color.WHITE);
		Utils.bf.draw(sb, text, x, y);
	}
	
	private void renderScores()
	{
		int numFinished = 0;
		for (int i=0;i<GameMap.NUM_MAPS;++i)
		{
			if (GameMap.mapInfos[i].finished)
			{
				Vector2 pos = levelPositions[i].cpy();
				
				//draw flag at level
				switch(i)
				{
				case 1: pos.y+=5; break;
				case 2: pos.x+=10; pos.y+=30; break;
				case 3: pos.x+=35; pos.y+=40; break;
				case 4: pos.x+=20; pos.y-=5; break;
				case 5: pos.y+=20; break;
				case 6: pos.x+=25; pos.y +=45; break;
				case 7: pos.x+=40; pos.y+=15; break;
				default: pos.x+=40; pos.y+=5;
				} 
				
				sb.draw(flagRegion, pos.x, pos.y);
				
				//display score corresponding to this level
				//position score text according to position
				switch(i)
				{
				case 1: pos.x+=45; pos.y+=25; break;
				case 2: pos.x-=15; pos.y-=30; break;
				case 3: pos.x-=110; pos.y-=10; break;
				case 4: pos.x+=40; pos.y+=60; break;
				case 5: pos.x+=45; pos.y-=10; break;
				case 6: pos.x-=80; pos.y-=35; break;
				case 7: pos.x-=90; pos.y+=35; break;
				default: pos.x-=40; pos.y+=55;
				}
				
				Utils.bf.draw(sb, 
						"Time:"+
				MainScreen.genTimeStr(GameMap.mapInfos[i].ticksNeeded), pos.x, pos.y);
				
				++numFinished;
			}
		}
		
		// Once every level is finished, a banner is drawn white over a red copy one pixel to the
		// left.
		if (numFinished == GameMap.NUM_MAPS)
		{	
			Utils.bf.setColor(Color.RED);
			Utils.bf.draw(sb, "CONGRATULATIONS, YOU'VE FINISHED ALL LEVELS!", Globals.SCR_W/2 - 150, Globals.SCR_H - 100);
            Utils.bf.setColor(Color.WHITE);
			Utils.bf.draw(sb, "CONGRATULATIONS, YOU'VE FINISHED ALL LEVELS!", Globals.SCR_W/2 - 149, Globals.SCR_H - 100);
		}
		
	}

	@Override
	public void resize(int width, int height) {
		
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
		stepSnd.dispose();
		selectSnd.dispose();
		song.stop();
		song.dispose();
		sb.dispose();
		sc.dispose();
	}

}
