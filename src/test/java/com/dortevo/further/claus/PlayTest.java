/*
 * Plays map 1 through GameManager with the real assets and map, checking walking, jumping,
 * pickups, a lever and its gate, paired doors, a jump spot, death and the quit dialog. The player
 * is placed with standOn, and key presses and reads go through the driver so they happen between
 * frames.
 */
package com.dortevo.further.claus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

/** Playing map 1 through GameManager, with the real Assets, SceneManager and map. */
public class PlayTest extends GameTest {

	@Before
	public void playMapOne () {
		driver.playMap(1);
	}

	@Test
	public void walksAndJumps () {
		float startX = driver.onGame(() -> player.x);
		driver.hold(Keys.RIGHT);
		driver.sleep(0.4f);
		driver.release(Keys.RIGHT);
		assertTrue(driver.onGame(() -> player.x) > startX + 0.15f);

		float groundY = driver.onGame(() -> player.y);
		driver.press(Keys.UP);
		driver.waitFor("the jump", () -> player.y > groundY + 0.3f);
		// Landing is checked against the height before the jump, within 0.02.
		driver.waitFor("the landing", () -> player.isAtGround && Math.abs(player.y - groundY) < 0.02f);
	}

	@Test
	public void picksUpABatteryAKeyAndAnItem () {
		// Holding Right walks over a battery before the key; starting at 60 makes the 90 below
		// show a gain of 30.
		driver.onGame(() -> player.batteryLevel = 60);
		driver.hold(Keys.RIGHT);
		driver.waitFor("the key", () -> player.keys == 1);
		driver.release(Keys.RIGHT);
		assertEquals(90, driver.onGame(() -> player.batteryLevel), 0.5f);

		Item item = driver.onGame(() -> scene.items.getFirst());
		assertEquals(1, item.ID);
		driver.standOn(item.x, item.y);
		driver.waitFor("item 1", () -> player.isItemAvailable(1));
		assertFalse(driver.onGame(() -> scene.items.contains(item)));
	}

	@Test
	public void aLeverTogglesItsGate () {
		Trigger lever = scene.triggers.getFirst();
		Gate gate = scene.gates.getFirst();
		// A closed gate keeps an active body; opening it deactivates the body so the player can
		// pass.
		assertTrue(driver.onGame(() -> !gate.isOpen && gate.body.isActive()));

		driver.standOn(lever.x, lever.y);
		driver.press(Keys.SPACE);
		assertTrue(driver.onGame(() -> gate.isOpen && !gate.body.isActive() && lever.frame == 1));

		driver.sleep(0.4f);
		driver.press(Keys.SPACE);
		assertTrue(driver.onGame(() -> !gate.isOpen && gate.body.isActive() && lever.frame == 0));
	}

	@Test
	public void aDoorTakesAKeyAndMovesThePlayerToItsPair () {
		Door first = scene.doors.get(0);
		Door second = scene.doors.get(1);
		driver.standOn(first.x, first.y);

		// Without a key the door stays shut.
		driver.press(Keys.SPACE);
		driver.sleep(0.7f);
		// Without a key the player is expected still to stand at the first door after 0.7 s.
		assertEquals(first.x, driver.onGame(() -> player.x), 0.01f);

		driver.onGame(() -> player.keys = 1);
		driver.press(Keys.SPACE);
		driver.waitFor("the other door", () -> Math.abs(player.x - second.x) < 0.05f);
		// The key is spent on the door.
		assertEquals(0, (int)driver.onGame(() -> player.keys));

		// A used door opens again without a key.
		driver.sleep(0.7f);
		driver.press(Keys.SPACE);
		driver.waitFor("the way back", () -> Math.abs(player.x - first.x) < 0.05f);
	}

	@Test
	public void aJumpSpotLaunchesThePlayer () {
		JumpSpot spot = scene.jumpSpots.getFirst();
		driver.standOn(spot.x, spot.y);
		float battery = driver.onGame(() -> player.batteryLevel);
		driver.press(Keys.SPACE);
		assertTrue(driver.onGame(() -> scene.isJumpActivated));
		driver.waitFor("the launch", () -> player.y > spot.y + 0.6f);
		// The jump is expected to cost 10 of battery and lift the player more than 0.6 above the
		// spot.
		assertEquals(battery - 10, driver.onGame(() -> player.batteryLevel), 0.5f);
	}

	@Test
	public void spikesKillAndTheMapStartsAgainWithOneMoreDeath () {
		float spawnX = driver.onGame(() -> player.x);
		int row = 10;
		int column = 0;
		// Spikes are found as the first tile of layer 13 in row 10, a layer drawScene draws.
		while (scene.tilemap.layers.get(13).tiles[row][column] == 0)
			column++;
		driver.standOn(scene.tileCoordinateToWorld(column), scene.tileCoordinateToWorld(-row));
		driver.waitFor("the death", () -> player.life == 0);
		// playMap sets deathTimer back to 0 once it passes DEATH_TIME, 1.5 s; the test expects
		// life back at 2.
		driver.waitFor("the map to start again", () -> player.life == 2 && game.deathTimer == 0);
		assertEquals(spawnX, driver.onGame(() -> player.x), 0.01f);
		// runGame adds the death and writes the save before it starts the map again.
		assertEquals(1, driver.savedGame().deaths);
	}

	@Test
	public void itemKeysPickOnlyOwnedItems () {
		// An unowned item's key leaves the current item at 0.
		driver.press(Keys.NUM_3);
		assertEquals(0, (int)driver.onGame(() -> player.currentItem));
		driver.onGame(() -> player.addItem(3, "other"));
		driver.press(Keys.NUM_3);
		assertEquals(3, (int)driver.onGame(() -> player.currentItem));
		driver.press(Keys.NUM_0);
		assertEquals(0, (int)driver.onGame(() -> player.currentItem));
	}

	@Test
	public void escapeAsksBeforeGoingBackToTheMenu () {
		driver.press(Keys.ESCAPE);
		assertEquals(GameManager.PAUSED, game.gameState);
		// No is preselected when the dialog opens, so Enter answers No and play goes on.
		driver.press(Keys.ENTER);
		assertEquals(GameManager.INGAME, game.gameState);

		// Left picks Yes; runPaused sets INGAME and then startLoading switches to LOADING, so the
		// menu comes only after the menu files load.
		driver.press(Keys.ESCAPE, Keys.LEFT, Keys.ENTER);
		driver.waitFor("the menu", () -> game.gameState == GameManager.MENU);
	}
}
