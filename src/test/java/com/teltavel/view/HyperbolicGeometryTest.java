/*
 * Rasterizes a 64 by 64 view of a camera at distance 3. It checks that the mask is a disc of the
 * predicted radius, centred on the middle of the image, and that both the mask and xs mirror left
 * to right.
 */
package com.teltavel.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HyperbolicGeometryTest {
	@Test
	void aCameraAtDistance3SeesACentredDiscWithMirroredAngles() {
		int size = 64;
		byte[] mask = new byte[size * size];
		int[] xs = new int[size * size], ys = new int[size * size];
		HyperbolicGeometry geometry = new HyperbolicGeometry();
		geometry.initTables(22);
		geometry.rasterize(size, size, mask, xs, ys, Math.PI / 3, 0, 0, 3);
		// the unit sphere seen from 3 spans asin(1/3) each way: about 28 pixels here
		double radius = Math.tan(Math.asin(1.0 / 3)) / Math.tan(Math.PI / 6) * Math.hypot(size, size) / 2;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				double r = Math.hypot(x - (size - 1) / 2.0, y - (size - 1) / 2.0);
				// This index flips x within the same row, so x 0 pairs with x 63.
				int mirror = y * size + size - 1 - x;
				// Pixels within 2 of the edge are skipped, since rounding there may land on either
				// side.
				if (Math.abs(r - radius) > 2) {
					assertEquals(r < radius ? 1 : 0, mask[y * size + x], "pixel " + x + "," + y);
					assertEquals(mask[y * size + x], mask[mirror]);
				}
				if (mask[y * size + x] == 1 && mask[mirror] == 1 && y % 2 == 0)
					assertEquals(-xs[y * size + x], xs[mirror]);
			}
		}
	}
}
