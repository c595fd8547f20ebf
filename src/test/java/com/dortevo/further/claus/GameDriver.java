package com.dortevo.further.claus;

import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Runs the game as ClausDesktopStarter does, in a real LwjglApplication that does not end the JVM
 * on exit, and drives it from the test thread: keys go in through the game's input processor and
 * every look at the game runs on the game's own thread, between two frames.
 */
class GameDriver {

	/** The save file, in the test home folder that the build sets as user.home. */
	static final File SAVE = new File(System.getProperty("user.home"), "further_klaus.stg");

	final Window app;
	final ClausApplication claus = new ClausApplication();

	/** The application, with a way to wait for its thread to end. */
	static class Window extends LwjglApplication {
		Window (ClausApplication listener, LwjglApplicationConfiguration config) {
			super(listener, config);
		}

		boolean hasEnded () throws InterruptedException {
			mainLoopThread.join(10000);
			return !mainLoopThread.isAlive();
		}
	}

	/** Starts the game and waits for its main menu. */
	GameDriver() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "ClausGame";
		config.width = 800;
		config.height = 600;
		config.forceExit = false;
		// A GL left over from an earlier run would be used before the new window has a context.
		Gdx.gl = Gdx.gl10 = Gdx.gl11 = null;
		Gdx.gl20 = null;
		app = new Window(claus, config);
		waitFor("the main menu", () -> game() != null && game().gameState == GameManager.MENU);
	}

	GameManager game () {
		return claus.mGameManager;
	}

	Player player () {
		return game().sceneManager.player;
	}

	/** Runs the task on the game's thread before the next frame and returns its result. */
	<T> T onGame (Callable<T> task) {
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		app.postRunnable(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		try {
			if (!done.await(20, TimeUnit.SECONDS)) fail("the game stopped running frames");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result[1] != null) throw new AssertionError("failed on the game's thread", (Throwable)result[1]);
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	void onGame (Runnable task) {
		onGame(() -> {
			task.run();
			return null;
		});
	}

	/** Lets the given number of frames run. */
	void frames (int count) {
		for (int i = 0; i < count; i++)
			onGame(() -> {});
	}

	void waitFor (String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!onGame(condition)) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
		}
	}

	/** Continues from the menu into the given map, as if the save had got there. */
	void playMap (int map) {
		onGame(() -> {
			game().saveManager.maxMapID = map;
		});
		press(Keys.ENTER);
		waitFor("map " + map, () -> game().gameState == GameManager.INGAME);
	}

	/** Puts the player where he would stand on the given tile of the map, and lets him land. */
	void standOn (float x, float y) {
		onGame(() -> player().body.setTransform(x, y + 0.04f, 0));
		frames(3);
	}

	/** Lets the game run for a while. */
	void sleep (float seconds) {
		try {
			Thread.sleep((long)(seconds * 1000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses and releases each key in turn, each within one frame. */
	void press (int... keys) {
		for (int key : keys) {
			onGame(() -> {
				Gdx.input.getInputProcessor().keyDown(key);
				Gdx.input.getInputProcessor().keyUp(key);
			});
			frames(1);
		}
	}

	void hold (int key) {
		onGame(() -> Gdx.input.getInputProcessor().keyDown(key));
	}

	void release (int key) {
		onGame(() -> Gdx.input.getInputProcessor().keyUp(key));
	}

	/** Reads the save file as a new start of the game would. */
	SaveManager savedGame () {
		return onGame(() -> {
			SaveManager save = new SaveManager();
			save.ReadSTG();
			return save;
		});
	}

	void exit () throws InterruptedException {
		app.exit();
		app.hasEnded();
	}
}
