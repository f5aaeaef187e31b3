/*
 * Holds the renderer's settings as static fields read through getters; nothing in this class
 * changes them from their defaults of 15 degrees, mode 0 and gaps shown.
 */
package com.teltavel;

import com.teltavel.tiles.TileRenderer;

/**
 * Settings that the tile renderer reads, with their default values.
 */
public class Config {
	private static TileRenderer renderer;
	private static int gridSpacing = 15;
	private static int layerMode = 0;
	private static boolean renderGaps = true;

	/** Keeps the renderer that these settings apply to. */
	public static void register(TileRenderer tileRenderer) {
		// A later call replaces the earlier renderer, so only one is kept.
		renderer = tileRenderer;
	}

	/** The spacing of the grid lines, in degrees. */
	public static int getGridSpacing() {
		return gridSpacing;
	}

	/** 0 renders tiles directly, 1 samples them with bilinear blending. */
	public static int getLayerMode() {
		return layerMode;
	}

	/** Whether pixels that miss the sphere show the background frames. */
	public static boolean isRenderGaps() {
		return renderGaps;
	}
}
