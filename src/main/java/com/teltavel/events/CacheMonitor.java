/*
 * A callback a tile source runs after a render reads from it.
 */
package com.teltavel.events;

/**
 * Told when a render has read tiles from a source.
 */
public interface CacheMonitor {
	void update();
}
