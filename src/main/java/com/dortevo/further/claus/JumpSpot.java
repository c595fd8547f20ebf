package com.dortevo.further.claus;

/**
 * TMX objects class. Just coordinate point.
 */
public class JumpSpot {
	
	/**
	 * Plain data holder for a map jump spot. Package code fills it from the map.
	 */
	float 			x;
	float 			y;
	float 			power;
	float			frame;		/** Animation delay. */
	
	boolean			isActivated;
	int				matrix;
}
