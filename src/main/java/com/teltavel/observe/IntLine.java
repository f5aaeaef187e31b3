package com.teltavel.observe;

import java.io.Serializable;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A polyline in integer map units, with its type bits and its bounding box.
 */
public class IntLine implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int type;
	private final int[] points;
	private final Rectangle region;

	/** @param points x and y in turn */
	public IntLine(int type, int[] points) {
		this.type = type;
		this.points = points;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i < points.length; i += 2) {
			minX = Math.min(minX, points[i]);
			maxX = Math.max(maxX, points[i]);
			minY = Math.min(minY, points[i + 1]);
			maxY = Math.max(maxY, points[i + 1]);
		}
		region = new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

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
