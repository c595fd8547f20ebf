package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
	
	// Maps in data/maps, played in order from 1.
	static final int MAP_COUNT	= 4;
	
	// Main menu buttons
	static final int CONTINUE	= 0;
	static final int NEW_GAME	= 1;
	static final int CREDITS	= 2;
	static final int EXIT		= 3;
	
	// Seconds the death animation and the fade to dark last before the map starts again.
	static final float DEATH_TIME = 1.5f;
	
	// Degrees per second the view turns with the gravity inverter.
	static final float CAMERA_TURN_SPEED = 360f;
	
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
	
	// In game
	float deathTimer;
	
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
		} else if (gameState == INGAME) {
			runGame(delta);
		} else if (gameState == PAUSED) {
			runPaused(delta);
		} else if (gameState == CHECKPOINT) {
			runCheckpoint();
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
				playMap(mapID);
			}
		}
	}
	
	/**
	 * Starts a map from the menu with the saved items: the in-game files load first.
	 * @param map Map to play.
	 */
	private void startGame(int map) {
		
		mapID = map;
		
		Player player = sceneManager.player;
		player.items.clear();
		for (int id = 1; id <= 8; id++) {
			if (saveManager.items[id] == 1) {
				player.addItem(id, "other");
			}
		}
		
		startLoading(2);
	}
	
	/**
	 * Loads a map and plays it. The in-game files must be loaded.
	 * @param map Map to play.
	 */
	private void playMap(int map) {
		mapID = map;
		deathTimer = 0;
		sceneManager.loadMap(mapID);
		gameState = INGAME;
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
	 * Plays one frame of the map: keys to the player, the scene update, the drawing, death.
	 * @param delta Deltatime.
	 */
	private void runGame(float delta) {
		
		Player player = sceneManager.player;
		
		if (player.life > 0) {
			player.moveLeft = isDown(Keys.LEFT);
			player.moveRight = isDown(Keys.RIGHT);
			// Only a press jumps, so a held key does not fire the jetpack's second jump.
			player.jump = isPressed(Keys.UP);
			
			if (isPressed(Keys.SPACE)) {
				sceneManager.insertActionInput();
			}
			// Held with item 8, it rewinds time.
			sceneManager.actionDown = isDown(Keys.SPACE);
			
			// Keys 0-8 pick an owned item; 0 is no item.
			for (int i = 0; i <= 8; i++) {
				if (isPressed(Keys.NUM_0 + i) && player.isItemAvailable(i) && sceneManager.isInventoryAvailable) {
					player.currentItem = i;
					assets.menuPopSound.play();
				}
			}
			if (isPressed(Keys.I)) {
				assets.menuPopSound.play();
			}
		}
		
		// The view turns upside down while the gravity inverter is in use.
		float targetAngle = player.currentItem == 1 ? 180f : 0f;
		if (sceneManager.cameraAngle != targetAngle && (sceneManager.cameraAngle == 0f || sceneManager.cameraAngle == 180f)) {
			assets.cameraSound.play();
		}
		if (sceneManager.cameraAngle < targetAngle) {
			sceneManager.cameraAngle = Math.min(targetAngle, sceneManager.cameraAngle + CAMERA_TURN_SPEED * delta);
		} else if (sceneManager.cameraAngle > targetAngle) {
			sceneManager.cameraAngle = Math.max(targetAngle, sceneManager.cameraAngle - CAMERA_TURN_SPEED * delta);
		}
		
		sceneManager.update(delta);
		
		drawScene();
		
		// Death: the animation plays and the screen goes dark, then the map starts again.
		if (player.life <= 0) {
			deathTimer += delta;
			if (deathTimer > DEATH_TIME) {
				saveManager.deaths++;
				saveManager.WriteSTG();
				playMap(mapID);
			}
		}
		
		// A lore event stops the play until its bubble is closed.
		int eventID = sceneManager.eventHappened();
		if (eventID != 0) {
			loreManager.runEvent(eventID, mapID);
			gameState = PAUSED;
		}
		
		// The end of the map leads to the checkpoint, where the progress is saved.
		if (sceneManager.isMapEnded()) {
			gameState = CHECKPOINT;
			saveManager.maxMapID = Math.max(saveManager.maxMapID, Math.min(mapID + 1, MAP_COUNT));
			for (Item iItem : player.items) {
				if (iItem.ID >= 1 && iItem.ID <= 8) {
					saveManager.items[iItem.ID] = 1;
				}
			}
			saveManager.WriteSTG();
		}
		
		// Only asked while still playing, so a lore bubble or the checkpoint of this frame is kept.
		if (gameState == INGAME && isPressed(Keys.ESCAPE)) {
			gameState = PAUSED;
			isYesNo = true;
			isYesSelected = false;
		}
	}
	
	/**
	 * The scene stands still under the quit dialog or a lore bubble.
	 * @param delta Deltatime.
	 */
	private void runPaused(float delta) {
		
		drawScene();
		
		if (isYesNo) {
			int answer = runYesNo();
			if (answer != NO_ANSWER) {
				isYesNo = false;
				gameState = INGAME;
			}
			if (answer == YES) {
				startLoading(1);
			}
		} else {
			loreManager.update(delta);
			if (isPressed(Keys.SPACE)) {
				loreManager.insertActionKeyInput();
			}
			if (loreManager.isEventFinished()) {
				gameState = INGAME;
			}
		}
	}
	
	/**
	 * The screen between two maps: the map number and the deaths so far. Enter or Space goes on
	 * to the next map; after the last one the credits show, then the menu.
	 */
	private void runCheckpoint() {
		
		renderer.drawToScreen();
		renderer.beginBatch();
		renderer.screenDraw(assets.checkpointBg, 0, 0, 1, 1);
		drawAtDesignSize(assets.checkPointMachine, 0.26f, 0.5f);
		renderer.endBatch();
		
		renderer.drawToTextLayer();
		renderer.beginBatch();
		renderer.textDraw(assets.fontMainBig, 0.5f, 0.2f, "Map " + mapID, true);
		renderer.textDraw(assets.fontMainBig, 0.5f, 0.3f, "Deaths " + saveManager.deaths, true);
		renderer.endBatch();
		
		if (isPressed(Keys.ENTER) || isPressed(Keys.SPACE)) {
			if (mapID < MAP_COUNT) {
				playMap(mapID + 1);
			} else {
				isCredits = true;
				startLoading(1);
			}
		}
	}
	
	/**
	 * Draws the map, its objects, the player, the screen effects and the GUI, back to front.
	 */
	private void drawScene() {
		
		Player player = sceneManager.player;
		int matrix = sceneManager.currentMatrix;
		
		// Background layers, scrolled by SceneManager.
		renderer.drawToScreen();
		renderer.beginBatch();
		renderer.screenDraw(assets.background, 0, 0, 1, 1);
		renderer.screenDraw(assets.shadowLayer, 0, 0, 1, 1);
		renderer.endBatch();
		
		// The world camera follows the player and turns by the camera angle.
		OrthographicCamera camera = renderer.mCamera;
		camera.position.set(player.x, player.y, 0);
		camera.up.set(0, 1, 0);
		camera.direction.set(0, 0, -1);
		camera.rotate(sceneManager.cameraAngle, 0, 0, 1);
		camera.update();
		renderer.drawToWorld();
		
		// The world is tinted for a moment after each rewind step.
		float tint = sceneManager.timeColorValue;
		renderer.setRenderColor(tint, tint, 1f, 1f);
		
		// Tile layers 6 to 12 only mark objects and are not drawn.
		TextureRegion[] tileset = matrix == 1 ? assets.tilesMatrix : assets.tiles;
		for (int layer = 0; layer <= 5; layer++) {
			renderer.tilemapDraw(sceneManager.tilemap, tileset, layer);
		}
		renderer.tilemapDraw(sceneManager.tilemap, tileset, 13);
		
		renderer.beginBatch();
		for (JumpSpot iJump : sceneManager.jumpSpots) {
			if (iJump.matrix == matrix) {
				renderer.worldDraw(assets.jumpSpot[iJump.isActivated && sceneManager.isJumpActivated ? 1 : 0], iJump.x, iJump.y);
			}
		}
		for (Trigger iTrigger : sceneManager.triggers) {
			if (iTrigger.matrix == matrix) {
				renderer.worldDraw(assets.lever[(int) iTrigger.frame], iTrigger.x, iTrigger.y);
			}
		}
		for (Gate iGate : sceneManager.gates) {
			if (iGate.direction == 1) {
				renderer.worldDraw(assets.gate[iGate.isOpen ? 1 : 0], iGate.x, iGate.y);
			} else if (!iGate.isOpen) {
				renderer.worldDraw(assets.gate[2], iGate.x, iGate.y);
			}
		}
		for (Door iDoor : sceneManager.doors) {
			if (iDoor.matrix == matrix) {
				renderer.worldDraw(assets.door[iDoor.frame > 0 ? 1 : 0], iDoor.x, iDoor.y);
				renderer.worldDraw(assets.cardReader[iDoor.isUsed ? 1 : 0], iDoor.x + 0.16f, iDoor.y);
			}
		}
		for (Item iItem : sceneManager.items) {
			TextureRegion look = assets.stars[(int) sceneManager.starFrame];
			if ("battery".equals(iItem.name)) {
				look = assets.battery;
			} else if ("key".equals(iItem.name)) {
				look = assets.key;
			}
			renderer.worldDraw(look, iItem.x, iItem.y + sceneManager.itemsOffset);
		}
		TextureRegion[] playerFrames = player.isPointingRight ? assets.playerRight : assets.playerLeft;
		renderer.worldDraw(playerFrames[(int) player.frame], player.x, player.y, player.scale, player.angle);
		for (DortevoParticle iPar : sceneManager.particles) {
			renderer.setRenderColor(tint, tint, 1f, iPar.alpha);
			renderer.worldDraw(iPar.texReg, iPar.x, iPar.y, iPar.scale, iPar.angle);
		}
		renderer.endBatch();
		renderer.setRenderColor(1f, 1f, 1f, 1f);
		
		// Screen effects: dust, the thunder bolt and its flash, the goggles, the fade at death.
		renderer.drawToScreen();
		renderer.beginBatch();
		renderer.screenDraw(assets.dust, 0, 0, 1, 1);
		if (sceneManager.thunderEvent) {
			renderer.screenDraw(assets.thunder[(int) sceneManager.thunderFrame], sceneManager.thunderX - 0.1f, 0, 970f / ClausApplication.DESING_WIDTH, 1);
		}
		renderer.setRenderColor(1f, 1f, 1f, sceneManager.thunderEffectAlpha);
		renderer.screenDraw(assets.screenGamma, 0, 0, 1, 1);
		renderer.setRenderColor(1f, 1f, 1f, 1f);
		if (player.currentItem == 7) {
			renderer.screenDraw(assets.goggleMask, 0, 0, 1, 1);
		}
		renderer.setRenderColor(1f, 1f, 1f, Math.min(1f, deathTimer / DEATH_TIME));
		renderer.screenDraw(assets.screenDark, 0, 0, 1, 1);
		renderer.setRenderColor(1f, 1f, 1f, 1f);
		renderer.endBatch();
		
		// GUI: battery, keys, the current item and the hints.
		renderer.drawToInterfaceScreen();
		renderer.beginBatch();
		drawAtDesignSize(assets.guiBg, 0, 0);
		drawAtDesignSize(assets.batteryBar, 0, 0);
		for (int i = 0; i < player.keys; i++) {
			renderer.screenDraw(assets.key, 0.18f + i * 0.05f, 0.04f, 0.06f, 0.08f);
		}
		renderer.screenDraw(assets.items[player.currentItem], 0.4f, 0.02f, 0.1f, 0.133f);
		if (sceneManager.isActionAvailable) {
			drawAtDesignSize(assets.actionLayer, 0.34f, 0.75f);
		}
		if (sceneManager.isAtSafeZone) {
			drawAtDesignSize(assets.safeText, 0.79f, 0.02f);
		}
		if (sceneManager.showThunderWarning) {
			drawAtDesignSize(assets.thunderWarning, 0.84f, 0.12f);
		}
		
		// The inventory shows while I is held, the current item brighter than the others.
		if (isDown(Keys.I)) {
			renderer.screenDraw(assets.inventoryBg, 0.2f, 0.05f, 0.6f, 0.9f);
			for (int i = 0; i <= 8; i++) {
				if (player.isItemAvailable(i)) {
					renderer.setRenderColor(1f, 1f, 1f, i == player.currentItem ? 1f : 0.5f);
					renderer.screenDraw(assets.items[i], 0.26f + (i % 3) * 0.17f, 0.15f + (i / 3) * 0.25f, 0.14f, 0.19f);
				}
			}
			renderer.setRenderColor(1f, 1f, 1f, 1f);
		}
		renderer.endBatch();
		
		renderer.drawToInterfaceTextLayer();
		renderer.beginBatch();
		renderer.textDraw(assets.fontMain, 0.081f, 0.108f, "" + (int) player.batteryLevel, true);
		renderer.endBatch();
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
