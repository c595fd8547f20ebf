package com.dortevo.further.claus;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DortevoParticle {
	/**
	 * Plain data holder for one particle. The delete flag marks it for removal.
	 */
	TextureRegion	texReg;
	float			angle;
	float			x;
	float			y;
	float			scale;
	boolean			alphaScale;
	float			liveTime;
	float			timeLived;
	float			alpha;
	boolean			delete;	/** It puts true, when not live anymore. Then it will dispose it. */
}
