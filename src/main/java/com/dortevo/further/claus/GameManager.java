package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Arrays;

/**
 * Runs the game flow: loading, main menu, playing a map, lore events and the checkpoint between
 * maps. The game states are numbered as AudioManager.playMusic expects them.
 */
public class GameManager {
	
	// Game states
	static final int MENU		= 0;
	static final int LOADING	= 1;
	static final int INGAME		= 2;
	static final int PAUSED		= 3;
	static final int CHECKPOINT	= 4;
	
	// Main menu buttons
	static final int CONTINUE	= 0;
	static final int NEW_GAME	= 1;
	static final int CREDITS	= 2;
	static final int EXIT		= 3;
	
	// Answers of the yes/no dialog
	static final int NO_ANSWER	= 0;
	static final int YES		= 1;
	static final int NO			= 2;
	
	// Managers
	Assets			assets;
	DortevoRenderer	renderer;
	AudioManager	audioManager;
	SceneManager	sceneManager;
	LoreManager		loreManager;
	SaveManager		saveManager;
	
	// Loading screen, outside Assets so it can be drawn while Assets loads.
	Texture			loadingTex;
	TextureRegion	loadingBg;
	
	int gameState;
	int loadingState;	// Assets state being loaded: 1 menu, 2 in game.
	int mapID;
	
	// Main menu
	int selectedButton;
	boolean isCredits;
	boolean isYesNo;
	boolean isYesSelected;
	private float menuThunderTimer;
	private float menuThunderAlpha;
	
	// Keys held down, and keys pressed since the last frame. Back counts as Escape.
	private boolean[] keysDown = new boolean[256];
	private boolean[] keysPressed = new boolean[256];
	
	GameManager(Assets assetsRef, DortevoRenderer rendererRef, AudioManager audioMgrRef) {
		
		assets = assetsRef;
		renderer = rendererRef;
		audioManager = audioMgrRef;
		
		sceneManager = new SceneManager(assets, audioManager);
		loreManager = new LoreManager(assets, renderer, audioManager);
		saveManager = new SaveManager();
		saveManager.ReadSTG();
		
		loadingTex = new Texture(Gdx.files.internal("data/loading.png"));
		loadingBg = new TextureRegion(loadingTex);
		
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK) keycode = Keys.ESCAPE;
				keysDown[keycode] = true;
				keysPressed[keycode] = true;
				return true;
			}
			
			@Override
			public boolean keyUp(int keycode) {
				if (keycode == Keys.BACK) keycode = Keys.ESCAPE;
				keysDown[keycode] = false;
				return true;
			}
		});
		
		menuThunderTimer = 3f;
		startLoading(1);
	}
	
	/**
	 * Runs one frame of the current game state. Called every frame by ClausApplication.
	 * @param delta Deltatime.
	 */
	public void run(float delta) {
		
		audioManager.playMusic(gameState);
		audioManager.update(delta);
		
		if (gameState == LOADING) {
			runLoading(delta);
		} else if (gameState == MENU) {
			runMenu(delta);
		}
		
		// A press counts for one frame only.
		Arrays.fill(keysPressed, false);
	}
	
	/**
	 * Drops what Assets holds and starts loading the files of another Assets state.
	 * @param state 1 for the menu files, 2 for the in-game files.
	 */
	private void startLoading(int state) {
		assets.dispose();
		assets.load(state);
		loadingState = state;
		gameState = LOADING;
	}
	
	private void runLoading(float delta) {
		
		assets.update(loadingState, delta);
		
		renderer.drawToScreen();
		renderer.beginBatch();
		renderer.screenDraw(loadingBg, 0, 0, 1, 1);
		renderer.endBatch();
		
		if (assets.isFullyLoaded(loadingState)) {
			if (loadingState == 1) {
				gameState = MENU;
			} else {
				sceneManager.loadMap(mapID);
				gameState = INGAME;
			}
		}
	}
	
	/**
	 * Starts a map from the menu: the in-game files load first.
	 * @param map Map to play.
	 */
	private void startGame(int map) {
		mapID = map;
		startLoading(2);
	}
	
	private void runMenu(float delta) {
		
		// Thunder now and then: a sound and a flash that fades out.
		menuThunderTimer -= delta;
		if (menuThunderTimer < 0) {
			menuThunderTimer = 5f + (float) Math.random() * 10f;
			menuThunderAlpha = 1f;
			assets.menuThunderSound.play();
		}
		menuThunderAlpha -= delta * 2f;
		if (menuThunderAlpha < 0) {
			menuThunderAlpha = 0;
		}
		
		renderer.drawToScreen();
		renderer.beginBatch();
		if (isCredits) {
			renderer.screenDraw(assets.creditsBg, 0, 0, 1, 1);
		} else {
			renderer.screenDraw(assets.mainMenuBg, 0, 0, 1, 1);
			drawAtDesignSize(assets.further, 0.19f, 0.03f);
			for (int i = 0; i < 4; i++) {
				drawAtDesignSize(i == selectedButton ? assets.menuButtonS[i] : assets.menuButton[i], 0.32f, 0.3f + i * 0.15f);
			}
		}
		renderer.setRenderColor(1f, 1f, 1f, menuThunderAlpha);
		renderer.screenDraw(assets.screenGamma, 0, 0, 1, 1);
		renderer.setRenderColor(1f, 1f, 1f, 1f);
		renderer.endBatch();
		
		if (isCredits) {
			if (isPressed(Keys.ENTER) || isPressed(Keys.SPACE) || isPressed(Keys.ESCAPE)) {
				isCredits = false;
			}
		} else if (isYesNo) {
			// New game: yes clears the save and starts map 1.
			int answer = runYesNo();
			if (answer != NO_ANSWER) {
				isYesNo = false;
			}
			if (answer == YES) {
				saveManager.resetSave();
				saveManager.WriteSTG();
				startGame(1);
			}
		} else {
			if (isPressed(Keys.UP)) {
				selectedButton = (selectedButton + 3) % 4;
			}
			if (isPressed(Keys.DOWN)) {
				selectedButton = (selectedButton + 1) % 4;
			}
			if (isPressed(Keys.ENTER) || isPressed(Keys.SPACE)) {
				if (selectedButton == CONTINUE) {
					startGame(saveManager.maxMapID);
				} else if (selectedButton == NEW_GAME) {
					isYesNo = true;
					isYesSelected = false;
				} else if (selectedButton == CREDITS) {
					isCredits = true;
				} else if (selectedButton == EXIT) {
					Gdx.app.exit();
				}
			}
		}
	}
	
	/**
	 * Draws the yes/no dialog and reads its keys: Left and Right choose, Enter or Space confirms,
	 * Escape answers no.
	 * @return YES, NO, or NO_ANSWER while none is given.
	 */
	private int runYesNo() {
		
		if (isPressed(Keys.LEFT)) {
			isYesSelected = true;
		}
		if (isPressed(Keys.RIGHT)) {
			isYesSelected = false;
		}
		
		renderer.drawToScreen();
		renderer.beginBatch();
		// The dialog background is cut from the menu texture, which is only loaded in the menu.
		if (gameState == MENU) {
			drawAtDesignSize(assets.yesnoBg, 0.25f, 0.333f);
		}
		drawAtDesignSize(assets.yesButton[isYesSelected ? 1 : 0], 0.3f, 0.55f);
		drawAtDesignSize(assets.noButton[isYesSelected ? 0 : 1], 0.527f, 0.55f);
		renderer.endBatch();
		
		if (isPressed(Keys.ENTER) || isPressed(Keys.SPACE)) {
			return isYesSelected ? YES : NO;
		}
		if (isPressed(Keys.ESCAPE)) {
			return NO;
		}
		return NO_ANSWER;
	}
	
	/**
	 * Draws a region on screen at its size in the design resolution.
	 * @param region The region.
	 * @param x Left edge, 0 to 1.
	 * @param y Top edge, 0 at the top to 1 at the bottom.
	 */
	private void drawAtDesignSize(TextureRegion region, float x, float y) {
		renderer.screenDraw(region, x, y, region.getRegionWidth() / (float) ClausApplication.DESING_WIDTH,
				region.getRegionHeight() / (float) ClausApplication.DESING_HEIGHT);
	}
	
	private boolean isPressed(int keycode) {
		return keysPressed[keycode];
	}
	
	private boolean isDown(int keycode) {
		return keysDown[keycode];
	}
}
