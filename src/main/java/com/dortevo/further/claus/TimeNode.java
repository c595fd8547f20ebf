/*
 * Data record of position, frame, angle, facing and ground state.
 */
package com.dortevo.further.claus;

public class TimeNode {
	
	float x;
	float y;
	float frame;

	boolean isGround;
	float angle;
	boolean isRight;
	

}
