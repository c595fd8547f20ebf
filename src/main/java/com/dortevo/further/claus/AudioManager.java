package com.dortevo.further.claus;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Cross-fades two looping music tracks and plays positional sounds whose volume and pan depend on
 * the distance to the player.
 */
public class AudioManager {

	private Assets assets;	// Game Assets.
	
	private boolean previousSoundFinished = true;	// Used when looping sounds in char. animation timeline.
	
	private boolean fading = false;
	private float fade1 = 0f;
	private float fade2 = 0f;
	private static float FADINGTIME = 3f;	// Fading time in seconds.
	
	private Sound 	sound;	// Last played sound, needed for pan.
	private Music 	music1, music2, previousMusic; // Two tracks that are cross-faded.
	/**
	 * Slot the next track will go into. While fading, the other slot fades in and this slot fades
	 * out.
	 */
	private int 	nextMusic = 1;		// Which one is the new music.
	private long 	soundID;
	private float	targetVolume = 1f;
	private float	currentVolume = 1f;
	private boolean exists1 = false;	// Whether track 1 is currently playing.
	private boolean exists2 = false;
	
	/**
	 * Constructor, gets Assets object reference.
	 * @param assetRef Asset object.
	 */
	AudioManager(Assets assetRef) {
		
		assets = assetRef;	// Gets reference.
		
		// Some variables needed.
		fade1 = 0f;
		// Track 1 starts silent and track 2 at full. The first track always goes into slot 1, so
		// it fades in from silence.
		fade2 = 1f;
	}
	
	/**
	 * Updates the music and fading. Called once per frame.
	 * @param deltaTime Deltatime for the fading.
	 */
	public void update(float deltaTime) {
		
		// Change the current volume smoothly towards the target volume.
		if (currentVolume <= targetVolume) {
			// The master volume moves at 3 units per second. For example, going from 0.2 to 0.075
			// takes about 0.04 s. The clamp stops it overshooting.
			currentVolume += 3f * deltaTime;
			if (currentVolume >= targetVolume) currentVolume = targetVolume;
		} else if (currentVolume > targetVolume) {
			currentVolume -= 3f * deltaTime;
			if (currentVolume <= targetVolume) currentVolume = targetVolume;
		}
		
		// if fading is happening, start track faders
		if (fading) {
			if (nextMusic == 2) {
				// With FADINGTIME 3, each fader moves a third per second, so a cross-fade lasts 3
				// s.
				fade1 += deltaTime/FADINGTIME;
				fade2 -= deltaTime/FADINGTIME;
				
				// Snaps the faders exactly to 1 and 0 and stops the silent track. Clearing the
				// exists flag lets that slot take a new track.
				if (fade1 >= 1f || fade2 <= 0f) {
					fading = false;
					fade1 = 1f;
					fade2 = 0f;
					if (music2 != null) {
						music2.stop();		// Stops the music at end of fading, it saves CPU.
						exists2 = false;	// Doesnt exist anymore.
					}
				}
			} else if (nextMusic == 1) {
				fade1 -= deltaTime/FADINGTIME;
				fade2 += deltaTime/FADINGTIME;
				
				if (fade2 >= 1f || fade1 <= 0f) {
					fading = false;
					fade2 = 1f;
					fade1 = 0f;
					if (music1 != null) {
						music1.stop();		// Stops the music at end of fading, it saves CPU.
						exists1 = false;	// Doesnt exist anymore.
					}
				}
			}
		}
		
		// Play the correct volume.
		if (music1 != null) music1.setVolume(fade1 * currentVolume);
		if (music2 != null) music2.setVolume(fade2 * currentVolume);
	}
	
	/**
	 * Plays the current tune of the game state.
	 * @param gameState Current game state.
	 */
	public void playMusic(int gameState) {
		
		// Called every frame. Comparing with previousMusic keeps the same track from restarting.
		// States 1 to 3 only lower the volume of whatever is playing.
		if (gameState == 0) {
			targetVolume = 0.2f;
			if (previousMusic != assets.mainThemeMusic) {
				previousMusic = assets.mainThemeMusic;
				musicToPlay(assets.mainThemeMusic);
			}
		} else if (gameState == 1) {
			targetVolume = 0.075f;
		} else if (gameState == 2) {
			targetVolume = 0.075f;
		} else if (gameState == 3) {
			targetVolume = 0.075f;
		} else if (gameState == 4) {
			targetVolume = 0.2f;
			if (previousMusic != assets.checkPointMusic) {
				previousMusic = assets.checkPointMusic;
				musicToPlay(assets.checkPointMusic);
			}
		}
	}
	
	/**
	 * Decides the given music as first or second music.
	 * @param music Music to play.
	 */
	private void musicToPlay(Music music) {
		
		// Both checks can run in one call, but after the first one has set music1 the second one
		// finds music1 == music and does nothing.
		if (nextMusic == 1) {
			
			// The track still fading out in slot 1 is asked for again: the fade turns back to it.
			if (exists1 && music1 == music) {
				nextMusic = 2;
				return;
			}
			
			// Plays the track if track 1 is not playing.
			if (!exists1) {
				fading = true;
				music1 = music;
				music1.play();
				music1.setLooping(true);
				music1.setVolume(0f);
				nextMusic = 2;
				exists1 = true;
			}
			
			// Sets a new music (1st).
			if (music1 != music) {
				fading = true;
				music1 = music;
				music1.play();
				music1.setLooping(true);
				music1.setVolume(0f);
				nextMusic = 2;
			}
			
		} else if (nextMusic == 2) {
			
			if (exists2 && music2 == music) {
				nextMusic = 1;
				return;
			}
			
			// Plays the track if track 2 is not playing.
			if (!exists2) {
				fading = true;
				music2 = music;
				music2.play();
				music2.setVolume(0f);
				music2.setLooping(true);
				// Explicitly restarts the fade, with track 1 at full and track 2 silent.
				fade2 = 0f;
				fade1 = 1f;
				nextMusic = 1;
				exists2 = true;
			}
			
			// Sets a new music (2nd).
			if (music2 != music) {
				fading = true;
				music2 = music;
				music2.play();
				music2.setVolume(0f);
				music2.setLooping(true);
				fade2 = 0f;
				fade1 = 1f;
				nextMusic = 1;
			}
		}
	}
	
	/**
	 * Plays a sound with panning.
	 * @param soundToPlay Sound to play.
	 * @param playerX Player X position.
	 * @param playerY Player Y position.
	 * @param soundX Sound X position.
	 * @param soundY Sound Y position.
	 */
	public void playSound(Sound soundToPlay, float playerX, float playerY, float soundX, float soundY) {
		
		// Distance between player and sound. Pythagoras in (soundXY).
		double soundDistance = Math.sqrt( (Math.pow(playerX - soundX, 2) + Math.pow(playerY - soundY, 2)) );
		double panX = 0;
		
		// Panning is logarithmic. So it is not straightforwardly left to right.
		
		// Left < center < right
		if (Math.abs(soundX - playerX) < 2f) panX = 0;
		else if (soundX-playerX < 0f) {
			// Offsets under 2 are centred. Beyond that the pan is ln(offset/1.3): an offset of 2
			// gives about 0.43, and about 3.53 already reaches the clamp at 1.
			panX = -1 * Math.log( (-1f*(soundX-playerX)) / 1.3); // Clamped to -1.
			if (panX < -1) {
				panX = -1f;
			} 
		} else if (soundX-playerX > 0f) {
			panX = Math.log( (soundX-playerX) / 1.3);
			if (panX > 1) {
				panX = 1f;
			} 
		}
		// Pan value error checking.
		if (panX > 1 || panX < -1) panX = 0;
		
		sound = soundToPlay;
		
		// If distance less than 3, set sound 1.0.
		if (soundDistance < 3) {
			soundDistance = 1f;
		} else {
			soundDistance = 1 / soundDistance;
		}
		
		// Too silent (below 0.2) -> set 0.2.
		if (soundDistance < 0.2f) soundDistance = 0.2f;
		
		// Render it!
		soundID = sound.play((float) soundDistance);		
		// The third argument of setPan is the volume, so the same volume is applied again.
		sound.setPan(soundID, (float) panX, (float)(soundDistance));
	}
}
