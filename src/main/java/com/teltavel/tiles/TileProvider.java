package com.teltavel.tiles;

/**
 * Gives a view the pixels of its tiles; TileRenderer is one.
 */
public interface TileProvider {
}
