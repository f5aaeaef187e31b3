package com.teltavel.events;

/**
 * A store of data blocks, such as DiskCache.
 */
public interface Cache {
}
