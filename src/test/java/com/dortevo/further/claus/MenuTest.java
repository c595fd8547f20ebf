/*
 * Drives the main menu with key presses from a fresh start with no save file: moving between
 * buttons, the credits, the new-game dialog, continuing and exiting. The save file is checked by
 * reading it anew through savedGame.
 */
package com.dortevo.further.claus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

public class MenuTest extends GameTest {

	/** Writes a save as if the player had got to map 3 and died 5 times. */
	private void saveProgress () {
		driver.onGame(() -> {
			game.saveManager.maxMapID = 3;
			game.saveManager.deaths = 5;
			// Written to the file so that savedGame reads it back.
			game.saveManager.WriteSTG();
		});
	}

	@Test
	public void startsIntoTheMenuOnceTheMenuFilesAreIn () {
		// The driver waits for MENU, which runLoading sets only after isFullyLoaded(1).
		assertTrue(driver.onGame(() -> game.assets.isFullyLoaded(1)));
		assertEquals(GameManager.CONTINUE, game.selectedButton);
		assertNotNull(game.loadingTex);
	}

	@Test
	public void creditsOpenAndClose () {
		// Down twice goes from CONTINUE to CREDITS, 0 to 1 to 2.
		driver.press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertTrue(game.isCredits);
		driver.press(Keys.ESCAPE);
		assertFalse(game.isCredits);
		assertEquals(GameManager.MENU, game.gameState);
	}

	@Test
	public void upAndDownWrapAroundTheFourButtons () {
		// Up from 0 gives (0 + 3) % 4 = 3, EXIT; Down twice then gives 0 and 1, NEW_GAME.
		driver.press(Keys.UP);
		assertEquals(GameManager.EXIT, game.selectedButton);
		driver.press(Keys.DOWN, Keys.DOWN);
		assertEquals(GameManager.NEW_GAME, game.selectedButton);
	}

	@Test
	public void newGameAnsweredNoKeepsTheSave () {
		saveProgress();
		driver.press(Keys.DOWN, Keys.ENTER);
		assertTrue(game.isYesNo);
		// Enter right after the dialog opens answers No, since opening it clears isYesSelected.
		driver.press(Keys.ENTER);
		assertFalse(game.isYesNo);
		assertEquals(GameManager.MENU, game.gameState);
		assertEquals(3, driver.savedGame().maxMapID);
		assertEquals(5, driver.savedGame().deaths);
	}

	@Test
	public void newGameAnsweredYesResetsTheSaveAndLoadsMapOne () {
		saveProgress();
		// Left picks Yes; resetSave and WriteSTG run before startGame, so the file holds map 1 and
		// 0 deaths while loading.
		driver.press(Keys.DOWN, Keys.SPACE, Keys.LEFT, Keys.SPACE);
		assertEquals(GameManager.LOADING, game.gameState);
		assertEquals(2, game.loadingState);
		assertEquals(1, driver.savedGame().maxMapID);
		assertEquals(0, driver.savedGame().deaths);
		driver.waitFor("map 1", () -> game.gameState == GameManager.INGAME);
		assertEquals(1, game.mapID);
		assertEquals(56, scene.tilemap.width);
	}

	@Test
	public void continueLoadsTheSavedMap () {
		saveProgress();
		driver.press(Keys.ENTER);
		driver.waitFor("the saved map", () -> game.gameState == GameManager.INGAME);
		assertEquals(3, game.mapID);
		assertEquals(GameManager.INGAME, game.gameState);
	}

	@Test
	public void exitAsksTheApplicationToExit () throws InterruptedException {
		// Up wraps to EXIT; with forceExit off the JVM stays up and hasEnded joins the loop thread
		// for up to 10 s.
		driver.press(Keys.UP, Keys.ENTER);
		assertTrue(driver.app.hasEnded());
	}
}
