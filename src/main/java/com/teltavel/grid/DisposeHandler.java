/*
 * Passes the canvas's dispose event to TableCanvas.dispatchDispose, which handles it for that
 * canvas.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener {
	private final TableCanvas canvas;

	DisposeHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		TableCanvas.dispatchDispose(canvas, e);
	}
}
