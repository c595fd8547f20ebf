/*
 * Data holder: position, three integer ids, frame and matrix.
 */
package com.dortevo.further.claus;

public class Trigger {
	
	float x;
	float y;
	int ID;
	int ID2;
	int ID3;
	float frame;
	int matrix;

}
