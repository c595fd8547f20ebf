package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.math.Matrix4;

/**
 * It handles 2D rendering of the game.
 * 
 * Camera setups:
 * World camera, that draws to world.
 * Screen and text cameras, that draw to screen.
 * Interface screen and text cameras, that draw the interface.
 */
public class DortevoRenderer {
	
	// Cameras
	public OrthographicCamera		mCamera;
	/**
	 * 1x1 camera, so screen coordinates span -0.5 to 0.5. screenDraw shifts by 0.5 to work in the
	 * 0 to 1 range.
	 */
	public OrthographicCamera		mScreenCamera;
	public OrthographicCamera		mTextCamera;
	private OrthographicCamera		mIfScreenCamera;
	private OrthographicCamera		mIfTextCamera;
	
	// Matrices
	public Matrix4 					worldMatrix;
	private Matrix4 				screenMatrix;
	private Matrix4 				textMatrix;
	private Matrix4 				screenIfMatrix;
	private Matrix4 				textIfMatrix;
	
	// General variables
	private SpriteBatch				batch;
	private int						DESING_WIDTH;
	private int						DESING_HEIGHT;
	private Color					tintColor;
	
	/**
	 * Constructor, gets SpriteBatch object.
	 * @param batchRef SpriteBatch object.
	 * @param widthr Design width in pixels.
	 * @param heightr Design height in pixels.
	 */
	DortevoRenderer(SpriteBatch batchRef, int widthr, int heightr) {
		batch = batchRef;
		tintColor = new Color();
		tintColor.set(1f, 1f, 1f, 1f);
		DESING_WIDTH = widthr;
		DESING_HEIGHT = heightr;
	}

	/**
	 * Initializes cameras and matrices.
	 * @param width Screen width in pixels.
	 * @param height Screen height in pixels.
	 */
	public void initForNewScreen(int width, int height) {
		

	    float aspectRatio = (float)width/(float)height;
	    
		 // The world view is 2 units tall and 2*aspect wide. At 800x600 that is 2.667 by 2.
		 mCamera = new OrthographicCamera (2 * aspectRatio, 2);
		 mScreenCamera = new OrthographicCamera(1,1);
		 // The text cameras use pixels centred on the origin, so text positions are shifted by
		 // half the screen.
		 mTextCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		 
		 // Interface.
		 mIfScreenCamera = new OrthographicCamera(1,1);
		 mIfTextCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}
	
	/**
	 * Updates camera matrix.
	 */
	public void updateMatrix() {
		mCamera.update();
		mCamera.apply(Gdx.gl11);
		mScreenCamera.update();
		mTextCamera.update();
		// Must run after resize has created the cameras and before any drawTo call, since those
		// read these fields.
		worldMatrix = mCamera.combined;
		screenMatrix = mScreenCamera.combined;
		textMatrix= mTextCamera.combined;
		screenIfMatrix = mIfScreenCamera.combined;
		textIfMatrix= mIfTextCamera.combined;
	}
	
	/**
	 * Changes screen matrix to screenMatrix. Call once before you start batch.
	 */
	public void drawToScreen() {
		batch.setProjectionMatrix(screenMatrix);
	}
	
	/**
	 * Changes screen matrix to screenIfMatrix. Call once before you start batch.
	 */
	public void drawToInterfaceScreen() {
		batch.setProjectionMatrix(screenIfMatrix);
	}
	
	/**
	 * Changes screen matrix to mCamera. Call once before you start batch.
	 */
	public void drawToWorld() {
		batch.setProjectionMatrix(worldMatrix);
	}
	
	/**
	 * Changes text screen matrix to textMatrix. Call once before you start batch.
	 */
	public void drawToTextLayer() {
		batch.setProjectionMatrix(textMatrix);
	}
	
	/**
	 * Changes text screen matrix to textIfMatrix. Call once before you start batch.
	 */
	public void drawToInterfaceTextLayer() {
		batch.setProjectionMatrix(textIfMatrix);
	}
	
	/**
	 * Helper function. Just begins the batch.
	 */
	public void beginBatch() {
		batch.begin();
	}
	
	/**
	 * Helper function. Just ends the batch.
	 */
	public void endBatch() {
		batch.end();
	}
	
	/**
	 * Helper function to set the render colour.
	 * All the parameters accept values between 0 and 1. For white put 1.
	 * 
	 * @param r Red RGBAlpha.
	 * @param g Green RGBAlpha.
	 * @param b Blue RGBAlpha.
	 * @param a Alpha RGBAlpha.
	 */
	public void setRenderColor(float r, float g, float b, float a) {
		tintColor.set(r, g, b, a);
		batch.setColor(tintColor);
	}
	
	/**
	 * Draws a text.
	 * @param font Font used.
	 * @param x Position X.
	 * @param y Position Y.
	 * @param text Text to draw.
	 * @param center It it is centered.
	 */
	public void textDraw(BitmapFont font, float x, float y, CharSequence text, boolean center) {
		float widthP = Gdx.graphics.getWidth();
		float heightP = Gdx.graphics.getHeight();
		// Callers give y from 0 at the top to 1 at the bottom. For example, 0.2 becomes 0.8.
		float realY = Math.abs(y-1);

		int tx = (int) (x*widthP);
		// Half the cap height is added because draw places the text by its top.
		int ty = (int) ((realY) * heightP) + (int) (font.getCapHeight()/2);
		
		int centerFixX = 0;
		
		if (center) {
			BitmapFont.TextBounds tb = font.getBounds(text);
			centerFixX = (int) (tb.width/2);
		}
		
		// Subtracting half the screen converts from corner-based pixels to the centred text
		// camera.
		font.draw(batch, text, tx - (int) (0.5f * widthP)-centerFixX, ty - (int) (0.5f * heightP));
	}
	
	/**
	 * Draws a text, wrapped if limit is met.
	 * @param font Font used.
	 * @param x Position X.
	 * @param y Position Y.
	 * @param width Width of the text. Width is casted to pixels so you can use floats.
	 * @param text Text to draw.
	 * @param center It it is centered.
	 */
	public void textDrawWrapped(BitmapFont font, float x, float y, float width, CharSequence text, boolean center) {
		float widthP = Gdx.graphics.getWidth();
		float heightP = Gdx.graphics.getHeight();
		float realY = Math.abs(y-1);

		int tx = (int) (x*widthP);
		int ty = (int) ((realY) * heightP) + (int) (font.getCapHeight()/2);
		
		int centerFixX = 0;
		// Wrap width in pixels. For example, 0.37 on an 800-wide screen gives 296.
		int wrapWidth = (int) (width * widthP);
		
		if (center) {
			BitmapFont.TextBounds tb = font.getBounds(text);
			centerFixX = (int) (tb.width/2);
		}
		
		font.drawWrapped(batch, text, tx - (int) (0.5f * widthP)-centerFixX, ty - (int) (0.5f * heightP), wrapWidth);
	}
	
	/**
	 * Renders a TextureRegion to screen to a given position.
	 * @param texReg The TextureRegion.
	 * @param x X position.
	 * @param y Y position.
	 * @param width Width of the draw. 1 == full screen
	 * @param height Height of the draw. 1 == full screen
	 */
	public void screenDraw(TextureRegion texReg, float x, float y, float width, float height) {
		// x and y give the top-left corner. For example, y 0.2 with height 0.4 puts the bottom
		// edge at 0.8-0.4-0.5 = -0.1.
		float realY = Math.abs(y-1);
		// Just small calculations to flip y.
		batch.draw(texReg, x-0.5f, realY-height-0.5f, width, height);
	}
	
	/**
	 * Renders a TextureRegion to world to a given position.
	 * Instead of width and height, you can use scale. 2 = double size.
	 * Origin is at the center of the graphics.
	 * @param texReg The TextureRegion.
	 * @param x X position.
	 * @param y Y position.
	 * @param scale Scale of the image.
	 */
	public void worldDraw(TextureRegion texReg, float x, float y, float scale) {
		
		// TODO: change current division solution to good one.
		float S_height = texReg.getRegionHeight() * ((float) Gdx.graphics.getHeight()/DESING_HEIGHT) / Gdx.graphics.getHeight();
		float W_height = S_height * mCamera.viewportHeight;
		
		float S_width = texReg.getRegionWidth() * ((float) Gdx.graphics.getWidth()/DESING_WIDTH) / Gdx.graphics.getWidth();
		// The design aspect factor cancels the aspect in viewportWidth, so width is also region
		// pixels over 300, which keeps pixels square.
		float W_width = S_width * mCamera.viewportWidth * ((float) DESING_WIDTH/DESING_HEIGHT / ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()));

		batch.draw(texReg, x - W_width/2*scale, y - W_height/2*scale, W_width * scale, W_height * scale);
	}
	
	public void worldDraw(TextureRegion texReg, float x, float y) {
		worldDraw(texReg, x, y, 1.0f);
	}
	
	public void worldDraw(TextureRegion texReg, float x, float y, float scale, float angle) {

		// TODO: change current division solution to good one.
		float S_height = texReg.getRegionHeight() * ((float) Gdx.graphics.getHeight()/DESING_HEIGHT) / Gdx.graphics.getHeight();
		float W_height = S_height * mCamera.viewportHeight;
		
		float S_width = texReg.getRegionWidth() * ((float) Gdx.graphics.getWidth()/DESING_WIDTH) / Gdx.graphics.getWidth();
		float W_width = S_width * mCamera.viewportWidth * ((float) DESING_WIDTH/DESING_HEIGHT / ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()));
		
		// Rotates around the center of the graphics.
		batch.draw(texReg, x - W_width/2*scale, y - W_height/2*scale, W_width * scale / 2, W_height * scale / 2, W_width * scale, W_height * scale, 1, 1, angle);
	}

	public void tilemapDraw(TiledMap tilemap, TextureRegion[] tilearray, int layer) {
		// 32/300, a 32-pixel tile at 300 design pixels per world unit.
		float tilewidth = 0.10666667f;	// Tile size in world units.
		
		// Draw the tilemap
		beginBatch();
			for (int i=0; i<tilemap.width; i++) {
				for (int j=0; j<tilemap.height; j++) {
					
					// Tiles are indexed [row][column]. Rows run downward, so world y is
					// -j*tilewidth.
					int tileID = tilemap.layers.get(layer).tiles[j][i];
					
					if (tileID < 0) tileID = 0;	
					
					// IDs are clamped to 0..1024, so tilearray needs at least 1025 entries.
					if (tileID > 1024) tileID = 1024;	// Prevent index out.

					float cameraX = mCamera.position.x;
	                float cameraY = mCamera.position.y;
					// Adding j*tilewidth measures against the tile's negative y. Tiles more than
					// 3.25 units from the camera centre are skipped.
					float distance = (float) Math.sqrt(Math.pow(cameraX - i*tilewidth, 2) + Math.pow(cameraY + j*tilewidth, 2) );
					
					// Renders tile only if it is atleast a bit visible!
					if (tileID != 0 && (distance < 3.25f)) {
						worldDraw(tilearray[tileID], i*tilewidth, -j*tilewidth);
					}
				}
			}
		endBatch();
	}
}
