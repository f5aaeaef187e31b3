package com.teltavel.events;

/**
 * A source of tiles.
 */
public interface CacheNode {
	/** Makes the source ready before its first tile is read. */
	void initialize();

	/** The serialized tile, or null when the source does not have it. */
	byte[] getTile(int tileIndex);

	/** Told after each render that read tiles from this source. */
	CacheMonitor getMonitor();
}
