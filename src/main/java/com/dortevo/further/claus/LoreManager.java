/*
 * Plays a lore event as a speech bubble: runEvent loads the event's text and resets the bubble,
 * then update, called each frame, grows the bubble, sways it, types the text out and finally
 * shrinks it. insertActionKeyInput either reveals all the text or starts closing, and
 * isEventFinished reports the end once and clears the text.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.BufferedReader;

public class LoreManager {
	
	private Assets         assets;
	private DortevoRenderer renderer;
	private AudioManager   audioManager;
	
	/**
	 * textRead appends to this, so it must be empty before a new event; isEventFinished resets it,
	 * along with fadeValue.
	 */
	private String parsedText = "";
	private String fadedText  = "";
	private float fadeValue;
	
	private boolean textPrinting;
	private boolean finished;
	private boolean finishing;
	
	private boolean bubbleScaleUpdown;
	private float   bubbleScale;
	private float   bubbleScaleTarget;
	static  float   BUBBLESCALESCALE = 0.05f;
	
	private Texture       bubbleTexture;
	private TextureRegion bubbleRegion;

	LoreManager(Assets assetRef, DortevoRenderer rendererRef, AudioManager audioMgrRef) {
		assets = assetRef;
		renderer = rendererRef;
		audioManager = audioMgrRef;
	}
	
	public void runEvent(int eventID, int mapID) {
		textRead(eventID, mapID);
		bubbleRegion	  = assets.bubble;
		bubbleScale		  = 0f;
		bubbleScaleTarget = 1f;
		textPrinting	  = false;
		finishing		  = false;
		finished		  = false;
		bubbleScaleUpdown = false;
	}
	
	public void update(float deltaTime) {
		
		// Updating bubble scale.
		if (!textPrinting) {
			if (bubbleScale < 1f) {
				// Grows at 4 per second, so the bubble reaches full size in about 0.25 s before
				// text starts.
				bubbleScale += deltaTime * 4;
			} else {
				bubbleScale = 1f;
				textPrinting = true;		
			}
		}
		
		// Updates scale floating.
		if (textPrinting) {
			if (!finishing) {
				// Within 0.01 of the target, the target flips by 0.05, e.g. 1.00 to 1.05 and back;
				// at deltaTime/16 each swing takes about 0.8 s.
				if (!(bubbleScale - bubbleScaleTarget > .01f ) && !(bubbleScale - bubbleScaleTarget < -.01f)) {
					if (!bubbleScaleUpdown) {
						bubbleScaleUpdown = true;
						bubbleScaleTarget += BUBBLESCALESCALE;
					} else if (bubbleScaleUpdown){
						bubbleScaleUpdown = false;
						bubbleScaleTarget -= BUBBLESCALESCALE;
					}
				}
				else {
					if (bubbleScale < bubbleScaleTarget) bubbleScale += deltaTime / 16f;
					if (bubbleScale > bubbleScaleTarget) bubbleScale -= deltaTime / 16f;
				}
			} else {
				bubbleScale -= deltaTime * 4;
				if (bubbleScale <= 0f) {
					bubbleScale = 0f;
					finished = true;
				}
			}
		}
		
		// Draws the bubble.
		renderer.drawToScreen();
		renderer.beginBatch();
		// The offsets keep the bubble centred on (0.75, 0.4) while it scales: at scale 1 it spans
		// x 0.55 to 0.95.
		renderer.screenDraw(bubbleRegion, 0.55f + 0.2f * (1f-bubbleScale), 0.2f + 0.2f * (1f-bubbleScale), 0.4f * bubbleScale, 0.4f * bubbleScale);
		renderer.endBatch();
		
		// Don't allow over length substring.
		if (fadeValue > parsedText.length()) fadeValue = parsedText.length();
		
		// Draws the text to bubble.
		if (fadeValue <= parsedText.length() && !finishing) {
			fadedText = parsedText.substring(0, (int) fadeValue);
			renderer.drawToTextLayer();
			renderer.beginBatch();
			renderer.textDrawWrapped(assets.fontMain, 0.57f, 0.25f, 0.37f, fadedText, false);
			renderer.endBatch();
			// Reveals 50 characters per second; the int cast in substring drops the fraction.
			fadeValue += deltaTime * 50f;
		}
	}
	
	public void insertActionKeyInput() {
		
		// The threshold is 5% of the length: for 200 characters, a press after 10 are shown closes
		// the bubble, earlier it shows the whole text.
		if (fadeValue >= parsedText.length() - (float) (parsedText.length()*0.95) ) {
			finishing = true;
			bubbleScaleTarget = 0f;
		} else {
			fadeValue = parsedText.length(); // Just print everything right now!
		}
	}
	
	public boolean isEventFinished() {
		if (finished) {
			fadeValue = 0f;
			finished = false;
			parsedText = "";
			return true;
		}
		return false;
	}
	
	/**
	 * Reads a text file for the event.
	 * @param eventID Selected event.
	 * @param mapID Map the event belongs to.
	 */
	public void textRead(int eventID, int mapID) {
		
		// For map 2, event 7 this reads data/lores/2/7.txt.
		String file = mapID + "/" + eventID + ".txt";
		
		try {
			// 1. Opens the file
			// 2. Reads the data
			// 3. Saves the data
			// 4. Closes the file
			FileHandle handle = Gdx.files.internal("data/lores/" + file);
			BufferedReader streamReader = handle.reader(64);
			String line;
			
			// Keeps reading while there is lines.
			while ((line = streamReader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the file are dropped.
				parsedText += line;
			}
			streamReader.close();
		} catch (Exception e) {
			// A missing or unreadable file is ignored.
		}
	}
}
