package com.dortevo.further.claus;

/**
 * TMX objects class. Just coordinate point.
 */
public class EventPoint {
	
	float 			x;
	float 			y;
	/**
	 * Plain data holder for a map event point. Package code fills it from the map.
	 */
	int				ID;			/** Unique event ID. It is fetched from the map file. */
	boolean 		isCollected;
	int             eventType;
	int				matrix;
}
