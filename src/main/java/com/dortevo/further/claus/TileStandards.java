/*
 * Two groups of 32 static int codes: A0 to A31 hold 1 to 32 and B0 to B31 hold 33 to 64, so each
 * Bn equals An plus 32. None of them is final, so any code can reassign them.
 */
package com.dortevo.further.claus;

public class TileStandards {
	
	/**
	 * A values are the index plus one, e.g. A31 is 32.
	 */
	static int A0 = 1;
	static int A1 = 2;
	static int A2 = 3;
	static int A3 = 4;
	static int A4 = 5;
	static int A5 = 6;
	static int A6 = 7;
	static int A7 = 8;
	static int A8 = 9;
	static int A9 = 10;
	static int A10 = 11;
	static int A11 = 12;
	static int A12 = 13;
	static int A13 = 14;
	static int A14 = 15;
	static int A15 = 16;
	static int A16 = 17;
	static int A17 = 18;
	static int A18 = 19;
	static int A19 = 20;
	static int A20 = 21;
	static int A21 = 22;
	static int A22 = 23;
	static int A23 = 24;
	static int A24 = 25;
	static int A25 = 26;
	static int A26 = 27;
	static int A27 = 28;
	static int A28 = 29;
	static int A29 = 30;
	static int A30 = 31;
	static int A31 = 32;
	
	/**
	 * B values follow straight on from A31, e.g. B0 is 33 and B31 is 64.
	 */
	static int B0 = 33;
	static int B1 = 34;
	static int B2 = 35;
	static int B3 = 36;
	static int B4 = 37;
	static int B5 = 38;
	static int B6 = 39;
	static int B7 = 40;
	static int B8 = 41;
	static int B9 = 42;
	static int B10 = 43;
	static int B11 = 44;
	static int B12 = 45;
	static int B13 = 46;
	static int B14 = 47;
	static int B15 = 48;
	static int B16 = 49;
	static int B17 = 50;
	static int B18 = 51;
	static int B19 = 52;
	static int B20 = 53;
	static int B21 = 54;
	static int B22 = 55;
	static int B23 = 56;
	static int B24 = 57;
	static int B25 = 58;
	static int B26 = 59;
	static int B27 = 60;
	static int B28 = 61;
	static int B29 = 62;
	static int B30 = 63;
	static int B31 = 64;
	
}
