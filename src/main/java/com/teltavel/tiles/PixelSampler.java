/*
 * Blends a tile's four nearest pixels with 16-step weights, reading row-major at 256 pixels a row.
 */
package com.teltavel.tiles;

/**
 * Samples a 256 x 256 tile of three bytes a pixel.
 */
public class PixelSampler {
	/**
	 * A bilinear sample; x and y carry 4 bits of fraction. Past the last row or column, the
	 * edge pixel is used.
	 */
	public static byte[] sample(byte[] tile, int x, int y) {
		int x0 = x >> 4, y0 = y >> 4, fx = x & 15, fy = y & 15;
		int x1 = Math.min(x0 + 1, 255), y1 = Math.min(y0 + 1, 255);
		byte[] pixel = new byte[3];
		for (int c = 0; c < 3; c++) {
			int top = at(tile, x0, y0, c) * (16 - fx) + at(tile, x1, y0, c) * fx;
			int bottom = at(tile, x0, y1, c) * (16 - fx) + at(tile, x1, y1, c) * fx;
			// Weights total 256, so +128 rounds and >> 8 divides: x = 0x25 gives pixel 2 with
			// weight 11 and pixel 3 with weight 5.
			pixel[c] = (byte) ((top * (16 - fy) + bottom * fy + 128) >> 8);
		}
		return pixel;
	}

	private static int at(byte[] tile, int x, int y, int c) {
		return tile[((y << 8) | x) * 3 + c] & 0xff;
	}
}
