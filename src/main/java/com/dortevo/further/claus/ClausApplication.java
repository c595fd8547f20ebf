/*
 * Creates the shared objects, giving the game manager the assets, renderer and audio manager, then
 * each frame clamps the delta time, refreshes the renderer's matrices, clears the screen and runs
 * the game manager. Resize rebuilds the cameras that updateMatrix reads, and dispose frees the
 * textures and batch.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Main application class. Exists always, because this controls the whole game.
 */
public class ClausApplication implements ApplicationListener {
	
	static int DESING_WIDTH		= 800;
	static int DESING_HEIGHT	= 600;
    static boolean FULLSCREEN	= true;
	
	GameManager 	mGameManager;
	Assets		 	assets;
	SpriteBatch 	sprBatch;
	DortevoRenderer mRenderer;
	AudioManager	audioManager;

	@Override /* CREATE */
	public void create() {
		assets		 = new Assets();
		sprBatch	 = new SpriteBatch();		
		mRenderer	 = new DortevoRenderer(sprBatch, DESING_WIDTH, DESING_HEIGHT);
		audioManager = new AudioManager(assets);
		mGameManager = new GameManager(assets, mRenderer, audioManager);
		
		Gdx.graphics.setVSync(true);

		Gdx.input.setCatchBackKey(true);
		// The mode is fixed at 800x600 rather than taken from the design constants.
		Gdx.graphics.setDisplayMode(800, 600, FULLSCREEN);
		Gdx.input.setCursorCatched(FULLSCREEN);
	}

	@Override /* RENDER */
	public void render() {
		// Getting deltatime. Preventing too big value.
		float delta=Gdx.graphics.getDeltaTime();
		// Caps a long stall to one 0.15 s step, e.g. 0.4 becomes 0.15.
		if(delta>0.15f)delta=0.15f;
		
		// A zero delta skips the whole frame, including the clear.
		if(delta > 0) {
			mRenderer.updateMatrix();
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			mGameManager.run(delta);
		}
	}

	@Override /* RESIZE */
	public void resize(int width, int height) {
		mRenderer.initForNewScreen(width, height);
	}

	@Override /* PAUSE */
	public void pause() {}

	@Override /* RESUME */
	public void resume() {}

	@Override /* DISPOSE */
	public void dispose() {
		
		// assets are loaded, dispose them.
		if (mGameManager.loadingTex != null) mGameManager.loadingTex.dispose();

		assets.dispose();
		assets.deleteManager();
		sprBatch.dispose();
	}
}
