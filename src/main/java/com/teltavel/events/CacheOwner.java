/*
 * Receives the entries that join it, one register call each.
 */
package com.teltavel.events;

/**
 * Keeps the entries in use; handed to an entry by its caller through setOwner.
 */
public interface CacheOwner {
	void register(CacheEntry entry);
}
