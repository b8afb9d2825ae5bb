package com.obtetec.tinyworld;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Test setup: only the libGDX backend is replaced (GL, audio, input, graphics and the classes that
 * need GL), everything of the game's own runs for real. Atlases answer with the regions of the
 * shipped data/ pack files. Test classes extend this, so it is in place before Utils loads.
 */
public abstract class MockedBackend {
	public static final Set<Integer> keys = new HashSet<Integer>(), buttons = new HashSet<Integer>();
	public static int mouseX, mouseY;

	static {
		Gdx.gl = mock(GLCommon.class);
		Gdx.app = mock(Application.class);
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
		when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
		Gdx.input = mock(Input.class);
		when(Gdx.input.isKeyPressed(anyInt())).thenAnswer(i -> keys.contains(i.getArgument(0)));
		when(Gdx.input.isButtonPressed(anyInt())).thenAnswer(i -> buttons.contains(i.getArgument(0)));
		when(Gdx.input.getX()).thenAnswer(i -> mouseX);
		when(Gdx.input.getY()).thenAnswer(i -> mouseY);
		Gdx.files = new LwjglFiles();
		mockConstruction(SpriteBatch.class);
		mockConstruction(SpriteCache.class);
		mockConstruction(BitmapFont.class);
		Texture page = mock(Texture.class);
		when(page.getWidth()).thenReturn(1024);
		when(page.getHeight()).thenReturn(512);
		mockConstruction(TextureAtlas.class, (atlas, context) -> {
			TextureAtlasData data = new TextureAtlasData(
					Gdx.files.internal((String) context.arguments().get(0)), Gdx.files.internal("data"), false);
			for (TextureAtlasData.Region r : data.getRegions()) {
				AtlasRegion region = new AtlasRegion(page, r.left, r.top, r.width, r.height);
				when(atlas.findRegion(r.name)).thenReturn(region);
			}
		});
	}

	/** A new game as libGDX starts it, with no input held and the default difficulty. */
	public static Launcher start() {
		keys.clear();
		buttons.clear();
		mouseX = mouseY = 0;
		Globals.difficulty = Globals.DIFLVL_NORMAL;
		Launcher game = new Launcher();
		game.create();
		return game;
	}

	public static void frames(Launcher game, int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	/** Holds the key for one frame, then releases it for one. */
	public static void press(Launcher game, int key) {
		keys.add(key);
		game.render();
		keys.remove(key);
		game.render();
	}

	/** Leaves the splash, picks Normal and starts the first level, as a player does. */
	public static Launcher enterFirstLevel() {
		Launcher game = start();
		press(game, Input.Keys.ENTER);
		press(game, Input.Keys.ENTER);
		press(game, Input.Keys.ENTER);
		return game;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
