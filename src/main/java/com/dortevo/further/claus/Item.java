package com.dortevo.further.claus;

/**
 * TMX objects class. Just coordinate point.
 */
public class Item {
	
	/**
	 * Plain data holder for a map item. Package code fills it from the map.
	 */
	float 			x;
	float 			y;
	int				ID;			/** Unique ID. */
	String 			name;
}
