package com.dortevo.further.claus;

/**
 * TMX objects class. Just coordinate point.
 */
public class Door {
	
	/**
	 * Plain data holder for a map door. Package code reads and writes it directly.
	 */
	float 			x;
	float 			y;
	int				ID;
	boolean 		isUsed;
	float			frame;		/** Animation delay. */
	boolean			isActivated;
	int				matrix;
}
