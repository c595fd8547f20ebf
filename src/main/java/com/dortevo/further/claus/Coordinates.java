package com.dortevo.further.claus;

/**
 * TMX objects class. Just coordinate point.
 */
public class Coordinates {
	
	/**
	 * Plain point read from a map object. The fields are package-private.
	 */
	float 			x;
	float 			y;
}
