/*
 * Declares a view's operations: size and redraw, zoom and scale changes with boolean try-forms,
 * conversion of screen positions to model points and coordinate text, and setters for centre,
 * radius, rotation, listener and tile provider. Behaviour lies wholly with implementations.
 */
package com.teltavel.view;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import com.teltavel.tiles.TileProvider;

public interface HyperbolicView {

	/**
	 * Interface methods are implicitly public and abstract, so these modifiers change nothing.
	 */
	public abstract void setSize(int width, int height);

	public abstract String describeRegion(int x, int y, int width, int height);

	public abstract double getZoom();

	public abstract double getScale();

	public abstract Image getImage();

	public abstract double getRadius();

	public abstract Point screenToModel(int x, int y);

	public abstract String formatCoordinates(int angle, int height);

	public abstract double getOffset();

	public abstract Point getCenter();

	public abstract void reset();

	public abstract boolean trySetZoom(double zoom);

	public abstract boolean trySetScale(double scale);

	public abstract void setListener(HyperbolicListener listener);

	public abstract void setRotation(double rotation);

	public abstract void setRenderer(TileProvider provider);

	public abstract void setRadius(double radius);

	public abstract void setCenter(Point center);

	public abstract void zoomIn();

	public abstract void zoomOut();

	public abstract void redraw();

}
