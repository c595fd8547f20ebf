/*
 * Stand-in for the old libGDX tile-map API, which no registry serves any more; see TiledLoader.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

/** One tile layer: tiles[row][column] holds the gid of each cell, 0 for an empty one. */
public class TiledLayer {
	public int[][] tiles;
}
