/*
 * Serves tiles from class-path resources and joins its owner through its monitor.
 */
package com.teltavel.events;

import java.io.IOException;
import java.io.InputStream;

/**
 * A CacheEntry whose tiles are class-path resources named name/tileIndex. Its length is the
 * number of levels and its offset the tile size. It joins its owner, when one was handed in,
 * as it starts and after each render.
 */
public class ResourceTileSource extends CacheEntry {
	public ResourceTileSource(String name, int levels, int tileSize) {
		super(name);
		length = levels;
		offset = tileSize;
	}

	@Override
	public void initialize() {
		getMonitor().update();
	}

	@Override
	public byte[] getTile(int tileIndex) {
		// A relative name resolves against this class's package; a missing resource and a read
		// failure both give null.
		try (InputStream in = ResourceTileSource.class.getResourceAsStream(name + "/" + tileIndex)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public CacheMonitor getMonitor() {
		// A new monitor on each call; without an owner, update does nothing.
		return () -> {
			if (owner != null)
				attach();
		};
	}
}
