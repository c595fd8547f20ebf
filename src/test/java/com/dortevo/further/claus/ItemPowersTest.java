/*
 * Checks each item power by starting a map through GameDriver, giving the player the item and
 * picking it with its number key, as playWith does, then reading the game's state on its own
 * thread. Strikes are timed by setting the scene's private thunder timer through thunderIn. Most
 * waits use waitFor on a condition, and fixed sleeps are used only where the game must run for a
 * while. Each test starts from a fresh game with no save file.
 */
package com.dortevo.further.claus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

/** The rules the eight item powers rest on, played through GameManager. */
public class ItemPowersTest extends GameTest {

	/** Plays the map with the item in hand. */
	private void playWith (int map, int item) {
		driver.playMap(map);
		// The item is added only once the map is in play, because startGame clears the player's
		// items and refills them from the save.
		driver.onGame(() -> player.addItem(item, "other"));
		// runGame switches the item only if the player owns it and the inventory is available, so
		// the assert below fails if either does not hold at the start of the map.
		driver.press(Keys.NUM_0 + item);
		assertEquals(item, (int)driver.onGame(() -> player.currentItem));
	}

	/** Sets the seconds left until the next thunder strike. */
	private void thunderIn (float seconds) {
		// getDeclaredField and setFloat throw checked exceptions, which the Callable form of
		// onGame allows, hence the return of null at the end.
		driver.onGame(() -> {
			Field timer = SceneManager.class.getDeclaredField("thunderTimer");
			timer.setAccessible(true);
			timer.setFloat(scene, seconds);
			return null;
		});
	}

	@Test
	public void gravityInverterTurnsGravityAndTheView () {
		playWith(1, 1);
		// The angle reaches exactly 180 because runGame clamps each step with Math.min at the
		// target; at 360 degrees a second the turn takes half a second.
		driver.waitFor("the view to turn", () -> scene.cameraAngle == 180);
		assertTrue(driver.onGame(() -> scene.world.getGravity().y > 0 && player.angle == 180));
		driver.waitFor("the player to fall up", () -> player.isAtGround && player.y > -0.3f);

		driver.press(Keys.NUM_0);
		// Math.max clamps the turn back at exactly 0, so the equality check can end the wait.
		driver.waitFor("the view to turn back", () -> scene.cameraAngle == 0);
		assertTrue(driver.onGame(() -> scene.world.getGravity().y < 0 && player.angle == 0));
	}

	@Test
	public void batteryHoldsUpTo140OnlyWithItemTwo () {
		playWith(1, 2);
		// Starting at 130 means one pickup crosses 140: PlayTest sees a battery add 30 (60 to 90),
		// so without the cap the level would reach 160.
		driver.onGame(() -> player.batteryLevel = 130);
		Item battery = scene.items.getFirst();
		driver.standOn(battery.x, battery.y);
		driver.waitFor("the battery", () -> !scene.items.contains(battery));
		assertEquals(140, driver.onGame(() -> player.batteryLevel), 0.5f);

		driver.press(Keys.NUM_0);
		driver.frames(2);
		// The test expects the level to drop to 100 within two frames once the item is put away.
		assertEquals(100, driver.onGame(() -> player.batteryLevel), 0.5f);
	}

	@Test
	public void jetpackJumpsOnceMoreInTheAirButNotFromAHeldKey () {
		playWith(1, 3);
		driver.hold(Keys.UP);
		driver.sleep(0.3f);
		// runGame sets jump only from a press, so a held Up gives one jump, and after 0.3 s the
		// player is still in the air with the second jump unused.
		assertFalse(driver.onGame(() -> player.isAtGround || player.doubleJumpUsed));
		driver.release(Keys.UP);

		float battery = driver.onGame(() -> player.batteryLevel);
		driver.press(Keys.UP);
		assertTrue(driver.onGame(() -> player.doubleJumpUsed && player.body.getLinearVelocity().y > 1));
		// The second jump is expected to cost 5 of battery.
		assertEquals(battery - 5, driver.onGame(() -> player.batteryLevel), 0.5f);
	}

	@Test
	public void speedBootsSlideInsteadOfJumpingThenCoolDown () {
		playWith(1, 4);
		// Past the doors, where a slide runs into no lore event.
		driver.standOn(scene.tileCoordinateToWorld(30), scene.tileCoordinateToWorld(-10));
		driver.press(Keys.UP);
		assertTrue(driver.onGame(() -> scene.speedBootsTimer > 0 && player.body.getLinearVelocity().x == 3.8f));
		driver.waitFor("the slide to end", () -> scene.speedBootsTimer <= 0);
		assertTrue(driver.onGame(() -> player.isAtGround));

		driver.press(Keys.UP);
		// A press right after the slide is expected not to start another one.
		assertFalse(driver.onGame(() -> scene.speedBootsTimer > 0));
	}

	@Test
	public void thunderWarningShowsOnlyWithItemFive () {
		driver.playMap(1);
		thunderIn(15);
		// With the timer at 15 s, the strike is still about 13 s away after this sleep, and
		// without item 5 no warning may show.
		driver.sleep(2);
		assertFalse(driver.onGame(() -> scene.showThunderWarning));

		driver.onGame(() -> player.addItem(5, "other"));
		driver.press(Keys.NUM_5);
		driver.waitFor("the warning", () -> scene.showThunderWarning);
	}

	@Test
	public void thunderStrikeRechargesWithItemSixButSafeZonesShield () {
		// Under the shelter of map 1 the strike does no harm.
		playWith(1, 6);
		int column = 0;
		// The first column of row 10 with a tile in layer 5 is taken as the shelter; the row is
		// passed negated as the y.
		while (scene.tilemap.layers.get(5).tiles[10][column] == 0)
			column++;
		driver.standOn(scene.tileCoordinateToWorld(column), scene.tileCoordinateToWorld(-10));
		assertTrue(driver.onGame(() -> scene.isAtSafeZone));
		// At 0.05 s the strike comes within a few frames.
		thunderIn(0.05f);
		driver.waitFor("the strike", () -> scene.thunderEvent);
		driver.waitFor("the end of the strike", () -> !scene.thunderEvent);
		assertEquals(2, (int)driver.onGame(() -> player.life));

		// Out in the open it costs a life, and item 6 fills the battery.
		driver.standOn(scene.tileCoordinateToWorld(3), scene.tileCoordinateToWorld(-10));
		// Starting at 40 makes the refill to 100 plain.
		driver.onGame(() -> player.batteryLevel = 40);
		thunderIn(0.05f);
		driver.waitFor("the hit", () -> player.life == 1);
		assertEquals(100, driver.onGame(() -> player.batteryLevel), 0.5f);
	}

	@Test
	public void goggleMatrixShowsTheHiddenJumpSpotOfMapFour () {
		driver.playMap(4);
		JumpSpot spot = scene.jumpSpots.getFirst();
		// The spot lies in matrix 1, which drawScene draws only while currentMatrix is 1.
		assertEquals(1, spot.matrix);
		driver.standOn(spot.x, spot.y);
		driver.press(Keys.SPACE);
		assertFalse(driver.onGame(() -> scene.isJumpActivated));

		driver.onGame(() -> player.addItem(7, "other"));
		driver.press(Keys.NUM_7, Keys.SPACE);
		assertTrue(driver.onGame(() -> scene.currentMatrix == 1 && scene.isJumpActivated));
	}

	@Test
	public void timeMachineRewindsThePlayerWhileSpaceIsHeld () {
		playWith(1, 8);
		float startX = driver.onGame(() -> player.x);
		driver.sleep(1.5f);
		// After 1.5 s at the start the player is moved away, so the rewind must carry him back
		// across the jump to within 0.05 of startX.
		driver.standOn(scene.tileCoordinateToWorld(30), scene.tileCoordinateToWorld(-10));
		driver.sleep(1.5f);
		float battery = driver.onGame(() -> player.batteryLevel);

		driver.hold(Keys.SPACE);
		driver.waitFor("a step back in time", () -> Math.abs(player.x - startX) < 0.05f);
		driver.release(Keys.SPACE);
		// A value below 1 is the blue tint drawScene gives the world after a rewind step.
		assertTrue(driver.onGame(() -> scene.timeColorValue < 1));
		// Each step back costs 10.
		assertTrue(driver.onGame(() -> player.batteryLevel) <= battery - 10);
	}

	@Test
	public void timeMachineTurnsTheBodyBackUpsideDownByHalfATurn () {
		playWith(1, 1);
		driver.onGame(() -> player.addItem(8, "other"));
		// Snapshots taken while item 1 is in hand hold the angle 180.
		driver.sleep(2.5f);
		driver.press(Keys.NUM_8);
		driver.hold(Keys.SPACE);
		driver.waitFor("a step back in time", () -> scene.timeColorValue < 1);
		driver.release(Keys.SPACE);
		// The body angle is in radians, so pi is the 180 degrees of player.angle that the
		// snapshots held.
		assertEquals(Math.PI, driver.onGame(() -> player.body.getAngle()), 0.01);
	}
}
