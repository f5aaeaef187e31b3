/*
 * Repaints the canvas on every resize event, so the table is drawn again at its new size.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * The canvas is made with NO_REDRAW_RESIZE, so a new size is painted here.
 */
class ResizeHandler extends ControlAdapter {
	private final TableCanvas canvas;

	ResizeHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void controlResized(ControlEvent e) {
		canvas.redraw();
	}
}
