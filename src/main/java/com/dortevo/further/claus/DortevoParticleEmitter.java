package com.dortevo.further.claus;

public class DortevoParticleEmitter {
	/**
	 * Plain data holder for an emitter. The particle field is used as the template.
	 */
	float			liveTime;
	float			speed;
	float			spread;
	float			scale;
	float			freq;
	float			freqTimer;
	int				count;
	float			x;
	float			y;
	DortevoParticle	particle;
	boolean			delete;	/** It puts true, when not live anymore. Then it will dispose it. */
}
