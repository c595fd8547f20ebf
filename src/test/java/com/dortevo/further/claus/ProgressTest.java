/*
 * Drives the running game through a test driver to check lore bubbles, the end-of-map checkpoint,
 * the save file and the music cross-fades. Each test changes game state inside driver.onGame, then
 * waits with waitFor, frames or sleep before it asserts on the game, the scene, the player or a
 * freshly read save. The lore helper reads private LoreManager fields by reflection, and
 * reachTheEnd locates the map's exit tile before standing on it.
 */
package com.dortevo.further.claus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

/** Lore events, the checkpoint between maps and the progress kept in the save file. */
public class ProgressTest extends GameTest {

	/**
	 * Runs on the game thread; the name must match a field declared in LoreManager itself, or
	 * getDeclaredField throws.
	 */
	private Object lore (String field) {
		return driver.onGame(() -> {
			Field value = LoreManager.class.getDeclaredField(field);
			value.setAccessible(true);
			return value.get(game.loreManager);
		});
	}

	/** Walks onto the end of the map and waits for the checkpoint. */
	private void reachTheEnd () {
		// Scans row 10 of layer 12 from column 0 for the first B0 tile, so the map must hold one
		// in that row.
		int column = 0;
		while (scene.tilemap.layers.get(12).tiles[10][column] != TileStandards.B0)
			column++;
		driver.standOn(scene.tileCoordinateToWorld(column), scene.tileCoordinateToWorld(-10));
		driver.waitFor("the checkpoint", () -> game.gameState == GameManager.CHECKPOINT);
	}

	@Test
	public void aLoreEventTypesItsTextAndSpaceClosesTheBubble () {
		driver.playMap(1);
		EventPoint event = scene.eventPoints.getFirst();
		driver.standOn(event.x, event.y);
		// A press before a twentieth of the text is typed shows it all.
		driver.waitFor("the lore bubble", () -> {
			if (game.gameState != GameManager.PAUSED) return false;
			// The press is sent inside the wait condition, so it lands on the first polled check
			// that sees the game paused, while the text has barely begun typing.
			Gdx.input.getInputProcessor().keyDown(Keys.SPACE);
			Gdx.input.getInputProcessor().keyUp(Keys.SPACE);
			return true;
		});
		// One frame lets the game handle the press before its fields are read.
		driver.frames(1);
		String text = driver.onGame(() -> Gdx.files.internal("data/lores/1/1.txt").readString().trim());
		assertEquals(text, lore("parsedText"));
		assertTrue((float)lore("fadeValue") >= text.length());
		// Half a second later the bubble must still be open, so the first press only completed the
		// text rather than closing it.
		driver.sleep(0.5f);
		assertEquals(GameManager.PAUSED, game.gameState);

		// The next press closes the bubble, and the event does not come again.
		driver.press(Keys.SPACE);
		driver.waitFor("the play to go on", () -> game.gameState == GameManager.INGAME);
		// The extra wait checks that the collected event does not pause the game a second time.
		driver.sleep(0.3f);
		assertEquals(GameManager.INGAME, game.gameState);
		assertTrue(event.isCollected);
	}

	@Test
	public void theEndOfMapOneSavesTheProgressAndEnterGoesOnToMapTwo () {
		driver.playMap(1);
		driver.onGame(() -> {
			player.addItem(1, "other");
			player.addItem(2, "other");
		});
		reachTheEnd();

		SaveManager save = driver.savedGame();
		// Items 1 and 2 were added during play and are saved as 1; item 3 was never added and
		// stays 0.
		assertEquals(2, save.maxMapID);
		assertEquals(1, save.items[1]);
		assertEquals(1, save.items[2]);
		assertEquals(0, save.items[3]);

		driver.press(Keys.ENTER);
		// Enter on the checkpoint switches maps at once, with no wait, and the 54-tile width
		// confirms the second map was loaded.
		assertEquals(GameManager.INGAME, game.gameState);
		assertEquals(2, game.mapID);
		assertEquals(54, scene.tilemap.width);
	}

	@Test
	public void aNewStartContinuesAtTheSavedMapWithTheSavedItems () throws InterruptedException {
		driver.onGame(() -> {
			SaveManager save = driver.game().saveManager;
			save.maxMapID = 3;
			save.items[5] = 1;
			save.WriteSTG();
		});
		driver.exit();

		// A new driver starts the game afresh, so Enter on the menu loads the file written before
		// the exit.
		driver = new GameDriver();
		driver.press(Keys.ENTER);
		driver.waitFor("the saved map", () -> driver.game().gameState == GameManager.INGAME);
		assertEquals(3, driver.game().mapID);
		Player player = driver.player();
		assertTrue(driver.onGame(() -> player.isItemAvailable(5) && !player.isItemAvailable(1)));
	}

	@Test
	public void afterTheLastMapTheCreditsShowThenTheMenu () {
		driver.playMap(4);
		reachTheEnd();
		assertEquals(4, driver.savedGame().maxMapID);
		// On the last map the checkpoint leads to the credits, shown while the state is MENU with
		// isCredits set; Enter then clears it.
		driver.press(Keys.SPACE);
		driver.waitFor("the menu", () -> game.gameState == GameManager.MENU);
		assertTrue(game.isCredits);
		driver.press(Keys.ENTER);
		assertFalse(game.isCredits);
	}

	@Test
	public void theSaveFileKeepsDeathsMapAndItemsUntilReset () {
		driver.onGame(() -> {
			SaveManager save = game.saveManager;
			save.deaths = 12;
			save.maxMapID = 4;
			save.items[8] = 1;
			save.WriteSTG();
			// Resetting after the write clears only the live manager, so the file still holds 12,
			// 4 and item 8 while the object returns to 0, 1 and 0.
			save.resetSave();
		});
		SaveManager read = driver.savedGame();
		assertEquals(12, read.deaths);
		assertEquals(4, read.maxMapID);
		assertEquals(1, read.items[8]);

		SaveManager reset = game.saveManager;
		assertEquals(0, reset.deaths);
		assertEquals(1, reset.maxMapID);
		assertEquals(0, reset.items[8]);
	}

	@Test
	public void aTruncatedSaveFileKeepsWhatItHoldsAndTheDefaultsForTheRest () throws IOException {
		// The header and the deaths (3, shifted by 56), then the file ends.
		Files.write(GameDriver.SAVE.toPath(), "KLAUS_STG\nk\n".getBytes());
		SaveManager read = driver.savedGame();
		assertEquals(3, read.deaths);
		assertEquals(1, read.maxMapID);
	}

	@Test
	public void theMusicCrossFadesBetweenTheMenuAndTheCheckpointThemes () {
		Assets assets = game.assets;
		float[] volumes = driver.onGame(() -> {
			// A fresh AudioManager shares the game's Music objects, so volumes are read straight
			// from the assets.
			AudioManager audio = new AudioManager(assets);
			audio.playMusic(GameManager.MENU);
			audio.update(1.5f);
			float halfway = assets.mainThemeMusic.getVolume();
			audio.update(2f);
			float menu = assets.mainThemeMusic.getVolume();
			audio.playMusic(GameManager.CHECKPOINT);
			audio.update(1.5f);
			float crossing = assets.checkPointMusic.getVolume();
			audio.update(2f);
			return new float[] {halfway, menu, crossing, assets.mainThemeMusic.getVolume(), assets.checkPointMusic.getVolume()};
		});
		assertEquals(0.1f, volumes[0], 0.001f);
		assertEquals(0.2f, volumes[1], 0.001f);
		assertEquals(0.1f, volumes[2], 0.001f);
		assertEquals(0f, volumes[3], 0.001f);
		assertEquals(0.2f, volumes[4], 0.001f);

		// Back to the menu before the fade is over: the menu theme fades in again.
		float[] back = driver.onGame(() -> {
			AudioManager audio = new AudioManager(assets);
			audio.playMusic(GameManager.MENU);
			audio.update(3.5f);
			// The checkpoint theme is only 1.5 seconds into its fade when the menu is asked for
			// again; after 3 more seconds the menu theme is back at 0.2 and the checkpoint theme
			// at 0.
			audio.playMusic(GameManager.CHECKPOINT);
			audio.update(1.5f);
			audio.playMusic(GameManager.MENU);
			audio.update(3f);
			return new float[] {assets.mainThemeMusic.getVolume(), assets.checkPointMusic.getVolume()};
		});
		assertEquals(0.2f, back[0], 0.001f);
		assertEquals(0f, back[1], 0.001f);
	}
}
