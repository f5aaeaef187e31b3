/*
 * Finds a tile's level by adding level sizes until the running end passes the index: index 10
 * passes 8 but not 32, so level 1.
 */
package com.teltavel.events;

/**
 * Tile numbering: level L holds 4h(h + 1) tiles, h = 2^L, and the levels are numbered in turn.
 */
public class TileMath {
	/** The level of a tile: the inverse of TileRenderer's levelOffsets. */
	public static int levelOf(int tileIndex) {
		int level = 0;
		for (int end = 8, side = 1; tileIndex >= end; level++) {
			side <<= 1;
			end += side * (side + 1) * 4;
		}
		return level;
	}
}
