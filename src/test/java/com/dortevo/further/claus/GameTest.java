package com.dortevo.further.claus;

import org.junit.After;
import org.junit.Before;

/** Starts the game with no save file before each test, and ends it after. */
public abstract class GameTest {

	GameDriver driver;
	GameManager game;
	SceneManager scene;
	Player player;

	@Before
	public void startTheGame () {
		GameDriver.SAVE.delete();
		driver = new GameDriver();
		game = driver.game();
		scene = game.sceneManager;
		player = scene.player;
	}

	@After
	public void endTheGame () throws InterruptedException {
		driver.exit();
	}
}
