/*
 * Holds a serializable polyline's type, points and bounding region; nothing here assigns them, so
 * a new IntLine returns null points and region.
 */
package com.teltavel.observe;

import java.io.Serializable;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A polyline in integer map units, with its type bits and its bounding box.
 */
public class IntLine implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int[] points;
	private Rectangle region;

	public int getType() {
		return type;
	}

	public Rectangle getRegion() {
		return region;
	}

	public int[] getPoints() {
		return points;
	}
}
