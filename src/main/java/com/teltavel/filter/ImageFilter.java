/*
 * Implemented by filters that change a tile's pixel bytes in place.
 */
package com.teltavel.filter;

/**
 * Changes a tile's pixels in place; the offsets and scales give the tile's place and size.
 */
public interface ImageFilter {
	void filterBytes(byte[] texture, double offsetX, double offsetY, double scaleX, double scaleY);
}
