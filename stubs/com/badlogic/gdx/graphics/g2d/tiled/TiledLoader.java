/*
 * Stand-in for the old libGDX tile-map API (com.badlogic.gdx.graphics.g2d.tiled), which no
 * registry serves any more. A small TMX reader with only the members the game calls: map size,
 * map properties, tile properties of the embedded tilesets and layers in CSV encoding.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.io.IOException;
import java.util.HashMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

/** Reads a TMX file into a {@link TiledMap}. */
public class TiledLoader {

	public static TiledMap createMap (FileHandle file) {
		Element root;
		try {
			root = new XmlReader().parse(file);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load tile map: " + file, e);
		}

		TiledMap map = new TiledMap();
		map.width = root.getIntAttribute("width");
		map.height = root.getIntAttribute("height");
		readProperties(root, map.properties);

		// A tile's gid is the firstgid of its tileset plus its local id.
		for (Element tileset : root.getChildrenByName("tileset")) {
			int firstgid = tileset.getIntAttribute("firstgid");
			for (Element tile : tileset.getChildrenByName("tile")) {
				HashMap<String, String> properties = new HashMap<String, String>();
				readProperties(tile, properties);
				map.tileProperties.put(firstgid + tile.getIntAttribute("id"), properties);
			}
		}

		// Cells run row by row from the top left corner; 0 is an empty cell.
		for (Element layerElement : root.getChildrenByName("layer")) {
			Element data = layerElement.getChildByName("data");
			if (!"csv".equals(data.getAttribute("encoding", null)))
				throw new GdxRuntimeException("Only CSV layer data is supported: " + file);
			String[] cells = data.getText().trim().split("\\s*,\\s*");
			TiledLayer layer = new TiledLayer();
			layer.tiles = new int[map.height][map.width];
			for (int i = 0; i < map.width * map.height; i++)
				layer.tiles[i / map.width][i % map.width] = (int)Long.parseLong(cells[i]);
			map.layers.add(layer);
		}
		return map;
	}

	private static void readProperties (Element element, HashMap<String, String> properties) {
		Element list = element.getChildByName("properties");
		if (list == null) return;
		for (Element property : list.getChildrenByName("property"))
			properties.put(property.getAttribute("name"), property.getAttribute("value"));
	}
}
