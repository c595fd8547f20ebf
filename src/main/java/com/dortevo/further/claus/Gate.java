package com.dortevo.further.claus;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * TMX objects class. Just coordinate point.
 */
public class Gate {
	
	/**
	 * Plain data holder for a map gate. The Box2D body is stored alongside it.
	 */
	float 			x;
	float 			y;
	boolean			isOpen;
	int				ID;			/** Unique gate ID. Used by buttons etc. */
	int				direction;	/** Which way users collision needs to be. 0 == horizontal, 1 == vertical */
	
	// Box2D
	Body			body;
	float			frame;		/** Animation delay. */
}
