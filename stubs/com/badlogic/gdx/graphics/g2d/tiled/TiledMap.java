/*
 * Stand-in for the old libGDX tile-map API, which no registry serves any more; see TiledLoader.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;
import java.util.HashMap;

/** A tile map read by {@link TiledLoader}: its size in tiles, its layers and its properties. */
public class TiledMap {
	public int width;
	public int height;
	public ArrayList<TiledLayer> layers = new ArrayList<TiledLayer>();
	public HashMap<String, String> properties = new HashMap<String, String>();
	HashMap<Integer, HashMap<String, String>> tileProperties = new HashMap<Integer, HashMap<String, String>>();

	/** @return the property of the tile with this gid, or null if it has none of that name. */
	public String getTileProperty (int gid, String name) {
		HashMap<String, String> properties = tileProperties.get(gid);
		return properties == null ? null : properties.get(name);
	}
}
