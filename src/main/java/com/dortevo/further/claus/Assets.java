/*
 * Queues, checks and slices the game's textures, sounds, music and fonts through a libGDX
 * AssetManager for two states: 1 for the main menu and 2 for in game. The caller runs load(state)
 * once to queue files. It then runs update(state, delta) every frame: this advances the manager
 * and, once isLoaded(state) passes, fills the package-private fields a single time, guarded by
 * isGet. isFullyLoaded reports readiness only after that fill and at least one second of
 * accumulated loadTime. dispose() unloads the manager's assets and the fonts so a new load can
 * follow, while deleteManager() ends the manager itself.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Fields are package-private so other game classes read the sliced regions, sounds and fonts
 * directly; each one is null until getRegionsAndTextures has run for the state that sets it.
 */
public class Assets {

	/**
	 * Owns every asset queued in load; the TextureRegion fields are views onto its textures and
	 * become invalid once clear() unloads them.
	 */
	private AssetManager mAssetMgr;

	// Marker boolean to know if got the resources
	boolean isGet = false;

	// Time spent loading, in seconds
	float loadTime;

	// Main menu
	Texture mainMenuTex;
	/**
	 * Covers the top 800x600 of the menu texture; the menu buttons below are cut relative to this
	 * region, whose origin is 0,0.
	 */
	TextureRegion mainMenuBg;
	/**
	 * Four buttons stacked in a column at x 0; menuButtonS holds the matching four at x 295.
	 */
	TextureRegion[] menuButton;
	TextureRegion[] menuButtonS;

	// YesNo
	TextureRegion[] yesButton;
	/**
	 * Index 0 comes from column x 0 and index 1 from column x 138, both on row y 57; yesButton
	 * uses the same columns on row y 0.
	 */
	TextureRegion[] noButton;
	TextureRegion yesnoBg;
	Texture yesnoTex;

	TextureRegion further;

	// Credits
	Texture creditsTex;
	TextureRegion creditsBg;

	// Sounds
	Sound menuThunderSound;

	// Music
	Music mainThemeMusic;
	Music checkPointMusic;
	Music ambientThunder;
	Music gravityMusic;
	
	// Sound FX
	Sound gateOpenSound;
	Sound gateCloseSound;
	Sound landSound;
	Sound leverSound;
	Sound batteryPick;
	Sound checkpointSound;
	Sound jetpackSound;
	Sound keycardSound;
	Sound magnetoSound;
	Sound menuPopSound;
	Sound takeShockSound;
	Sound thunderLaunchSound;
	Sound itemPickSound;
	Sound dieSound;
	Sound slideSound;
	Sound timeSound;
	Sound warningSound;
	Sound cameraSound;

	// Fonts
	BitmapFont fontMain;
	BitmapFont fontMainBig;

	// Background resources
	Texture backgroundTex;
	TextureRegion background;
	TextureRegion checkPointMachine;
	TextureRegion checkpointBg;
	Texture dustTex;
	TextureRegion dust;
	TextureRegion shadowLayer;

	// Player resources
	Texture playerTex;
	/**
	 * Sixteen 64x64 frames: right-facing frames come from the top row and left-facing ones from
	 * the row at y 64, except slots 9 and 10, which both arrays share.
	 */
	TextureRegion playerRight[];
	TextureRegion playerLeft[];

	// Map resources
	Texture tilesetTex;
	/**
	 * Holds 1025 slots so tile IDs 1 through 1024 index directly; slot 0 is never filled.
	 */
	TextureRegion tiles[];

	// Map matrix resources
	Texture tilesetMatrixTex;
	/**
	 * Same numbering and 32x32 grid as tiles, cut from the matrix tileset.
	 */
	TextureRegion tilesMatrix[];

	// Screen effects
	Texture screenGammaTex;
	TextureRegion screenGamma;
	TextureRegion screenDark;

	// Thunder effect
	Texture thunderTex1;
	Texture thunderTex2;
	Texture thunderTex3;
	/**
	 * One full 970x600 region from each of the three thunder textures.
	 */
	TextureRegion thunder[];

	// Battery
	Texture batteryTex;
	TextureRegion battery;

	// Key
	Texture keyTex;
	TextureRegion key;

	// Text bubble
	Texture bubbleTex;
	TextureRegion bubble;

	// Goggles
	Texture goggleMaskTex;
	TextureRegion goggleMask;

	// GUI
	Texture guiTex;
	TextureRegion guiBg;
	TextureRegion batteryBar;
	TextureRegion actionLayer;
	TextureRegion safeText;
	TextureRegion thunderWarning;

	// Gates
	Texture gateTex;
	TextureRegion gate[];
	TextureRegion door[];
	TextureRegion cardReader[];

	// Lever
	Texture leverTex;
	TextureRegion lever[];

	// Inventory
	Texture inventoryTex;
	Texture invBgTex;
	TextureRegion inventoryBg;
	/**
	 * Twelve item icons cut from the inventory texture, each 128x128.
	 */
	TextureRegion items[];

	// Stars
	Texture starTex;
	TextureRegion stars[];
	
	// Particles
	Texture particleTex;
	TextureRegion digiParticle;
	TextureRegion lightingParticle;
	TextureRegion lightingParticleSmall;
	TextureRegion smokeParticle;
	
	// Jump spot
	Texture jumpTex;
	TextureRegion jumpSpot[];

	/**
	 * Uses Gdx.audio and Gdx.files, so it can only run once the libGDX backend is up. The two
	 * Music streams are created directly and are not tracked by the manager.
	 */
	Assets() {
		mAssetMgr = new AssetManager();

		// Create game music
		mainThemeMusic = Gdx.audio.newMusic(Gdx.files
				.internal("data/audio/main_theme_A1.mp3"));

		// Load music for checkpoint
		checkPointMusic = Gdx.audio.newMusic(Gdx.files
				.internal("data/audio/checkpoint_theme.mp3"));
	}

	/**
	 * Only queues files; nothing is read until update() drives mAssetMgr.update(). Any state other
	 * than 1 or 2 just reloads the fonts. Resetting loadTime here makes the one-second minimum in
	 * isFullyLoaded count from this call.
	 */
	public void load(int gameState) {

		loadFonts(Gdx.graphics.getHeight());

		loadTime = 0;

		// Main menu
		if (gameState == 1) {

			// Sounds
			mAssetMgr.load("data/audio/jetpack.mp3", Sound.class);

			// The menu texture is taller than the screen: besides the 800x600 background it also
			// holds the buttons, the title strip and the yes/no panel.
			mAssetMgr.load("data/mainMenuBg.png", Texture.class);

			mAssetMgr.load("data/screenGamma.png", Texture.class);

			mAssetMgr.load("data/credits.png", Texture.class);
			
			mAssetMgr.load("data/yesnoTex.png", Texture.class);

		}

		// In game
		if (gameState == 2) {
			
			// Music
			mAssetMgr.load("data/audio/gravityinverter_long.mp3", Music.class);
			// The two Music files queued here are read back by get() in getRegionsAndTextures, not
			// by isLoaded.
			mAssetMgr.load("data/audio/thunderBG_A.mp3", Music.class);

			// Sound FX
			mAssetMgr.load("data/audio/menuThunder.mp3", Sound.class);
			// Each path queued here is also checked in isLoaded, and the get() calls in
			// getRegionsAndTextures must use these exact strings.
			mAssetMgr.load("data/audio/land.mp3", Sound.class);
			mAssetMgr.load("data/audio/lever.wav", Sound.class);
			mAssetMgr.load("data/audio/gate.mp3", Sound.class);
			mAssetMgr.load("data/audio/steps.mp3", Sound.class);
			mAssetMgr.load("data/audio/batterypickup.mp3", Sound.class);
			mAssetMgr.load("data/audio/checkpointsanctuary.mp3", Sound.class);
			mAssetMgr.load("data/audio/jetpack.mp3", Sound.class);
			mAssetMgr.load("data/audio/keycard.mp3", Sound.class);
			mAssetMgr.load("data/audio/magnetogun.mp3", Sound.class);
			mAssetMgr.load("data/audio/menupop.mp3", Sound.class);
			mAssetMgr.load("data/audio/pickup_powerup.mp3", Sound.class);
			mAssetMgr.load("data/audio/powerslide.mp3", Sound.class);
			mAssetMgr.load("data/audio/runoutofbattery.mp3", Sound.class);
			mAssetMgr.load("data/audio/timemachine.mp3", Sound.class);
			mAssetMgr.load("data/audio/warningbeep_B.mp3", Sound.class);
			mAssetMgr.load("data/audio/thunderLaunch.mp3", Sound.class);
			mAssetMgr.load("data/audio/camera.mp3", Sound.class);

			// Textures
			mAssetMgr.load("data/background1.png", Texture.class);
			
			mAssetMgr.load("data/dustTex.png", Texture.class);

			// Player
			mAssetMgr.load("data/sprites/player.png", Texture.class);

			// Tileset
			mAssetMgr.load("data/maps/tilesetClaus.png", Texture.class);

			// Tileset matrix
			mAssetMgr.load("data/maps/tilesetClausMatrix.png", Texture.class);

			// Screen effects
			mAssetMgr.load("data/screenGamma.png", Texture.class);

			// Thunder effects
			mAssetMgr.load("data/thunderTex1.png", Texture.class);
			mAssetMgr.load("data/thunderTex2.png", Texture.class);
			mAssetMgr.load("data/thunderTex3.png", Texture.class);

			// Battery
			mAssetMgr.load("data/sprites/battery.png", Texture.class);

			// Key
			mAssetMgr.load("data/sprites/key.png", Texture.class);

			// Text bubble
			mAssetMgr.load("data/lores/textBubble.png", Texture.class);

			// Goggles
			mAssetMgr.load("data/goggleMask.png", Texture.class);

			// GUI
			mAssetMgr.load("data/guiTex.png", Texture.class);

			// YesNo Buttons
			mAssetMgr.load("data/yesnoTex.png", Texture.class);

			// Gate
			mAssetMgr.load("data/sprites/gateTex.png", Texture.class);

			// Lever
			mAssetMgr.load("data/sprites/leverTex.png", Texture.class);

			// Inventory
			mAssetMgr.load("data/inventoryTex.png", Texture.class);

			// Inventory Background
			mAssetMgr.load("data/invBg.png", Texture.class);

			// Stars
			mAssetMgr.load("data/sprites/starTex.png", Texture.class);

			// Particles
			mAssetMgr.load("data/particles/particleTex.png", Texture.class);

			// Jump spot
			mAssetMgr.load("data/sprites/jumpTex.png", Texture.class);

		}
	}

	/**
	 * Disposes any existing fonts before replacing them, so repeated load calls do not keep the
	 * old font textures alive. The fonts are built directly rather than through the manager, so
	 * they are usable at once and mAssetMgr.clear() never touches them.
	 */
	public void loadFonts(int screenHeight) {

		// Clean up what is loaded
		if (fontMain != null) {
			fontMain.dispose();
		}
		if (fontMainBig != null) {
			fontMainBig.dispose();
		}

		fontMain = new BitmapFont(Gdx.files.internal("data/mainFont24_600.fnt"),
				Gdx.files.internal("data/mainFont24_600.png"), false);

		fontMainBig = new BitmapFont(Gdx.files.internal("data/fontPsy36.fnt"),
				Gdx.files.internal("data/fontPsy36.png"), false);
	}

	/**
	 * Checks each path the state needs and returns false at the first one still missing. This gate
	 * matters because AssetManager.get throws for an asset that has not finished loading. For a
	 * state other than 1 or 2, both blocks are skipped and the method returns true at once.
	 */
	public boolean isLoaded(int gameState) {

		// Main menu
		if (gameState == 1) {

			// Sound
			if (!mAssetMgr.isLoaded("data/audio/jetpack.mp3")) {
				return false;
			}

			// Main menu
			if (!mAssetMgr.isLoaded("data/mainMenuBg.png")) {
				return false;
			}

			// Screen effects
			if (!mAssetMgr.isLoaded("data/screenGamma.png")) {
				return false;
			}

			// Credits
			if (!mAssetMgr.isLoaded("data/credits.png")) {
				return false;
			}

			// YesNo Buttons
			if (!mAssetMgr.isLoaded("data/yesnoTex.png")) {
				return false;
			}

		}

		// In game
		if (gameState == 2) {

			// Player
			if (!mAssetMgr.isLoaded("data/sprites/player.png")) {
				return false;
			}

			// Tileset
			if (!mAssetMgr.isLoaded("data/maps/tilesetClaus.png")) {
				return false;
			}

			// Tileset matrix
			if (!mAssetMgr.isLoaded("data/maps/tilesetClausMatrix.png")) {
				return false;
			}

			// Screen effects
			if (!mAssetMgr.isLoaded("data/screenGamma.png")) {
				return false;
			}

			// Thunder effect
			if (!mAssetMgr.isLoaded("data/thunderTex1.png")) {
				return false;
			}
			if (!mAssetMgr.isLoaded("data/thunderTex2.png")) {
				return false;
			}
			if (!mAssetMgr.isLoaded("data/thunderTex3.png")) {
				return false;
			}

			// Background, needed for checkpoint
			if (!mAssetMgr.isLoaded("data/background1.png")) {
				return false;
			}
			
			if (!mAssetMgr.isLoaded("data/dustTex.png")) {
				return false;
			}

			// Battery
			if (!mAssetMgr.isLoaded("data/sprites/battery.png")) {
				return false;
			}

			// Key
			if (!mAssetMgr.isLoaded("data/sprites/key.png")) {
				return false;
			}

			// Text bubble
			if (!mAssetMgr.isLoaded("data/lores/textBubble.png")) {
				return false;
			}

			// Goggles
			if (!mAssetMgr.isLoaded("data/goggleMask.png")) {
				return false;
			}

			// GUI
			if (!mAssetMgr.isLoaded("data/guiTex.png")) {
				return false;
			}

			// Gate
			if (!mAssetMgr.isLoaded("data/sprites/gateTex.png")) {
				return false;
			}

			// Lever
			if (!mAssetMgr.isLoaded("data/sprites/leverTex.png")) {
				return false;
			}

			// Inventory
			if (!mAssetMgr.isLoaded("data/inventoryTex.png")) {
				return false;
			}

			// Inventory Background
			if (!mAssetMgr.isLoaded("data/invBg.png")) {
				return false;
			}

			// Stars
			if (!mAssetMgr.isLoaded("data/sprites/starTex.png")) {
				return false;
			}

			// Particles
			if (!mAssetMgr.isLoaded("data/particles/particleTex.png")) {
				return false;
			}

			// Jump spot
			if (!mAssetMgr.isLoaded("data/sprites/jumpTex.png")) {
				return false;
			}

			// YesNo Buttons
			if (!mAssetMgr.isLoaded("data/yesnoTex.png")) {
				return false;
			}

			// Sound
			if (!mAssetMgr.isLoaded("data/audio/menuThunder.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/land.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/lever.wav")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/gate.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/steps.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/batterypickup.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/checkpointsanctuary.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/jetpack.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/keycard.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/magnetogun.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/menupop.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/pickup_powerup.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/powerslide.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/runoutofbattery.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/timemachine.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/warningbeep_B.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/thunderLaunch.mp3")) {
				return false;
			}

			if (!mAssetMgr.isLoaded("data/audio/camera.mp3")) {
				return false;
			}
		}

		// Reached only when every listed path is loaded, or when the state matches neither block.
		return true;
	}

	// Method to get and prepare textures for our level
	private void getRegionsAndTextures(int gameState) {

		// update() calls this every frame once isLoaded passes; the flag limits the slicing to
		// once per load cycle instead of rebuilding every region each frame.
		if (!isGet) {

			/** MENU **/
			if (gameState == 1) {

				// Sound
				menuThunderSound = mAssetMgr.get("data/audio/jetpack.mp3",
						Sound.class);

				// Main menu background
				mainMenuTex = mAssetMgr.get("data/mainMenuBg.png",
						Texture.class);
				// Linear filtering smooths the menu art when it is drawn scaled.
				mainMenuTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				mainMenuBg = new TextureRegion(mainMenuTex, 0, 0, 800, 600);

				// Title strip near the bottom of the tall menu texture, at y 1640 and 494x143.
				further = new TextureRegion(mainMenuTex, 0, 1640, 494, 143);

				// Credits
				creditsTex = mAssetMgr.get("data/credits.png",
						Texture.class);
				creditsBg = new TextureRegion(creditsTex, 0, 0, 800, 600);

				// Menu buttons
				menuButton = new TextureRegion[4];
				menuButtonS = new TextureRegion[4];

				for (int iii = 0; iii < 4; iii++) {
					// Because this region is built from mainMenuBg, its offsets are added to that
					// region's origin at 0,0, so they equal texture pixels. For example, iii = 3
					// gives y = 1280 + 3*90 = 1550 with a height of 90.
					menuButton[iii] = new TextureRegion(mainMenuBg, 0, 1280
							+ iii * 90, 295, 90);
				}

				for (int iii = 0; iii < 4; iii++) {
					menuButtonS[iii] = new TextureRegion(mainMenuBg, 295, 1280
							+ iii * 90, 295, 90);
				}

				// YesNo Buttons
				yesnoTex = mAssetMgr.get("data/yesnoTex.png", Texture.class);
				yesButton = new TextureRegion[2];
				noButton = new TextureRegion[2];

				// The yes/no art is a 2x2 grid of 138x57 cells: row y 0 holds yes and row y 57
				// holds no, with index 0 at column x 0 and index 1 at column x 138.
				yesButton[0] = new TextureRegion(yesnoTex, 0, 0, 138, 57);
				yesButton[1] = new TextureRegion(yesnoTex, 138, 0, 138, 57);

				noButton[0] = new TextureRegion(yesnoTex, 0, 57, 138, 57);
				noButton[1] = new TextureRegion(yesnoTex, 138, 57, 138, 57);

				// Cut from the menu texture, so only state 1 sets yesnoBg; the in-game block
				// rebuilds the buttons but not this panel.
				yesnoBg = new TextureRegion(mainMenuTex, 0, 1800, 400, 200);

				// Screen effects
				screenGammaTex = mAssetMgr.get("data/screenGamma.png",
						Texture.class);

				// Top-left 32x32 cell; the in-game block also takes the cell at x 32 as
				// screenDark.
				screenGamma = new TextureRegion(screenGammaTex, 0, 0, 32, 32);

			}

			/** IN GAME **/
			if (gameState == 2) {

				// Music
				gravityMusic = mAssetMgr.get(
						"data/audio/gravityinverter_long.mp3", Music.class);
				ambientThunder = mAssetMgr.get("data/audio/thunderBG_A.mp3",
						Music.class);

				// Sound FX
				gateOpenSound = mAssetMgr.get("data/audio/gate.mp3",
						Sound.class);
				// Uses the same path as gateOpenSound, and the manager returns its one cached
				// instance, so both fields refer to the same Sound.
				gateCloseSound = mAssetMgr
						.get("data/audio/gate.mp3", Sound.class);
				landSound = mAssetMgr
						.get("data/audio/land.mp3", Sound.class);
				leverSound = mAssetMgr
						.get("data/audio/lever.wav", Sound.class);
				batteryPick = mAssetMgr.get(
						"data/audio/batterypickup.mp3", Sound.class);
				checkpointSound = mAssetMgr.get(
						"data/audio/checkpointsanctuary.mp3", Sound.class);
				jetpackSound = mAssetMgr.get("data/audio/jetpack.mp3",
						Sound.class);
				keycardSound = mAssetMgr.get("data/audio/keycard.mp3",
						Sound.class);
				magnetoSound = mAssetMgr.get("data/audio/magnetogun.mp3",
						Sound.class);
				menuPopSound = mAssetMgr.get("data/audio/menupop.mp3",
						Sound.class);
				itemPickSound = mAssetMgr.get(
						"data/audio/pickup_powerup.mp3", Sound.class);
				slideSound = mAssetMgr.get(
						"data/audio/powerslide.mp3", Sound.class);
				dieSound = mAssetMgr.get(
						"data/audio/runoutofbattery.mp3", Sound.class);
				timeSound = mAssetMgr.get("data/audio/timemachine.mp3",
						Sound.class);
				warningSound = mAssetMgr.get(
						"data/audio/warningbeep_B.mp3", Sound.class);
				thunderLaunchSound = mAssetMgr.get(
						"data/audio/thunderLaunch.mp3", Sound.class);
				// The in-game shock sound is the file queued as menuThunder.mp3.
				takeShockSound = mAssetMgr.get(
						"data/audio/menuThunder.mp3", Sound.class);
				cameraSound = mAssetMgr.get(
						"data/audio/camera.mp3", Sound.class);

				// Textures
				backgroundTex = mAssetMgr.get("data/background1.png",
						Texture.class);
				// Repeat wrap makes texture coordinates beyond the image edges tile the image
				// instead of clamping to it.
				backgroundTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
				background = new TextureRegion(backgroundTex, 0, 0, 800, 600);
				// The checkpoint art sits below the 800x600 background in the same texture: the
				// machine at y 600 and the 629x319 backdrop at x 1419.
				checkPointMachine = new TextureRegion(backgroundTex, 0, 600,
						384, 198);
				checkpointBg = new TextureRegion(backgroundTex, 1419, 601, 629,
						319);

				dustTex = mAssetMgr.get("data/dustTex.png",
						Texture.class);
				dustTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
				dust = new TextureRegion(dustTex, 0, 0, 800, 600);
				// The dust texture stacks two screen-sized layers: dust at y 0 and the shadow
				// layer at y 600.
				shadowLayer = new TextureRegion(dustTex, 0, 600, 800, 600);

				// YesNo Buttons
				yesnoTex = mAssetMgr.get("data/yesnoTex.png", Texture.class);
				yesButton = new TextureRegion[2];
				noButton = new TextureRegion[2];

				yesButton[0] = new TextureRegion(yesnoTex, 0, 0, 138, 57);
				yesButton[1] = new TextureRegion(yesnoTex, 138, 0, 138, 57);

				noButton[0] = new TextureRegion(yesnoTex, 0, 57, 138, 57);
				noButton[1] = new TextureRegion(yesnoTex, 138, 57, 138, 57);

				// Player
				playerTex = mAssetMgr.get("data/sprites/player.png",
						Texture.class);

				// Right
				playerRight = new TextureRegion[16];
				// Frames 0 to 8 sit at x = iii*64 on the top row. Slot 9 takes top-row cell x 576
				// and slot 10 the cell below it at y 64. Slots 11 to 15 resume the top row, e.g.
				// iii = 11 gives x 704.
				for (int iii = 0; iii < 9; iii++) {
					playerRight[iii] = new TextureRegion(playerTex, iii * 64, 0,
							64, 64);
				}

				playerRight[9] = new TextureRegion(playerTex, 9 * 64, 0, 64, 64);
				playerRight[10] = new TextureRegion(playerTex, 9 * 64, 64, 64,
						64);

				for (int iii = 11; iii < 16; iii++) {
					playerRight[iii] = new TextureRegion(playerTex, iii * 64, 0,
							64, 64);
				}

				// Left
				playerLeft = new TextureRegion[16];
				for (int iii = 0; iii < 9; iii++) {
					playerLeft[iii] = new TextureRegion(playerTex, iii * 64, 64,
							64, 64);
				}

				// Slots 9 and 10 reuse exactly the cells of playerRight[9] and [10]; every other
				// left frame comes from row y 64.
				playerLeft[9] = new TextureRegion(playerTex, 9 * 64, 0, 64, 64);
				playerLeft[10] = new TextureRegion(playerTex, 9 * 64, 64, 64, 64);

				for (int iii = 11; iii < 16; iii++) {
					playerLeft[iii] = new TextureRegion(playerTex, iii * 64, 64,
							64, 64);
				}

				// Tileset
				tilesetTex = mAssetMgr.get("data/maps/tilesetClaus.png",
						Texture.class);

				// Allocated one larger than the 32x32 = 1024 cells so IDs start at 1.
				tiles = new TextureRegion[1025];

				// Get all tiles, tile IDs start at 1
				int tileID = 1;
				// Row-major walk: tileID = iii*32 + zzz + 1. For example, row 1, column 2 gives ID
				// 35 at pixel x 64, y 32.
				for (int iii = 0; iii < 32; iii++) {
					for (int zzz = 0; zzz < 32; zzz++) {
						tiles[tileID] = new TextureRegion(tilesetTex,
								zzz * 32, iii * 32, 32, 32);
						tileID++;
					}
				}

				// Tileset matrix
				tilesetMatrixTex = mAssetMgr.get(
						"data/maps/tilesetClausMatrix.png", Texture.class);

				tilesMatrix = new TextureRegion[1025];

				// Get all tiles, tile IDs start at 1
				tileID = 1;
				// tileID was reset to 1 above so the matrix uses the same IDs as tiles for the
				// same cell.
				for (int iii = 0; iii < 32; iii++) {
					for (int zzz = 0; zzz < 32; zzz++) {
						tilesMatrix[tileID] = new TextureRegion(
								tilesetMatrixTex, zzz * 32, iii * 32, 32, 32);
						tileID++;
					}
				}

				// Screen effects
				screenGammaTex = mAssetMgr.get("data/screenGamma.png",
						Texture.class);

				screenGamma = new TextureRegion(screenGammaTex, 0, 0, 32, 32);
				// Second 32x32 cell of the same texture, right of screenGamma.
				screenDark = new TextureRegion(screenGammaTex, 32, 0, 32, 32);

				// Thunder effect
				thunderTex1 = mAssetMgr.get("data/thunderTex1.png",
						Texture.class);
				thunderTex2 = mAssetMgr.get("data/thunderTex2.png",
						Texture.class);
				thunderTex3 = mAssetMgr.get("data/thunderTex3.png",
						Texture.class);

				// Three frames, each taken whole from its own texture rather than from one atlas.
				thunder = new TextureRegion[3];
				thunder[0] = new TextureRegion(thunderTex1, 0, 0, 970, 600);
				thunder[1] = new TextureRegion(thunderTex2, 0, 0, 970, 600);
				thunder[2] = new TextureRegion(thunderTex3, 0, 0, 970, 600);

				// Battery
				batteryTex = mAssetMgr.get("data/sprites/battery.png",
						Texture.class);

				battery = new TextureRegion(batteryTex, 0, 0, 64, 64);

				// Key
				keyTex = mAssetMgr
						.get("data/sprites/key.png", Texture.class);

				key = new TextureRegion(keyTex, 0, 0, 64, 64);

				// Text bubble
				bubbleTex = mAssetMgr.get("data/lores/textBubble.png",
						Texture.class);

				bubble = new TextureRegion(bubbleTex, 0, 0, 512, 512);

				// Goggles
				goggleMaskTex = mAssetMgr.get("data/goggleMask.png",
						Texture.class);

				goggleMask = new TextureRegion(goggleMaskTex, 0, 0, 800, 600);

				// GUI
				guiTex = mAssetMgr.get("data/guiTex.png", Texture.class);
				// Linear filtering for the GUI, which has several odd-sized pieces cut from fixed
				// pixel rectangles below.
				guiTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

				guiBg = new TextureRegion(guiTex, 0, 0, 408, 110);
				batteryBar = new TextureRegion(guiTex, 0, 424, 130, 130);
				actionLayer = new TextureRegion(guiTex, 0, 119, 254, 130);
				safeText = new TextureRegion(guiTex, 0, 264, 150, 48);
				thunderWarning = new TextureRegion(guiTex, 0, 323, 112, 88);

				// Gate
				gateTex = mAssetMgr
						.get("data/sprites/gateTex.png", Texture.class);

				// Two 96x128 gate frames side by side, plus a 96x32 strip beneath them at y 128.
				gate = new TextureRegion[3];
				gate[0] = new TextureRegion(gateTex, 0, 0, 96, 128);
				gate[1] = new TextureRegion(gateTex, 96, 0, 96, 128);
				gate[2] = new TextureRegion(gateTex, 0, 128, 96, 32);

				door = new TextureRegion[2];
				// The door frames are 64x96 at y 160; the card reader states are 32x32, stacked at
				// x 128.
				door[0] = new TextureRegion(gateTex, 0, 160, 64, 96);
				door[1] = new TextureRegion(gateTex, 64, 160, 64, 96);

				cardReader = new TextureRegion[2];
				cardReader[0] = new TextureRegion(gateTex, 128, 160, 32, 32);
				cardReader[1] = new TextureRegion(gateTex, 128, 192, 32, 32);

				// Lever
				leverTex = mAssetMgr.get("data/sprites/leverTex.png",
						Texture.class);
				lever = new TextureRegion[2];
				// Two 32x32 lever states side by side.
				lever[0] = new TextureRegion(leverTex, 0, 0, 32, 32);
				lever[1] = new TextureRegion(leverTex, 32, 0, 32, 32);

				// Inventory
				inventoryTex = mAssetMgr.get("data/inventoryTex.png",
						Texture.class);
				// Linear filtering applies to every item icon, since all of them are cut from this
				// texture.
				inventoryTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

				// Inventory Background
				invBgTex = mAssetMgr
						.get("data/invBg.png", Texture.class);

				// The inventory background comes from its own texture, not from inventoryTex.
				inventoryBg = new TextureRegion(invBgTex, 0, 0, 721, 964);

				items = new TextureRegion[12];

				// items[0] is the middle cell of the third row, at x 640, y 256.
				items[0] = new TextureRegion(inventoryTex, 640, 256, 128, 128);

				// Items 1-8, in two rows of four
				int yyy = 0;
				// Fills items[1] to items[8]. zzz 0 to 3 map to row y 0 at x = 512 + zzz*128; once
				// zzz passes 3, yyy stays 1 and the row is y 128 at x = 512 + (zzz-4)*128. For
				// example, zzz = 5 gives items[6] at x 640, y 128.
				for (int zzz = 0; zzz < 8; zzz++) {
					
					if (zzz > 3) {
						yyy = 1;
					}
					
					if (yyy == 0) {
						items[zzz + 1] = new TextureRegion(inventoryTex, 512 + zzz
								* 128, 0, 128, 128);
					}
					
					if (yyy == 1) {
						items[zzz + 1] = new TextureRegion(inventoryTex, 512 + (zzz - 4)
								* 128, 128, 128, 128);
					}
				}
				
				// items[10] and items[11] sit on row y 256 at x 512 and x 768, on either side of
				// items[0].
				items[10] = new TextureRegion(inventoryTex, 512, 256, 128, 128);
				
				items[11] = new TextureRegion(inventoryTex, 768, 256, 128, 128);

				// Stars
				starTex = mAssetMgr
						.get("data/sprites/starTex.png", Texture.class);

				stars = new TextureRegion[3];
				// Three 32x32 stars along the top row, at x 0, 32 and 64.
				for (int zzz = 0; zzz < 3; zzz++) {
					stars[zzz] = new TextureRegion(starTex, zzz * 32, 0, 32, 32);
				}
				
				// Particles
				particleTex = mAssetMgr
						.get("data/particles/particleTex.png", Texture.class);
				
				// Four 64x64 particles in one row, at x 0, 64, 128 and 192.
				digiParticle = new TextureRegion(particleTex, 0, 0, 64, 64);
				lightingParticle = new TextureRegion(particleTex, 64, 0, 64, 64);
				lightingParticleSmall = new TextureRegion(particleTex, 128, 0, 64, 64);
				smokeParticle = new TextureRegion(particleTex, 192, 0, 64, 64);
				
				// Jump spot
				jumpTex = mAssetMgr.get("data/sprites/jumpTex.png", Texture.class);
				jumpSpot = new TextureRegion[3];
				
				// The first two jump-spot frames are 64x72, while the third is only 64x64 tall.
				jumpSpot[0] = new TextureRegion(jumpTex, 0, 0, 64, 72);
				jumpSpot[1] = new TextureRegion(jumpTex, 64, 0, 64, 72);
				jumpSpot[2] = new TextureRegion(jumpTex, 128, 0, 64, 64);
			}
		}

		// Set outside both state blocks, so an unknown state is also marked done without slicing
		// anything.
		isGet = true;
	}

	// Unload the loaded assets and the fonts
	public void dispose() {

		// Clearing the flag lets the next load/update cycle slice regions again. clear() unloads
		// every asset the manager holds and drops queued loads, so every region field points at
		// released textures until the next fill.
		isGet = false;

		// Unload everything the asset manager contains
		mAssetMgr.clear();

		if (fontMain != null) {
			fontMain.dispose();
		}
		if (fontMainBig != null) {
			fontMainBig.dispose();
		}
	}

	public void deleteManager() {
		// Disposes the manager itself; unlike dispose(), the manager cannot be used again
		// afterwards.
		mAssetMgr.dispose();
	}

	// This method will periodically load (finish loading)
	// Add a delta/timer to avoid one frame, when the assets were already loaded
	public void update(int gameState, float delta) {

		// Time in seconds since the last load() call, which feeds the one-second minimum in
		// isFullyLoaded.
		loadTime += delta;

		// Advances the queued loading by one step; its return value is ignored because isLoaded
		// checks the paths this class needs.
		mAssetMgr.update();

		// getRegionsAndTextures does its work only on the first call after loading finishes,
		// thanks to isGet.
		if (isLoaded(gameState)) {
			getRegionsAndTextures(gameState);
		}
	}

	// Return if the assets is fully loaded (done)
	public boolean isFullyLoaded(int gameState) {

		// All three checks must pass: regions sliced, paths loaded, and at least one second spent.
		// At 0.016 s per frame, the time check alone holds the loading state for about 63 frames,
		// even when the assets were already in memory.
		if (!isGet) {
			return false;
		}
		if (!isLoaded(gameState)) {
			return false;
		}

		if (loadTime < 1) {
			return false;
		}

		return true;
	}
}
