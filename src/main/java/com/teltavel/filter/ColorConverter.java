/*
 * Wraps AWT's HSB conversions; toHsv fills and returns the given array, or a new one when it is
 * null.
 */
package com.teltavel.filter;

import java.awt.Color;

/**
 * Converts between RGB (0 to 255 each) and HSV (0 to 1 each).
 */
class ColorConverter {
	static float[] toHsv(int r, int g, int b, float[] hsv) {
		return Color.RGBtoHSB(r, g, b, hsv);
	}

	/** @return the colour as 0xRRGGBB */
	static int toRgb(float h, float s, float v) {
		return Color.HSBtoRGB(h, s, v) & 0xffffff;
	}
}
