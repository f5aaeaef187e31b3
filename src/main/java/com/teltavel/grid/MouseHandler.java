/*
 * Passes the canvas's mouse down, mouse up and double-click events to the matching TableCanvas
 * dispatch methods, one call each, with the event unchanged.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseHandler implements MouseListener {
	private final TableCanvas canvas;

	MouseHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		TableCanvas.dispatchMouseDown(canvas, e);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		TableCanvas.dispatchMouseRelease(canvas, e);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		TableCanvas.dispatchDoubleClick(canvas, e);
	}
}
