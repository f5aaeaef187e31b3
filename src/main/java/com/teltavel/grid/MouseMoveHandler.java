/*
 * Passes each mouse move over the canvas to TableCanvas.dispatchMouseMove, with the canvas and the
 * event.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class MouseMoveHandler implements MouseMoveListener {
	private final TableCanvas canvas;

	MouseMoveHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		TableCanvas.dispatchMouseMove(canvas, e);
	}
}
